package com.norvevik.mobile;

/**
 * Holds one GoodsInfo item. Values are raw element text, except gd_nm, which has already passed
 * through cutCharLen.
 */
public class xmlECuponGoodsInfo {
	
	private String gd_no;
	private String gd_nm;
	private String s_img;
	private String sell_price;
	
	public xmlECuponGoodsInfo(String _gd_no, String _gd_nm, String _s_img, String _sell_price) {
		gd_no = _gd_no;
		gd_nm = _gd_nm;
		s_img = _s_img;
		sell_price = _sell_price;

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
}
