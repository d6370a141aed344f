/*
 * Starts the app through AppDriver and checks the main screen: it has five tabs, the first two
 * tabs show the expected activities, the tab icon names change as the selection moves, and the
 * back key on the start page must be pressed twice to close.
 */
package com.norvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Reads the drawable name of the icon in tab number tab of the static TabHost, so each test
	 * calls AppDriver.startApp before using it.
	 */
	private static String icon(int tab) {
		TabHost tabs = GmarketAndroidMain.mTabHost;
		return AppDriver.drawableName(((ImageView) tabs.getTabWidget().getChildAt(tab).findViewById(android.R.id.icon)).getDrawable());
	}

	@Test
	public void splashOpensMainScreenWhoseTabsSwapTheirIcons() {
		GmarketAndroidMain main = AppDriver.startApp();
		assertEquals(5, GmarketAndroidMain.mTabHost.getTabWidget().getTabCount());
		assertTrue(AppDriver.tab(main, 0) instanceof StartPage);
		// All five icon names are joined with spaces, so one assertion checks the whole tab strip.
		assertEquals("w01 b02 b03 b04 b05", icon(0) + " " + icon(1) + " " + icon(2) + " " + icon(3) + " " + icon(4));

		GmarketAndroidMain.mTabHost.setCurrentTab(1);
		assertTrue(AppDriver.tab(main, 1) instanceof ListViewSearchWebView);
		assertEquals("b01 w02 b03 b04 b05", icon(0) + " " + icon(1) + " " + icon(2) + " " + icon(3) + " " + icon(4));

		GmarketAndroidMain.mTabHost.setCurrentTab(0);
		// Selecting tab 0 again checks that the icon change also reverses.
		assertEquals("w01 b02", icon(0) + " " + icon(1));
	}

	@Test
	public void backOnStartPageFirstWarnsThenCloses() {
		GmarketAndroidMain main = AppDriver.startApp();
		// The first back press must only show the exit warning toast and leave the activity
		// running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("한번더 뒤로가기를 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
