/*
 * Shows a single goods page in a WebView with back and forward buttons. onCreate copies
 * StartPage's saved cookies into the cookie store when StartPage.m_strId is not empty, configures
 * the WebView and its two clients, and schedules a one-time keyboard hide. onStart reads the
 * goodscode and activityname extras, loads the page and makes the back-page button finish the
 * activity. Button visibility follows the WebView history, refreshed in onResume and after each
 * page finishes, and onDestroy deletes files under the cache directory.
 */
package com.norvevik.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Goods extends Activity {
	private 	WebView			webView;
	/**
	 * Filled from the goodscode extra in onStart; null when that extra is missing.
	 */
	private String				strGoodsCode	= "";
	
	Button mBtnBack		= null;
	Button mBtnForward	= null;
	/**
	 * Shown when a link is followed and hidden again in onPageFinished.
	 */
	ProgressBar loadingIcon = null;


	
	public void onCreate(Bundle icicle) {
	
		super.onCreate(icicle);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 고정 

		// Requested before setContentView, as Android requires; this title-bar progress is driven
		// by MyChromeClient and by the client's PROGRESS_START and PROGRESS_END calls.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.webviewpage);
		
		webView 		= (WebView) findViewById(R.id.wvPage);
		
		loadingIcon = (ProgressBar) findViewById(R.id.progress_small);

		
		CookieSyncManager.createInstance(Goods.this);
		
		// Copies saved login cookies in only while StartPage holds an ID. m_strCookie is
		// comma-separated, and each piece is set as its own cookie for shop.example.
		if (StartPage.m_strId != "") {
			
			// 저장된 로그인 쿠키를 하나씩 웹뷰에 설정
			CookieManager cookie = CookieManager.getInstance();
			String[] 			strCookie	= StartPage.m_strCookie.split(",");
			
			for (int n = 0; n < strCookie.length; n++) {
				cookie.setCookie("shop.example", strCookie[n].toString());
			}
		    // Starts syncing the cookies just set.
		    CookieSyncManager.getInstance().startSync();
			
		}		


		webView.getSettings().setJavaScriptEnabled(true); 

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 웹이미지 로딩
		webView.getSettings().setLoadsImagesAutomatically(true);
		// 캐시 사용 안 함
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
		webView.getSettings().setUserAgent(1);
		webView.getSettings().setPluginsEnabled(true); 
		webView.getSettings().setSupportMultipleWindows(false); 
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true); 
		webView.setWebViewClient(new HyukWebViewClient(webView,getWindow()));
		webView.setWebChromeClient(new MyChromeClient());
		
		// Final so the task can cancel its own timer from inside run.
		final Timer	timer		= new Timer();
		TimerTask 	myTask		= new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus != null)
					inputManager.hideSoftInputFromWindow(focus.getWindowToken(),	InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		};
		// Hides the keyboard once, 500 ms after creation, when a view has focus, and then ends the Timer's thread.
		timer.schedule(myTask, 500);
		
		mBtnBack		= (Button) findViewById(R.id.button_back_wv);
		mBtnForward		= (Button) findViewById(R.id.button_forward_wv);
		
		
		// Moves back through the WebView history; a tap with no history does nothing.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack() == true)
					webView.goBack();
			}
		});
		
		
		mBtnForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (webView.canGoForward() == true)
					webView.goForward();
				
			}
		});
		
	}


	/**
	 * Runs on every start, including a return from another activity, so the page is reloaded each
	 * time.
	 */
	public void onStart() {

		super.onStart();

		Button btBackPage = (Button) findViewById(R.id.button_BackPage);
		
		// A missing activityname extra is not equal to "", so the back-page button then stays
		// visible.
		Intent intent = getIntent();

		strGoodsCode = intent.getStringExtra("goodscode");

		// An empty activityname hides the back-page button. Otherwise the button shows that name.
		if ("".equals(intent.getStringExtra("activityname")))
			btBackPage.setVisibility(View.INVISIBLE);
		else
			btBackPage.setText(intent.getStringExtra("activityname"));
		
		// With goods code 123 the URL is the GOODS_URL string, then 123, then &, then the JAEHUID
		// string.
		if (strGoodsCode == null || strGoodsCode.equals(""))
			webView.loadUrl(getResources().getString(R.string.blank_url));
		else
			webView.loadUrl(getResources().getString(R.string.GOODS_URL) + strGoodsCode + "&" + getResources().getString(R.string.JAEHUID));

		// finish closes this page and returns to the previous screen.
		btBackPage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			} 
		});

	}
	
	/**
	 * Matches both buttons to the WebView history each time the activity comes to the front.
	 */
	protected void onResume() {
		super.onResume();
		
		// The hidden buttons keep their layout space.
		if (webView.canGoBack() == true)
			mBtnBack.setVisibility(View.VISIBLE);
		else
			mBtnBack.setVisibility(View.INVISIBLE);
		
		if (webView.canGoForward() == true)
			mBtnForward.setVisibility(View.VISIBLE);
		else
			mBtnForward.setVisibility(View.INVISIBLE);
		
	}

	public void onDestroy() {

		super.onDestroy();

		// Passing null makes clearApplicationCache start at getCacheDir.
		clearApplicationCache(null);

	}


	

	/**
	 * Keeps the WebView and Window given at construction; the callbacks use these rather than
	 * their own view argument.
	 */
	private class HyukWebViewClient extends WebViewClient {
		
		Window window;
		WebView webview;
		
		public HyukWebViewClient(WebView view,Window aWindow) {
			super();
			window = aWindow;
			webview = view;
			
		}
	
		@Override 
		public void onPageStarted(WebView view, String url, Bitmap favicon) { 
			super.onPageStarted(view, url, favicon);
			window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_START);
		}
		
	    /**
	     * Loads every URL in this same WebView and returns true, so no link is handed to another
	     * app, and shows the spinner until onPageFinished.
	     */
	    @Override 
	    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	    	loadingIcon.setVisibility(View.VISIBLE);
	    	webview.loadUrl(url);

	        return true;
	    }

	    @Override 
	    public void onPageFinished(WebView view, String url) { 

	    	// Ends the title progress, matches both buttons to the new history, then hides the
	    	// spinner.
	    	window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_END);
			if (webview.canGoBack() == true)
				mBtnBack.setVisibility(View.VISIBLE);
			else
				mBtnBack.setVisibility(View.INVISIBLE);
			
			if (webview.canGoForward() == true)
				mBtnForward.setVisibility(View.VISIBLE);
			else
				mBtnForward.setVisibility(View.INVISIBLE);
			
	    	loadingIcon.setVisibility(View.INVISIBLE);
	    }
	    
		@Override 
		public void onReceivedError(WebView _view, int _errorCode, String _desc,String _url) {	
			// Only a short toast with the description and URL; nothing is retried.
			Toast.makeText(getApplicationContext(), "Network Error: " + _desc + " " + _url, Toast.LENGTH_SHORT).show();
			
		}

	}
	
	 public class MyChromeClient extends WebChromeClient{
	    @Override
	    public void onProgressChanged(WebView view, int newProgress) { 
	    	// newProgress runs 0 to 100 while Activity.setProgress takes 0 to 10000, so 50 becomes
	    	// 5000.
	    	Goods.this.setProgress(newProgress*100); 
	    } 
	} 
	
	/**
	 * Walks directories recursively and deletes only files, so the folders themselves remain. Any
	 * exception ends the loop at that level and is ignored.
	 */
	private void clearApplicationCache(java.io.File dir){    
		if (dir == null)		dir = getCacheDir();
		if (dir == null) return;        
		java.io.File[] children = dir.listFiles();        
		try {            
			for (int i = 0; i< children.length; i++)                 
			if (children[i].isDirectory())                    
				clearApplicationCache(children[i])                    ;
			else children[i].delete();
		}
		catch(Exception e){} 
	}

}
