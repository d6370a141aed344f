/*
 * Turns goods records in an XML document into xmlTodayInfo objects during a SAX parse.
 * startElement raises a per-field flag and clears that field. characters appends text to each
 * flagged field, and endElement lowers the flag. When a TodaySpecialOfferGoods element closes, the
 * current values of all nine fields become one xmlTodayInfo appended to the list, and the fields
 * are reset for the next item. getList hands out that list once parsing ends.
 */
package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlTodayHandler extends DefaultHandler{
	
	 private boolean in_outertag = false;    //  XML 외부 테그 확인 
	    private boolean in_innertag = false;	//  XML 내부 테그 확인
	    private boolean in_gd_no = false;	    //  XML 상품 번호 테그 확인
	    private boolean in_gd_nm = false;	    //  XML 상품명 테그 확인
	    private boolean in_s_img = false;	    //  XML 상품 이미지 테그 확인
	    private boolean in_sell_price = false;	//  XML 상품가격 테그 확인
	    private boolean in_special_title = false;
	    private boolean in_special_img = false;
	    private boolean in_special_link = false;
	    private boolean in_delivery =false;
	    private boolean in_disc_price = false;
	
	    /**
	     * 58 is at least 4, so cutCharLen always passes gd_nm through util.addSpace.
	     */
	    private final int MAX_WORD_COUNT = 58;
	    /**
	     * Fields start null and are first reset only after an item is stored, so only the first
	     * item can carry nulls for tags it lacks.
	     */
	    private String gd_no = null;
	    private String gd_nm = null;
	    private String s_img = null;
	    private String sell_price = null;
	    private String special_title = null;
	    private String special_img = null;
	    private String special_link = null;
	    private String delivery = null;
	    private String disc_price = null;
	    
	    //  상품 정보 저장 ArrayList
	    Util util = new Util();
	    ArrayList<xmlTodayInfo> alXmlTodayInfo = new ArrayList<xmlTodayInfo>();
	    xmlTodayInfo _goodsInfo;
	
	    
	 @Override
	    public void startDocument() throws SAXException {
	        Log.e("SAX Event: START DOCUMENT", "");
	    }

	    @Override
	    public void endDocument() throws SAXException {
	        Log.e("SAX Event: END DOCUMENT", "");
	    }

	    @Override
	    public void startElement(String namespaceURI, String localName,
	                             String qName, Attributes atts) throws SAXException {

	        // Matching uses localName alone and is case-sensitive. A start tag resets only its own
	        // field; the reset for the whole item happens in endElement after the item is stored.
	        if (localName.equals("ArrayofGoodsInfo")) {
	            in_outertag = true;
	        } else if (localName.equals("GoodsInfo")) {
	            in_innertag = true;
	        } else if (localName.equals("gd_no")) {
	            in_gd_no = true;
	            gd_no = "";
	        } else if (localName.equals("gd_nm")) {
	            in_gd_nm = true;
	            gd_nm = "";
	        } else if (localName.equals("s_img")) {
	            in_s_img = true;
	            s_img = "";
	        } else if (localName.equals("sell_price")) {
	            in_sell_price = true;
	            sell_price = "";
	        } else if (localName.equals("special_title")){
	        	in_special_title = true;
	        	special_title = "";
	        }else if (localName.equals("special_img")){
	        	in_special_img = true;
	        	special_img = "";
	        }else if (localName.equals("special_link")){
	        	in_special_link = true;
	        	special_link = "";
	        }else if (localName.equals("delivery_info")) {
	            in_delivery = true;
	            delivery = "";
	        } else if (localName.equals("disc_price")) {
	            in_disc_price = true;
	            disc_price = "";
	        }

	    }// end start Element


	    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
	        // Only the closing TodaySpecialOfferGoods tag produces an item. Closing a field tag
	        // just lowers its flag and keeps the text for that item.
	        if (localName.equals("ArrayofTodaySpecialOfferGoods")) {
	            in_outertag = false;
	        } else if (localName.equals("TodaySpecialOfferGoods")) {
	            in_innertag = false;
	            // Uses the values current at that point. They are reset for the next item, so a
	            // missing tag, special_* included, gives "", or "0" for disc_price, and null before
	            // the first item.
	            _goodsInfo = new xmlTodayInfo(gd_no, cutCharLen(gd_nm,MAX_WORD_COUNT), s_img, sell_price, special_title, special_img, special_link, delivery, disc_price);
	            alXmlTodayInfo.add(_goodsInfo);
	            // The reset must come after add. Strings are immutable, so the stored object keeps
	            // the old values while the fields start fresh for the next item.
	            gd_no = gd_nm = s_img = sell_price = special_title = special_img = special_link = delivery = "";
	            // Example: <disc_price>500</disc_price> gives "500", because its start tag
	            // replaces this "0" with "" before the text is appended.
	            disc_price = "0";
	        } else if (localName.equals("gd_no")) {
	            in_gd_no = false;
	        } else if (localName.equals("gd_nm")) {
	            in_gd_nm = false;
	        } else if (localName.equals("s_img")) {
	            in_s_img = false;
	        } else if (localName.equals("sell_price")) {
	            in_sell_price = false;
	        } else if (localName.equals("special_title")) {
	            in_special_title = false;
	        } else if (localName.equals("special_img")) {
	            in_special_img = false;
	        } else if (localName.equals("special_link")) {
	            in_special_link = false;
	        } else if (localName.equals("delivery_info")) {
	            in_delivery = false;
	        } else if (localName.equals("disc_price")) {
	            in_disc_price = false;
	        }

	    }// end endElement

	    /**
	     * Each call appends to the field, which the start of its element clears.
	     */
	    public void characters(char ch[], int start, int length) {
	        // A SAX parser may split one element's text across several calls, so each chunk is
	        // appended. Flags are checked independently, not as else-if.
	        if (in_gd_no) {
	            gd_no += new String(ch, start, length);
	        }
	        if (in_gd_nm) {
	            gd_nm += new String(ch, start, length);
	        }
	        if (in_s_img) {
	            s_img += new String(ch, start, length);
	        }
	        if (in_sell_price) {
	            sell_price += new String(ch, start, length);
	        }
	        if (in_special_title) {
	            special_title += new String(ch, start, length);
	        }
	        if (in_special_img) {
	            special_img += new String(ch, start, length);
	        }
	        if (in_special_link) {
	            special_link += new String(ch, start, length);
	        }
	        
	        if (in_delivery) {
	            delivery += new String(ch, start, length);
	        }
	        if (in_disc_price) {
	            disc_price += new String(ch, start, length);
	        }

	    }// end characters


	    //상품명 자르기
	    private String cutCharLen(String buf, final int limit){

	        // limit only chooses the branch and never shortens the name. Below 4 the name is
	        // returned unchanged.
	        if(limit >= 4){

	            return util.addSpace(buf);

	        }else{
	            return buf;
	        }
	    }// end cutCharLen

	    /**
	     * Returns the list itself, not a copy, and it is never cleared. Reusing this handler for
	     * another parse adds to the same list.
	     */
	    public ArrayList<xmlTodayInfo> getList() {
	        return alXmlTodayInfo;
	    }
}
