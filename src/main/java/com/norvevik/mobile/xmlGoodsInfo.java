/*
 * Holds one goods-list item as six strings, set in the constructor and read through getters;
 * xmlDataHandler creates one per BestSellerGoods element.
 */
package com.norvevik.mobile;

public class xmlGoodsInfo {
	
	private String gd_no;
	private String gd_nm;
	private String s_img;
	private String sell_price;
	private String delivery;
	private String disc_price;
	
	/**
	 * Values are stored as passed, including null or "".
	 */
	public xmlGoodsInfo(String _gd_no, String _gd_nm, String _s_img, String _sell_price, String _delivery, String _disc_price) {
		gd_no = _gd_no;
		gd_nm = _gd_nm;
		s_img = _s_img;
		sell_price = _sell_price;
		delivery = _delivery;
		disc_price = _disc_price;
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
		return delivery;
	}
	
	public String getdisc_price() {
		return disc_price;
	}
}
