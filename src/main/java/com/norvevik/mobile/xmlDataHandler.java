/*
 * Turns an XML list of goods into xmlGoodsInfo objects as a SAX parser feeds it events.
 * startElement raises a flag for the child element being read and clears that element's text
 * field. characters appends text to whichever fields are flagged, and endElement lowers the flag.
 * When each BestSellerGoods element closes, the six collected strings become one xmlGoodsInfo,
 * which is appended to alXmlGoodsInfo. Every callback shares these fields, so one instance serves
 * one parse at a time, and getList is meant to be read once parsing ends.
 */
package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlDataHandler extends DefaultHandler {
	
	xmlGoodsInfo _goodsInfo;
	private boolean in_outertag = false;
	private boolean in_innertag = false;

	private boolean in_gd_no = false;
	private boolean in_gd_nm = false;
	private boolean in_s_img = false;
	private boolean in_sell_price = false;
	private boolean in_delivery = false;
	private boolean in_disc_price = false;
	
	/**
	 * This value is only passed as limitlen to cutCharLen, where any value of 4 or more sends the
	 * name through util.addSpace; 58 qualifies, so the number sets no length here.
	 */
	private final int MAX_WORD_COUNT = 58;

	/**
	 * The handler never clears this list, not even in startDocument, so reusing an instance for a
	 * second document adds that document's items after the first's.
	 */
	ArrayList<xmlGoodsInfo> alXmlGoodsInfo = new ArrayList<xmlGoodsInfo>();

	/**
	 * These values are reset where each item starts. An item missing a child element gets "", or
	 * "0" for disc_price.
	 */
	private String gd_no = null;
	private String gd_nm = null;
	private String s_img = null;
	private String sell_price = null;
	private String delivery = null;
	private String disc_price = null;
	
	Util util = new Util();
	
	@Override
	public void startDocument() throws SAXException {
		Log.e("SAX Event: START DOCUMENT", "");
	}

	@Override
	public void endDocument() throws SAXException {
		Log.e("SAX Event: END DOCUMENT", "");
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// Tags are matched on localName, which SAX fills only when namespace processing is on;
		// otherwise it is empty and no branch here matches.
		if (localName.equals("ArrayofBestSellerGoods")) {
			in_outertag = true;
		} else if (localName.equals("BestSellerGoods")) {
			in_innertag = true;
			// 없는 항목이 앞 상품의 값을 갖지 않도록 상품마다 비운다 (할인가가 없으면 "0").
			gd_no = gd_nm = s_img = sell_price = delivery = "";
			disc_price = "0";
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
		} else if (localName.equals("delivery_info")) {
			in_delivery = true;
			delivery = "";
		} else if (localName.equals("disc_price")) {
			in_disc_price = true;
			disc_price = "";
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("ArrayofBestSellerGoods")) {
			in_outertag = false;
		} else if (localName.equals("BestSellerGoods")) {
			in_innertag = false;
			// The item is built from whatever the fields hold when it closes, and only gd_nm
			// passes through cutCharLen.
			_goodsInfo = new xmlGoodsInfo(gd_no, cutCharLen(gd_nm,MAX_WORD_COUNT), s_img, sell_price, delivery, disc_price);
			
			alXmlGoodsInfo.add(_goodsInfo);
		} else if (localName.equals("gd_no")) {
			in_gd_no = false;
		} else if (localName.equals("gd_nm")) {
			in_gd_nm = false;
		} else if (localName.equals("s_img")) {
			in_s_img = false;
		} else if (localName.equals("sell_price")) {
			in_sell_price = false;
		} else if (localName.equals("delivery_info")) {
			in_delivery = false;
		} else if (localName.equals("disc_price")) {
			in_disc_price = false;
		}

	}

	/**
	 * Each call appends to the field, which the start of its element clears, so text that the
	 * parser splits is kept whole.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {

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
		if (in_delivery) {
			delivery += new String(ch, start, length);
		}
		if (in_disc_price) {
			disc_price += new String(ch, start, length);
		}

	}
	
	private String cutCharLen(String buf, int limitlen){
		String ret = buf;
		
		if(limitlen>=4){
			ret =  util.addSpace(buf);
		}
		
		return ret;
	}

	public ArrayList<xmlGoodsInfo> getList() {
		return alXmlGoodsInfo;
	}
}
