package com.norvevik.mobile;

public class MyCookieCheck {

	public void MyCookiCheck() {
	}
	
	//쿠키 검증단계
	//쿠키에 user_info라는 값이 있다면 로그인이 성공했고,
	//그 값에 Pif라는 값이 있다면 타임이 남았다는 의미로 로그인이 성공했다는 말이다.
	// ex) user_info={Pif=...&Last=0}
    
	boolean  myifFind(String strGetCookieOri)
	{
        int  nTotalCnt;
        //Total value count
        nTotalCnt = strGetCookieOri.length();
        if (nTotalCnt == 0)
        	return false;
        //user_info= search from 0
        int nUserInfo;        //user_info= position 
        nUserInfo = strGetCookieOri.indexOf("user%5Finfo", 0);
        
        if (nUserInfo == -1) {// 못찾았으면
            return false;
        }
        
        String  strGetCookie;
        strGetCookie = strGetCookieOri.substring(nUserInfo);
        
        //1. Pif
        int  nPifStart;
        nPifStart = strGetCookie.indexOf("Pif", 0);
        if (nPifStart == -1)
        	return false;
       
        //2.& position search
        int nPifEnd;
        nPifEnd = strGetCookie.indexOf("&", nPifStart);
        if (nPifEnd == -1)
        	return false;

        return true;
	} 
}
