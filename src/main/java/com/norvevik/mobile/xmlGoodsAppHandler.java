/*
 * Parses a goods-detail XML response into xmlGoodsAppInfo records with SAX callbacks. Each
 * GoodsDetailInfo start nulls all fifteen value fields. Each known child element then clears its
 * own field to "" and raises its flag, characters appends text to flagged fields, and the child's
 * end lowers the flag. When GoodsDetailInfo closes, the fields are passed to the xmlGoodsAppInfo
 * constructor, with gd_nm shortened by cutCharLen to 200 display columns. The record is added to
 * alXmlGoodsAppInfo, which getList returns after parsing. Fields are shared by all callbacks, so
 * an instance serves one parse at a time.
 */
package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlGoodsAppHandler extends DefaultHandler {
	
	xmlGoodsAppInfo _goodsInfo;
	private boolean in_outertag = false;
	private boolean in_innertag = false;

	private boolean in_gd_no = false;
	private boolean in_gd_nm = false;
	private boolean in_s_img = false;
	private boolean in_sell_price = false;
	private boolean in_deal_price = false;
	private boolean in_disp_price = false;
	private boolean in_gstamp = false;
	private boolean in_mileage = false;
	private boolean in_disc_price = false;
	private boolean in_maker = false;
	private boolean in_origin_place = false;
	private boolean in_free_gift = false;
	private boolean in_delivery_fee = false;
	private boolean in_delivery_fee_condition = false;
	private boolean in_delivery_info = false;

	/**
	 * This list is never cleared, so reusing the handler adds to the records from earlier parses.
	 */
	ArrayList<xmlGoodsAppInfo> alXmlGoodsAppInfo = new ArrayList<xmlGoodsAppInfo>();

	/**
	 * These values are reset where each record starts, so a record whose element is missing gets
	 * null.
	 */
	private String gd_no = null;
	private String gd_nm = null;
	private String s_img = null;
	private String sell_price = null;
	private String deal_price = null;
	private String disc_price = null;
	private String disp_price = null;
	private String gstamp = null;
	private String mileage = null;
	private String maker = null;
	private String origin_place = null;
	private String free_gift = null;
	private String delivery_fee = null;
	private String delivery_fee_condition = null;
	private String delivery_info = null;
	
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

		// GoodsDetailInfo is both the outer element and the record boundary. Fields are nulled
		// rather than set to "", so an element absent from a record yields null in
		// xmlGoodsAppInfo.
		if (localName.equals("GoodsDetailInfo")) {
			in_outertag = true;
			// 없는 항목이 앞 상품의 값을 갖지 않도록 상품마다 비운다.
			gd_no = gd_nm = s_img = sell_price = deal_price = disc_price = disp_price = gstamp = mileage = null;
			maker = origin_place = free_gift = delivery_fee = delivery_fee_condition = delivery_info = null;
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
		} else if (localName.equals("deal_price")) {
			in_deal_price = true;
			deal_price = "";
		} else if (localName.equals("disc_price")) {
			in_disc_price = true;
			disc_price = "";
		} else if (localName.equals("disp_price")) {
			in_disp_price = true;
			disp_price = "";
		} else if (localName.equals("gstamp")) {
			in_gstamp = true;
			gstamp = "";
		} else if (localName.equals("mileage")) {
			in_mileage = true;
			mileage = "";
		} else if (localName.equals("origin_place")) {
			in_origin_place = true;
			origin_place = "";
		} else if (localName.equals("maker")) {
			in_maker = true;
			maker = "";
		} else if (localName.equals("free_gift")) {
			in_free_gift = true;
			free_gift = "";
		} else if (localName.equals("delivery_fee")) {
			in_delivery_fee = true;
			delivery_fee = "";
		} else if (localName.equals("delivery_fee_condition")) {
			in_delivery_fee_condition = true;
			delivery_fee_condition = "";
		} else if (localName.equals("delivery_info")) {
			in_delivery_info = true;
			delivery_info = "";
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("GoodsDetailInfo")) {
			in_outertag = false;
			// The arguments follow the constructor's parameter order (deal, disp, disc, mileage,
			// gstamp), not the field declaration order, so any reordering must match the
			// constructor. A record without gd_nm passes null to cutCharLen.
			_goodsInfo = new xmlGoodsAppInfo(gd_no, cutCharLen(gd_nm,200), s_img, sell_price, deal_price, disp_price, disc_price, mileage, gstamp, maker, origin_place, free_gift, delivery_fee, delivery_fee_condition, delivery_info);
			
			alXmlGoodsAppInfo.add(_goodsInfo);
		} else if (localName.equals("gd_no")) {
			in_gd_no = false;
		} else if (localName.equals("gd_nm")) {
			in_gd_nm = false;
		} else if (localName.equals("s_img")) {
			in_s_img = false;
		} else if (localName.equals("sell_price")) {
			in_sell_price = false;
		} else if (localName.equals("deal_price")) {
			in_deal_price = false;
		} else if (localName.equals("disc_price")) {
			in_disc_price = false;
		} else if (localName.equals("disp_price")) {
			in_disp_price = false;
		} else if (localName.equals("gstamp")) {
			in_gstamp = false;
		} else if (localName.equals("mileage")) {
			in_mileage = false;
		} else if (localName.equals("maker")) {
			in_maker = false;
		} else if (localName.equals("origin_place")) {
			in_origin_place = false;
		} else if (localName.equals("free_gift")) {
			in_free_gift = false;
		} else if (localName.equals("delivery_fee")) {
			in_delivery_fee = false;
		} else if (localName.equals("delivery_fee_condition")) {
			in_delivery_fee_condition = false;
		} else if (localName.equals("delivery_info")) {
			in_delivery_info = false;
		}

	}

	/**
	 * Each call appends to the field, which the start of its element clears, so text split across
	 * calls is kept whole.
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
		if (in_deal_price) {
			deal_price += new String(ch, start, length);
		}
		if (in_disc_price) {
			disc_price += new String(ch, start, length);
		}
		if (in_disp_price) {
			disp_price += new String(ch, start, length);
		}
		if (in_gstamp) {
			gstamp += new String(ch, start, length);
		}
		if (in_mileage) {
			mileage += new String(ch, start, length);
		}
		if (in_maker) {
			maker += new String(ch, start, length);
		}
		if (in_origin_place) {
			origin_place += new String(ch, start, length);
		}
		if (in_free_gift) {
			free_gift += new String(ch, start, length);
		}
		if (in_delivery_fee) {
			delivery_fee += new String(ch, start, length);
		}
		if (in_delivery_fee_condition) {
			delivery_fee_condition += new String(ch, start, length);
		}
		if (in_delivery_info) {
			delivery_info += new String(ch, start, length);
		}

	}
	
	// Truncates to limitlen columns with "...", counting Hangul and later characters as two columns.
	private String cutCharLen(String buf, int limitlen) {
		
		// For limitlen below 4, buf is returned unchanged.
		String ret = buf;

		if (limitlen >= 4) {
			int strlen = 0;
			int cut = -1;
			StringBuffer rtnStrBuf = new StringBuffer();

			// A null buf throws NullPointerException at buf.length(). Example with limitlen 10 and
			// six Hangul syllables (12 columns): the counts run 2, 4, 6, then 8, which passes 7
			// and sets cut = 3. At j = 5 the count reaches 12, which exceeds 10, so the output is
			// three syllables plus "...", taking 9 columns.
			for (int j = 0; j < buf.length(); j++) {

				char c = buf.charAt(j);

				// 0xAC00 is the first Hangul syllable. Everything at or above it, including
				// surrogate halves, counts two, while everything below, such as Latin and the CJK
				// ideographs from 0x4E00, counts one.
				if (c < 0xAC00)
					strlen++;
				else
					strlen += 2;

				rtnStrBuf.append(c);

				// The first character past limitlen - 3 columns is where "..." goes, should buf not
				// fit. Once the count exceeds limitlen, buf is cut there and "..." appended, so the
				// result takes at most limitlen columns; a buf that fits is returned whole.
				if (strlen > limitlen - 3 && cut < 0)
					cut = j;
				if (strlen > limitlen) {
					// Example with limitlen 10 and "abcdefghijkl": the count first exceeds 7 at j
					// = 7, so cut = 7. The count reaches 11 at j = 10, so the buffer is cut to
					// "abcdefg" and "..." is added, giving "abcdefg..." in exactly 10 columns.
					rtnStrBuf.setLength(cut);
					rtnStrBuf.append("...");
					break;
				}
			}
			ret = rtnStrBuf.toString();
		}

		return ret;
	}

	/**
	 * This returns the handler's own list rather than a copy.
	 */
	public ArrayList<xmlGoodsAppInfo> getList() {
		return alXmlGoodsAppInfo;
	}
}
