/*
 * Shows the details of one product. onCreate binds the views, takes the goods code from the
 * launching intent, shows a progress dialog and starts a worker thread. That thread fetches XML
 * from the web service over HTTP GET and parses it with SAX into alGoodsInfo. When at least one
 * record arrives, it posts mUpdateResults through mProgressHandler, so the first record is written
 * into the views on the UI thread.
 */
package com.norvevik.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 상품 상세보기 화면입니다.
 */
public class GoodsApp extends Activity {

	/**
	 * Query string prefix. The goods code is appended as is, so code 151539041 gives
	 * "format=IPHONE15&sGoodsCode=151539041".
	 */
	private static final String QLATI = "format=IPHONE15&sGoodsCode=";
	private static final String TAG = BestSeller.class.getSimpleName();

	// SMART WebService
	private static final String URI_SCHEME = "http";
	private static final int URI_PORT = 80;
	private static final String URI_HOST = "mobiledev.shop.example";
	private static final String URI_PATH = "/GMobile.Smart.WebService/Exa100/Goods/GoodsDetailInfo.asmx/GetGoodsDetailInfoWithFormat";

	/**
	 * Dialog ids for showDialog and onCreateDialog. This class only ever shows PROGRESS_DIALOG.
	 */
	private static final int PROGRESS_DIALOG_GETIMAGE = 1;
	private static final int PROGRESS_DIALOG = 2;

	// 상단 텍스트 View
	private TextView m_tv_nm = null; // 상품명
	private WebView m_wvImgGoods = null; // 이미지
	private TextView m_tv_sell_price = null; // 판매가격
	private TextView m_tv_deal_price = null; // 구매가격
	private TextView m_tv_disc_price = null; // 할인가격
	private TextView m_tv_disp_price = null;
	private TextView m_tv_gstamp = null; // G스탬프
	private TextView m_tv_mileage = null; // 마일리지
	private TextView m_tv_maker = null; // 제조사/원산지
	private TextView m_tv_free_gift = null; // 사은품

	private TextView m_tv_DeliveryFeeGoods = null; // 배송비
	private TextView m_tv_DeliveryInfoGoods = null; // 배송정보
	private TextView m_tv_DeliveryandDeliveryCondition = null; // 배송비
																// (배송정보)
	private TextView m_tv_DeliveryFeeCondition = null; // 배송정보

	// 마이라이크 등록 (찜해놓은 상품)
	private Button m_btnMyLikeAdd = null;

	// 다른 클래스에서 사용할 변수
	public ArrayList<xmlGoodsAppInfo> alGoodsInfo = null; // 상품에 대한 정보
	public ArrayList<xmlGoodsAppInfo> mitems = null; // 상품에 대한 정보
	private String m_strGoodsCode = ""; // 상품코드
	private ProgressDialog mProgressDialog;
	private String mFeeder;

	/**
	 * Created during activity construction on the main thread, so runnables posted to it from the
	 * worker thread run on the UI thread.
	 */
	Handler mProgressHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		// Runs on the UI thread after a successful fetch. It fills the views, then closes the
		// progress dialog.
		public void run() {
			updateResultsInUi();
			mProgressDialog.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.goodsapp);

		/* 상품 상세보기 정보에 텍스트뷰 연결 */
		// 상품명
		m_tv_nm = (TextView) findViewById(R.id.tvNmGoods);
		// 이미지
		m_wvImgGoods = (WebView) findViewById(R.id.wvImgGoods);
		// 구매가격
		m_tv_deal_price = (TextView) findViewById(R.id.tvDealpriceGoods);
		// 판매가격
		m_tv_sell_price = (TextView) findViewById(R.id.tvSellpriceGoods);
		// 할인가격
		m_tv_disc_price = (TextView) findViewById(R.id.tvDiscPriceGoods);
		// G스탬프
		m_tv_gstamp = (TextView) findViewById(R.id.tvGstampGoods);
		// 마일리지
		m_tv_mileage = (TextView) findViewById(R.id.tvMileGoods);
		// 제조사/원산지
		m_tv_maker = (TextView) findViewById(R.id.tvMakerGoods);
		// 사은품
		m_tv_free_gift = (TextView) findViewById(R.id.tvFreeGoods);
		// 배송비
		m_tv_DeliveryFeeGoods = (TextView) findViewById(R.id.tvDeloveryFeeGoods);

		m_tv_DeliveryFeeCondition = (TextView) findViewById(R.id.tvDeliveryFeeCondition);

		// 배송정보
		m_tv_DeliveryInfoGoods = (TextView) findViewById(R.id.tvDeliveryInfoGoods);

		m_tv_DeliveryandDeliveryCondition = (TextView) findViewById(R.id.tvDeliveryandDeliveryFeeCondition);

		/* Top Menu를 보여줍니다.(메인/이전) */
		// 현재 활동 이름을 버튼에 보여준다.
		Button navicateback = (Button) findViewById(R.id.btnTopPre);
		Button navicateHome = (Button) findViewById(R.id.btnTopHome);

		// 상품코드를 인텐트로 넘겨받음.
		Intent intent = getIntent();
		// Falls back to a fixed goods code when the caller passed no "goodscode" extra.
		m_strGoodsCode = intent.getStringExtra("goodscode");
		if (m_strGoodsCode == null)
			m_strGoodsCode = "151539041";

		// The back button shows the caller's "activityname" extra as its label.
		String strHomeTitle = intent.getStringExtra("activityname");
		navicateback.setText(strHomeTitle);

		// 이전 눌렀을시 상세 View화면 종료
		navicateback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});

		// 홈 눌렀을시 Activity 종료하고 GmarketAndroidMain화면으로 돌아감.
		navicateHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Switches the shared main tab host to its first tab before closing this screen.
				GmarketAndroidMain.mTabHost.setCurrentTab(0);
				finish();

			}
		});

		// 마이라이크 등록 버튼
		m_btnMyLikeAdd = (Button) findViewById(R.id.btnMyLikeAdd);
		m_btnMyLikeAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		// Must run before the thread starts, because onCreateDialog assigns mProgressDialog, which
		// the thread dismisses.
		showDialog(PROGRESS_DIALOG);

		// Fetch the content from the Internet.
		new Thread() {
			public void run() {
				try {
					// Internet
					if (readFeederFile(mFeeder) != 0) {
						mProgressDialog.dismiss();
						// Posted only for a nonzero record count, which guarantees that
						// updateResultsInUi can read element 0.
						mProgressHandler.post(mUpdateResults);
					} else {
						mProgressDialog.dismiss();
					}
				}

				catch (Exception e) {
					// Any runtime failure in the fetch lands here. The dialog is closed and the
					// views keep their layout defaults.
					Log.e("RSS", "Exception : Unknown Exception ");
					mProgressDialog.dismiss();
				}
			}
		}.start();
	}

	// Read Feeder File
	private int readFeederFile(String mFeeder) {
		// Returns the number of parsed goods records, or 0 on any parser or I/O failure. The XML
		// comes from getInputStreamFromURI; the argument only appears in the malformed URL
		// message.
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 외부 엔티티는 불러오지 않는다.
			xr.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					// Each external entity resolves to empty input, so the parser reads nothing
					// beyond the response body.
					return new InputSource(new StringReader(""));
				}
			});
			xmlGoodsAppHandler myExampleHandler = new xmlGoodsAppHandler();
			xr.setContentHandler(myExampleHandler);
			Util.parse(xr, getInputStreamFromURI());
			// Replaces alGoodsInfo with the handler's list on every call. The UI reads it only
			// after the post below.
			alGoodsInfo = myExampleHandler.getList();
			return (alGoodsInfo.size());

		} catch (MalformedURLException e) {
			System.out.println("[ MalformedURLException : " + mFeeder + " ]");
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			System.out.println("[ ParserConfigurationException ]");
			e.printStackTrace();
		} catch (SAXException e) {
			System.out.println("[ SAXException ]");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("[ IOException ]");
			e.printStackTrace();
		}

		return (0);
	}

	// Progress Dialog
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time for each id. Both cases build the same
		// cancelable spinner and differ only in message, and each one stores its dialog in
		// mProgressDialog.
		switch (id) {
		case PROGRESS_DIALOG_GETIMAGE:
			mProgressDialog = new ProgressDialog(GoodsApp.this);
			mProgressDialog.setMessage("리스트 입력중 ....");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			return (mProgressDialog);

		case PROGRESS_DIALOG:
			mProgressDialog = new ProgressDialog(GoodsApp.this);
			mProgressDialog.setMessage("잠시만 기다려주세요 ....");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			return (mProgressDialog);
		}

		return null;
	}

	/**
	 * Sends a GET to the detail service and returns the response body stream without reading it.
	 * It returns null when building the URI or the request fails, or when the response has no
	 * entity.
	 */
	public InputStream getInputStreamFromURI() {

		InputStream result = null;

		 try {

			 URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST,URI_PORT, URI_PATH, QLATI + m_strGoodsCode, null);
			 HttpParams httpParameters;
			 httpParameters = new BasicHttpParams();
			    // Allows 10000 ms each for connecting and for waiting on socket data. A slow
			    // server raises an IOException, which is logged, and null is returned.
			    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			    HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			 HttpClient hc = new DefaultHttpClient(httpParameters);
			 HttpGet hm = new HttpGet(uri);

			 Log.v(TAG, "URI ==> " + hm.getURI());

			 HttpResponse hr = hc.execute(hm);

			 Log.i(TAG, "hc ===> " + hr.getStatusLine().toString());

			 HttpEntity he = hr.getEntity();
			 if (he != null) {
				 // The stream is still open here; the SAX parser in readFeederFile consumes it.
				 result = he.getContent();
				 Log.v(TAG, "xml file size is " +
			 Long.toString(he.getContentLength()));
			 }

		} 
		catch (URISyntaxException e) {
			Log.v(TAG, "getInputStreamFromURI URISyntaxException");
			e.printStackTrace();
		}

		catch (ClientProtocolException e) {
			Log.v(TAG, "getInputStreamFromURI ClientProtocolException");
			e.printStackTrace();
		}

		catch (IOException e) {
			Log.v(TAG, "getInputStreamFromURI IOException" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Precondition: alGoodsInfo holds at least one record. Every field is read from element 0.
	 */
	private void updateResultsInUi() {

		ColorDrawable cd = new ColorDrawable(Color.LTGRAY);

		// Wraps the first record's image address in a centered, margin-free img tag and loads it
		// into the WebView as inline HTML.
		String strData = String
				.format("<html><head></head><body style=\"margin:0\"><p align=\"center\"><img src=%s></p></body></html>",
						alGoodsInfo.get(0).getS_img());

		m_wvImgGoods.loadData(strData, "text/html", "UTF-8");
		// 상품명
		m_tv_nm.setText("◎" + alGoodsInfo.get(0).getGd_nm());
		// 구매가격
		m_tv_deal_price.setText(String.valueOf(alGoodsInfo.get(0)
				.getdeal_price()) + "원");
		// 판매가격
		m_tv_sell_price.setText(String.valueOf(alGoodsInfo.get(0)
				.getSell_price()) + "원");
		// 마일리지
		m_tv_mileage.setText(String.valueOf(alGoodsInfo.get(0).getmileage())
				+ " 마일");
		// G스탬프
		m_tv_gstamp.setText(String.valueOf(alGoodsInfo.get(0).getgstamp())
				+ "장");
		// 사은품
		m_tv_free_gift.setText(alGoodsInfo.get(0).getfree_gift());
		// 제조사 / 원산지
		m_tv_maker.setText(String.valueOf(alGoodsInfo.get(0).getmaker()) + "/"
				+ alGoodsInfo.get(0).getorigin_place());

		// 배송비
		String strTempMsg = "";
		// The fee string is compared literally, so only exactly "0.0000" is shown as blank. "0" or
		// "0.00" would be displayed as is.
		if (alGoodsInfo.get(0).getdelivery_fee().equals("0.0000")) {
			strTempMsg = "";
		} else {
			strTempMsg = alGoodsInfo.get(0).getdelivery_fee();
		}

		m_tv_DeliveryFeeGoods.setText(strTempMsg);

		// 배송정보
		m_tv_DeliveryInfoGoods.setText(alGoodsInfo.get(0).getdelivery_info());

		// A condition of "X" shows the fee alone, e.g. "2500.0000". Any other condition is
		// appended in parentheses, e.g. "2500.0000(C)".
		if (alGoodsInfo.get(0).getdelivery_fee_condition().equals("X")) {
			strTempMsg = String.format("%s",
					alGoodsInfo.get(0).getdelivery_fee());
		} else {
			strTempMsg = String.format("%s(%s)", alGoodsInfo.get(0)
					.getdelivery_fee(), alGoodsInfo.get(0)
					.getdelivery_fee_condition());
		}

		m_tv_DeliveryandDeliveryCondition.setText(strTempMsg);

		// The separate condition view is blank for "X" and otherwise shows the raw condition
		// string.
		if (alGoodsInfo.get(0).getdelivery_fee_condition().equals("X")) {
			strTempMsg = "";
		} else {
			strTempMsg = alGoodsInfo.get(0).getdelivery_fee_condition();
		}

		m_tv_DeliveryFeeCondition.setText(strTempMsg);
	}

}
