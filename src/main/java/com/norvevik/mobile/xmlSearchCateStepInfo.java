/*
 * Immutable holder for one CategoryGroup record built by xmlSearchHandler: category id, name and
 * cnt, each stored as unparsed element text.
 */
package com.norvevik.mobile;

public class xmlSearchCateStepInfo {
	
	private String category_id;
	private String category_nm;
	private String cnt;
	
	public xmlSearchCateStepInfo(String _category_id, String _category_nm, String _cnt){
		category_id = _category_id;
		category_nm = _category_nm;
		cnt = _cnt;
	}
	
	public String getcategory_id(){
		return category_id;
	}
	
	public String getcategory_nm(){
		return category_nm;
	}
	
	public String getcnt(){
		return cnt;
	}
}
