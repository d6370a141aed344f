/*
 * Immutable holder for one offer item built by xmlTodayHandler: the goods fields plus special
 * title, image and link. Every value is kept as the string read from XML.
 */
package com.norvevik.mobile;

public class xmlTodayInfo {
	private String gd_no;
	private String gd_nm;
	private String s_img;
	private String sell_price;
	private String special_title;
	private String special_img;
	private String special_link;
	private String delivery;
	private String disc_price;
	
	// 리스트로 보여줄 정보 호출 함수
	public xmlTodayInfo(String _gd_no, String _gd_nm,
			String _s_img, String _sell_price,String _special_title,String _special_img,
			String _special_link,String _delivery,String _disc_price) {
		// The nine arguments are positional and all String, so the handler's call must keep this
		// order. Swapping two, such as special_img and special_link, still compiles.
		gd_no = _gd_no;
		gd_nm = _gd_nm;
		s_img = _s_img;
		sell_price = _sell_price;
		special_title = _special_title;
		special_img = _special_img;
		special_link = _special_link;
		delivery = _delivery;
		disc_price= _disc_price;
	}
	
	public String getGd_no() {
		return gd_no;
	}

	public String getGd_nm() {
		return gd_nm;
	}

	public String getS_img() {
		return s_img;
	}
	public String getSpecial_title(){
		return special_title;
	}

	public String getSpecial_img() {
		return special_img;
	}
	public String getSpecial_link() {
		return special_link;
	}
	
	
	public String getSell_price() {
		return sell_price;
	}
	public String getdelivery() {
		return  delivery;
	}
	public String getdisc_price() {
		return disc_price;
	}


}
