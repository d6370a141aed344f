/*
 * Immutable value object for one SearchGoods item from xmlSearchHandler. All six values are
 * element text kept as strings, so prices are not parsed, and a missing element arrives as "", or
 * "0" for disc_price.
 */
package com.norvevik.mobile;

public class xmlSearchInfo {
	
	private String gd_no; 
	private String gd_nm;
	private String s_img;
	private String sell_price;
	private String delivery;
	private String disc_price;
	
	
	// 리스트로 보여줄 정보 호출 함수
	public xmlSearchInfo(String _gd_no, String _gd_nm,
			String _s_img, String _sell_price,String _delivery,String _disc_price) {
		gd_no = _gd_no;
		gd_nm = _gd_nm;
		s_img = _s_img;
		sell_price = _sell_price;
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
