/*
 * Carries a user's profile between the form and the server: SetUserActivity fills it from its
 * fields and HttpDeal.saveUserInfo sends it.
 */
package com.weldavel.healthapp.model;

/**
 * 用户基本信息
 */
public class UserInfo {
	/**
	 * SetUserActivity copies Commons.ID here and Commons.USERID into userId; the tests use two
	 * different numbers for them, 1 and 1001.
	 */
	private int id;	// 自增列
	private int userId;	// 中心平台userid
	private String userName;	// 用户姓名
	/**
	 * The form stores either "女" or "男".
	 */
	private String userSex;	// 用户性别
	private String userBorn;	// 出生年月日
	/**
	 * The three numbers are parsed from the form text as whole numbers, so a decimal entry is
	 * rejected there.
	 */
	private int userHeight;	// 用户身高
	private int userWeight;	// 用户体重
	private int targetSteps;	// 用户目标步数
	private String userMobile;	// 手机号
	/**
	 * A path such as "/photo/1.jpg" in the tests, which getUserPhoto gives back after the user is
	 * saved.
	 */
	private String userPhoto;	// 头像
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserBorn() {
		return userBorn;
	}
	public void setUserBorn(String userBorn) {
		this.userBorn = userBorn;
	}
	public int getUserHeight() {
		return userHeight;
	}
	public void setUserHeight(int userHeight) {
		this.userHeight = userHeight;
	}
	public int getUserWeight() {
		return userWeight;
	}
	public void setUserWeight(int userWeight) {
		this.userWeight = userWeight;
	}
	public int getTargetSteps() {
		return targetSteps;
	}
	public void setTargetSteps(int targetSteps) {
		this.targetSteps = targetSteps;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
}
