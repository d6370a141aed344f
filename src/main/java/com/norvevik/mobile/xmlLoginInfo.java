/*
 * Holds one login session's user number, name, id and auth cookie as strings, set in the
 * constructor and read through getters; xmlLoginDHandler creates one per SessionInfo element.
 */
package com.norvevik.mobile;

public class xmlLoginInfo {
	
	private String user_no;
	private String user_nm;
	private String user_id;
	private String authCookie;
	
	/**
	 * The parameter order must match the call in xmlLoginDHandler, since all four parameters are
	 * Strings.
	 */
	public xmlLoginInfo(String _user_no, String _user_nm, String _user_id, String _authCookie ) {
		user_no = _user_no;
		user_nm = _user_nm;
		user_id = _user_id;
		authCookie = _authCookie;
	}
	
	public String getUser_no() {
		return user_no;
	}
	
	public String getUser_nm() {
		return user_nm;
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	public String getauthCookie() {
		return authCookie;
	}
}
