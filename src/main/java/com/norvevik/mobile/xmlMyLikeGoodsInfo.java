/*
 * Holds one group record built by xmlMyLikeGoodsHandler: number, name and goods count, kept as the
 * raw element strings and never changed after construction.
 */
package com.norvevik.mobile;

public class xmlMyLikeGoodsInfo {
	
	private String group_no;
	private String group_name;
	private String goods_cnt;
	
	public xmlMyLikeGoodsInfo(String _group_no,String _group_name,String _goods_cnt){
		group_no = _group_no;
		group_name = _group_name;
		goods_cnt = _goods_cnt;
	}
	
	public String getgroup_no(){
		return group_no;
	}
	
	public String getgroup_name(){
		return group_name;
	}
	
	public String getgoods_cnt(){
		return goods_cnt;
	}
	

}
