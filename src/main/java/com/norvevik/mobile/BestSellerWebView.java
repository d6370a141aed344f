/*
 * Shows a best-seller product list: a worker thread downloads an XML feed over HTTP, a SAX handler
 * turns it into goods records, and a Handler posts the result back to the UI thread, which builds
 * the list adapter. Each row shows a numbered name, price, delivery and discount text, and a 70x70
 * image rendered as tiny HTML in a WebView. While the list is being dragged or flung, mBusy is set
 * and rows get a placeholder instead; when scrolling stops, onScrollStateChanged reloads the rows
 * getView tagged. alGoodsInfo and mitems end up as the same list and are indexed by list position.
 * Tapping a row opens Goods, and onDestroy empties the app cache directory.
 */
package com.norvevik.mobile;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Registers itself as the list's scroll listener in updateResultsInUi, which is the only place
 * scroll events are hooked up.
 */
public final class BestSellerWebView extends ListActivity implements OnScrollListener {

	private final static String TAG = BestSeller.class.getSimpleName();

	/**
	 * Dialog ids are passed to showDialog and resolved in onCreateDialog; onCreate only ever shows
	 * PROGRESS_DIALOG.
	 */
	private final static int PROGRESS_DIALOG_GETIMAGE = 1; //ProgressDialog 표시
	private final static int PROGRESS_DIALOG = 2; //ProgressDialog 표시

	
	private final static String URI_SCHEME = "http";
	private final static String URI_HOST = "mobilecom.shop.example";
	private final static int URI_PORT = 80;
	private final static String URI_PATH = "/GMobile.Smart.WebService/Exa100/Shop/EtcShop.asmx/GetBestSellerGoodsListWithFormat";
	/**
	 * Query for the web service: first page, up to 100 items, in the given format;
	 * URIUtils.createURI appends it after '?'.
	 */
	private final static String QLATI = "iPageNo=1&iPageSize=100&format=IPHONE15";
	
	/**
	 * Null until readFeederFile returns on the worker thread; onListItemClick reads it by row
	 * position.
	 */
	public ArrayList<xmlGoodsInfo> alGoodsInfo = null;
	/**
	 * Assigned by the GoodsInfoAdapter constructor, so it holds the same list as alGoodsInfo once
	 * the adapter exists.
	 */
	public ArrayList<xmlGoodsInfo> mitems = null;

	private ProgressDialog m_ProgressDialog = null; // ProgressDialog
	
	private String mFeeder; //피더 주소
	private Spinner mSpnCate; // 스피너 세팅
	
	Handler mProgressHandler = new Handler();
	Button mBtnTopHome; //TOP_HOME BUTTON
	TextView mtxViewTitle;
	
	Util util = new Util();
	
	/**
	 * True during touch scroll or fling; getView checks it to decide whether to load the row
	 * image.
	 */
	private boolean mBusy = false;// 스크롤시 멈추게 별등을 이용함.
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Fixed to portrait before the content view is built, so the layout is created once in
		// that orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listmain);
		
		// The request URL is built from the URI_ constants in getInputStreamFromURI; this string
		// only reaches the MalformedURLException log line.
		mFeeder = getResources().getString(R.string.bestseller_webservice_real);
		
		//Spinner 셋팅
		mSpnCate = (Spinner) findViewById(R.id.spnCate);
		mSpnCate.setVisibility(View.INVISIBLE);

		//전체 타이틀 셋팅
		((TextView) findViewById(R.id.selection)).setText("베스트셀러");
		
		// 리스트뷰의 데이타 셋팅 프로그래스바로 대기중 화면 셋팅
		showDialog(PROGRESS_DIALOG);

		//컨텐츠를 가져오는 스레드
		new Thread() {public void run() {

			try {
				// A nonzero item count posts mUpdateResults to the Handler created with this
				// activity, so the adapter is built on the UI thread; with zero items the dialog
				// closes and the list stays empty.
				if( readFeederFile(mFeeder) != 0 ) {
					m_ProgressDialog.dismiss();
					mProgressHandler.post(mUpdateResults);
				}else {
					m_ProgressDialog.dismiss();
				}
			} catch (Exception e) {
				// Any runtime failure in the fetch lands here and is only logged; the progress
				// dialog is not dismissed on this path.
				Log.e("RSS", "Exception : Unknown Exception ");
			}
		}
		}.start();

		//데이터의 스피너 채우기   
		List<String> lsSpinner = new ArrayList<String>();
		lsSpinner.add("대분류");
		lsSpinner.add("중분류");
		lsSpinner.add("소분류");

		//어뎁터 생성후 Spinner에 연결 mSpCate
		ArrayAdapter<String> aspSpinner = new ArrayAdapter<String>(this,R.layout.spinnertext, lsSpinner);
		aspSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCate.setAdapter(aspSpinner);

		mBtnTopHome = (Button)findViewById(R.id.btnTopHome);
		mBtnTopHome.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				finish();
			}			
		});	
	}

	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {

		// Position indexes alGoodsInfo directly, the same list the adapter shows, so row N opens
		// item N.
		xmlGoodsInfo o = alGoodsInfo.get(position);
		if (o != null) {

			Intent startIntent = new Intent(BestSellerWebView.this, Goods.class);
			startIntent.putExtra("goodscode",o.getGd_no());
			startIntent.putExtra("activityname",getResources().getString(R.string.tab_name_3));
			startActivity(startIntent);
		} else {
			Toast.makeText(getApplicationContext(), "값이 없네!!!", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * 스크롤바를 이용중인 상태를 설정 한다.
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
        	case OnScrollListener.SCROLL_STATE_IDLE: //스크롤이 멈추고 난 다음 상태
        		mBusy = false;
            	// Adapter position of child i is first + i; for example, first = 12 and i = 3
            	// reads mitems.get(15).
            	int first = view.getFirstVisiblePosition();
            	int count = view.getChildCount();
            	
            	view.setFocusable(true);
            	view.setFocusableInTouchMode(true);
            	
            	for (int i=0; i<count; i++) {
            		View vMove = view.getChildAt(i);
            		xmlGoodsInfo p = mitems.get(first + i);
            		
    				// Add the left image to the existing layout.
    				WebView imgvLeft = (WebView) vMove.findViewById(R.id.wvLeftImageWebView);
                    
                    // 스크롤 중 빈 이미지로 표시한 항목은 이미지를 다시 불러온다.
                    if (!(imgvLeft.getTag() == null)){
                    	// htmlEncode escapes the image URL so quotes or ampersands in it cannot
                    	// break the src attribute.
                    	String strData  = String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\" border=1 width=70 height=70></body></html>",TextUtils.htmlEncode(String.valueOf(p.getS_img())));
                    	imgvLeft.loadData(strData, "text/html", "UTF-8");
                    	imgvLeft.setHorizontalScrollBarEnabled(false);   //스크롤바 없애기
                    	imgvLeft.setVerticalScrollBarEnabled(false);     //스크롤바 없애기
                    	imgvLeft.setClickable(false);                    //클릭이안되게 한다.
                    	imgvLeft.setFocusable(false);
                    	imgvLeft.focusableViewAvailable(null);
                    }
            	}
            	
        		break;
        	case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        		mBusy = true;
        		break;
        	case OnScrollListener.SCROLL_STATE_FLING:
        		mBusy = true;
        		break;
        }
    }
    
    /**
     * 스크롤바가 이동중인 상태를 설정 한다.
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
    		int visibileItemCount, int totalItemCount) {
    }
    
	/**
	 * 프로그래스 바 설정
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case PROGRESS_DIALOG_GETIMAGE:
			m_ProgressDialog = new ProgressDialog(BestSellerWebView.this);
			m_ProgressDialog.setMessage("리스트 입력중 ....");
			m_ProgressDialog.setIndeterminate(true);
			// Cancelable lets the user close the spinner with Back while the worker thread keeps
			// running.
			m_ProgressDialog.setCancelable(true);
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			dialog = m_ProgressDialog;
			break;
		case PROGRESS_DIALOG:
			m_ProgressDialog = new ProgressDialog(BestSellerWebView.this);
			m_ProgressDialog.setMessage("잠시만 기다려주세요 ....");
			m_ProgressDialog.setIndeterminate(true);
			m_ProgressDialog.setCancelable(true);
			m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			dialog = m_ProgressDialog;
			break;
		default:
			dialog = null;
			break;
		}
		
		return dialog;

	}

	//핸들러 쓰레드 처리 사용자 인터페이스 갱신 
	final Runnable mUpdateResults = new Runnable() {
		// Runs on the UI thread via mProgressHandler, after the worker has set alGoodsInfo.
		public void run() {
			updateResultsInUi();
			m_ProgressDialog.dismiss();
		}
	};

	//리스트 구분선과 어댑터를 설정한다.
	private void updateResultsInUi() {
		// Opaque light gray divider (alpha ff), one pixel high.
		ColorDrawable dw = new ColorDrawable(0xffcccccc);
		getListView().setDivider(dw);
		getListView().setDividerHeight(1);
		// The constructor copies the list reference into mitems, which getView and
		// onScrollStateChanged both read.
		GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(this, R.layout.listrowwebview, alGoodsInfo);
		setListAdapter(m_adapter);
		mSpnCate.setVisibility(View.INVISIBLE);
		// The scroll listener is attached only after the adapter is set, so onScrollStateChanged
		// never sees a null mitems.
		getListView().setOnScrollListener(this);
	}
	
	private class GoodsInfoAdapter extends ArrayAdapter<xmlGoodsInfo> {

		private LayoutInflater mInflater;
		
		public GoodsInfoAdapter(Context context, int textViewResourceId,ArrayList<xmlGoodsInfo> items) {
			 super(context,textViewResourceId,items);
			 mitems = items;
			 mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //필수구조
		}
		
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			  View v = convertView;
			  // Reuses a recycled row when given one; every field below is reset, so stale text
			  // from another item does not remain.
			  if (v == null) {
		 	  	v = mInflater.inflate(R.layout.listrowwebview, null);
			  }
			  
				xmlGoodsInfo p = mitems.get(position);
				
				if (p != null) {                
					TextView toptext = (TextView) v.findViewById(R.id.toptext);
					TextView bottomtext = (TextView) v.findViewById(R.id.bottomtext);
					
					WebView leftimage = (WebView) v.findViewById(R.id.wvLeftImageWebView);
					leftimage.setHorizontalScrollBarEnabled(false);   //스크롤바 없애기
					leftimage.setVerticalScrollBarEnabled(false);     //스크롤바 없애기
					leftimage.setClickable(false);                    //클릭이안되게 한다.
					leftimage.setFocusable(false);
					leftimage.focusableViewAvailable(null);

					//갯수를 리스트에 표시하기 위해서 
					String strCount = String.format("%s.%s",String.valueOf(position +1),p.getGd_nm());
					
					// Add the TextView to the newly created View.
					toptext.setText(strCount);      	
					toptext.setTag(null);
					
					bottomtext.setText(util.cutMoney(p.getSell_price()) +"원");
					bottomtext.setTag(null);
					
					TextView tvdelivery = (TextView) v.findViewById(R.id.tvdeliveri);
					TextView tvdiscprice = (TextView) v.findViewById(R.id.tvdiscprice);
					
					// Add the delivry textView to the newly create View;
					tvdelivery.setText(" | " + p.getdelivery());
					tvdelivery.setTag(null);
					
					// 할인된 금액일 설정
					if(p.getdisc_price().equals("0")){
						tvdiscprice.setText("");
					}else{
						tvdiscprice.setText("| 할인 " + util.cutMoney(p.getdisc_price()) + "원");
					}
					tvdiscprice.setTag(null);

					// 스크롤 중이 아닐 때만 이미지를 불러오고, 스크롤 중에는 빈 이미지로 표시한다.
					if (!mBusy){
						String strData  = String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\" border=1 width=70 height=70></body></html>",TextUtils.htmlEncode(String.valueOf(p.getS_img())));
						leftimage.loadData(strData, "text/html", "UTF-8");
					}else{
						leftimage.clearView();
						// 0xffffff has alpha 0, so it is transparent; the noimage drawable set
						// next is what is actually drawn.
						leftimage.setBackgroundColor(0xffffff);
						leftimage.setBackgroundDrawable(getResources().getDrawable(R.drawable.noimage));
						// Any non-null tag marks the row for reload once scrolling reaches
						// SCROLL_STATE_IDLE.
						leftimage.setTag(this);
					}
				}
				return v;
		 }          
	}
	
	/**
	 * 웹서비스의 XML을 읽어 상품 목록을 만든다.
	 * @param feederfile
	 * @return 읽은 상품 수
	 */
	private int readFeederFile(String feederfile) {
		
		mSpnCate.setVisibility(View.INVISIBLE);
			
		try {
			
			//1. XML데이터 읽기
			// Get a SAXParser from the SAXPArserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Standard JAXP SAX setup; the handler below collects the parsed goods into a list.
			SAXParser sp = spf.newSAXParser();

			// Get the XMLReader of the SAXParser we created.
			XMLReader xr = sp.getXMLReader();
			
			//2. XML 처리기를 생성.
			xmlDataHandler myExampleHandler = new xmlDataHandler();
			
			// Set the ContentHandler of the XMLReader
			xr.setContentHandler(myExampleHandler);

			//3. 웹서비스에서 데이터 다운로드
			Util.parse(xr, getInputStreamFromURI());
			
			//4. 처리기에서 상품 목록을 가져온다.
			alGoodsInfo = myExampleHandler.getList();                 
			// The returned count is what the worker thread tests to decide whether to build the
			// list.
			return alGoodsInfo.size();
		} catch (MalformedURLException e) {
			System.out.println("[ MalformedURLException : " + feederfile + " ]");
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

		// Every caught parse or I/O failure ends here, and the caller treats 0 as nothing to show.
		return 0;
	}
	
	/**
	 * HTTP GET메소드를 이용한 URI사용하기
	 * @return
	 */
	public InputStream getInputStreamFromURI() {
		InputStream result = null;
		
		try {
			URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST,URI_PORT, URI_PATH, QLATI ,  null);
			
			// Create HttpParams and set a timeout
			HttpParams param = new BasicHttpParams();
			// Both the connect timeout and the socket read timeout are 10 000 ms on the same
			// params object.
			HttpConnectionParams.setConnectionTimeout(param, 10000);
			// Create a new Client with params
			HttpClient hc = new DefaultHttpClient(param);
			// Set the socket read timeout in milliseconds.
			HttpConnectionParams.setSoTimeout(param, 10000);
			HttpGet hm = new HttpGet(uri);
	        HttpResponse response = hc.execute(hm);
	        HttpEntity entity = response.getEntity();
	        
	        // The result stays null when the response has no entity or when any exception above
	        // was caught.
	        if (entity != null) {
	            result = entity.getContent();
	        }
	        
		} catch (URISyntaxException e) {
			Log.v(TAG, "getInputStreamFromURI URISyntaxException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.v(TAG, "getInputStreamFromURI ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "getInputStreamFromURI IOException" + e.getMessage());
			e.printStackTrace();
		}
		
		return result;
		
	}

	/**
	 * 이미지 다운로드
	 * @param aURL
	 * @return
	 */
	public Bitmap getRemoteImage(final URL aURL)
	{
		Bitmap bm = null;
		try
		{
			// Downloads and decodes in one step; the result is null on IOException or when
			// BitmapFactory cannot decode the stream.
			final URLConnection conn = aURL.openConnection();
			conn.connect();
			final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
		} catch (IOException e)
		{
			Log.d("Get Image Error", "[error] Oh no get image...");
		}
		return bm;
	}
	
	/**
	 * 어플 종료시 캐쉬 DELETE
	 */
	public void onDestroy() {
		super.onDestroy();
		// Passing null makes clearApplicationCache start from getCacheDir.
		clearApplicationCache(null);
	}
	

	/**
	 * 어플 종료시 캐쉬를 지운다.
	 * @param dir
	 */
	private void clearApplicationCache(java.io.File dir){
		if(dir==null) dir = getCacheDir();
		if(dir == null) return;

		// A null listing makes the loop throw, and the empty catch below swallows it.
		java.io.File[] children = dir.listFiles();

		try{
			// Recurses into subdirectories and deletes only files; the directories themselves are
			// left in place.
			for(int i=0;i<children.length;i++)
				if(children[i].isDirectory())
					clearApplicationCache(children[i]);
				else children[i].delete();
		}
		catch(Exception e){}
	}
}
