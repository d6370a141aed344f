package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one xmlMyLikeGoodsInfo per InterestGoodsGroupInfo element, in document
 * order.
 */
public class xmlMyLikeGoodsHandler extends DefaultHandler{

		private boolean in_outertag = false;    //  XML 외부 테그 확인 
	    private boolean in_innertag = false;	//  XML 내부 테그 확인
	    private boolean in_group_no = false;	    //  XML 그룹 번호 테그 확인
	    private boolean in_group_name = false;	    //  XML 그룹명 테그 확인
	    private boolean in_goods_cnt = false;	    //  XML 상품 개수 테그 확인
	    
	    private String group_no = null;
	    private String group_name = null;
	    private String goods_cnt = null;
	    
	    ArrayList<xmlMyLikeGoodsInfo> alXmlMyLikeGoodsInfo = new ArrayList<xmlMyLikeGoodsInfo>(); //  그룹 정보 저장 ArrayList
	    xmlMyLikeGoodsInfo _cateInfo;
	    
	    @Override
	    public void startDocument() throws SAXException {
	        Log.e("SAX Event: START DOCUMENT", "");
	    }

	    @Override
	    public void endDocument() throws SAXException {
	        Log.e("SAX Event: END DOCUMENT", "");
	    }

	    /**
	     * Tags are matched on localName only, which a parser that is not namespace-aware leaves
	     * empty, so nothing would match.
	     */
	    @Override
	    public void startElement(String namespaceURI, String localName,
	                             String qName, Attributes atts) throws SAXException {

	        if (localName.equals("ArrayOfInterestGoodsGroupInfo")) {
	            in_outertag = true;
	        } else if (localName.equals("InterestGoodsGroupInfo")) {
	            in_innertag = true;
	        } else if (localName.equals("group_no")) {
	            in_group_no = true;
	            group_no = "";
	        } else if (localName.equals("group_name")) {
	            in_group_name = true;
	            group_name = "";
	        } else if (localName.equals("goods_cnt")) {
	            in_goods_cnt = true;
	            goods_cnt = "";
	        }
	    }// end start Element


	    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
	        if (localName.equals("ArrayOfInterestGoodsGroupInfo")) {
	            in_outertag = false;
	        } else if (localName.equals("InterestGoodsGroupInfo")) {
	            in_innertag = false;
	            // Built from the current values. They are reset only where their own tag starts, so
	            // a group missing a tag keeps the previous group's value, or null before the first.
	            // goods_cnt stays a string.
	            _cateInfo = new xmlMyLikeGoodsInfo(group_no,group_name,goods_cnt);
	            alXmlMyLikeGoodsInfo.add(_cateInfo);
	        } else if (localName.equals("group_no")) {
	            in_group_no = false;
	        } else if (localName.equals("group_name")) {
	            in_group_name = false;
	        } else if (localName.equals("goods_cnt")) {
	            in_goods_cnt = false;
	        }

	    }// end endElement

	    /**
	     * Each call appends to the field, which the start of its element clears.
	     */
	    public void characters(char ch[], int start, int length) {
	    	if (in_group_no) {
	    		group_no += new String(ch, start, length);
	        }
	        if (in_group_name) {
	            group_name += new String(ch, start, length);
	        }
	        if (in_goods_cnt) {
	            goods_cnt += new String(ch, start, length);
	        }
	    }// end characters


	    //상품명 자르기
	    private String cutCharLen(String buf, final int limit){

	        if(limit >= 4){

	            int strlen = 0;
	            StringBuffer rtnStrBuf = new StringBuffer();

	            for(int j=0;j<buf.length();j++)
	            {
	                char c =buf.charAt(j);
	                // 한글 예외처리 (2바이트 문자 검사)
	                strlen += (c<'\uac00') ? 1 : 2;
	                rtnStrBuf.append(c);
	                if(strlen>limit-3)
	                {
	                    rtnStrBuf.append("...");
	                    return rtnStrBuf.toString();
	                }
	            }
	            return rtnStrBuf.toString();

	        }else{
	            return buf;
	        }
	    }// end cutCharLen

	    /**
	     * Returns the handler's own list, not a copy.
	     */
	    public ArrayList<xmlMyLikeGoodsInfo> getList() {
	        return alXmlMyLikeGoodsInfo;
	    }
	
}
