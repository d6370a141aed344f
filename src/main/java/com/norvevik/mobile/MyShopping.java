/*
 * Shows a shopping page in a WebView, but only while a login cookie for the shop host is present.
 * Each resume checks that cookie. Without it, the page and navigation buttons are hidden and the
 * login screen starts with request code 1; the extras it returns go into StartPage's static fields
 * and are replayed as cookies. A page client keeps link navigation inside the view, drives the
 * spinner and title progress, and shows the back or forward button when there is history to move
 * through. The back key needs two presses to close the screen.
 */
package com.norvevik.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MyShopping extends Activity {
	/**
	 * Static, so it points at the view from the most recent onCreate and every instance shares it.
	 */
	public static WebView webView;
	/**
	 * Set once the first back press has shown the warning toast, and cleared on every resume.
	 */
	private boolean g_backbutton = false;
	// 프로그래스바 아이콘
	ProgressBar loadingIcon = null;
	
	Button mBtnBack = null;
	Button mBtnForward = null;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This enables the title spinner that the page client starts and stops. Like all window
		// features, it must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.basket); 			// 화면 설정
		
		loadingIcon = (ProgressBar)findViewById(R.id.wvprogress_small);
		
		// Hide progress until a page starts loading.
		loadingIcon.setVisibility(View.INVISIBLE);

		webView = (WebView) findViewById(R.id.wvBasket);
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setLoadsImagesAutomatically(true);
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webView.getSettings().setUserAgent(1);
	    webView.getSettings().setPluginsEnabled(true);
	    webView.getSettings().setSupportMultipleWindows(false);
	    webView.getSettings().setBuiltInZoomControls(true);
	    webView.getSettings().setSupportZoom(true);
	
	    // The client gets the window so it can drive the title spinner, and it keeps followed
	    // links loading inside this view.
	    webView.setWebViewClient(new HyukWebViewClient(webView, getWindow()));
	    webView.setWebChromeClient(new MyChromeClient());
	
	    // Hide the soft keyboard shortly after the screen opens.
	    final Timer timer = new Timer();
	    TimerTask myTask = new TimerTask(){
            @Override
            public void run() {
                 InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                 View focus = MyShopping.this.getCurrentFocus();
                 if (focus != null)
                     inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                 timer.cancel();
            }
       };
       // Runs once, 500 ms after onCreate, and then ends the Timer's thread.
       timer.schedule(myTask, 500);	
	   
	   mBtnBack = (Button)findViewById(R.id.button_back);
	   mBtnForward = (Button)findViewById(R.id.button_forward);
	   
	   // Both buttons only step through the view's own history; onPageFinished and onResume keep
	   // their visibility in step with it.
	   mBtnBack.setOnClickListener(new OnClickListener() {
		                public void onClick(View v) {
		                	if (webView.canGoBack()) {
		                		webView.goBack();
		                	}
		                }
	   });
	   
	   mBtnForward.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                	if(webView.canGoForward()) {
	                		webView.goForward();
	                	}
	                }	
	   });
	}
	
	@Override
	public void onStart()
	{
		super.onStart();	
	}

	public boolean myCookieCheck()
	{
		boolean bCheck = false;
		// The sync manager must exist before CookieManager is used on older platform versions;
		// later calls return the same instance.
		CookieSyncManager.createInstance(this);
		String strCookie = CookieManager.getInstance().getCookie("shop.example");
		// With no cookie for the host the result stays false; otherwise MyCookieCheck decides from
		// the whole cookie string.
		if (strCookie != "" && strCookie != null) {
			MyCookieCheck check = new MyCookieCheck();
			bCheck = check.myifFind(strCookie);
		}
		
		return bCheck;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// onActivityResult runs before onResume, so cookies set here are already in place when
		// onResume checks again and shows the page.
		super.onActivityResult(requestCode, resultCode, data);

		//로그인 페이지 Return키 처리
		if(resultCode == Activity.RESULT_OK)
		{
			// Request code 1 is the login screen started from onResume; any other code is ignored.
			switch(requestCode){
				case 1: {
							StartPage.m_strNo = data.getStringExtra("int_No");
							StartPage.m_strNm = data.getStringExtra("int_Nm");
							StartPage.m_strId = data.getStringExtra("int_Id");
							StartPage.m_strCookie = data.getStringExtra("int_Cookie");
							
							//로그인 후 쿠키 셋팅하기
							myCookieSetting();
							break;
						}
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			// If login is cancelled, the enclosing tab host switches to its first tab instead of
			// staying here.
			GmarketAndroidMain.mTabHost.setCurrentTab(0);
		}
	}

		
	public void myCookieSetting()
	{
		CookieSyncManager.createInstance(this);
		if(StartPage.m_strId != "")
		{
			CookieManager cookie = CookieManager.getInstance();
			// The stored string holds several cookies joined by commas, so "a=1,b=2" produces two
			// setCookie calls on the shop host.
			String[] arrCookies = StartPage.m_strCookie.split(",");
			for(int n=0; n < arrCookies.length; n++)
			{
				cookie.setCookie("shop.example", arrCookies[n].toString());
			}
			// The sync manager then writes the newly set cookies to storage.
			CookieSyncManager.getInstance().startSync();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Each new visit starts the double-press exit over.
		g_backbutton = false;
        if (!myCookieCheck()) {
    		// 로그인 되어 있지 않으면 로그인 페이지를 보여준다.
        	webView.clearView();
    		webView.setVisibility(View.INVISIBLE);
    		mBtnBack.setVisibility(View.INVISIBLE);
    		mBtnForward.setVisibility(View.INVISIBLE);
    		   
    		Intent inLoginPage = new Intent(MyShopping.this, LoginPage.class);
    		startActivityForResult(inLoginPage, 1);
    	} else {
    		// 로그인이 되어 있으면 WebView를 보여주어 사용하게 해준다.
    		webView.setVisibility(View.VISIBLE);
    		// The shopping page loads again on every resume, not just the first.
    		webView.loadUrl(getResources().getString(R.string.shopping_url));
    		
    		// loadUrl returns before the page loads, so these checks see the old history;
    		// onPageFinished sets the buttons again once loading ends.
    		if(webView.canGoBack()) {
   			 mBtnBack.setVisibility(View.VISIBLE);
     		} else {
     			 mBtnBack.setVisibility(View.INVISIBLE);
     		}
     		   
     		if(webView.canGoForward()) {
   			 mBtnForward.setVisibility(View.VISIBLE);
     		} else {
     			 mBtnForward.setVisibility(View.INVISIBLE);
     		}
    	}
	}
	
	private class HyukWebViewClient extends WebViewClient {
		Window window;
		WebView webview;
		
	    public HyukWebViewClient(WebView view, Window aWindow) {
    		window = aWindow;
    		webview = view;
	    }
	
	    @Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	
	    	// Loading the URL here and returning true keeps the link in this view instead of
	    	// handing it elsewhere. The spinner shown here is hidden again in onPageFinished.
	    	loadingIcon.setVisibility(View.VISIBLE);
    		webview.loadUrl(url);
    		return true;
    	} 
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon)
	    {
	    	super.onPageStarted(view, url, favicon);
    		// Starts the title spinner requested in onCreate; onPageFinished ends it.
    		window.setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_START);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url)
	    {
    	   // When loading ends, the spinners stop and each navigation button appears only if
    	   // history allows a move that way.
    	   loadingIcon.setVisibility(View.INVISIBLE);
    	   window.setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_END);
    	   if(webview.canGoBack()) {
    			 mBtnBack.setVisibility(View.VISIBLE);
    	   } else {
    			 mBtnBack.setVisibility(View.INVISIBLE);
    	   }
    		   
    	   if(webview.canGoForward()) {
    			 mBtnForward.setVisibility(View.VISIBLE);
    	   } else {
    			 mBtnForward.setVisibility(View.INVISIBLE);
    	   }
	   }
	
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   WebView webview = (WebView)findViewById(R.id.wvBasket);
		   boolean consumed = false;
	    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
	    		webview.goBack();
	    		consumed = true;
	    	}
	    	return consumed;
	   } 
	}
	
	public class MyChromeClient extends  WebChromeClient {
	
   	@Override
   	public void onProgressChanged(WebView view, int newProgress) {
   		// Page progress runs from 0 to 100, while Activity.setProgress uses a scale up to 10000,
   		// so 40 percent becomes 4000.
   		MyShopping.this.setProgress(newProgress*100);
  		} 
   	} 
	    
	// First back press shows a warning, the second one closes the screen.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   boolean consumed = false;
	   	if ((keyCode == KeyEvent.KEYCODE_BACK) && !g_backbutton) {
	   		Toast.makeText(getApplicationContext(), "한번더 뒤로가기를 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
	   		g_backbutton = true;
	    	consumed = true;
	   	} else if (keyCode == KeyEvent.KEYCODE_BACK && g_backbutton) {
	   		finish();
	   		consumed = true;
	   	} else { 
	   		// Other keys keep the default handling.
	   		consumed = super.onKeyDown(keyCode, event);
	   	}
	   	return consumed;
	} 
    
}
