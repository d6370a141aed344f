/*
 * Tests the search tab and the start page's search box. Each search sends the keyword to the
 * shop's service and fills the tab's list and category spinner from the answer. Answers arrive on
 * worker threads, so the helpers wait until the list adapter is replaced by a new one. shown()
 * reduces the tab to one line of title, categories and goods codes, which the asserts compare. The
 * field main holds the app started by the current test, for later steps such as opening goods or
 * pressing back.
 */
package com.norvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private GmarketAndroidMain main;

	/** The search tab, chosen as a user does. */
	private ListViewSearchWebView searchTab() {
		main = AppDriver.startApp();
		GmarketAndroidMain.mTabHost.setCurrentTab(1);
		// A condition that is already true runs the main looper for one 50 ms step, so work posted
		// by the tab switch is done before the tab is read.
		AppDriver.waitFor(() -> true);
		return (ListViewSearchWebView) AppDriver.tab(main, 1);
	}

	/** Types the keyword into the search tab and presses its search button; waits for the list. */
	private static void search(ListViewSearchWebView tab, String keyword) {
		ListAdapter before = tab.getListAdapter();
		((EditText) tab.findViewById(R.id.editSearch)).setText(keyword);
		tab.findViewById(R.id.btnSearchPage).performClick();
		// The wait is on a new adapter object, not on a new count, so a search that never sets an
		// adapter fails after 20 s.
		AppDriver.waitFor(() -> tab.getListAdapter() != before);
	}

	/** Picks a category in the spinner and waits for the search inside it. */
	private static void pick(ListViewSearchWebView tab, int position) {
		ListAdapter before = tab.getListAdapter();
		// The old adapter is taken first, and the looper is then run once so that earlier posted
		// work is finished before the selection triggers a new search.
		AppDriver.waitFor(() -> true);
		((Spinner) tab.findViewById(R.id.spnCateSearch)).setSelection(position);
		AppDriver.waitFor(() -> tab.getListAdapter() != before);
	}

	/** What the search tab shows: title, categories in the spinner, the goods' codes. */
	private static String shown(ListViewSearchWebView tab) {
		StringBuilder s = new StringBuilder();
		// Every row view is built first, as a list on screen would build it, so any work done in
		// getView has run before the texts are read.
		for (int i = 0; i < tab.getListAdapter().getCount(); i++)
			tab.getListAdapter().getView(i, null, tab.getListView());
		s.append(((TextView) tab.findViewById(R.id.tvTitle)).getText()).append(" |");
		Spinner spinner = (Spinner) tab.findViewById(R.id.spnCateSearch);
		for (int i = 0; i < spinner.getCount(); i++)
			s.append(' ').append(spinner.getItemAtPosition(i));
		s.append(" |");
		for (int i = 0; i < tab.getListAdapter().getCount(); i++)
			s.append(' ').append(((xmlSearchInfo) tab.getListAdapter().getItem(i)).getGd_no());
		return s.toString();
	}

	@Test
	public void startPageSearchOpensTheSearchTabWithTheMatches() {
		main = AppDriver.startApp();
		StartPage page = (StartPage) AppDriver.tab(main, 0);
		((EditText) page.findViewById(R.id.edit_search_startpage)).setText("이어폰");
		page.findViewById(R.id.btnSearch_startpage).performClick();
		// The start page switches to the search tab inside the click, while the results arrive
		// later.
		assertEquals(1, GmarketAndroidMain.mTabHost.getCurrentTab());
		ListViewSearchWebView tab = (ListViewSearchWebView) AppDriver.tab(main, 1);
		AppDriver.waitFor(() -> tab.getListAdapter() != null);
		assertEquals("이어폰", ((EditText) tab.findViewById(R.id.editSearch)).getText().toString());
		assertEquals("총 1개 카테고리 / 총 2건 | 대분류 디지털(2개) | 1001 1006", shown(tab));
	}

	@Test
	public void searchTabDrillsDownFromLargeToSmallCategoriesAndOpensATappedGoods() {
		ListViewSearchWebView tab = searchTab();
		EditText box = (EditText) tab.findViewById(R.id.editSearch);
		box.setText("충전");
		// Enter in the search box starts the same search as the button.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppDriver.waitFor(() -> tab.getListAdapter() != null);
		assertEquals("총 1개 카테고리 / 총 3건 | 대분류 디지털(3개) | 1004 1009 1011", shown(tab));

		// Position 0 of the spinner is the level's heading, so picking 1 opens the first category.
		// Each pick drills down one level: large, medium, then small categories.
		pick(tab, 1);
		assertEquals("총 1개 카테고리 / 총 3건 | 중분류 휴대폰용품(3개) | 1004 1009 1011", shown(tab));
		assertEquals("디지털 (3개)", ((TextView) tab.findViewById(R.id.tvLikeGroupCnt)).getText().toString());
		pick(tab, 1);
		assertEquals("총 2개 카테고리 / 총 3건 | 소분류 케이블(1개) 충전기(2개) | 1004 1009 1011", shown(tab));
		// At the smallest level, picking a category leaves the spinner empty, counts 0 categories
		// and lists only that category's goods; its name and count move to tvLikeGroupCnt.
		pick(tab, 2);
		assertEquals("총 0개 카테고리 / 총 2건 | | 1009 1011", shown(tab));
		assertEquals("충전기 (2개)", ((TextView) tab.findViewById(R.id.tvLikeGroupCnt)).getText().toString());

		shadowOf(tab.getListView()).performItemClick(1);
		assertEquals("1011 검색", AppDriver.openedGoods(main));
	}

	@Test
	public void aNewSearchAfterADrillDownStartsAgainFromTheTop() {
		ListViewSearchWebView tab = searchTab();
		search(tab, "충전");
		pick(tab, 1);
		((EditText) tab.findViewById(R.id.editSearch)).setText("캠핑");
		ListAdapter before = tab.getListAdapter();
		tab.findViewById(R.id.btnSearchPage).performClick();
		// Right after the click the list still holds the old rows; they are replaced only when the
		// new answer arrives. The new keyword then starts again from the large categories.
		assertEquals(before.getCount(), tab.getListView().getCount());
		AppDriver.waitFor(() -> tab.getListAdapter() != before);
		assertEquals("총 1개 카테고리 / 총 2건 | 대분류 생활(2개) | 1008 1012", shown(tab));
	}

	@Test
	public void searchTextUnderTwoCharactersOrWithoutMatchesIsToasted() {
		ListViewSearchWebView tab = searchTab();
		for (String text : new String[] { "", "충" }) {
			((EditText) tab.findViewById(R.id.editSearch)).setText(text);
			tab.findViewById(R.id.btnSearchPage).performClick();
			AppDriver.waitFor(() -> "두글자 이상 입력해주세요.".equals(ShadowToast.getTextOfLatestToast()));
			// The toast record is cleared between tries, so each wait sees its own toast and not
			// the one before.
			ShadowToast.reset();
		}
		// Too-short text never starts a search, so the adapter is still unset.
		assertNull(tab.getListAdapter());
		((EditText) tab.findViewById(R.id.editSearch)).setText("없는상품");
		tab.findViewById(R.id.btnSearchPage).performClick();
		AppDriver.waitFor(() -> tab.getString(R.string.SEARCH_NO_FIND).equals(ShadowToast.getTextOfLatestToast()));

		GmarketAndroidMain.mTabHost.setCurrentTab(0);
		StartPage page = (StartPage) AppDriver.tab(main, 0);
		for (String text : new String[] { "", "충" }) {
			ShadowToast.reset();
			((EditText) page.findViewById(R.id.edit_search_startpage)).setText(text);
			page.findViewById(R.id.btnSearch_startpage).performClick();
			assertEquals("두글자 이상 입력해주세요.", ShadowToast.getTextOfLatestToast());
			// On the start page the check is made inside the click, so the toast is there at once
			// and the tab stays at 0.
			assertEquals(0, GmarketAndroidMain.mTabHost.getCurrentTab());
		}
	}

	@Test
	public void backOnTheSearchTabFirstWarnsThenCloses() {
		searchTab();
		// The first back press only toasts and leaves the main activity open; a second press
		// finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("한번더 뒤로가기를 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void searchAndGoodsDetailHandlersKeepSplitTextAndGiveNoItemTheValuesOfTheOneBefore() throws Exception {
		xmlSearchHandler search = AppDriver.parse(new xmlSearchHandler(), "<SearchResult><arrayOfSearchGoods><SearchGoods>"
				+ "<gd_nm>이어폰 &amp; 케이스</gd_nm><disc_price>500</disc_price></SearchGoods><SearchGoods>"
				+ "<gd_nm>유선 이어폰</gd_nm></SearchGoods></arrayOfSearchGoods></SearchResult>");
		assertEquals("이어폰 & 케이스", search.getList().get(0).getGd_nm());
		// The second item has no disc_price and gets "0" rather than the first item's 500; the
		// detail handler's free_gift, in the same way, comes back null.
		assertEquals("0", search.getList().get(1).getdisc_price());
		xmlGoodsAppHandler detail = AppDriver.parse(new xmlGoodsAppHandler(), "<Details><GoodsDetailInfo>"
				+ "<gd_nm>캠핑 의자 &amp; 테이블</gd_nm><free_gift>컵홀더</free_gift></GoodsDetailInfo><GoodsDetailInfo>"
				+ "<gd_nm>캠핑 테이블</gd_nm></GoodsDetailInfo></Details>");
		assertEquals("캠핑 의자 & 테이블", detail.getList().get(0).getGd_nm());
		assertNull(detail.getList().get(1).getfree_gift());
	}
}
