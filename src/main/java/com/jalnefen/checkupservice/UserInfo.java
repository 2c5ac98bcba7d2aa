/*
 * Mutable holder for the signed-in user's fields; each field starts as an empty string, so the
 * getters return non-null values until a setter stores null.
 */
package com.jalnefen.checkupservice;

/**
 * 로그인한 사용자 정보. 모든 값은 설정되기 전까지 "" 이다.
 */
public class UserInfo {

	private String userId = "";
	private String userName = "";
	private String ResNo1 = "";
	private String ResNo2 = "";
	private String mobile = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getResNo1() {
		return ResNo1;
	}

	public void setResNo1(String resNo1) {
		ResNo1 = resNo1;
	}

	public String getResNo2() {
		return ResNo2;
	}

	public void setResNo2(String resNo2) {
		ResNo2 = resNo2;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 환자등록번호. 로그인 아이디가 곧 환자등록번호이다.
	 */
	public String getPatientNo() {
		// Returns the login id itself, so setUserId also changes the patient number.
		return userId;
	}
}
