/*
 * Reads a login response through SAX callbacks into xmlLoginInfo records. startElement flags
 * user_no, user_nm, user_id or authCookie, characters stores text into the flagged field, and
 * endElement clears the flag. When SessionInfo closes, the four values are wrapped into _loginInfo
 * and added to alXmlLoginInfo. The getters after getCount read _loginInfo, which is the last
 * record built.
 */
package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlLoginDHandler extends DefaultHandler  {

	xmlLoginInfo _loginInfo;
	private boolean in_outertag = false;
	private boolean in_innertag = false;

	private boolean in_user_no = false;
	private boolean in_user_nm = false;
	private boolean in_user_id = false;
	private boolean in_authCookie = false;
	

	ArrayList<xmlLoginInfo> alXmlLoginInfo = new ArrayList<xmlLoginInfo>();

	/**
	 * These start as "", so a SessionInfo that lacks an element records "" rather than null.
	 */
	private String user_no = "";
	private String user_nm = "";
	private String user_id = "";
	private String authCookie = "";
	
	@Override
	public void startDocument() throws SAXException {
		Log.e("SAX Event: START DOCUMENT", "");
	}

	@Override
	public void endDocument() throws SAXException {
		Log.e("SAX Event: END DOCUMENT", "");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		
		if (localName.equals("SessionInfo")) {
			in_innertag = true;
		} else if (localName.equals("user_no")) {
			in_user_no = true;
		} else if (localName.equals("user_nm")) {
			in_user_nm = true;
		} else if (localName.equals("user_id")) {
			in_user_id = true;
		} else if (localName.equals("authCookie")) {
			in_authCookie = true;
		}
	}

	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("SessionInfo")) {
			in_innertag = false;
			_loginInfo = new xmlLoginInfo(user_no, user_nm, user_id, authCookie);
			alXmlLoginInfo.add(_loginInfo);
		} else if (localName.equals("user_no")) {
			in_user_no = false;
		} else if (localName.equals("user_nm")) {
			in_user_nm = false;
		} else if (localName.equals("user_id")) {
			in_user_id = false;
		} else if (localName.equals("authCookie")) {
			in_authCookie = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		
		if (in_user_no) {
			user_no = new String(ch, start, length);
		} 
		if (in_user_nm) {
			user_nm = new String(ch, start, length);
		} 
		if (in_user_id) {
			user_id = new String(ch, start, length);
		}
		if (in_authCookie) {
			// The cookie may arrive in several chunks, so they are concatenated.
			authCookie = authCookie + new String(ch, start, length);
		}
	}
	
	public ArrayList<xmlLoginInfo> getList() {
		return alXmlLoginInfo;
	}	
	
	/**
	 * This counts the SessionInfo elements closed since the handler was created.
	 */
	public int getCount() {
		return alXmlLoginInfo.size();
	}
	/**
	 * Call this and the getters below only after a parse that closed at least one SessionInfo;
	 * until then _loginInfo is null and the call throws NullPointerException.
	 */
	public String getUserNo() {
		return _loginInfo.getUser_no();
	}
	
	public String getUserNm() {
		return _loginInfo.getUser_nm();
	}
	
	public String getUserId() {
		return _loginInfo.getUser_id();
	}
	
	public String getauthCookie() {
		return _loginInfo.getauthCookie();
	}
}
