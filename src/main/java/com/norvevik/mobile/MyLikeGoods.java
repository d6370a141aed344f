/*
 * Shows the signed-in user's interest-goods groups and the goods in one chosen group, fetched as
 * XML from a web service. On each resume, the activity checks for a login cookie. If none is found
 * it opens the login screen, and the result restores the session fields and cookies. Otherwise
 * MyGetLikeShopping shows a progress dialog and runs a worker thread. That thread parses the group
 * list (readFeederFile), then the goods of group mnGroupNumSel (readFeederFile_Detail), and posts
 * a success or failure runnable to the UI thread. The success path rebinds the list and rebuilds
 * the spinner, whose selections change mnGroupNumSel and reload. The scroll callbacks defer image
 * downloads while the list moves.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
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
 * The activity is its own scroll listener, so it can pause image loading, and it passes itself to
 * Util.loadImage as the Util.RemoteImage whose getRemoteImage downloads a bitmap.
 */
public final class MyLikeGoods extends ListActivity implements AbsListView.OnScrollListener, Util.RemoteImage
{
	/**
	 * Both request methods combine these with URIUtils.createURI: URI_PATH returns the group list
	 * and URI_PATH_FIRSTGET returns the goods of one group.
	 */
	private static final String URI_HOST = "api.shop.example";
	private static final String URI_PATH = "/GMobile.Smart.WebService/Exa100/Membership/InterestGoodsService.asmx/GetInterestGoodsGroupList";
	private static final String URI_PATH_FIRSTGET = "/GMobile.Smart.WebService/Exa100/Membership/InterestGoodsService.asmx/GetInterestGoodsGroupDetailGoodsList";

	private static final String URI_SCHEME = "http";
	private static final int URI_PORT = 80;
    private static final String TAG = BestSeller.class.getSimpleName();
	private String mFeeder;
	/**
	 * Dialog ids for showDialog and onCreateDialog; the shown code only ever shows
	 * PROGRESS_DIALOG.
	 */
	private static final int PROGRESS_DIALOG=2;
	private static final int PROGRESS_DIALOG_GETIMAGE=1;
	/**
	 * Set by onCreateDialog, then dismissed on every exit path of the load thread and again in the
	 * posted runnables.
	 */
	private ProgressDialog mProgressDialog; // 진행바(ProgressDialog)
	/**
	 * The first back press sets this and the second finishes the activity; onResume clears it so a
	 * returning user again needs two presses.
	 */
	private boolean g_backbutton = false;
	private Spinner mSpnCate; // spinner widget 생성
	
	/**
	 * Group list from the last successful readFeederFile; spinner positions match its indexes
	 * because MySpinnerChange adds names in this order.
	 */
	public ArrayList<xmlMyLikeGoodsInfo> alMyLikeGoodsInfo=null; // 그룹정보를 담는다...
	public ArrayList<xmlMyLikeGoodsInfo> mLikeGoodsitems = null;
	public GoodsInfoAdapter adapter=null;
	/**
	 * Goods of the selected group from readFeederFile_Detail; onListItemClick indexes it by list
	 * position.
	 */
	public ArrayList<xmlGoodsInfo> alGoodsInfo=null;
	/**
	 * Assigned in the GoodsInfoAdapter constructor to the list the adapter wraps, so getView and
	 * onScrollStateChanged read the same rows the list shows.
	 */
	public ArrayList<xmlGoodsInfo> mitems=null;  // 어댑터에 연결된 상품정보를 담는다...
	TextView mtvLikeGroupCnt;
	Handler mProgressHandler = new Handler(); // 핸들러 생성
	Handler mProgressHandlerFale = new Handler(); // 핸들러 Fail
    /**
     * True while the list is touch-scrolling or flinging; getView skips image downloads then.
     */
    private boolean mBusy = false; // 스크롤 동작 여부의 상태
	/**
	 * First set by MyCheckGroupNumFirst to the index of group number 1, then replaced in
	 * updateResultsInUi by the index of mnGroupNumSel when that group is found.
	 */
	int mnGroupNum = 0; // 그룹번호가 1인 그룹의 목록 인덱스, 리스트를 뿌릴때는 선택한 그룹의 인덱스
	int mnGroupNumSel = 1; // 선택한 그룹에 대한 정보번호 인자
	int mnGroupSelCnt = 0; // 선택한 그룹에 대한 총갯수
	ArrayAdapter<String> maspSpinner = null;
	/**
	 * Swallows the first spinner selection event after a rebuild, because setting an adapter and
	 * selection fires onItemSelected without a user choice.
	 */
	private boolean bComeon = false;  // 다른 view에서 왔는지에 대한 인자값이다...
	
	List<String> mlsSpinner = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listgoodsmain);
		
		mtvLikeGroupCnt = (TextView) findViewById(R.id.tvLikeGroupCnt);
		mSpnCate = (Spinner) findViewById(R.id.spnCate);		
		// Stays hidden until mUpdateResults shows it after a successful load.
		mSpnCate.setVisibility(View.INVISIBLE);

		// 흰색 배경
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		
		// One-shot timer: after 500 ms it hides the soft keyboard if some view has focus, then
		// cancels itself so the task runs only once.
		final Timer mTimer = new Timer();
		TimerTask myTask = new TimerTask() {
            public void run() {
               InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               View focus = getCurrentFocus();
               if (focus != null)
                   inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
               mTimer.cancel();
                }
            };
            mTimer.schedule(myTask, 500);
        
	}
	/**
	 * Rebuilds the spinner from the current group names, one entry per group in list order. A new
	 * adapter and a new selection listener are installed on each call.
	 */
	private void MySpinnerChange()
	{
		
		if(mlsSpinner != null)
			mlsSpinner.clear();
		else
			mlsSpinner = new ArrayList<String>();

		for(int n=0;n<alMyLikeGoodsInfo.size();n++)
		{
			mlsSpinner.add(alMyLikeGoodsInfo.get(n).getgroup_name());  // 디비에서 뽑은 그룹들을 스피너로 세팅할려고 
		}
		
		maspSpinner = new ArrayAdapter<String>(this, R.layout.spinnertext, mlsSpinner);
		maspSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnCate.setAdapter(maspSpinner);
		// 스피너 아이템이 선택 되었을때
		mSpnCate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			
			public void onNothingSelected(AdapterView<?> arg0) {
				Toast.makeText(getApplication(), "응응으응ㅇ", Toast.LENGTH_SHORT).show();
			}
			// The first call after each rebuild only sets bComeon. Later calls read group_no of
			// the selected entry and reload; e.g. groups [no 1, no 3] with index 1 chosen give
			// mnGroupNumSel = 3.
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
				{
					int index = mSpnCate.getSelectedItemPosition(); // 선택한 스피너 인덱스 번호
					if( bComeon==true )
					{
						// 선택한 그룹번호에 대한 상품정보를 가져온다...
						mnGroupNumSel = Integer.parseInt(alMyLikeGoodsInfo.get(index).getgroup_no());
						// 스피너에 선택한 그룹정보에 대해 리스트를 보여준다
						MyGetLikeShopping();	
					}
					else
					{
						bComeon = true; 
					}
								
				}
		});
	}
	/**
	 * Network and parsing run on a new thread; views are touched only through runnables posted to
	 * handlers created on the UI thread.
	 */
	private void MyGetLikeShopping()
	{
		showDialog(PROGRESS_DIALOG);

		new Thread()
		{
				public void run()
				{
					try
					{
						// Query carries the session values held in StartPage; readFeederFile
						// passes it verbatim as the URI query.
						mFeeder = String.format("pif=%s&sif=%s", StartPage.m_pif,StartPage.m_sif);
						// A zero group count (error or empty list) only dismisses the dialog,
						// leaving the current list and spinner as they were.
						if(readFeederFile(mFeeder) != 0)
						{
							mnGroupSelCnt = readFeederFile_Detail();      // 스피너에 선택한 그룹정보에 대해 리스트를 보여준다
							// Zero covers three cases: no group numbered 1, a failed parse, and a
							// group with no goods. All of them post the failure runnable.
							if( mnGroupSelCnt !=0 )  // 아니면.. 데이터 정상 구분 필요
							{
								mProgressDialog.dismiss();
								mProgressHandler.post(mUpdateResults); 
							}
							else
							{
								mProgressDialog.dismiss();
								mProgressHandlerFale.post(mUpdateResultsFail); 
							}
						}
						else
						{
							mProgressDialog.dismiss();
						}
					}
					catch(Exception e)
					{
						// Also catches unchecked errors such as a NumberFormatException from a
						// non-numeric group_no, so the dialog never stays open.
						Log.e("RSS",String.valueOf(e));
						mProgressDialog.dismiss();
					}
				}
		}.start();
		
	}
    /**
     * Returns true only when cookies exist for the site domain and MyCookieCheck.myifFind accepts
     * them. CookieSyncManager.createInstance is called first because the CookieManager is used
     * right after it.
     */
    public boolean myCookieCheck()
    {
    	boolean bCheck=false;
    	// ---make sure that the CookieSyncManager is 
  		// setup----
  		CookieSyncManager.createInstance(this);
  		
  		// Pull all cookies out of the manager
  		String strCookie = CookieManager.getInstance().getCookie("shop.example");
  		// With a null cookie string, bCheck stays false and onResume opens the login screen.
  		if(strCookie!="" && strCookie!=null)
  		{
  			// 여기서 필요한 쿠키를 확인한다. 최초 들어왔을때 필요함.
  			MyCookieCheck sCook =new MyCookieCheck();
  			bCheck = sCook.myifFind(strCookie); 
  		}
  		
    	return bCheck;
    }
    /**
     * Request code 2 is the login screen started from onResume. On success its extras become the
     * StartPage session fields, the cookies are written, and StartPage.mypif_sifFind reads the
     * session values from the cookie. Android delivers this result before onResume, so the cookie
     * check that follows sees the new cookies.
     */
    @Override    
    protected void onActivityResult(int requestCode, int resultCode,Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode == RESULT_OK)
    	{
    		switch (requestCode)
    		{
    			case 2: // 다른 화면에서 돌아 왔있을때
    				StartPage.m_strNo = data.getStringExtra("int_No");
    			    StartPage.m_strNm = data.getStringExtra("int_Nm");
    			    StartPage.m_strId = data.getStringExtra("int_Id");
    			    StartPage.m_strCookie= data.getStringExtra("int_Cookie"); 
    			    myCookieSetting();
    			    StartPage.mypif_sifFind(StartPage.m_strCookie);		    
    				break;
    		}
    	}
    	else if(resultCode == RESULT_CANCELED)
    	{
    		// 로그인 취소후 홈으로 들어온다...
    		GmarketAndroidMain.mTabHost.setCurrentTab(0);
    	}
    }
    /**
     * Splits StartPage.m_strCookie on commas and stores each piece as a cookie for the site
     * domain; e.g. "a=1,b=2" sets two cookies. startSync then pushes them to persistent storage.
     */
    public void myCookieSetting()
    {
    	// ---make sure that the CookieSyncManager is 
  		// setup----
  		CookieSyncManager.createInstance(this);
  		if(StartPage.m_strId != "")
    	{
  			// ---set a cookie---
  			CookieManager cookieManager = CookieManager.getInstance();
  			String[] cookieList = StartPage.m_strCookie.split(","); 
  			for(int n=0;n<cookieList.length;n++)
  				cookieManager.setCookie("shop.example", cookieList[n].toString());
  			
  			CookieSyncManager.getInstance().startSync();
    	}
    }
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs when returning from Goods or login, so the spinner listener must
		// again ignore its first event.
		bComeon=false;  // resume하고 다른 view로 넘어갈때 바로 spinner 선택시 바로 이벤트 되는것을 방지하기 위해
		g_backbutton =false; // 뒤로 가기버튼 죽이고 다시 올릴때 2번이상 눌러야 한다.
		// Runs on every resume, so the list is fetched again each time the screen comes back.
		if(!myCookieCheck())
		{
			Intent inLoginPage = new Intent(this,LoginPage.class); 
 	    	startActivityForResult(inLoginPage,2);
		}
		else // 모든 조건이 다 일 이루어졌을때 가지고 있으니 바로 가지고 온다...
			MyGetLikeShopping();
	}
	
    /**
     * Parses the group list with xmlMyLikeGoodsHandler into alMyLikeGoodsInfo and returns its
     * size. Checked exceptions are printed and give 0, with the previous list kept.
     */
    private int readFeederFile(String feeder) // 그룹정보를 읽는 부분이다...
    {
    	try
    	{
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		SAXParser        sp  = spf.newSAXParser();
    		XMLReader        xr  = sp.getXMLReader();
	
    		xmlMyLikeGoodsHandler myHandler = new xmlMyLikeGoodsHandler();
    		xr.setContentHandler(myHandler);
    		Util.parse(xr, getInputStreamFromURI(feeder));
          
    		alMyLikeGoodsInfo = myHandler.getList();  // 그룹정보에 대한 정보
    		return alMyLikeGoodsInfo.size();
    	}
    	catch (MalformedURLException e)
    	{
    		System.out.println("[ MalformedURLException : " + feeder + " ]");
    		e.printStackTrace();
    	}
    	catch (ParserConfigurationException e)
    	{
    		System.out.println("[ ParserConfigurationException ]");
    		e.printStackTrace();
    	}
    	catch (SAXException e)
    	{
    		System.out.println("[ SAXException ]");
    		e.printStackTrace();
    	}
    	catch (IOException e)
    	{
    		System.out.println("[ IOException ]");
    		e.printStackTrace();
    	}
    	return 0;
    }
    
    /**
     * Runs only when a group numbered 1 exists. The request is still for mnGroupNumSel, which
     * starts at 1 and later follows the spinner. It returns the number of goods parsed, or 0.
     */
    private int readFeederFile_Detail()  // 상품정보를 읽는 부분이다...
    {
    	
    	if(MyCheckGroupNumFirst() ) // 만약 첫그룹의 정보가 있으면 해야 한다...
    	{
        	

        	try
        	{
        		SAXParserFactory spf = SAXParserFactory.newInstance();
        		SAXParser        sp  = spf.newSAXParser();
        		XMLReader        xr  = sp.getXMLReader();
 	
        		xmlMyLikeDataHandler myHandler = new xmlMyLikeDataHandler();
        		xr.setContentHandler(myHandler);
        	    Util.parse(xr, getInputStreamFromURIToFirstGet());
        	  
        		alGoodsInfo = myHandler.getList();
        		return alGoodsInfo.size();
        	}
        	catch (MalformedURLException e)
        	{
        		System.out.println("[ MalformedURLException : " + mFeeder + " ]");
        		e.printStackTrace();

        	}
        	catch (ParserConfigurationException e)
        	{
        		System.out.println("[ ParserConfigurationException ]");
        		e.printStackTrace();
        	}
        	catch (SAXException e)
        	{
        		System.out.println("[ SAXException ]");
        		e.printStackTrace();
        	}
        	catch (IOException e)
        	{
        		System.out.println("[ IOException ]");
        		e.printStackTrace();
        		// This path also dismisses the dialog before returning 0; the caller dismisses it
        		// again.
        		mProgressDialog.dismiss();
        	}
    	}
    	return 0;
    }
    /**
     * Linear scan that stops at the first group whose group_no parses to 1 and records its index.
     * For example, group numbers "3","1" set mnGroupNum to 1 and return true. A non-numeric
     * group_no throws to the worker thread's catch.
     */
    private boolean MyCheckGroupNumFirst() // 그룹번호가 1인 첫 그룹이 있는지 확인한다...
    {
    	boolean bChk = false;
    	for(int n=0;n<alMyLikeGoodsInfo.size();n++)
		{
			int nCnt =Integer.parseInt(alMyLikeGoodsInfo.get(n).getgroup_no());  // 그룹번호가 1 이면 true
			if(nCnt==1)
			{
				mnGroupNum = n;
				bChk =true;
 			  break;
			}
		} 
    	
    	return bChk;
    }
    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable()
    {
    	// Posted from the worker thread, so this runs on the UI thread: it binds the goods,
    	// dismisses the dialog and reveals the spinner.
    	public void run()
 		{
 			updateResultsInUi();
 			mProgressDialog.dismiss();
 			mSpnCate.setVisibility(View.VISIBLE);
 		}
 	};

    // Create runnable for posting 실패했을때에 관한 부분이다...
    final Runnable mUpdateResultsFail = new Runnable()
    {
    	// Runs on the UI thread when the selected group yields no goods: a toast is shown, the
    	// spinner is reset to its first entry and hidden.
    	public void run()
 		{
    		updateResultsInUiFail();
 			mProgressDialog.dismiss();
 			mSpnCate.setVisibility(View.INVISIBLE);
 		}
 	};
    private void updateResultsInUiFail() // 에러가 생겼을때 무시할 수 있도록.. 
 	{
   
    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.MYLIKE_NOCOUNT), Toast.LENGTH_SHORT).show();
      	mSpnCate.setSelection( 0 );
 	}
    /**
     * Installs a fresh adapter over alGoodsInfo and restores the spinner to the selected group.
     * For example, mnGroupNumSel 3 with groups [1, 3] gives index 1. If no group matches,
     * mnGroupNum keeps the group-1 index set by MyCheckGroupNumFirst. The header then shows that
     * group's name and goods count.
     */
    private void updateResultsInUi() // 리스트를 뿌릴때...
 	{
    	ColorDrawable dw = new ColorDrawable(Color.LTGRAY);
    	getListView().setDivider(dw);
    	getListView().setDividerHeight(1);

    	if(adapter==null)
    		adapter = new GoodsInfoAdapter(MyLikeGoods.this, R.layout.listrow, alGoodsInfo);
    	else
    	{
    	  	adapter.remove(alGoodsInfo);
    	}
		 
    	adapter = new GoodsInfoAdapter(MyLikeGoods.this, R.layout.listrow, alGoodsInfo);
		
		setListAdapter(adapter);
		getListView().setFocusable(true);
		getListView().setOnScrollListener(this);
	    getListView().setFocusableInTouchMode(true);
	    // Cleared before MySpinnerChange and setSelection so the selection events they fire do not
	    // trigger another load.
	    bComeon = false;
		for(int n=0;n<alMyLikeGoodsInfo.size();n++)
			if(Integer.parseInt(alMyLikeGoodsInfo.get(n).getgroup_no())==mnGroupNumSel)
				mnGroupNum = n;  // 선택한 그룹의 인덱스
		MySpinnerChange();
		mSpnCate.setSelection(mnGroupNum);
		mtvLikeGroupCnt.setText(alMyLikeGoodsInfo.get(mnGroupNum).getgroup_name()+" ("+alMyLikeGoodsInfo.get(mnGroupNum).getgoods_cnt()+"개)"); // 선택한 그룹이름 갯수 보여준다...
 		
 	}
    /**
     * Requests the goods of group mnGroupNumSel with an empty sOrderGb. Connect and socket
     * timeouts are both 10000 ms. Returns null when the URI, protocol or I/O fails or the response
     * has no entity.
     */
    private InputStream getInputStreamFromURIToFirstGet()
    {

    	InputStream result = null;
    	try
    	{
    		// %d needs the int group number, which the spinner listener parsed from group_no.
    		String s_keyword = String.format("pif=%s&sif=%s&iGroupNo=%d&sOrderGb=",StartPage.m_pif,StartPage.m_sif,mnGroupNumSel);
    		URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST, URI_PORT, URI_PATH_FIRSTGET, s_keyword, null);
         
    		HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters,10000);
          
    		HttpClient hc = new DefaultHttpClient(httpParameters); // 타임아웃적용
          
    		// 타임아웃 설정될 시간 설정
    		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
          
    		HttpGet hm = new HttpGet(uri);
    		// 쿼리에는 세션 값이 들어 있으므로 경로만 남긴다
    		Log.v(TAG, "URI ==> " + hm.getURI().getPath());
          
    		HttpResponse hr = hc.execute(hm);
    		Log.i(TAG, "hc ===> " + hr.getStatusLine().toString());
          
    		HttpEntity he = hr.getEntity();
          
    		if (he != null)
    		{
    			result = he.getContent();
    			Log.v(TAG, "xml file size is " + Long.toString(he.getContentLength()));
    		}
    	}
    	catch (URISyntaxException e1)
    	{
    		Log.v(TAG, "getInputStreamFromURIToFirstGet URISyntaxException");
    		e1.printStackTrace();
    	}
    	catch (ClientProtocolException e)
    	{
    		Log.v(TAG, "getInputStreamFromURIToFirstGet ClientProtocolException");
    		e.printStackTrace();
    	}
    	catch (IOException e)
    	{
    		Log.v(TAG, "getInputStreamFromURIToFirstGet IOException"+e.getMessage());
    		e.printStackTrace();
    	}
    	return result;
    }
    /**
     * 그룹정보 목록을 요청한다.
     **/
    public InputStream getInputStreamFromURI(final String p_keyword)
    {
    	InputStream result = null;
    	try
    	{
    		
    		URI uri = URIUtils.createURI(URI_SCHEME, URI_HOST, URI_PORT, URI_PATH, p_keyword, null);
             
    		// timeout 설정
    		HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters,10000);
             
    		HttpClient hc = new DefaultHttpClient(httpParameters); // 타임아웃적용
             
    		// 타임아웃 설정될 시간 설정
    		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
             
    		HttpGet hm = new HttpGet(uri);
    		// 쿼리에는 세션 값이 들어 있으므로 경로만 남긴다
    		Log.v(TAG, "URI ==> " + hm.getURI().getPath());
             
    		HttpResponse hr = hc.execute(hm);
    		Log.i(TAG, "hc ===> " + hr.getStatusLine().toString());
             
    		HttpEntity he = hr.getEntity();
             
    		if (he != null)
    		{
    			result = he.getContent();
    			Log.v(TAG, "xml file size is " + Long.toString(he.getContentLength()));
    		}
        	 
    	}
    	catch (URISyntaxException e1)
    	{
    		Log.v(TAG, "getInputStreamFromURI URISyntaxException");
    		e1.printStackTrace();
    	}
    	catch (ClientProtocolException e)
    	{
    		Log.v(TAG, "getInputStreamFromURI ClientProtocolException");
    		e.printStackTrace();
    	}
    	catch (IOException e)
    	{
    		Log.v(TAG, "getInputStreamFromURI IOException"+e.getMessage());
    		e.printStackTrace();
    	}
    	return result;
       }
 
    /**
     * ArrayAdapter over the goods list whose rows show name, price and a thumbnail. Thumbnails are
     * fetched only while the list is idle.
     */
    private class GoodsInfoAdapter extends ArrayAdapter<xmlGoodsInfo>
	{
			private LayoutInflater mInflater;
			
			public GoodsInfoAdapter(final Context context, final int textViewResourceId, final ArrayList<xmlGoodsInfo> items)
			{
				super(context, textViewResourceId, items);
				mitems = items;
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			public void remove(final ArrayList<xmlGoodsInfo> alGoodsInfo)
			{
			}
		 
			/**
			 * Reuses convertView when given. Text is always filled and its tags cleared. When the
			 * list is busy, the image is blanked and tagged with this adapter, so
			 * onScrollStateChanged knows to fetch it at idle.
			 */
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent)
			{
				View v = convertView;
				if (v == null)
				{
					v = mInflater.inflate(R.layout.listrow, null);
				}
				
				xmlGoodsInfo p = mitems.get(position);
				
				if (p != null)
				{
					TextView tvTop = (TextView) v.findViewById(R.id.toptext);
					TextView tvBt = (TextView) v.findViewById(R.id.bottomtext);
					ImageView imgvLeft = (ImageView) v.findViewById(R.id.wvLeftImage);
					
					tvTop.setText(p.getGd_nm());
					tvTop.setTag(null);
					tvBt.setText("가격: " + p.getSell_price());
					tvBt.setTag(null);
					
					if (!mBusy)  // 스크롤 중이면 온라인 파일 로드 중지, 스크롤 끝나면 실제 이미지 표시
					{
						// Only an image path with a '/' is split and fetched; other rows show no image.
						if (imgvLeft != null && p.getS_img().lastIndexOf("/") >= 0)
						{
							String msFile = p.getS_img().substring(p.getS_img().lastIndexOf("/")+1, p.getS_img().length());
							String msPath = p.getS_img().substring(0, p.getS_img().lastIndexOf("/"));
							String mecodedFile = null;
							try
							{
								mecodedFile = URLEncoder.encode(msFile, "euc-kr");
							}
							catch (UnsupportedEncodingException e)
							{
								Log.e("RSS","UnsupportedEncodingException");
							}
							String ecodedURL = msPath+'/'+mecodedFile; 
							try
							{
								URL mURL = new URL(ecodedURL);
								// --- set the bitmap once it is downloaded ---
								Util.loadImage(MyLikeGoods.this, imgvLeft, mURL);
							}
							catch (MalformedURLException e)
							{
								e.printStackTrace();
							}
						}
						else if (imgvLeft != null)
						{
							// Clears any bitmap left from a recycled row whose item has no image
							// path.
							imgvLeft.setImageBitmap(null);
						}
					}
					else
					{
						// --- 속도 개선을 위한 스크롤 중에는 이미지 로딩하지 않도록 함 ---
						imgvLeft.setImageBitmap(null);
						// --- used as an identifier ---
						imgvLeft.setTag(this);
					}
				}
				return v;
			}
	}
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
	{
	}
	/**
	 * The list position indexes alGoodsInfo directly. The goods number is shown as a toast and
	 * passed to Goods as "goodscode", with the tab name as "activityname".
	 */
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		xmlGoodsInfo p = alGoodsInfo.get(position);
		
		if (p != null)
		{
			Toast.makeText(getApplicationContext(),p.getGd_no(), Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent(this, Goods.class); 
			intent.putExtra("goodscode", p.getGd_no());
			intent.putExtra("activityname", getResources().getString(R.string.tab_name_6));
			startActivity(intent);
		}
		else
			Toast.makeText(getApplicationContext(),"값이 없네!!!", Toast.LENGTH_SHORT).show();
	}
	/**
     * 스크롤 중이면 이미지를 로딩하지 않는다
     * - 스크롤이 중지되었을때 해당범위의 이미지만 로딩한다. 
     */
	public void onScrollStateChanged(final AbsListView view, final int scrollState)
	{
		// At idle, each visible child is matched to its item by first + i (first 10, child 2 gives
		// item 12). Text and images still tagged from a busy getView are then filled in. Touch
		// scrolling falls through to the fling case, so both mark the list busy.
		switch(scrollState)
		{
		// 유휴 상태
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		mBusy = false;
		int first = view.getFirstVisiblePosition();
		int count = view.getChildCount();
		
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		
		for (int i = 0; i < count; i++)
		{
			 View vMove = view.getChildAt(i); 
			 TextView tvTop = (TextView) vMove.findViewById(R.id.toptext);
			 TextView tvBt = (TextView) vMove.findViewById(R.id.bottomtext);
			 ImageView imgvLeft = (ImageView) vMove.findViewById(R.id.wvLeftImage);
			 
			 xmlGoodsInfo p = mitems.get(first + i);
			 
			 if (tvTop.getTag() != null)
			 {
				 tvTop.setText(p.getGd_nm());          
				 tvTop.setTag(null);       
			}       
			if (tvBt.getTag() != null)        
			{                  
				tvBt.setText("판매가: " + p.getSell_price());        
				tvBt.setTag(null);        
			}               
		                 
			// A non-null tag marks an image skipped while scrolling. The tag is cleared once the
			// load starts, so later idle passes skip this row.
			if (imgvLeft.getTag() != null)    
			{
				String msFile = null;
			    String msPath = null;
			    try
			    {
			    	// Without a '/', the second substring throws. The catch blanks the image and
			    	// leaves msPath null, so the URL built below lands in the
			    	// MalformedURLException branch.
			    	msFile = p.getS_img().substring(p.getS_img().lastIndexOf("/")+1, p.getS_img().length());
			    	msPath = p.getS_img().substring(0, p.getS_img().lastIndexOf("/"));
			    }
			    catch(Exception e)
			    {
			    	Log.e("URL", "Cut URL '/' Exception");
			    	imgvLeft.setImageBitmap(null); 
			    }                                            
			                                                 
			    String mecodedFile = null;
			    try
			    {
			    	mecodedFile = URLEncoder.encode(msFile,"euc-kr" );
			    }
			    catch(UnsupportedEncodingException e)
			    {
			    	Log.e("RSS","UnsupportedEncodingException");
			    	imgvLeft.setImageBitmap(null); 
			    }

			    String mecodedURL = msPath+ '/' +mecodedFile; 
			    try
		    	{
			    	URL mURL = new URL(mecodedURL);
			    	// --- load the image, set the bitmap and remove the identifier ---
			    	Util.loadImage(this, imgvLeft, mURL);
			    	imgvLeft.setTag(null);
		    	}
		    	catch (MalformedURLException exception)
		    	{
		    		exception.printStackTrace();
		    		imgvLeft.setImageBitmap(null);                  
		    	}
		         
			}
			}
			 break;
			     
			//터치 중
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			     
			//fling 중
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			     mBusy = true;
			     break;
			}
	}
 
	// -------------------------------------------------------------------------
    // Loads a bitmap from the given URL.
    // -------------------------------------------------------------------------
    public Bitmap getRemoteImage(final URL aURL)
    {
         Bitmap bm = null;
         try
         {
              final URLConnection conn = aURL.openConnection();
              conn.connect();
              final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
              bm = BitmapFactory.decodeStream(bis);
              bis.close();
         }
         catch (IOException e)
         {
              Log.d("Get Image Error", "[error] Oh no get image..." );
         }
         return bm;
    }
    /**
     * Android creates a managed dialog once per id and reuses it, so each id builds its
     * ProgressDialog only on first use. Both dialogs differ only in message and are cancelable,
     * which dismisses them without stopping the worker thread.
     */
    protected Dialog onCreateDialog(int id)
	{ 
  	  Dialog dialog = null;
  	  switch (id) {
  	    case PROGRESS_DIALOG_GETIMAGE: // 이미지 가져올때 사용하는 프로그래스 바
  	    	// 프로그래스 다이얼로그 생성
  			mProgressDialog = new ProgressDialog(this);
  			// 프로그래스 다이얼로그 설정
  			mProgressDialog.setMessage("리스트 입력중 ....");
  			mProgressDialog.setIndeterminate(true);
  			mProgressDialog.setCancelable(true);
  			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  			dialog = mProgressDialog;
  	      break;
  	      
  	    case PROGRESS_DIALOG:  // 리스트 가져올때 사용하는 프로그래스 바
  	    	// 프로그래스 다이얼로그 생성
  			mProgressDialog = new ProgressDialog(this);
  			// 프로그래스 다이얼로그 설정
  			mProgressDialog.setMessage("잠시만 기다려주세요 ....");
  			mProgressDialog.setIndeterminate(true);
  			mProgressDialog.setCancelable(true);
  			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  			dialog = mProgressDialog;
  	      
  	      break;
  	       	      
  	    default:
  	      dialog = null;
  	  }
  	  return dialog;
	}
    // 뒤로가기버튼 죽였을때  두번 눌러야 나가는 기능
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
 		   	boolean bRet = false; //리턴타입~~~

 				switch (keyCode) {
 				case KeyEvent.KEYCODE_BACK:
						
 					if(g_backbutton == false)
 					{
 						 Toast.makeText(getApplicationContext(),"한번더 뒤로가기를 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
 						 g_backbutton = true;
 					}
 					else
 						finish();
 					bRet = true;
 					break; 
 				default:
 					bRet = super.onKeyDown(keyCode, msg); 
 					break;             
 				}
 					return bRet;
 		}


}
