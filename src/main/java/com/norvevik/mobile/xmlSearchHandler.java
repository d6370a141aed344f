/*
 * Collects three kinds of records from one SAX parse: SearchGoods items into xmlSearchInfo,
 * TotCount records into xmlSearchCataInfo and CategoryGroup records into xmlSearchCateStepInfo.
 * startElement raises a per-field flag and clears that field. characters appends text to every
 * field whose flag is up. endElement lowers the flag, or, at a record's closing tag, builds an
 * object from the current field values and appends it to that kind's list. The three lists fill in
 * document order, are never cleared here, and are read through getList, getCataXml and
 * getCateStepXml once parsing ends.
 */
package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class xmlSearchHandler extends DefaultHandler {

	//  XML 외부 테그 확인
	private boolean in_outertag = false;
	//  XML 내부 테그 확인
	private boolean in_innertag = false;
	//  XML 상품 번호 테그 확인
	private boolean in_gd_no = false;
	//  XML 상품명 테그 확인
	private boolean in_gd_nm = false;
	//  XML 상품 이미지 테그 확인
	private boolean in_s_img = false;
	//  XML 상품가격 테그 확인
	private boolean in_sell_price = false;
	private boolean in_delivery =false;
	private boolean in_disc_price = false;

    private boolean in_totalcount = false;
    private boolean in_cate_cnt = false;
    private boolean in_category_id = false;
    private boolean in_category_nm = false;
    private boolean in_cnt = false;


	private final int MAX_WORD_COUNT = 58;
	private String gd_no = null;
	private String gd_nm = null;
	private String s_img = null;
	private String sell_price = null;
	private String delivery = null;
	private String disc_price = null;
    private String totalcount = null;
    private String cate_cnt = null;
    private String category_id = null;
    private String category_nm = null;
    private String cnt = null;

	//상품 정보 저장 ArrayList
	Util util = new Util();
	ArrayList<xmlSearchInfo> alXmlSearchInfo = new ArrayList<xmlSearchInfo>();
	xmlSearchInfo _goodsInfo;
    ArrayList<xmlSearchCataInfo> alXmlSearchCataInfo = new ArrayList<xmlSearchCataInfo>();
    xmlSearchCataInfo _cataInfo;
    ArrayList<xmlSearchCateStepInfo> alXmlSearchCateStepInfo = new ArrayList<xmlSearchCateStepInfo>();
    xmlSearchCateStepInfo _cateStepInfo;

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

		// Matching uses localName only and is case-sensitive: arrayOfSearchGoods starts
		// lower-case, unlike the record tags. A SAX parser that is not namespace-aware may pass an
		// empty localName, and then no branch matches.
		if (localName.equals("arrayOfSearchGoods")) {
			in_outertag = true;
		} else if (localName.equals("SearchGoods")) {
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
		} else if (localName.equals("arrayOfTotCount")) {
            // The three container tags share in_outertag, and the three record tags share
            // in_innertag, so these two flags cannot tell which kind of record is open.
            in_outertag = true;
        } else if (localName.equals("TotCount")) {
            in_innertag = true;
        } else if (localName.equals("totalcount")) {
            in_totalcount = true;
            totalcount = "";
        } else if (localName.equals("cate_cnt")) {
            in_cate_cnt = true;
            cate_cnt = "";
        } else if (localName.equals("arrayOfCategoryGroup")) {
            in_outertag = true;
        } else if (localName.equals("CategoryGroup")) {
            in_innertag = true;
        } else if (localName.equals("category_id")) {
            in_category_id = true;
            category_id = "";
        } else if (localName.equals("category_nm")) {
            in_category_nm = true;
            category_nm = "";
        } else if (localName.equals("cnt")) {
            in_cnt = true;
            cnt = "";
        }
	}// end start Element

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Closing a value tag only lowers its flag. The text stays in the field until the record's
		// closing tag copies it.
		if (localName.equals("arrayOfSearchGoods")) {
			in_outertag = false;
		} else if (localName.equals("SearchGoods")) {
			in_innertag = false;
			// Uses the values current at the closing tag. They are reset where each item starts, so
			// a missing tag gives "", or "0" for disc_price.
			_goodsInfo = new xmlSearchInfo(gd_no, cutCharLen(gd_nm,MAX_WORD_COUNT), s_img, sell_price, delivery, disc_price);
			// Example: <SearchGoods><gd_no>7</gd_no></SearchGoods> adds an item with gd_no "7",
			// empty s_img, sell_price and delivery, and disc_price "0" from the reset in
			// startElement.
			alXmlSearchInfo.add(_goodsInfo);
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
		} else if (localName.equals("arrayOfTotCount")) {
            in_outertag = false;
        } else if (localName.equals("TotCount")) {
            in_innertag = false;
            // Here nothing is reset between records. A TotCount without totalcount or cate_cnt
            // reuses the earlier value.
            _cataInfo = new xmlSearchCataInfo(totalcount, cate_cnt);
            // Example: a first TotCount holding only <totalcount>120</totalcount> adds totalcount
            // "120" with cate_cnt null, because cate_cnt starts null and no tag set it.
            alXmlSearchCataInfo.add(_cataInfo);
        } else if (localName.equals("totalcount")) {
            in_totalcount = false;
        } else if (localName.equals("cate_cnt")) {
            in_cate_cnt = false;
        } else if (localName.equals("arrayOfCategoryGroup")) {
            in_outertag = false;
        } else if (localName.equals("CategoryGroup")) {
            in_innertag = false;
            // Nor for category_id, category_nm and cnt, which carry over the same way.
            _cateStepInfo = new xmlSearchCateStepInfo(category_id, category_nm, cnt);
            alXmlSearchCateStepInfo.add(_cateStepInfo);
        } else if (localName.equals("category_id")) {
            in_category_id = false;
        } else if (localName.equals("category_nm")) {
            in_category_nm = false;
        } else if (localName.equals("cnt")) {
            in_cnt = false;
        }

	}// end endElement

	/**
	 * Each call appends to its field, which the start of its element clears. Goods, total and
	 * category values use separate fields, so one record kind never overwrites another.
	 */
	public void characters(char ch[], int start, int length) {
		// A SAX parser may deliver one element's text in several chunks, for instance around an
		// entity, so the pieces are concatenated rather than assigned.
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

        // Text inside a value tag keeps its whitespace, since nothing is trimmed. Whitespace
        // between tags arrives while no flag is up and is dropped.
        if (in_totalcount) {
            totalcount += new String(ch, start, length);
        }
        if (in_cate_cnt) {
            cate_cnt += new String(ch, start, length);
        }
        if (in_category_id) {
            category_id += new String(ch, start, length);
        }
        if (in_category_nm) {
            category_nm += new String(ch, start, length);
        }
        if (in_cnt) {
            cnt += new String(ch, start, length);
        }

	}// end characters

	// 상품명 자르기
	private String cutCharLen(String buf, final int limit) {

		// limit only chooses the branch. Below 4 the name is returned unchanged; with
		// MAX_WORD_COUNT at 58 the name is always replaced by util.addSpace's result.
		if (limit >= 4) {
			buf = util.addSpace(buf);
		}
		return buf;
	}// end cutCharLen

	/**
	 * Returns the list itself, not a copy. Items are appended during parsing, so read it after the
	 * parse returns.
	 */
	public ArrayList<xmlSearchInfo> getList() {
		return alXmlSearchInfo;
	}

    public ArrayList<xmlSearchCataInfo> getCataXml() {
        return alXmlSearchCataInfo;
    }
    /**
     * Same live-list rule as getList and getCataXml; entries follow the order of the closing
     * CategoryGroup tags.
     */
    public ArrayList<xmlSearchCateStepInfo> getCateStepXml() {
        return alXmlSearchCateStepInfo;
    }
}
