/*
 * Holds process-wide state as static members that other classes read and write directly: status
 * codes, the connected device's name and address, the signed-in user's profile and the server
 * endpoints. Every endpoint is URL plus a path, so changing URL moves all of them. The static
 * initializer fills the three URL sets once, when the class is first loaded.
 */
package com.weldavel.commons;

import java.util.HashSet;
import java.util.Set;

public class Commons {
	/**
	 * Connection states. The rate-test and step groups below reuse the values 1, 2 and 3, so a
	 * value has meaning only within its own group.
	 */
	public static final int CONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int DISCONNECTED = 3;
	public static final int RATETESTED = 1;
	public static final int RATETESTING = 2;
	public static final int DISRATETESTED = 3;
	public static final int STEPSTED = 1;
	public static final int STEPING = 2;
	public static final int DISSTEPED = 3;
	
	/**
	 * Device name and address stay null until assigned. CURRENT_STATUS starts as DISCONNECTED, and
	 * nothing here keeps the three in step.
	 */
	public static String DEVICENAME = null;
	public static String DEVICEADDRESS = null;
	public static int CURRENT_STATUS = DISCONNECTED;
	
	public static final String URL = "http://www.healthapp.example";
	/**
	 * Final fixes only the references: the sets stay mutable and are filled in the static block.
	 * Lookups compare whole strings, so a caller must strip the query and use exactly the scheme
	 * and host of URL.
	 */
	public static final Set<String> URL_SET = new HashSet<String>();
	public static final Set<String> PERSON_URL_SET = new HashSet<String>();
	public static final Set<String> SHARE_SET = new HashSet<String>();
	public static final String URL_HEALTH_MAIN = URL + "/LightWeb/health/index";
	public static final String URL_SORT_MAIN = URL + "/zlshWeb1/sort/sortMain.do";
	public static final String URL_TEAMLIST_MAIN = URL + "/zlshWeb1/user/teamList.do";
	/**
	 * -1 means no user is loaded. The health index sends USERID as nuserid, so an unset user
	 * reaches the server as -1.
	 */
	public static int ID = -1;
	/**
	 * Profile strings are null, and the int fields are 0, until assigned.
	 */
	public static String USERNAME;
	public static String USERSEX;
	public static String USERBORN;
	public static String USERMOBILE;
	public static String USEREMERGENCYRELATION;
	public static String USEREMERGENCYSNAME;
	public static String USEREMERGENCYMOBILE;
	public static int USERHEIGHT;
	public static int USERWEIGHT;	
	public static int USERTARGET;
	public static int USERAGE;
	public static int USERID = -1;
	public static final String URLGETUSERNAME = URL+"/zlshWeb1/user/getUserInfo.do";
	public static final String URLSAVEUSER = URL+"/zlshWeb1/user/setUser.do";
	public static final String URLSAVEADDRESS = URL+"/zlshWeb1/user/saveAddress.do";//上传坐标
	public static final String URLRATEADDRESS = URL+"/zlshWeb1/upload/uploadRate.do";//上传心率相关信息
	public static final String URLSTEPADDRESS = URL+"/zlshWeb1/upload/uploadSteps.do";//上传步数相关信息
	public static final String URLSLEEPADDRESS = URL+"/zlshWeb1/upload/uploadSleep.do";//上传睡眠相关信息
	public static final String URLPERSONALADDRESS = URL+"/zlshWeb1/personal/index.do";//个人中心
	public static final String URLSAVEEMERGENCYMESSAGEADDRESS = URL+"/zlshWeb1/emergency/saveMessage.do";
	public static final String URLLOADEMERGENCYCONTACTADDRESS = URL+"/zlshWeb1/emergency/loadEmergency.do";
	public static final String PHOTOUPLOADADDRESS = URL+"/zlshWeb1/photo/savePhoto.do";
	public static final String GETUSERPHOTOADDRESS =URL+"/zlshWeb1/photo/getPhoto.do";
	public static final String PHOTODOWNLOADADDRESS =URL+"/zlshWeb1";
	public static final String URLGETVERSIONADDRESS=URL+"/zlshWeb1/version/getVersion.do";
	public static final String URLLOADUSERHEALTHADDRESS = URL+"/zlshWeb1/user/loadUserHeal.do";
	
	static{
		URL_SET.add(URL + "/LightWeb/health/caseList.htm");
		URL_SET.add(URL + "/LightWeb/inspect/show.htm");
		URL_SET.add(URL + "/LightWeb/knowledge/show.htm");
		URL_SET.add(URL + "/LightWeb/health/similarCaseList.htm");
		URL_SET.add(URL + "/LightWeb/member/family.htm");
		URL_SET.add(URL + "/LightWeb/doctor/detial.htm");
		// The index itself is listed, so pressing back on the index with history reloads it with
		// the current profile rather than stepping back.
		URL_SET.add(URL + "/LightWeb/health/index");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/stepsReport.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/sleepReport.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/rateReport.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/sportsReport.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/teamList.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/familyStepsReport.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/setEmergencyContact.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/personal/familyStepsOne.do");
		PERSON_URL_SET.add(URL + "/zlshWeb1/announcement/index.do");
		SHARE_SET.add("http://service.weibo.com/share/share.php");
		SHARE_SET.add("http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey");
		SHARE_SET.add("http://connect.qq.com/widget/shareqq/index.html");
		SHARE_SET.add("http://www.douban.com/share/service");
		SHARE_SET.add("https://m.facebook.com/sharer.php");
		SHARE_SET.add("https://twitter.com/intent/tweet");
	}
	
}
