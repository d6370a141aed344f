package com.norvevik.mobile;

import android.util.Log;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns each InterestGoods element into an xmlGoodsInfo and collects the items in
 * document order.
 */
public class xmlMyLikeDataHandler extends DefaultHandler {

    private boolean in_outertag = false;    //  XML 외부 테그 확인 
    private boolean in_innertag = false;	//  XML 내부 테그 확인
    private boolean in_gd_no = false;	    //  XML 상품 번호 테그 확인
    private boolean in_gd_nm = false;	    //  XML 상품명 테그 확인
    private boolean in_s_img = false;	    //  XML 상품 이미지 테그 확인
    private boolean in_sell_price = false;	//  XML 상품가격 테그 확인
    private boolean in_delivery =false;
    private boolean in_disc_price = false;

    private final int MAX_WORD_COUNT = 58;
    private String gd_no = null;
    private String gd_nm = null;
    private String s_img = null;
    private String sell_price = null;
    private String delivery = null;
    private String disc_price = null;

    ArrayList<xmlGoodsInfo> alXmlGoodsInfo = new ArrayList<xmlGoodsInfo>(); //  상품 정보 저장 ArrayList
    xmlGoodsInfo _goodsInfo;
    Util util = new Util();

    @Override
    public void startDocument() throws SAXException {
        Log.e("SAX Event: START DOCUMENT", "");
    }

    @Override
    public void endDocument() throws SAXException {
        Log.e("SAX Event: END DOCUMENT", "");
    }

    /**
     * Tags are matched on localName only. A parser that is not namespace-aware leaves localName
     * empty, so no tag would match. The same name at any depth sets the same flag.
     */
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {

        if (localName.equals("ArrayOfInterestGoods")) {
            in_outertag = true;
        } else if (localName.equals("InterestGoods")) {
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
        } else if (localName.equals("delivery_info")) {
            in_delivery = true;
            delivery = "";
        } else if (localName.equals("disc_price")) {
            in_disc_price = true;
            disc_price = "";
        }

    }// end start Element


    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (localName.equals("ArrayOfInterestGoods")) {
            in_outertag = false;
        } else if (localName.equals("InterestGoods")) {
            in_innertag = false;
            // The item is built from whatever values are current when the closing tag arrives.
            // A field is cleared only where its own tag starts, so a tag missing from one item
            // keeps the previous item's value, and is null before any value was read.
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

    }// end endElement

    /**
     * Each call appends to the field, which the start of its element clears.
     */
    public void characters(char ch[], int start, int length) {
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

    }// end characters


    //상품명 자르기
    private String cutCharLen(String buf, final int limit){

        // With MAX_WORD_COUNT at 58 this branch is always taken. limit only decides whether
        // util.addSpace runs and is not passed on.
        if(limit >= 4){

            return util.addSpace(buf);

        }else{
            return buf;
        }
    }// end cutCharLen

    /**
     * Returns the handler's own list, not a copy, so caller changes show up here.
     */
    public ArrayList<xmlGoodsInfo> getList() {
        return alXmlGoodsInfo;
    }
}
