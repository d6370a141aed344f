package com.norvevik.mobile;

import java.text.DecimalFormat;

public class Util {

/**
* 문자열에 콤마 삽입
*/
    public String cutMoney(String buf){

        DecimalFormat dformat = new DecimalFormat("#,##0");  // 10진법을 이용해서 문자열을 만들어준다.
        
        // buf must be a plain int string. "1,000", "", decimals or values beyond int range throw
        // NumberFormatException. For example, "1234567" gives "1,234,567".
        return dformat.format(Integer.parseInt(buf));
    }

    public String addSpace(String buf){
//      긴 문자열이 자동으로 줄 바꿈 되도록 18, 36번째 위치에 공백을 넣는 부분
        
        String str = buf;
        if(str.length() >= 18){

            StringBuffer sb = new StringBuffer();

            sb.append(str);
            sb.insert(18, " ");
            str = sb.toString();
            
            if(str.length() >= 36){

                StringBuffer sb2 = new StringBuffer();
                
                sb2.append(str);
                // Index 36 counts the space already inserted at 18.
                sb2.insert(36, " ");
                str = sb2.toString();
                
            } else {
                str = sb.toString();
            }                
            
        }

        return str;        
    }    

}
