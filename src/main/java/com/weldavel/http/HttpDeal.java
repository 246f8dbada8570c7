/*
 * Wraps the app's server calls: each public method builds a form-style query string from its
 * arguments and passes it to HttpDealTool's sendPost with an endpoint constant from Commons.
 * getUserName and getUserPhoto return the reply text as is, saveUserInfo always parses it, the
 * save methods discard it, and loadEmergency, getVersionInfo and getUserHeal parse it through
 * UtilTool.jsonToBean only when it is not empty. Callers reach the shared instance through
 * getInstance.
 */
package com.weldavel.http;

import android.net.Uri;

import com.weldavel.commons.Commons;
import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.model.EmergencyContact;
import com.weldavel.healthapp.model.EmergencyMessageInfo;
import com.weldavel.healthapp.model.UserHealVo;
import com.weldavel.healthapp.model.UserInfo;
import com.weldavel.healthapp.model.VersionInfo;

public class HttpDeal {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking; the private
	 * constructor keeps this the only instance.
	 */
	private static HttpDeal httpDeal=new HttpDeal();
	private HttpDeal(){}
	public static HttpDeal getInstance(){
		return httpDeal;
	}
	
	/**
	 * 根据设备地址查询用户姓名
	 * @param saddress 设备地址
	 * @return
	 */
	public String getUserName(String saddress){
		String content = "deviceAddress=" + saddress;
		return HttpDealTool.getInstance().sendPost(Commons.URLGETUSERNAME, content);
	}
	
	/**
	 * 获取用户头像
	 * @param nuserid 用户id
	 * @return
	 */
	public String getUserPhoto(int nuserid){
		String content = "nuserid=" + nuserid;
		return HttpDealTool.getInstance().sendPost(Commons.GETUSERPHOTOADDRESS, content);
	}
	
	/**
	 * 保存用户基本信息
	 * @param userInfo
	 * @return
	 */
	public UserHealVo saveUserInfo(UserInfo userInfo){
		// Numeric fields are appended as they are, while text fields go through Uri.encode so that
		// an '&' or '=' inside a name or mobile number cannot split the query string.
		StringBuffer sb=new StringBuffer();
		sb.append("id="+userInfo.getId());
		sb.append("&duserheight="+userInfo.getUserHeight());
		sb.append("&duserweight="+userInfo.getUserWeight());
		sb.append("&susersex="+Uri.encode(userInfo.getUserSex()));
		sb.append("&ntargetsteps="+userInfo.getTargetSteps());
		sb.append("&dtborn="+Uri.encode(userInfo.getUserBorn()));
		sb.append("&smobile="+Uri.encode(userInfo.getUserMobile()));
		sb.append("&susername="+Uri.encode(userInfo.getUserName()));
		sb.append("&nuserid="+userInfo.getUserId());
		sb.append("&suserphoto="+Uri.encode(userInfo.getUserPhoto()));
		String result = HttpDealTool.getInstance().sendPost(Commons.URLSAVEUSER, sb.toString());
		// Unlike the load methods, the reply is parsed without an isEmpty check first.
		return UtilTool.jsonToBean(result, UserHealVo.class);
	}
	
	/**
	 * 保存地址address到后台
	 * @param nid
	 * @param saddress
	 */
	public void saveAddress(int nid,String saddress){
		// Both values are appended without Uri.encode, unlike the text fields in saveUserInfo.
		String content = "nid=" + nid +"&saddress="+ saddress;
		HttpDealTool.getInstance().sendPost(Commons.URLSAVEADDRESS, content);
	}
	
	/**
	 * 将应急信息上报到后台
	 * @param emInfo
	 * @param content
	 */
	public void saveEmergencyMessage(EmergencyMessageInfo emInfo,String content){
		StringBuffer sb=new StringBuffer();
		sb.append("content="+Uri.encode(content));
		sb.append("&nuserid="+emInfo.getNuserid());
		sb.append("&ntype="+emInfo.getNtype());
		sb.append("&smessage="+Uri.encode(emInfo.getSmessage()));
		sb.append("&smobile="+Uri.encode(emInfo.getSmobile()));
		sb.append("&sname="+Uri.encode(emInfo.getSname()));
		sb.append("&nrate="+emInfo.getNrate());
		// The reply is ignored, so the caller cannot tell whether the report was stored.
		HttpDealTool.getInstance().sendPost(Commons.URLSAVEEMERGENCYMESSAGEADDRESS, sb.toString());
	}
	
	/**
	 * 获取应急联系人信息
	 * @param nuserid
	 * @return
	 */
	public EmergencyContact loadEmergency(int nuserid){
		// An id of zero or below makes no request and returns null; for example, loadEmergency(0)
		// gives null with no network call.
		if(nuserid>0){
			String sparam="nuserid="+nuserid;
			String result= HttpDealTool.getInstance().sendPost(Commons.URLLOADEMERGENCYCONTACTADDRESS, sparam);
			if(!UtilTool.isEmpty(result)){
				return UtilTool.jsonToBean(result, EmergencyContact.class);
			}
		}
		return null;
	}
	
	public VersionInfo getVersionInfo(){
		// The request sends an empty parameter string.
		String result=HttpDealTool.getInstance().sendPost(Commons.URLGETVERSIONADDRESS, "");
		if(!UtilTool.isEmpty(result)){
			return UtilTool.jsonToBean(result, VersionInfo.class);
		}
		return null;
	}
	
	/**
	 * 从后台获取用户健康信息
	 * @param nid
	 * @return
	 */
	public UserHealVo getUserHeal(int nid){
		String params="nid="+nid;
		String result=HttpDealTool.getInstance().sendPost(Commons.URLLOADUSERHEALTHADDRESS, params);
		// An empty reply yields null, so callers must check for null before using the result.
		if(!UtilTool.isEmpty(result)){
			return UtilTool.jsonToBean(result, UserHealVo.class);
		}
		return null;
	}
}
