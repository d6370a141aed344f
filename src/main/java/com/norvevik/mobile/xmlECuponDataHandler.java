/*
 * Builds xmlECuponGoodsInfo objects from an XML list of GoodsInfo elements during a SAX parse.
 * Each recognised child element raises a flag and clears its field, characters appends text to
 * flagged fields, and the closing tag lowers the flag. When a GoodsInfo closes, its four strings
 * are wrapped into one object and appended to alXmlGoodsInfo, which getList returns after the
 * parse. All state lives in fields shared by the callbacks, so an instance handles one document at
 * a time.
 */
package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlECuponDataHandler extends DefaultHandler {

	xmlECuponGoodsInfo _goodsInfo;
	private boolean in_outertag = false;
	private boolean in_innertag = false;

	private boolean in_gd_no = false;
	private boolean in_gd_nm = false;
	private boolean in_s_img = false;
	private boolean in_sell_price = false;
	
	/**
	 * This value is only used as limitlen in cutCharLen, where 58 passes the 4-or-more test and
	 * routes the name through util.addSpace; it sets no length.
	 */
	private final int MAX_WORD_COUNT = 58;
	
	Util util = new Util();

	ArrayList<xmlECuponGoodsInfo> alXmlGoodsInfo = new ArrayList<xmlECuponGoodsInfo>();

	/**
	 * These values are reset where each item starts, so a missing child element gives "".
	 */
	private String gd_no = null;
	private String gd_nm = null;
	private String s_img = null;
	private String sell_price = null;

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

		// Elements other than these six names change no state, though text inside one is still
		// appended if an enclosing flagged element is open.
		if (localName.equals("ArrayofGoodsInfo")) {
			in_outertag = true;
		} else if (localName.equals("GoodsInfo")) {
			in_innertag = true;
			// 없는 항목이 앞 상품의 값을 갖지 않도록 상품마다 비운다.
			gd_no = gd_nm = s_img = sell_price = "";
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
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("ArrayofGoodsInfo")) {
			in_outertag = false;
		} else if (localName.equals("GoodsInfo")) {
			in_innertag = false;
			// Each GoodsInfo close appends exactly one entry, even when none of its child elements
			// appeared, in which case all four values are "".
			_goodsInfo = new xmlECuponGoodsInfo(gd_no, cutCharLen(gd_nm,MAX_WORD_COUNT), s_img, sell_price);
			
			alXmlGoodsInfo.add(_goodsInfo);
		} else if (localName.equals("gd_no")) {
			in_gd_no = false;
		} else if (localName.equals("gd_nm")) {
			in_gd_nm = false;
		} else if (localName.equals("s_img")) {
			in_s_img = false;
		} else if (localName.equals("sell_price")) {
			in_sell_price = false;
		} 

	}

	/**
	 * Each call appends to the field, which the start of its element clears, so split text is
	 * kept whole.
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
	}

	private String cutCharLen(String buf, int limitlen){
		String ret = buf;
		
		if(limitlen>=4){
			ret =  util.addSpace(buf);
		}
		
		return ret;
	}

	
	/**
	 * This returns the handler's own list, which is never cleared, so a second parse with the same
	 * instance adds to it.
	 */
	public ArrayList<xmlECuponGoodsInfo> getList() {
		return alXmlGoodsInfo;
	}
}
