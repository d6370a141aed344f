/*
 * Holds one goods-detail record as fifteen strings, which are set once in the constructor and read
 * through getters. xmlGoodsAppHandler fills a field with null when its element was missing and
 * with "" when the element was present but empty.
 */
package com.norvevik.mobile;

public class xmlGoodsAppInfo {
	
	private String gd_no;
	private String gd_nm;
	private String s_img;
	private String sell_price;
	private String deal_price;
	private String disp_price;
	private String gstamp;
	private String mileage;
	private String disc_price;
	private String maker;
	private String origin_place;
	private String free_gift;
	private String delivery_fee;
	private String delivery_fee_condition;
	private String delivery_info;
	
	/**
	 * The parameter order differs from the field order: deal, disp and disc prices come before
	 * mileage and gstamp. Callers must pass arguments in this order, because every parameter is a
	 * String and the compiler cannot catch a swap.
	 */
	public xmlGoodsAppInfo(String _gd_no, String _gd_nm, String _s_img, String _sell_price, String _deal_price, String _disp_price, String _disc_price, String _mileage, String _gstamp, String _maker, String _origin_place, String _free_gift, String _delivery_fee, String _delivery_fee_condition, String _delivery_info ) {
		gd_no = _gd_no;
		gd_nm = _gd_nm;
		s_img = _s_img;
		sell_price = _sell_price;
		deal_price = _deal_price;
		disp_price = _disp_price;
		gstamp = _gstamp;
		mileage = _mileage;
		disc_price = _disc_price;
		maker = _maker;
		origin_place = _origin_place;
		free_gift = _free_gift;
		delivery_fee = _delivery_fee;
		delivery_fee_condition = _delivery_fee_condition;
		delivery_info = _delivery_info;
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
	
	/**
	 * Getters from here on put the lowercase field name straight after "get", unlike the four
	 * above.
	 */
	public String getdeal_price() {
		return deal_price;
	}
	
	public String getdisp_price() {
		return disp_price;
	}

	public String getgstamp() {
		return gstamp;
	}
	
	public String getmileage() {
		return mileage;
	}
	
	public String getdisc_price() {
		return disc_price;
	}
	
	public String getmaker() {
		return maker;
	}
	
	public String getorigin_place() {
		return origin_place;
	}
	
	public String getfree_gift() {
		return free_gift;
	}
	
	public String getdelivery_fee() {
		return delivery_fee;
	}
	
	public String getdelivery_fee_condition() {
		return delivery_fee_condition;
	}
	
	public String getdelivery_info() {
		return delivery_info;
	}
	
}
