/*
 * Immutable pair of strings from one TotCount record, totalcount and cate_cnt, kept as text and
 * never parsed.
 */
package com.norvevik.mobile;

public class xmlSearchCataInfo {
	
	
	private String totalcount;
	private String cate_cnt;
	
	public xmlSearchCataInfo(String _totalcount,String _cate_cnt){
		totalcount = _totalcount;
		cate_cnt = _cate_cnt;
	}
	
	public String gettotalcount(){
		return totalcount;
	}
	
	public String getcate_cnt(){
		return cate_cnt;
	}
	

}
