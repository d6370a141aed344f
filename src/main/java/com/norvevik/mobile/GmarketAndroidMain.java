/*
 * Sets up the app's main screen as five tabs, each hosting its own activity started by Intent:
 * StartPage, ListViewSearchWebView, MyLikeGoodsWebView, Basket and MyShopping. On every tab change
 * the listener hides the soft keyboard, resets all five icons to their b drawables, then gives the
 * chosen tab its w drawable. Choosing tab0 also runs myIdSetting, which checks the shop.example
 * cookies and updates StartPage's static login button, stored ID and ID text. The host is kept in
 * the public static mTabHost.
 */
package com.norvevik.mobile;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TabHost;

public class GmarketAndroidMain extends TabActivity {

	private 	TabHost.TabSpec		tab0, tab1, tab2, tab3, tab4; 
	/**
	 * Set in onCreate; the change listener finds each tab's icon through it by child index 0 to 4.
	 */
	public static TabHost 	mTabHost;
	public int					nTabSel			= 0;		// 탭하지 안했을때는 0(StartPage 번호)
	public boolean				g_backbutton	= false;

	public void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 세로 고정
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.tablayout);

		mTabHost = getTabHost();

		/** 탭5개를 생성 **/
		mTabHost.setup(getLocalActivityManager());
		tab0 = mTabHost.newTabSpec("tab0"); // Tab Spec을 생성.
		tab1 = mTabHost.newTabSpec("tab1"); // Tab Spec을 생성.
		tab2 = mTabHost.newTabSpec("tab2"); // Tab Spec을 생성.
		tab3 = mTabHost.newTabSpec("tab3"); // Tab Spec을 생성.
		tab4 = mTabHost.newTabSpec("tab4"); // Tab Spec을 생성.
		// Only tab0 starts with its w icon, since it is the tab shown first; the other four start
		// with their b icons.
		tab0.setIndicator("", getResources().getDrawable(R.drawable.w01)).setContent(new Intent(this, StartPage.class)); // 탭의 내용을 설정(TabContentFactory,Intent생성). Intent 호출
		tab1.setIndicator("", getResources().getDrawable(R.drawable.b02)).setContent(new Intent(this, ListViewSearchWebView.class)); // 탭의 내용을 설정(TabContentFactory,Intent생성). Intent 호출
		tab2.setIndicator("", getResources().getDrawable(R.drawable.b03)).setContent(new Intent(this, MyLikeGoodsWebView.class)); // 탭의 내용을 설정(TabContentFactory,Intent생성). Intent 호출
		tab3.setIndicator("", getResources().getDrawable(R.drawable.b04)).setContent(new Intent(this, Basket.class)); // 탭의 내용을 설정(TabContentFactory,Intent생성). Intent 호출
		tab4.setIndicator("", getResources().getDrawable(R.drawable.b05)).setContent(new Intent(this, MyShopping.class)); // 탭의 내용을 설정(TabContentFactory,Intent생성). Intent 호출

		/** TabHost에 추가 **/
		mTabHost.addTab(tab0);
		// The order of the addTab calls fixes each tab's child index in the TabWidget, which the
		// listener relies on: tab0 is child 0 and tab4 is child 4.
		mTabHost.addTab(tab1);
		mTabHost.addTab(tab2);
		mTabHost.addTab(tab3);
		mTabHost.addTab(tab4);

		mTabHost.setFocusableInTouchMode(true);

		// The listener is registered after this call, so myIdSetting does not run for the first
		// display of tab 0.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener( 
				new TabHost.OnTabChangeListener() {
					public void onTabChanged(String tabId) {
						
						InputMethodManager inputManager = (InputMethodManager)
				        getSystemService(INPUT_METHOD_SERVICE);
						// Closes a keyboard that the previous tab's content may have left open.
						inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),	InputMethodManager.HIDE_NOT_ALWAYS);

						// 모든 탭 아이콘을 선택 안 된 상태로 되돌린다
						ImageView iv = (ImageView)mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
						iv.setImageDrawable(getResources().getDrawable(R.drawable.b01));
						ImageView iv1 = (ImageView)mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
						iv1.setImageDrawable(getResources().getDrawable(R.drawable.b02));
						ImageView iv2 = (ImageView)mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
						iv2.setImageDrawable(getResources().getDrawable(R.drawable.b03));
						ImageView iv3 = (ImageView)mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
						iv3.setImageDrawable(getResources().getDrawable(R.drawable.b04));
						ImageView iv4 = (ImageView)mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
						iv4.setImageDrawable(getResources().getDrawable(R.drawable.b05));
						
						// Each branch matches one tag given in onCreate and gives that tab its w
						// icon; an unmatched id leaves every icon on b. Only tab0 refreshes the
						// login state first.
						if (tabId == "tab0") {
							myIdSetting();
							ImageView iv5 = (ImageView)mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon);
							iv5.setImageDrawable(getResources().getDrawable(R.drawable.w01));
						}
						else if (tabId == "tab1") {
							ImageView iv5 = (ImageView)mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon);
							iv5.setImageDrawable(getResources().getDrawable(R.drawable.w02));
						}
						else if (tabId == "tab2") {
							ImageView iv5 = (ImageView)mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.icon);
							iv5.setImageDrawable(getResources().getDrawable(R.drawable.w03));
						}
						else if (tabId == "tab3") {
							ImageView iv5 = (ImageView)mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.icon);
							iv5.setImageDrawable(getResources().getDrawable(R.drawable.w04));
						}
						else if (tabId == "tab4") {
							ImageView iv5 = (ImageView)mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.icon);
							iv5.setImageDrawable(getResources().getDrawable(R.drawable.w05));
						}
					}

				});
	}
	
/**
 * With no cookie string for shop.example, or when MyCookieCheck.myifFind returns false, the login
 * button gets login01 and StartPage.m_strId is cleared; otherwise it gets login02 and the ID is
 * kept.
 */
private void myIdSetting() {
	
	 // Creates the CookieSyncManager before CookieManager is read.
	 CookieSyncManager.createInstance(this);
	 String strCookie = CookieManager.getInstance().getCookie("shop.example");
 	 boolean bCheck = false;

	 if (strCookie != null && strCookie != "") {
		 MyCookieCheck check = new MyCookieCheck();
		 bCheck = check.myifFind(strCookie);
	 }
	 
	 if (bCheck == false) {

		 StartPage.mBtnLoginText.setBackgroundResource(R.drawable.login01);
		 StartPage.m_strId = "";
	 }
	 else
		 StartPage.mBtnLoginText.setBackgroundResource(R.drawable.login02);

	 // Runs in both branches, so the ID text is emptied whenever the check fails.
	 StartPage.mTextViewId.setText(StartPage.m_strId);
}
}
