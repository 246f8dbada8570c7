/*
 * Calls HttpDeal against the test back end: a saved user is bound to a bracelet address and then
 * found by it, and replies that are no bean or never come give null.
 */
package com.weldavel.healthapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weldavel.commons.UtilTool;
import com.weldavel.healthapp.model.UserHealVo;
import com.weldavel.healthapp.model.UserInfo;
import com.weldavel.http.HttpDeal;

import java.util.Arrays;

import org.junit.Test;

/** HttpDeal's calls against the stand-in back end. */
public class HttpDealTest extends AppTestBase {

	@Test
	public void aBoundBraceletGivesItsUsersNameAndTheUserHisPhoto() {
		UserInfo info = new UserInfo();
		info.setUserName("小红");
		info.setUserPhoto("/photo/1.jpg");
		UserHealVo user = HttpDeal.getInstance().saveUserInfo(info);
		HttpDeal.getInstance().saveAddress(user.getId(), "AA:BB:CC:DD:EE:11");
		assertEquals("小红", HttpDeal.getInstance().getUserName("AA:BB:CC:DD:EE:11"));
		assertEquals("/photo/1.jpg", HttpDeal.getInstance().getUserPhoto(user.getNuserid()));
		// An unbound address gives an empty string, not null.
		assertEquals("", HttpDeal.getInstance().getUserName("AA:BB:CC:DD:EE:12"));
	}

	@Test
	public void repliesThatAreNoBeanOrNoAnswerGiveNull() {
		assertNull(UtilTool.jsonToBean("小红", UserHealVo.class));
		assertNull(HttpDeal.getInstance().getUserHeal(5));
		assertNull(HttpDeal.getInstance().loadEmergency(0));
		// Only getUserHeal reached the server; loadEmergency(0) sent no request.
		assertEquals(Arrays.asList("POST /zlshWeb1/user/loadUserHeal.do"), server.log);
		// With the server stopped the request fails, and getVersionInfo gives null.
		server.stop();
		assertNull(HttpDeal.getInstance().getVersionInfo());
	}
}
