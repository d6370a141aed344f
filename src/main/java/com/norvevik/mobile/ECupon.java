/*
 * Shows a list of goods read from an XML feed whose address comes from a string resource. onCreate
 * shows a progress dialog and starts a worker thread that runs readFeederFile, which parses the
 * feed with an xmlDataHandler into alGoodsInfo. If that yields a list, mUpdateResults is posted to
 * the UI thread to install a GoodsInfoAdapter and register this activity as the scroll listener.
 * While the list scrolls (mBusy), getView writes placeholders and tags the row views. When
 * scrolling stops, onScrollStateChanged fills every tagged visible row from mitems and starts its
 * image download through Util.loadImage. Tapping a row opens Goods with the item's code.
 */
package com.norvevik.mobile;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ECupon extends ListActivity implements OnScrollListener, Util.RemoteImage{
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; onCreate shows only
	 * PROGRESS_DIALOG.
	 */
	private static final int PROGRESS_DIALOG = 2;
	private static final int PROGRESS_DIALOG_GETIMAGE = 1;

	TextView mtxViewTitle;
	Button mBtnTopHome;
	private String mFeeder;

	/**
	 * Written by the worker thread in readFeederFile and null until a parse succeeds;
	 * onListItemClick and updateResultsInUi read it.
	 */
	public ArrayList<xmlGoodsInfo> alGoodsInfo = null;
	/**
	 * The same list, assigned by the GoodsInfoAdapter constructor; onScrollStateChanged and
	 * getView index into it by adapter position.
	 */
	public ArrayList<xmlGoodsInfo> mitems = null;

	/**
	 * Holds the dialog last built by onCreateDialog; the worker thread and mUpdateResults both
	 * dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created with the activity on the UI thread, so runnables posted here run on the main thread.
	 */
	Handler mProgressHandler = new Handler();
	/**
	 * True during touch scrolling or a fling; getView reads it to choose between full content and
	 * a placeholder.
	 */
	private boolean mBusy = false;
	private Spinner mSpnCate;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// A window feature has to be requested before setContentView runs.
    	super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 지움...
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
		// On first use showDialog builds the dialog through onCreateDialog, so mProgressDialog is
		// set before the worker thread reads it.
		showDialog(PROGRESS_DIALOG);			
		
		// Network access and parsing happen off the UI thread.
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
		// Positions come from the adapter over this same list, so position maps straight to an
		// item.
		xmlGoodsInfo p = alGoodsInfo.get(position);
		if (p != null) {
			Toast.makeText(getApplicationContext(),
					p.getGd_no(), Toast.LENGTH_SHORT).show();
			
			// Goods receives the item's gd_no as "goodscode" and the tab name resource as
			// "activityname".
			Intent intent = new Intent(ECupon.this, Goods.class);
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
	 * The listener is registered only in updateResultsInUi, after the adapter has set mitems. On
	 * idle, rows that getView filled with placeholders during the scroll are filled in; touch
	 * scrolling and flinging only set mBusy.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			// Child i shows adapter position first+i; with first = 5, child 2 reads mitems.get(7).
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			for (int i=0; i<count; i++) {
				View vMove = view.getChildAt(i);
				TextView tvTop = (TextView)vMove.findViewById(R.id.toptext);	    			
    			TextView tvBt = (TextView)vMove.findViewById(R.id.bottomtext);
    			
    			ImageView imgvLeft = (ImageView)vMove.findViewById(R.id.wvLeftImage);
    		
    			xmlGoodsInfo p = mitems.get(first+i); 
    			// A non-null tag marks a placeholder written by getView while busy; clearing it
    			// after filling keeps later idle passes from redoing the row.
    			if (tvTop.getTag() != null) {
    				tvTop.setText(p.getGd_nm());
    				tvTop.setTag(null);
    			}	    			
    			if (tvBt.getTag() != null)  {
    				// This path labels the price "판매가:", while getView labels it "가격:", so the
    				// label depends on which path filled the row.
    				tvBt.setText("판매가: " + p.getSell_price());	    				
    				tvBt.setTag(null);
    			}    			
    			
    			if(imgvLeft.getTag() != null){
    				
					String msFile = null;
					String msPath = null;
					try {						
		    			msFile =  p.getS_img().substring(p.getS_img().lastIndexOf("/")+1,p.getS_img().length());
		    			msPath =  p.getS_img().substring(0,p.getS_img().lastIndexOf("/"));
					} catch (Exception e) {
						Log.e("URL", "Cut URL '/' Exception");
						imgvLeft.setImageBitmap(null);
					}
					String mecodedFile = null;
					try {
						 // Only the file name is encoded in EUC-KR, so non-ASCII characters become
						 // %XX escapes and spaces become '+'; "a b.jpg" becomes "a+b.jpg" while
						 // the path is kept as it is.
						 mecodedFile=  URLEncoder.encode(msFile, "euc-kr");
					} catch (UnsupportedEncodingException e) {
						Log.e("RSS", "UnsupportedEncodingException");
						imgvLeft.setImageBitmap(null);
					}
    		
					// With msPath null, this string has no protocol, so new URL throws
					// MalformedURLException and the image is cleared.
					final String mecodedURL = msPath +"/"+ mecodedFile;
					URL mURL;
					try{
						mURL = new URL(mecodedURL);					
						// The download runs on its own thread. A failed or undecodable download
						// gives null, which leaves the image empty.
						Util.loadImage(ECupon.this, imgvLeft, mURL);
						// Clearing the tag after the download starts stops the next idle pass from
						// fetching it again.
						imgvLeft.setTag(null);
					}catch (MalformedURLException e) {
						e.printStackTrace();			
						imgvLeft.setImageBitmap(null);
					}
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
   * Each id builds a new cancelable spinner dialog and stores it in mProgressDialog; an unknown id
   * returns null.
   */
  protected Dialog onCreateDialog(int id) {
		
    	switch (id) {
    	case PROGRESS_DIALOG:
    		mProgressDialog = new ProgressDialog(ECupon.this);
    		mProgressDialog.setMessage("잠시만 기다려주세요 ....");
    		mProgressDialog.setIndeterminate(true);
    		mProgressDialog.setCancelable(true);
    		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		return mProgressDialog;
    	case PROGRESS_DIALOG_GETIMAGE:
    		mProgressDialog = new ProgressDialog(ECupon.this);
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
	 * Runs on the UI thread from mUpdateResults. Building the adapter also sets mitems, and the
	 * scroll listener is attached only after that.
	 */
	private void updateResultsInUi() {
		Log.e("RSS", "updateResultsInUi Started ");
		ColorDrawable dw = new ColorDrawable(Color.LTGRAY);
		getListView().setDivider(dw);
		getListView().setDividerHeight(1);
		GoodsInfoAdapter m_adapter = new GoodsInfoAdapter(ECupon.this, R.layout.listrow, alGoodsInfo);
		setListAdapter(m_adapter);
		mSpnCate.setVisibility(View.INVISIBLE);
		getListView().setFocusable(true);
		getListView().setOnScrollListener(this);
		getListView().setFocusableInTouchMode(true);
	}
	
	
	/**
	 * Returns the number of parsed items. On any caught parse, I/O or URL error it logs, returns 0
	 * and leaves alGoodsInfo as it was (null on the first load).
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
			xmlDataHandler myExampleHandler = new xmlDataHandler();
			xr.setContentHandler(myExampleHandler);
			// The stream is parsed with the handler attached; the handler's getList then supplies
			// the items.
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
	 * Posted by the worker thread so the adapter is installed and the dialog closed on the UI
	 * thread.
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
	 * Inflates R.layout.listrow rows and fills them from the shared item list, with placeholders
	 * while the list is busy.
	 */
	private class GoodsInfoAdapter extends ArrayAdapter<xmlGoodsInfo> {
    	
        private LayoutInflater mInflater;

        public GoodsInfoAdapter(Context context, int textViewResourceId,
                ArrayList<xmlGoodsInfo> items) {
            super(context, textViewResourceId, items);               
            // Shares the adapter's list with the activity so the idle scroll pass can read items
            // by position.
            mitems = items;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled convertView is reused as is; a new row is inflated only when none is
            // given.
            if (v == null) { 
                v = mInflater.inflate(R.layout.listrow, null);
                }
           						  
            xmlGoodsInfo p = mitems.get(position);
            if (p != null) {
            	
            	TextView tvTop = (TextView)v.findViewById(R.id.toptext);
    			TextView tvBt = (TextView)v.findViewById(R.id.bottomtext);
    			ImageView imgvLeft = (ImageView)v.findViewById(R.id.wvLeftImage);
    			// When not busy, both texts are written and their tags cleared so the idle pass
    			// skips them.
    			if (!mBusy) {
    				tvTop.setText(p.getGd_nm());				
        			tvTop.setTag(null);
        			tvBt.setText("가격: "+p.getSell_price());
        			tvBt.setTag(null);
        			// Only an image path with a '/' is split and fetched; other rows show no image.
        			if(imgvLeft != null && p.getS_img().lastIndexOf("/") >= 0){    				
    					String msFile = p.getS_img().substring(p.getS_img().lastIndexOf("/")+1,p.getS_img().length());
    					String msPath = p.getS_img().substring(0,p.getS_img().lastIndexOf("/"));
    					String mecodedFile = null;
    					try {
    						 mecodedFile=  URLEncoder.encode(msFile, "euc-kr");
    					} catch (UnsupportedEncodingException e) {
    						Log.e("RSS", "UnsupportedEncodingException");
    					}    		
    					// Rebuilds the URL as path, '/' and encoded file name, as the idle pass
    					// does.
    					final String mecodedURL = msPath +"/"+ mecodedFile;
    					URL mURL;
    					try{
    						mURL = new URL(mecodedURL);					
    						Util.loadImage(ECupon.this, imgvLeft, mURL);
    					}catch (MalformedURLException e) {
    						e.printStackTrace();			
    					}
        			} else if (imgvLeft != null) {
        				imgvLeft.setImageBitmap(null);
        			}    			
        			
    			}  else {
    				// While busy, only a placeholder is shown and each view is tagged with the
    				// adapter, so onScrollStateChanged fills it in once scrolling stops.
    				tvTop.setText("로딩중 ...");
    				tvTop.setTag(this);
        			tvBt.setText("");
        			tvBt.setTag(this);    				
    				imgvLeft.setImageBitmap(null);
    				imgvLeft.setTag(this);			
    			}
            }
            return v;
        }
    }
}
