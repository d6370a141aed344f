/*
 * Shows the signed-in user's interest-goods groups and the goods of one chosen group, both read as
 * XML over HTTP. onResume checks for a login cookie: without one it opens LoginPage for request 2,
 * and with one it calls MyGetLikeShopping, whose worker thread reads the group list and then the
 * goods of group number mnGroupNumSel. The worker posts one of three Runnables to the UI thread.
 * The success Runnable installs a GoodsInfoAdapter and rebuilds the group spinner, and a later
 * spinner choice runs the fetch again for that group. While the list scrolls, row images are
 * skipped and the WebView is tagged, and onScrollStateChanged fills tagged rows once scrolling
 * stops.
 */
package com.norvevik.mobile;

import android.app.Activity;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.util.Timer;
import java.util.TimerTask;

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
 * Implements OnScrollListener so scroll state can be tracked and passed to the adapter through
 * mBusy.
 */
public final class MyLikeGoodsWebView extends ListActivity  implements  OnScrollListener {

	
	private static final String URI_SCHEME = "http";
	//운영
	private static final String URI_HOST = "api.shop.example";
	/**
	 * Scheme, host, port and one of the two paths below are joined with a query string by
	 * getInputStreamFromURI or getInputStreamFromURIToFirstGet.
	 */
	private static final int    URI_PORT = 80;

	/**
	 * Group-list endpoint, queried with pif and sif only.
	 */
	private static final String URI_PATH = "/GMobile.Smart.WebService/Exa100/Membership/InterestGoodsService.asmx/GetInterestGoodsGroupList";
    
	/**
	 * Goods-of-one-group endpoint, queried with pif, sif, iGroupNo and an empty sOrderGb.
	 */
	private static final String URI_PATH_FIRSTGET= "/GMobile.Smart.WebService/Exa100/Membership/InterestGoodsService.asmx/GetInterestGoodsGroupDetailGoodsList";
	
	private static final String TAG = MyLikeGoodsWebView.class.getSimpleName();
    
	/**
	 * Set by the first back press and reset in onResume, so a second back press after a toast is
	 * what finishes the activity.
	 */
	private boolean                g_backbutton = false;

	/**
	 * Assigned only in onCreateDialog, so showDialog(PROGRESS_DIALOG) has to run before the worker
	 * thread or the result Runnables call dismiss on it.
	 */
	private ProgressDialog	mProgressDialog;
	/**
	 * Dialog ids handled by onCreateDialog.
	 */
	private static final int      PROGRESS_DIALOG = 2;
	
	private static final int     PROGRESS_DIALOG_GETIMAGE = 1;

	/**
	 * Query string for the group list, built from StartPage.m_pif and m_sif on each fetch.
	 */
	private String 			mFeeder;
	
	TextView                    mtvLikeGroupCnt;
	//관심상품 그룹 리스트
	public ArrayList<xmlMyLikeGoodsInfo> alMyLikeGoodsInfo = null;
	public ArrayList<xmlMyLikeGoodsInfo> mLikeGoodsitems = null;

	/**
	 * Replaced with a new adapter on every successful load, and cleared by onResume when no login
	 * cookie is found.
	 */
	public GoodsInfoAdapter adapter = null;
	
	/**
	 * Goods of the currently shown group; onListItemClick indexes it with the clicked row
	 * position.
	 */
	public ArrayList<xmlGoodsInfo>		 alGoodsInfo = null;  //상품정보들 리스트
	
	/**
	 * Set by the GoodsInfoAdapter constructor to the list that adapter wraps, so getView and
	 * onScrollStateChanged read the same items by position.
	 */
	public ArrayList<xmlGoodsInfo>      mitems = null;  //상품 정보

	      
	 /**
	  * Both handlers are created while the activity is constructed on the main thread, so
	  * Runnables posted from the worker thread run on the UI thread.
	  */
	 Handler mProgressHandler = new Handler();
	 Handler mProgressHandlerFale = new Handler();
	 
	 Util           util = new Util();
	 
	 
	 private Spinner mSpnCate;
	 
	 /**
	  * Makes onItemSelected ignore the first selection callback after the spinner is filled, so
	  * rebuilding the spinner does not start another fetch; reset to false in onResume and in
	  * updateResultsInUi.
	  */
	 private boolean                bComeon = false;
	 
	 
	 List<String>           mlsSpinner = null;
	 
	 ArrayAdapter<String>	masspinner = null;
	 
	 /**
	  * Index in alMyLikeGoodsInfo of the group numbered 1, written by MyCheckGroupNumFirst.
	  */
	 int  mnGroupNum = 0;
	 
	 /**
	  * Group number sent as iGroupNo; it starts at 1 and changes only when the user picks a
	  * spinner entry.
	  */
	 int  mnGroupNumSel = 1;
	 
	 /**
	  * Number of goods read for the requested group; 0 sends the worker into the failure branches.
	  */
	 int  mnGroupSelCnt = 0;
	 
	 /**
	  * Spinner position kept across reloads, so updateResultsInUi can restore the selection and
	  * the heading.
	  */
	 int  mnSpnSelected = 0;
	 
	 RelativeLayout	   RLiketitle = null;
	 
	 LinearLayout		LLikecate = null;
   /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed to portrait before super.onCreate.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.listgoodsmain);
        	
		mtvLikeGroupCnt = (TextView)findViewById(R.id.tvLikeGroupCnt);
		
		mSpnCate =(Spinner)findViewById(R.id.spnCate);
		
		// Stays hidden until mUpdateResults makes it visible after a successful load.
		mSpnCate.setVisibility(View.INVISIBLE);
		
		
		// Opaque white window background.
		ColorDrawable 			cd = new ColorDrawable(0xFFFFFFFF);
		this.getWindow().setBackgroundDrawable(cd);
		
		final Timer  timer = new Timer();
		// Runs once on the Timer thread 500 ms after creation, hides the soft keyboard of any
		// focused view, and then cancels the timer so its thread ends.
		TimerTask      myTask = new TimerTask(){
			@Override
			public void run(){
				InputMethodManager inputManager;		
				
				inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);		
				View focus = getCurrentFocus();
				if (focus != null)
				   inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 	
				timer.cancel();
			}
		};

		
		timer.schedule(myTask, 500);  //0.5초 후에 실행하라.

		
		RLiketitle = (RelativeLayout)findViewById(R.id.rLikeTitle);
		LLikecate  = (LinearLayout)findViewById(R.id.lLikeCate);

		
		// The title and category bars stay hidden until updateResultsInUi shows them.
		RLiketitle.setVisibility(View.INVISIBLE);
		LLikecate.setVisibility(View.INVISIBLE);

    }
    
    /**
     * Rebuilds the spinner labels in the same order as alMyLikeGoodsInfo, so spinner position n
     * always means group n; for example, a group named Bags with goods_cnt 3 becomes "Bags(3개)". A
     * fresh adapter and listener are installed on each call.
     */
    private void MySpinnerChange(){
    	if(mlsSpinner  != null)
		{
    		
    		mlsSpinner.clear();
		}
		else{
			mlsSpinner = new ArrayList<String>();
		}
		for( int n = 0; n < alMyLikeGoodsInfo.size(); n++)
    	{
    		mlsSpinner.add(alMyLikeGoodsInfo.get(n).getgroup_name()+"(" +alMyLikeGoodsInfo.get(n).getgoods_cnt()+"개)");
    	}
    	
		this.masspinner = new ArrayAdapter<String>(this, R.layout.spinnertext, mlsSpinner);
		
		masspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mSpnCate.setAdapter(masspinner);
		mSpnCate.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				Toast.makeText(getApplication(), "sampleuser", Toast.LENGTH_SHORT ).show();
			}
			
			// The group is read by its position in alMyLikeGoodsInfo, and a non-numeric group_no
			// throws NumberFormatException here on the UI thread.
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) {
				
				int           index = mSpnCate.getSelectedItemPosition();
				
				mnSpnSelected = index;
				
				// 처음 선택 이벤트는 무시하고 이후 선택부터 그룹 상품을 다시 읽는다
				if(bComeon)
				{
					// The group number, not the spinner position, becomes the next iGroupNo, and
					// MyGetLikeShopping then reloads both lists.
					mnGroupNumSel= Integer.parseInt(alMyLikeGoodsInfo.get(index).getgroup_no());
					MyGetLikeShopping();
				}
				else
				{
					bComeon = true;
				}
				
				
			}
        	
        });
    }
    
    
    
    //업데이터 초기화
    private void MyGetLikeShopping()
    {
    	// Shows the dialog before the thread starts, because onCreateDialog is what assigns
    	// mProgressDialog for the worker to dismiss.
    	showDialog(PROGRESS_DIALOG);
        
		    
        //검색 실행
        	Thread thread = new Thread() {
                @Override
                public void run() {
                      int     nMyLikeGroupCnt;
       				try {
       					
    					   mFeeder = String.format("pif=%s&sif=%s", StartPage.m_pif,StartPage.m_sif);     
    					   // The groups are read first, because readFeederFile_Detail looks
    					   // through alMyLikeGoodsInfo for group number 1.
    					   nMyLikeGroupCnt = readFeederFile(mFeeder);
    					   

                    	   // No groups leads to the basic failure path, which changes tabs. Groups
                    	   // but no goods leads to mUpdateResultsFail when there are two or more
                    	   // groups, and to the basic failure otherwise. For example, 3 groups and
                    	   // 0 goods stay on this tab and reset the spinner.
                    	   if(nMyLikeGroupCnt != 0 ) {
                    		   mnGroupSelCnt = readFeederFile_Detail();
                    		   if(mnGroupSelCnt !=0)
                    		   {

    			    			   mProgressDialog.dismiss();
    			    			   mProgressHandler.post(mUpdateResults);
                    		   }
                    		   else
                    		   {
                    			   if(nMyLikeGroupCnt >= 2)
                    			   {
	                    			   mProgressDialog.dismiss();//업데이트실패를 추가한다.
	       			    			   mProgressHandlerFale.post(mUpdateResultsFail);
                    			   }
                    			   else
                    			   { 
                            		   mProgressDialog.dismiss();//업데이트실패를 추가한다.
            			    		   mProgressHandlerFale.post(mUpdateResultsBasicFail);
                    			   }
               			    
                    		   }
                    	   }else{
                    		   mProgressDialog.dismiss();//업데이트실패를 추가한다.
    			    		   mProgressHandlerFale.post(mUpdateResultsBasicFail);
                    	   }
       				} catch (Exception e) {
       					Log.e("RSS", String.valueOf(e));
       					mProgressDialog.dismiss();
       				}
               }
        };
        thread.start();
    	
    }
	/**
	 * Returns true only when a cookie for shop.example exists and MyCookieCheck.myifFind accepts
	 * it; with no cookie it returns false.
	 */
	public boolean myCookieCheck(){
		boolean				result=false;
	  	// The sync manager is created before CookieManager is used, as older Android releases
	  	// require.
	  	CookieSyncManager.createInstance(this);
		CookieManager manager = CookieManager.getInstance();
		String strCookie = manager.getCookie("shop.example");


		if(strCookie != "" && strCookie != null)
		{
			MyCookieCheck                  checkcookie = new MyCookieCheck();
			result=  checkcookie.myifFind(strCookie);
		}
		
		return result;
	}

	/**
	 * Android delivers this before onResume, so credentials stored here are already present when
	 * onResume checks the cookie and loads the data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
         super.onActivityResult(requestCode, resultCode, data);

         
         switch(resultCode) {
         case Activity.RESULT_OK:
         	switch(requestCode) {
			// Request 2 is the login page started from onResume; its extras are copied into
			// StartPage's statics.
			case 2:  //로그인페이지 결과값을 받을경우 
				StartPage.m_strNo = data.getStringExtra("int_No");
				StartPage.m_strNm = data.getStringExtra("int_Nm");
				StartPage.m_strId = data.getStringExtra("int_Id");
				StartPage.m_strCookie = data.getStringExtra("int_Cookie");
				// Cookies are written first, and then pif and sif are taken from the same cookie
				// string for later queries.
				myCookieSetting(); 
				StartPage.mypif_sifFind(StartPage.m_strCookie);
				break;
       		}
           break;
         case Activity.RESULT_CANCELED:
        	 // Cancelling the login returns the user to the first tab instead of showing an empty
        	 // list.
        	 GmarketAndroidMain.mTabHost.setCurrentTab(0);
             break;
         }
	}
	
	 
	 /**
	  * Splits the stored cookie string on commas and sets each piece for shop.example, then starts
	  * a sync; for example, "a=1,b=2" makes two setCookie calls.
	  */
	 public void myCookieSetting(){
	 		CookieManager                  cookie;

	  		CookieSyncManager.createInstance(this); 
	        //쿠키 생성
	 		if(!(StartPage.m_strId=="")) //쿠키값이 있다면
	 		{
	  			cookie = CookieManager.getInstance();
		        String[] arrCookies = StartPage.m_strCookie.split(",");
		       
		        for(int ncntCookie = 0; ncntCookie < arrCookies.length; ncntCookie++)
		        {
			        cookie.setCookie("shop.example", arrCookies[ncntCookie].toString());
		        }

		
			  	CookieSyncManager.getInstance().startSync();
	 		}
	 }
	 
    
	/* onResume Override */
	@Override
	protected void onResume(){
		super.onResume();
		boolean           cookie;
        
        // Both flags are reset on each return to the screen, so the spinner's first callback is
        // ignored again and the back-press count starts over.
        bComeon = false;
        
        g_backbutton = false;
        
        cookie = myCookieCheck();
        
		if(!cookie) { //로그인한적이 없다면
			// Without a login the old goods list and bars are cleared, so another user's data is
			// not left on screen behind the login page.
			if(adapter !=null){
				adapter.clear();
				
				RLiketitle.setVisibility(View.INVISIBLE);
				LLikecate.setVisibility(View.INVISIBLE);
				
			}
			
			Intent             inLoginPage = new Intent(this,LoginPage.class);
			// Request code 2 matches the case handled in onActivityResult.
			startActivityForResult(inLoginPage,2);
		}
		else{
		    MyGetLikeShopping();
		}

	}
	
	


	
	 /**
	  * Parses the group list with xmlMyLikeGoodsHandler and returns its size. Any of the caught
	  * exceptions returns 0 and leaves alMyLikeGoodsInfo as it was.
	  */
	 private  int  readFeederFile(String mFeeder) {
		  try {
			   SAXParserFactory spf = SAXParserFactory.newInstance();
			   SAXParser sp = spf.newSAXParser();
			   XMLReader xr = sp.getXMLReader();
			   xmlMyLikeGoodsHandler   myHandler = new   xmlMyLikeGoodsHandler();
			   xr.setContentHandler(myHandler);
			   
			   Util.parse(xr, getInputStreamFromURI(mFeeder));
			     
			   alMyLikeGoodsInfo = myHandler.getList();

			   return alMyLikeGoodsInfo.size();
			   
		  } catch (MalformedURLException e) {
			   System.out.println("[ MalformedURLException : " + mFeeder
					     + " ]");
			   e.printStackTrace();
		  } catch (ParserConfigurationException e) {
			   System.out
					     .println("[ ParserConfigurationException ]");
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
	 
	//상품관련 핸들러

	private  int  readFeederFile_Detail() {
		 // Goods are fetched only when a group numbered 1 exists; otherwise 0 is returned without
		 // a request. The request itself uses mnGroupNumSel, which may name another group.
		 if(MyCheckGroupNumFirst())
		 {
			  try {
				   SAXParserFactory spf = SAXParserFactory.newInstance();
				   SAXParser sp = spf.newSAXParser();
				   XMLReader xr = sp.getXMLReader();
				   xmlMyLikeDataHandler   myHandler = new xmlMyLikeDataHandler();
				   xr.setContentHandler(myHandler);
				   
				   Util.parse(xr, getInputStreamFromURIToFirstGet());
				     
				   alGoodsInfo = myHandler.getList();
				 
				   return alGoodsInfo.size();
				   
			  } catch (MalformedURLException e) {
				   System.out.println("[ MalformedURLException : " + mFeeder
						     + " ]");
				   e.printStackTrace();
			  } catch (ParserConfigurationException e) {
				   System.out
						     .println("[ ParserConfigurationException ]");
				   e.printStackTrace();
			  } catch (SAXException e) {
				   System.out.println("[ SAXException ]");
				   e.printStackTrace();
			  } catch (IOException e) {
				   System.out.println("[ IOException ]");
				   e.printStackTrace(); 
				   
				   // The IOException path also dismisses the dialog before 0 is returned.
				   mProgressDialog.dismiss();
			  }
		 }
		  		  
		  return 0;
	}
	
	// 그룹번호 1 인 그룹을 찾아 그 위치를 mnGroupNum 에 저장한다
	private boolean MyCheckGroupNumFirst()
	{
		// Stops at the first match; for group numbers [3, 1, 2] it sets mnGroupNum to 1 and
		// returns true. An empty list returns false.
		boolean bfind = false;
		
		for(int n=0; n < alMyLikeGoodsInfo.size(); n++)
		{
			if(Integer.parseInt(alMyLikeGoodsInfo.get(n).getgroup_no()) == 1)
			{
				mnGroupNum = n;
				bfind = true;
				break;
			}
			else
			{
				bfind = false;
			}
		}
		
		return bfind;
	}
	
	
 
	 /**
	  * Posted only when both the group list and the goods list are non-empty.
	  */
	 final Runnable mUpdateResults = new Runnable() {
		 @Override
		 public void run() {
			 updateResultsInUi();
			 mProgressDialog.dismiss();
			 
			 mSpnCate.setVisibility(View.VISIBLE);
		 }
	 };
	 /**
	  * Used when a group other than the first has no goods: a toast is shown and the spinner goes
	  * back to the first entry.
	  */
	 final Runnable mUpdateResultsFail = new Runnable() {
		 @Override
		 public void run() {
			 updateResultsInUiFail(2);
			 mProgressDialog.dismiss();

			 mSpnCate.setVisibility(View.INVISIBLE);
		 }
	 };
	 /**
	  * Used when there are no groups, or only one group and it has no goods: a toast is shown and
	  * the first tab is selected.
	  */
	 final Runnable mUpdateResultsBasicFail = new Runnable() {
		 @Override
		 public void run() {
			 updateResultsInUiFail(1);
			 mProgressDialog.dismiss();

			 mSpnCate.setVisibility(View.INVISIBLE);	
		 }
	 };

	 private void updateResultsInUiFail(int nSel)
	 {
		 if(nSel == 1)
		 {
			 Toast.makeText(getApplicationContext(), getResources().getString(R.string.MYLIKE_NOCOUNT_BASIC), Toast.LENGTH_SHORT).show();
			 GmarketAndroidMain.mTabHost.setCurrentTab(0);
		 }
		 else
		 {
			 Toast.makeText(getApplicationContext(), getResources().getString(R.string.MYLIKE_NOCOUNT), Toast.LENGTH_SHORT).show();
			 // If this changes the position, the spinner listener fires, and it refetches the
			 // first group when bComeon is already true.
			 mSpnCate.setSelection(0); 
		 }
	 }	 
	 /**
	  * Must run on the UI thread. It shows the bars, sets a 1-pixel grey divider, wraps the latest
	  * alGoodsInfo in a new adapter, and then rebuilds and reselects the spinner.
	  */
	 private  void  updateResultsInUi() {
		 

		 RLiketitle.setVisibility(View.VISIBLE);
		 LLikecate.setVisibility(View.VISIBLE);
		 
		 ColorDrawable                cd = new ColorDrawable(0xFFCCCCCC);

		 getListView().setDivider(cd);
		 getListView().setDividerHeight(1);
		 
		 
		 if(adapter == null)
		 {
			 adapter = new GoodsInfoAdapter(this, R.layout.listrowwebview, alGoodsInfo);
		 }
		 // A new adapter each time ensures the list shows the latest alGoodsInfo and resets mitems
		 // through the constructor.
		 adapter = new GoodsInfoAdapter(this, R.layout.listrowwebview, alGoodsInfo);
		 setListAdapter(adapter);
		 getListView().setFocusable(true);
		 
		 // Scroll state changes drive mBusy, which decides whether getView loads images.
		 getListView().setOnScrollListener(this);
		 getListView().setFocusableInTouchMode(true);
		 
		 // Cleared right before the spinner is refilled, so the callback that follows is skipped
		 // rather than starting another fetch.
		 bComeon = false;
		 
		 MySpinnerChange();
		 mSpnCate.setSelection(mnSpnSelected);
		
		 
		 // The heading uses the group at the restored spinner position, for example "Bags (3개)".
		 mtvLikeGroupCnt.setText(alMyLikeGoodsInfo.get(mnSpnSelected).getgroup_name() + " (" +alMyLikeGoodsInfo.get(mnSpnSelected).getgoods_cnt() + "개)");
	 }
	 
	 
	 
	 /**
	  * Builds a query such as pif=X&sif=Y&iGroupNo=1&sOrderGb= and runs a blocking GET on the
	  * calling thread. It returns the response body stream, or null when there is no entity or one
	  * of the caught exceptions occurs.
	  */
	 private InputStream getInputStreamFromURIToFirstGet() {
			
			InputStream            result = null;
			
			try {
				
				   String             keyword;
				   keyword = String.format("pif=%s&sif=%s&iGroupNo=%d&sOrderGb=",StartPage.m_pif,StartPage.m_sif,mnGroupNumSel);
				   
				   URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST, URI_PORT,
				     URI_PATH_FIRSTGET, keyword, null);

				   HttpParams hp = new BasicHttpParams();
				   // The connect and read timeouts are both 10000 ms, set on the same params
				   // object passed to the client.
				   HttpConnectionParams.setConnectionTimeout(hp, 10000);
				   
				   HttpClient hc = new DefaultHttpClient(hp);
				   
				   HttpConnectionParams.setSoTimeout(hp, 10000);
				   HttpGet hm = new HttpGet(uri);
				   HttpResponse hr = hc.execute(hm);

				   HttpEntity he = hr.getEntity();

				  if (he != null) {
				   result = he.getContent();
				   }

			  } catch (URISyntaxException e1) {
				  Log.v(TAG, "getInputStreamFromURIToFirstGet URISyntaxException");
			   e1.printStackTrace();
			  } catch (ClientProtocolException e) {
				  Log.v(TAG, "getInputStreamFromURIToFirstGet ClientProtocolException");
			   e.printStackTrace();
			  } catch (IOException e) {
				  Log.v(TAG, "getInputStreamFromURIToFirstGet IOException"+e.getMessage());
			   e.printStackTrace();
			  }

			  return result;



	 }
	 
	 
		

	
		/**
		 * Same request flow as getInputStreamFromURIToFirstGet, but for the group-list path with
		 * the caller's query string.
		 */
		public InputStream getInputStreamFromURI(String keyword) {
			  InputStream result = null;

			  try {
			   URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST, URI_PORT,
			     URI_PATH, keyword, null);

			   HttpParams hp = new BasicHttpParams();
			   HttpConnectionParams.setConnectionTimeout(hp, 10000);
			   
			   HttpClient hc = new DefaultHttpClient(hp);
			   
			   HttpConnectionParams.setSoTimeout(hp, 10000);
			   HttpGet hm = new HttpGet(uri);
			   HttpResponse hr = hc.execute(hm);

			   HttpEntity he = hr.getEntity();

			  if (he != null) {
			   result = he.getContent();
			   }

			  } catch (URISyntaxException e1) {
				  Log.v(TAG, "getInputStreamFromURI URISyntaxException");
			   e1.printStackTrace();
			  } catch (ClientProtocolException e) {
				  Log.v(TAG, "getInputStreamFromURI ClientProtocolException");
			   e.printStackTrace();
			  } catch (IOException e) {
				  Log.v(TAG, "getInputStreamFromURI IOException"+e.getMessage());
			   e.printStackTrace();
			  }

			  return result;
		 }


		/**
		 * Intentionally empty; only the state changes in onScrollStateChanged matter.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
		
		/**
		 * The row position indexes alGoodsInfo, the list the current adapter shows, and the goods
		 * code and this tab's name are passed to Goods.
		 */
		@Override
		protected void onListItemClick(ListView l, View v, int position, long id) {
			  xmlGoodsInfo    p = alGoodsInfo.get(position);
			  
		
			  
			  if (p != null) {
			      Intent                        intentgoodsdetail;
			      
			      intentgoodsdetail = new Intent(this, Goods.class); 
        	
			      intentgoodsdetail.putExtra("goodscode", p.getGd_no());   
			      intentgoodsdetail.putExtra("activityname", getResources().getString(R.string.tab_name_6));   
			      startActivity(intentgoodsdetail);
			  } else {
			   	   Toast.makeText(getApplicationContext(), "값이 없네!!!",                     Toast.LENGTH_SHORT).show(); 
			  }
		}		
		/**
		 * True while the list is being touch-scrolled or flung; getView reads it to skip loading
		 * images.
		 */
		private boolean mBusy = false;
	    /**
	     * On IDLE, each visible child is matched to its item by position, and any field still
	     * tagged is filled.
	     */
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        switch (scrollState) {
	        case OnScrollListener.SCROLL_STATE_IDLE:
	            mBusy = false;
	    		
	    		// The first adapter position plus the child index gives the item; for example,
	    		// first 10 and child 2 read mitems.get(12).
	    		int first = view.getFirstVisiblePosition();
	    		int count = view.getChildCount();

	    		
	    		view.setFocusable(true);
	    		view.setFocusableInTouchMode(true);
	    		
	    		// 스크롤 중에 비워둔 항목들을 다시 채운다
	    		for( int i=0;  i<count;  i++) {
	    			View vMove = view.getChildAt(i);
	    			xmlGoodsInfo p = mitems.get(first+i);
	    			
	    			
	    			TextView tvTop = (TextView) vMove.findViewById(R.id.toptext);
	    			TextView tvBt = (TextView) vMove.findViewById(R.id.bottomtext);
	    			WebView imgvLeft = (WebView) vMove.findViewById(R.id.wvLeftImageWebView);
	    			TextView tvDelivery = (TextView) vMove.findViewById(R.id.tvdeliveri);
	    			TextView tvDiscPrice = (TextView) vMove.findViewById(R.id.tvdiscprice);
	    			    			
	    			if (tvDelivery.getTag()!= null) {
	    				tvDelivery.setText("배송비:" + p.getdelivery());
	    				tvDelivery.setTag(null);
	    			}	
	    			
	    			
	    			if (tvDiscPrice.getTag()!= null) {
	    				tvDiscPrice.setText(" / 할인:" + p.getdisc_price());
	    				tvDiscPrice.setTag(null);
	    			}	
	    			
									
	    			if (tvTop.getTag()!= null) {
	    				tvTop.setText(p.getGd_nm());
	    				tvTop.setTag(null);
	    			}
	    					
	    			if (tvBt.getTag() != null) {
	    				tvBt.setText("판매가: "+p.getSell_price());
	    				tvBt.setTag(null);
	    			}        
	    					
	    			// getView tags the WebView when it skipped the image during scrolling, so the
	    			// image HTML is loaded here.
	    			if (imgvLeft.getTag() != null) {
	    				
	    				String strData;
	    				
	    				strData = imageHtml(p.getS_img());
	    				imgvLeft.loadData(strData, "text/html", "UTF-8");
	    				imgvLeft.setHorizontalScrollBarEnabled(false);
	    			    imgvLeft.setVerticalScrollBarEnabled(false);
	    			    imgvLeft.setClickable(false);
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
	     * Wraps the image URL in a minimal zero-margin page. htmlEncode escapes characters such as
	     * quotes and ampersands, so "a&b" becomes "a&amp;b". A null src becomes the text "null".
	     */
	    private static String imageHtml(String src) {
	    	return String.format("<html><head></head><body style=\"margin:0\"><img src=\"%s\"></body></html>",
	    			TextUtils.htmlEncode(String.valueOf(src)));
	    }
	    
	    /**
	     * Downloads and decodes a bitmap on the calling thread. It returns null after an
	     * IOException, and also whenever BitmapFactory cannot decode the data.
	     */
	    public  Bitmap getRemoteImage(final URL aURL) {
	    	Bitmap bm = null; 
	        try {

	             final URLConnection conn = aURL.openConnection();
	             conn.connect();
	             final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
	            // bitmap으로 Decoding을 실시한다..
	             bm = BitmapFactory.decodeStream(bis);
	             bis.close();
	        } catch (IOException e) {
	          Log.d("Get Image Error", "[error] Oh no get image...");
	        }
	        
	        return bm;
	   }
	    
	  
	    /**
	     * The constructor points the outer mitems at the wrapped list, which the scroll handler
	     * also reads.
	     */
	    private class GoodsInfoAdapter extends ArrayAdapter<xmlGoodsInfo> {  
		  
		     private LayoutInflater mInflater;  
		     
		     
		     public GoodsInfoAdapter(Context context, int textViewResourceId,  
		         ArrayList<xmlGoodsInfo> items) {  
		      super(context, textViewResourceId, items);  
		      mitems = items;  
		      mInflater = (LayoutInflater) context  
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

		     } 	  	  	
			  
		     /**
		      * Rows are recycled, so every field is set on each call; otherwise a reused row would
		      * show another item's values.
		      */
		     @Override
		     public View getView(int position, View convertView,  
		       ViewGroup parent) {  
		      
		      View v = convertView;  
		      
		      
		      
		      if (convertView == null) {  
		       v = mInflater.inflate(R.layout.listrowwebview, null);  
		      }  
		      
		      xmlGoodsInfo p = mitems.get(position);



		      if (p != null) {  
		       TextView tvTop = (TextView) v.findViewById(R.id.toptext);  
		       TextView tvBt = (TextView) v.findViewById(R.id.bottomtext);  
		       WebView imgvLeft = (WebView) v.findViewById(R.id.wvLeftImageWebView);  
		       
		       imgvLeft.setHorizontalScrollBarEnabled(false);
	           imgvLeft.setVerticalScrollBarEnabled(false);
	           imgvLeft.setClickable(false);
	           imgvLeft.setFocusable(false);
	           imgvLeft.focusableViewAvailable(null);
	           

	           
	           TextView tvDelivery = (TextView) v.findViewById(R.id.tvdeliveri);  
		       TextView tvDiscPrice = (TextView) v.findViewById(R.id.tvdiscprice);  
		       
		       
		       // A missing delivery value shows nothing instead of "null".
		       if (p.getdelivery() == null)
		       {
		    	   tvDelivery.setText("");     	   
		       }
		       else
		       {
		    	   tvDelivery.setText(" | " + p.getdelivery());     
		       }
		    	   
			   tvDelivery.setTag(null);
		       	
			   
		       // A discount of "0" hides the discount text; any other value is formatted by
		       // util.cutMoney and followed by 원.
		       if (p.getdisc_price().equals("0"))
		       {
		    	   tvDiscPrice.setText("");   
		       }
		       else
		       {
				   tvDiscPrice.setText(" | 할인:"+util.cutMoney(p.getdisc_price())+"원");  	   
		       }
			   

			   tvDiscPrice.setTag(null);

			   
			   tvTop.setText(p.getGd_nm());
			   tvTop.setTag(null);   

			   tvBt.setText(p.getSell_price()+"원"); 
			   tvBt.setTag(null);

			   
			   // 스크롤 중에는 이미지를 읽지 않고 나중에 채우도록 표시해 둔다
			   if(mBusy != true)
 	    		{
				   // When not scrolling, the image page is loaded at once.
				   String strData;
				   
				   strData = imageHtml(p.getS_img());
				   imgvLeft.loadData(strData, "text/html", "UTF-8");

 	    		}
 	    		else
 	    		{
 	    				    	
 	    			// During scrolling, the view is blanked and shows the noimage drawable. The
 	    			// tag marks it for onScrollStateChanged to load when the list comes to rest.
 	    			imgvLeft.clearView();
 	    			imgvLeft.setBackgroundColor(0xffffff);
 	    			imgvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.noimage));
 	    			imgvLeft.setTag(this);
 	    		}
			   
		       
		      }  
		      
		      return v;  
		     }  
		    } 
	    
	    
	    
		/**
		 * Managed dialogs are created once per id and reused by later showDialog calls, so
		 * mProgressDialog keeps pointing at the first instance; an unknown id returns null.
		 */
		@Override
		 protected Dialog onCreateDialog(int id) {
			Dialog       dialog;

			dialog = null;
		  switch(id) {
		   case PROGRESS_DIALOG:

			   mProgressDialog = new ProgressDialog(this);
		    
			   mProgressDialog.setMessage("잠시만 기다려주세요 ....");
			   mProgressDialog.setIndeterminate(true);
			   // Cancelable, so the user can close the dialog while the worker thread keeps
			   // running.
			   mProgressDialog.setCancelable(true);
			   mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			   dialog = mProgressDialog;
		    
		    
			   break;
		   case PROGRESS_DIALOG_GETIMAGE:

			   mProgressDialog = new ProgressDialog(this);
		    
			   mProgressDialog.setMessage("리스트 입력중 ....");
			   mProgressDialog.setIndeterminate(true);
			   mProgressDialog.setCancelable(true);
			   mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			   dialog = mProgressDialog;
		    
			   break;
		   
		  }
		  
		  return dialog;
		 }
		

	    
		/**
		 * Back is consumed and counted, a toast is shown on the first press and the activity
		 * finishes on the second, and other keys go to the default handling.
		 */
		@Override
		public boolean onKeyDown(int            keyCode,
                KeyEvent            event)
		{
    		
		boolean result = true;
		
		switch (keyCode) { 
			case KeyEvent.KEYCODE_BACK:
			if (g_backbutton == false) { 
				Toast.makeText(getApplicationContext(),"한번더 뒤로가기를 누르면 종료됩니다.",  
	   					 Toast.LENGTH_SHORT).show(); 
				g_backbutton = true;
	   		} else { 
		   		finish(); 
			} 
			break; 
		default: 
	   		result = super.onKeyDown(keyCode, event); 
		} 

		return result; 
	}
 
}
