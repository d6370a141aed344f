/*
 * Shows the basket page in a WebView only when a login cookie for the shop domain is present, and
 * otherwise opens LoginPage for a result. onResume runs the cookie check. onActivityResult copies
 * the returned login data into StartPage's static fields and stores its cookies through
 * myCookieSetting. The activity then resumes and the check runs again. While pages load, the
 * WebView client drives the title-bar progress and shows the back and forward buttons only when
 * the WebView has history that way, and the hardware back key needs two presses to finish the
 * activity.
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

public class Basket extends Activity{
	
	private WebView webView;
	private boolean g_backbutton = false;
	ProgressBar loadingIcon = null;
	Button mBtnBack = null;
	Button mBtnForward = null;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
       super.onCreate(icicle);
       this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       // requestWindowFeature has to come before setContentView or Android throws; this progress
       // feature is the bar that the WebView client and chrome client update.
       this.requestWindowFeature(Window.FEATURE_PROGRESS);      
       this.setContentView(R.layout.basket);
       
       loadingIcon = (ProgressBar)findViewById(R.id.wvprogress_small);
       loadingIcon.setVisibility(View.INVISIBLE);
       
       webView = (WebView) findViewById(R.id.wvBasket);
       webView.getSettings().setJavaScriptEnabled(true);  
       webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
       webView.getSettings().setLoadsImagesAutomatically(true);   
       // LOAD_NO_CACHE makes every load of the basket page skip the WebView cache.
       webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
       webView.getSettings().setUserAgent(1);
       webView.getSettings().setPluginsEnabled(true);    
       webView.getSettings().setSupportMultipleWindows(false);
       webView.getSettings().setBuiltInZoomControls(true); 
       webView.getSettings().setSupportZoom(true);

       // Links stay inside this WebView and update the navigation buttons through this client,
       // while the chrome client feeds load progress to the window's bar.
       webView.setWebViewClient(new HyukWebViewClient(webView,getWindow()));
       webView.setWebChromeClient(new MyChromeClient());
       

       // Runs once on the Timer's own thread, 500 ms after creation, and hides the soft keyboard
       // for the focused view's window, when a view has focus. Then the Timer's thread ends.
       final Timer timer = new Timer();
       TimerTask myTask = new TimerTask() { 
           @Override 
           public void run() {
        	    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	    View focus = getCurrentFocus();
        	    if (focus != null)
        	        inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        	    timer.cancel();
           } 
       }; 
       timer.schedule(myTask, 500);

   
       mBtnBack = (Button)findViewById(R.id.button_back); 	   	    
	   mBtnForward = (Button)findViewById(R.id.button_forward);
	    
	   // Each button acts only when the WebView has history in its direction, so a tap at either
	   // end of the history does nothing.
	   mBtnBack.setOnClickListener(new View.OnClickListener() {     
		   public void onClick(View v) {            
	          if ( webView.canGoBack() ) {
	          	 webView.goBack();
	          }
           }
	   });
	    
	   mBtnForward.setOnClickListener(new View.OnClickListener() {     
		   public void onClick(View v) {            
	          if ( webView.canGoForward() ) {
	             webView.goForward();
	          }
           }
	   });

	}
	
    /**
     * Returns true only when the cookie store holds a non-null, non-empty cookie string for the
     * shop domain and MyCookieCheck.myifFind accepts it; a null or empty string gives false
     * without calling it.
     */
    public boolean myCookieCheck() {
    	
    	CookieSyncManager.createInstance(this);
    	CookieManager cookie = CookieManager.getInstance(); 
    	String strCookie = cookie.getCookie("shop.example");
    	boolean bCheck = false;
    	
        if(!"".equals(strCookie) && strCookie != null ) {
        	MyCookieCheck check = new MyCookieCheck(); 	
        	bCheck = check.myifFind(strCookie);
        }
		
		return bCheck;
    }
    
    /**
     * Request code 1 is the login that onResume opens. On RESULT_OK the four extras become the
     * shared login state in StartPage and their cookies are stored. On RESULT_CANCELED the main
     * tab host goes back to its first tab. Android delivers this before onResume, so after a
     * successful login the cookie check there can pass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intData){ 	
    	super.onActivityResult(requestCode, resultCode, intData);		
	
    	//로그인 값 넣기
		switch ( resultCode ) {
			case RESULT_OK :
				if ( requestCode == 1 ) {
					StartPage.m_strNo = intData.getStringExtra("int_No");
					StartPage.m_strNm = intData.getStringExtra("int_Nm");
					StartPage.m_strId = intData.getStringExtra("int_Id");
					StartPage.m_strCookie = intData.getStringExtra("int_Cookie");
					myCookieSetting();
				}

				break;

			case RESULT_CANCELED :
				GmarketAndroidMain.mTabHost.setCurrentTab(0);
				break;
		}
		
    }

	
	/**
	 * Runs only when StartPage.m_strId is not empty. m_strCookie is split on commas and each piece
	 * is stored as its own cookie for the shop domain, e.g. "a=1,b=2" gives two setCookie calls,
	 * "a=1" and "b=2"; startSync then pushes them to storage.
	 */
	public void  myCookieSetting() {
		CookieSyncManager.createInstance(this);
        if(!"".equals(StartPage.m_strId) ) 
        {
        	CookieManager cookie = CookieManager.getInstance();
    		String [] strCookie = StartPage.m_strCookie.split(",");  			
    		for(int n=0; n<strCookie.length; n++) {
    			cookie.setCookie("shop.example", strCookie[n].toString()); 		
    		}	
    		CookieSyncManager.getInstance().startSync();
        }
      
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Each resume disarms the double-back exit, so the first back press after returning only
    	// shows the toast again.
    	g_backbutton = false;
        
        // Without a valid cookie the page and both buttons are hidden before the login screen
        // opens with request code 1, so none of the previous page shows behind it.
        if ( myCookieCheck() == false ) {
        	webView.clearView();
        	webView.setVisibility(View.INVISIBLE);
        	mBtnBack.setVisibility(View.INVISIBLE);
    	    mBtnForward.setVisibility(View.INVISIBLE);
    	    
            Intent inLoginPage = new Intent(this,LoginPage.class);
            startActivityForResult(inLoginPage, 1);				
    	
        }else {
       		webView.setVisibility(View.VISIBLE);
        	// The basket URL is reloaded on every resume. The button visibility set just below
        	// reflects history from before this load finishes, and onPageFinished sets it again.
        	webView.loadUrl(this.getResources().getString(R.string.basket_url));	        	    	
	    	
        	if ( webView.canGoBack() )
    		    mBtnBack.setVisibility(View.VISIBLE);	  
    	    else
    		    mBtnBack.setVisibility(View.INVISIBLE);	  
    	    if ( webView.canGoForward() )
    		    mBtnForward.setVisibility(View.VISIBLE);
    	    else
    		    mBtnForward.setVisibility(View.INVISIBLE);
      }      
    }
    
    @Override
    public boolean onKeyDown(int iKeyCode,KeyEvent event){
   	 	
    	boolean bRe = true;
   	 	
	    	switch(iKeyCode)
	    	{
	    	   case KeyEvent.KEYCODE_BACK:
	    		   // The first back press only shows the exit toast and arms g_backbutton, and a
	    		   // second one finishes the activity. bRe stays true for the back key, so the key
	    		   // is consumed here and does not walk the WebView's history.
	    		   if ( g_backbutton == false ) {
	    			   Toast.makeText(getApplicationContext(),"한번더 뒤로가기를 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
	           		   g_backbutton = true;
	    		   }else {
	    			   finish();
	    		   }
   	    	   break;
	    	   default:
	    		   // Every other key keeps the default Activity handling and its result.
	    		   bRe = super.onKeyDown(iKeyCode, event);
	    		   break;
	    	   }
	    	   return bRe;
    	    	
     }
    
	/**
	 * Keeps the WebView and window passed in at construction, to drive the title-bar progress and
	 * the navigation buttons while pages load.
	 */
	private class HyukWebViewClient extends WebViewClient{
	
		Window window;
		WebView webview;
			
		public HyukWebViewClient(WebView view,Window aWindow) {
			window = aWindow;
			webview = view;
		}
	
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        super.onPageStarted(view, url, favicon);
	        // Window progress runs from 0 to 10000; at 10000 the bar is hidden.
	        window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_START);   		
		}
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,String url) {
			loadingIcon.setVisibility(View.VISIBLE);
			webview.loadUrl(url);
			return true;
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
	        
		    // Ends the title-bar progress, then sets each button's visibility from whether the
		    // WebView now has back or forward history.
		    window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_END);
	        
	        if ( webview.canGoBack() )
      		    mBtnBack.setVisibility(View.VISIBLE);
      	    else
      		    mBtnBack.setVisibility(View.INVISIBLE);

        	if ( webview.canGoForward() )
    		    mBtnForward.setVisibility(View.VISIBLE);
    	    else
    		    mBtnForward.setVisibility(View.INVISIBLE);

        	loadingIcon.setVisibility(View.INVISIBLE);
	        
		}

		/**
		 * Goes back in the WebView found by id and returns true only for the back key when history
		 * exists; every other case returns false without acting.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event)	{
			WebView webview = (WebView) findViewById(R.id.wvBasket);
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
				return true;
			}
			return false;
		}
	
	}
	
	public class MyChromeClient extends WebChromeClient {
		
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) {
	    	// WebView progress runs from 0 to 100 and the window bar from 0 to 10000, so the value
	    	// is scaled by 100: 45 becomes 4500, and 100 becomes 10000, which hides the bar.
	    	setProgress(newProgress*100); 
	    }
	
	}
	
}
