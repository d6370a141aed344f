/*
 * Shows the same feed as a list of xmlECuponGoodsInfo items, parsed by xmlECuponDataHandler, with
 * each row's image shown by a WebView. onCreate locks portrait, shows a progress dialog and starts
 * a worker thread that runs readFeederFile. If a list results, mUpdateResults is posted to the UI
 * thread to install a GoodsInfoAdapter over R.layout.listrowwebview and register the scroll
 * listener. getView always fills the texts but loads the image page only when not scrolling. When
 * scrolling stops, onScrollStateChanged loads pages for rows whose WebView is tagged. Tapping a
 * row opens Goods with the item's code.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ECuponWebView extends ListActivity implements OnScrollListener{
	
	private static final int PROGRESS_DIALOG = 2;
	private static final int PROGRESS_DIALOG_GETIMAGE = 1;

	TextView mtxViewTitle;
	Button mBtnTopHome;
	private String mFeeder;

	/**
	 * Set by readFeederFile on the worker thread and null until a parse succeeds; onListItemClick
	 * and updateResultsInUi read it.
	 */
	public ArrayList<xmlECuponGoodsInfo> alGoodsInfo = null;
	/**
	 * Same list as alGoodsInfo, assigned by the adapter constructor and indexed by adapter
	 * position.
	 */
	public ArrayList<xmlECuponGoodsInfo> mitems = null;
	/**
	 * Used by getView to format the sell price through cutMoney.
	 */
	Util util = new Util(); 
	private ProgressDialog mProgressDialog;
	Handler mProgressHandler = new Handler();
	/**
	 * True during touch scrolling or a fling; getView skips loading the image page while it is
	 * set.
	 */
	private boolean mBusy = false;
	private Spinner mSpnCate;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// Portrait is locked before super.onCreate, so rotation never recreates the activity while
    	// the worker thread is loading.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.listmain);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        
		mFeeder = this.getResources().getString(R.string.ecupon_webservice_real);
		
		mSpnCate =(Spinner)findViewById(R.id.spnCate);
		mBtnTopHome= (Button)findViewById(R.id.btnTopHome); // 페이지 닫기 버튼
		mBtnTopHome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvSelection = (TextView)findViewById(R.id.selection);
		tvSelection.setText("E 쿠폰");
		// On first use this builds the dialog through onCreateDialog, so mProgressDialog is set
		// before the worker thread uses it.
		showDialog(PROGRESS_DIALOG);			
		
		new Thread() {
			public void run() {
				try {
		    		readFeederFile(mFeeder);    		
		    		mProgressDialog.dismiss();
		    		// Without a list, as when the feed can't be read, only the dialog closes.
		    		if (alGoodsInfo != null)
						mProgressHandler.post(mUpdateResults);
	    		} catch (Exception e) {
	    			// Any other exception is logged and closes the dialog, and mUpdateResults is
	    			// then never posted.
	    			Log.e("RSS", "Exception : Unknown Exception ");
	    			mProgressDialog.dismiss();
	    		}
			}
		}.start();       
    }	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes the list the adapter displays.
		xmlECuponGoodsInfo p = alGoodsInfo.get(position);
		if (p != null) {
			
			// Goods receives gd_no as "goodscode" and the tab name resource as "activityname".
			Intent intent = new Intent(ECuponWebView.this, Goods.class);
			intent.putExtra("goodscode", p.getGd_no());
			intent.putExtra("activityname", this.getResources().getString(R.string.tab_name_5));
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), "값이 없네!!!",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	
	/**
	 * Registered only after the adapter has set mitems. On idle, child i shows position first+i,
	 * e.g. first = 3 and child 1 read mitems.get(4); touch scrolling and flinging only set mBusy.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			for (int i=0; i<count; i++) {
				View vMove = view.getChildAt(i);
				TextView tvTop = (TextView)vMove.findViewById(R.id.toptext);	    			
    			TextView tvBt = (TextView)vMove.findViewById(R.id.bottomtext);    			
    			WebView imgvLeft = (WebView)vMove.findViewById(R.id.wvLeftImageWebView);
    			xmlECuponGoodsInfo p = mitems.get(first+i);
    			// getView always clears the text tags in this file, so these branches find a tag
    			// only on a row filled elsewhere; the WebView tag is what marks a row skipped
    			// while busy.
    			if (tvTop.getTag() != null) {
    				tvTop.setText(p.getGd_nm());
    				tvTop.setTag(null);
    			}	    			
    			if (tvBt.getTag() != null)  {
    				tvBt.setText("판매가: " + p.getSell_price());	    				
    				tvBt.setTag(null);
    			}
    			
    			//wvLeftImageWebView &&& webview start
    			if(imgvLeft.getTag() != null){
    				// htmlEncode escapes characters such as '"' and '&', so the image address
    				// stays inside the src attribute; a"b becomes a&quot;b. A zero body margin
    				// puts the image at the top-left.
    				String strData =
    					String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\"></body></html>", TextUtils.htmlEncode(p.getS_img()));
    				imgvLeft.loadData(strData, "text/html", "UTF-8");
    				imgvLeft.setHorizontalScrollBarEnabled(false);
    				imgvLeft.setVerticalScrollBarEnabled(false);
    				imgvLeft.setClickable(false);
    				// A non-focusable, non-clickable WebView lets taps reach the list row, so
    				// onListItemClick still fires.
    				imgvLeft.setFocusable(false);
    				imgvLeft.focusableViewAvailable(null);
    			}
            	//wvLeftImageWebView &&& webview end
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
   * Each id builds a new cancelable spinner dialog and stores it in mProgressDialog; an unknown id
   * returns null.
   */
  protected Dialog onCreateDialog(int id) {
		
    	switch (id) {
    	case PROGRESS_DIALOG:
    		mProgressDialog = new ProgressDialog(ECuponWebView.this);
    		mProgressDialog.setMessage("잠시만 기다려주세요 ....");
    		mProgressDialog.setIndeterminate(true);
    		mProgressDialog.setCancelable(true);
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		return mProgressDialog;
    	case PROGRESS_DIALOG_GETIMAGE:
    		mProgressDialog = new ProgressDialog(ECuponWebView.this);
    		mProgressDialog.setMessage("리스트 입력중 ....");
    		mProgressDialog.setIndeterminate(true);
    		mProgressDialog.setCancelable(true);
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		return mProgressDialog;
    	default:
    			
    	}
    	return null;
    }
	
	
	/**
	 * Runs on the UI thread from mUpdateResults; building the adapter also sets mitems before the
	 * scroll listener is attached.
	 */
	private void updateResultsInUi() {
		ColorDrawable dw = new ColorDrawable(Color.LTGRAY);
		getListView().setDivider(dw);
		getListView().setDividerHeight(1);
		GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(ECuponWebView.this, R.layout.listrowwebview, alGoodsInfo);		
		setListAdapter(m_adapter);
		mSpnCate.setVisibility(View.INVISIBLE);
		getListView().setFocusable(true);
		getListView().setOnScrollListener(this);
		getListView().setFocusableInTouchMode(true);
	}
	
	
	/**
	 * Returns the number of parsed items. On any caught error it logs, returns 0 and leaves
	 * alGoodsInfo unchanged (null on the first load).
	 */
	private int readFeederFile(String mFeeder) {
		// This runs on the worker thread, so the spinner is hidden on the UI thread.
		mProgressHandler.post(new Runnable() {
			public void run() {
				mSpnCate.setVisibility(View.INVISIBLE);
			}
		});
		URL url;
			try {
				url = new URL(mFeeder);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xmlECuponDataHandler myExampleHandler = new xmlECuponDataHandler();
			xr.setContentHandler(myExampleHandler);
			// The stream is parsed with the handler attached; getList then supplies the parsed
			// items.
			Util.parse(xr, url.openStream());
			alGoodsInfo = myExampleHandler.getList();
		    return alGoodsInfo.size();
			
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
		return 0;
	}
	
	/**
	 * Posted by the worker thread so list setup and dialog dismissal happen on the UI thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
            mProgressDialog.dismiss();
        }
	};
	
	// 이미지 URL을 비트맵객체로 변환
	public Bitmap getRemoteImage(final URL aURL) {
	   Bitmap bm = null;
	   try {
	      final URLConnection conn = aURL.openConnection();
	      conn.connect();	         
	      final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
	      bm = BitmapFactory.decodeStream(bis);           
	      bis.close();
	   } catch (IOException e) {
	      Log.d("Get Image Error", "[error] Oh no get image...");
	   }
	   return bm;
	}
	
	/**
	 * Inflates R.layout.listrowwebview rows and shares its list with the activity through mitems.
	 */
	private class GoodsInfoAdapter extends ArrayAdapter<xmlECuponGoodsInfo> {
    	
        private LayoutInflater mInflater;

        public GoodsInfoAdapter(Context context, int textViewResourceId,
                ArrayList<xmlECuponGoodsInfo> items) {
            super(context, textViewResourceId, items);               
            mitems = items;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = mInflater.inflate(R.layout.listrowwebview, null);
                }           						  
			// Delivery and discount views are hidden on every bind, including recycled rows.
			TextView tvDelivery = (TextView) v.findViewById(R.id.tvdeliveri);
			TextView tvDiscPrice = (TextView) v.findViewById(R.id.tvdiscprice);
			tvDelivery.setVisibility(View.INVISIBLE);
			tvDiscPrice.setVisibility(View.INVISIBLE);
            
			xmlECuponGoodsInfo p = mitems.get(position);
            if (p != null) {            	
            	TextView tvTop = (TextView)v.findViewById(R.id.toptext);
    			TextView tvBt = (TextView)v.findViewById(R.id.bottomtext);
    			WebView imgvLeft =  (WebView)v.findViewById(R.id.wvLeftImageWebView);
    			imgvLeft.setHorizontalScrollBarEnabled(false);
				imgvLeft.setVerticalScrollBarEnabled(false);
				imgvLeft.setClickable(false);
				imgvLeft.setFocusable(false);
				imgvLeft.focusableViewAvailable(null);
				
				tvTop.setText(p.getGd_nm());				
    			tvTop.setTag(null);
    			// The price passes through util.cutMoney and gets "원" appended; the idle pass's
    			// "판매가:" label is used only for rows whose text tag was set.
    			tvBt.setText("가격 : "+ util.cutMoney(p.getSell_price()) + "원");
    			tvBt.setTag(null);
    			// When idle, the image is shown by loading a one-image HTML page into the WebView.
    			if (!mBusy) {
    				String strData = String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\"></body></html>", TextUtils.htmlEncode(p.getS_img()));
    				imgvLeft.loadData(strData, "text/html", "UTF-8");    				
        		} else {
        			// While busy, the old page is cleared, the noimage drawable is shown and the
        			// view is tagged so the idle pass loads the image later.
        			imgvLeft.clearView();
        			imgvLeft.setBackgroundColor(0xffffff);
        			imgvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.noimage));
        			imgvLeft.setTag(this);
        		}
            }
            return v;
        }
    }
}
