/*
 * Tests login, logout and the screens that need a member, driving them as a user would. Each test
 * starts the app through AppDriver, which clears the start page's static id. AppDriver.answerLogin
 * then plays the LoginPage that a screen requests and hands its result back. Login state lives in
 * StartPage's static fields, so a login made on one screen is read by the others. The expected
 * ids, groups and goods codes are the answers the shop's service gives for the two test members.
 */
package com.norvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Joins the login button's background name with the shown id; logged out this gives login01
	 * followed by an empty quoted id.
	 */
	private static String loginState(StartPage page) {
		return AppDriver.backgroundName(page.findViewById(R.id.btnLogin)) + " \""
				+ ((TextView) page.findViewById(R.id.tvId)).getText() + "\"";
	}

	private static String spinner(Activity activity) {
		Spinner spinner = (Spinner) activity.findViewById(R.id.spnCate);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			s.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
		return s.toString();
	}

	private static String goods(ListActivity list) {
		StringBuilder s = new StringBuilder();
		// Each row's item is an xmlGoodsInfo, and only its gd_no code is joined, for example
		// "1001, 1003, 1005".
		for (int i = 0; i < list.getListAdapter().getCount(); i++)
			s.append(i == 0 ? "" : ", ").append(((xmlGoodsInfo) list.getListAdapter().getItem(i)).getGd_no());
		return s.toString();
	}

	/** Chooses the basket or my-shopping tab and returns the page its web view loaded. */
	private static String pageOfTab(GmarketAndroidMain main, int tab) {
		// Both the basket tab (3) and the my-shopping tab (4) hold their page in a view with the
		// id wvBasket, so one lookup serves both.
		GmarketAndroidMain.mTabHost.setCurrentTab(tab);
		return shadowOf((WebView) AppDriver.tab(main, tab).findViewById(R.id.wvBasket)).getLastLoadedUrl();
	}

	@Test
	public void startPageLoginShowsTheIdAndItsButtonLogsOut() {
		GmarketAndroidMain main = AppDriver.startApp();
		StartPage page = (StartPage) AppDriver.tab(main, 0);
		assertEquals("login01 \"\"", loginState(page));
		AppDriver.loginOnStartPage(main);
		assertEquals("login02 \"minsu\"", loginState(page));
		assertEquals("500001 김민수", StartPage.m_strNo + " " + StartPage.m_strNm);

		// While logged in, the same button logs out: it shows the logout toast, clears the id and
		// puts back the login01 background.
		page.findViewById(R.id.btnLogin).performClick();
		assertEquals("로그아웃 성공", ShadowToast.getTextOfLatestToast());
		assertEquals("login01 \"\"", loginState(page));
		assertFalse(page.IsLoginCheck());
	}

	@Test
	public void loginPageRejectsAMissingIdOrPasswordAndAWrongPassword() {
		// One intent is reused for three separately built LoginPage activities. The empty-field
		// checks toast at once, inside the click, so they need no wait.
		Intent request = new Intent();
		LoginPage login = AppDriver.loginPage(request, "", "pass1234");
		assertEquals("Id를 입력해주세요", ShadowToast.getTextOfLatestToast());
		login = AppDriver.loginPage(request, "minsu", "");
		assertEquals("Password를 입력해주세요", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		LoginPage wrong = AppDriver.loginPage(request, "minsu", "wrong");
		// A wrong password is only known once the service answers on a worker thread, so the test
		// waits for the failure toast. The password field is then animated, emptied and left open.
		AppDriver.waitFor(() -> "로그인 실패".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shadowOf((View) wrong.findViewById(R.id.edtPass)).getAnimations().isEmpty());
		assertEquals("", ((TextView) wrong.findViewById(R.id.edtPass)).getText().toString());
		assertFalse(wrong.isFinishing());
	}

	@Test
	public void aServerErrorAtLoginIsAFailedLoginAndLogsNoPassword() {
		LoginPage login = Robolectric.buildActivity(LoginPage.class).setup().get();
		// Pointing mFeeder at a path the service does not have makes the request fail. RunThread
		// is called directly so that no click is needed.
		login.mFeeder = login.getString(R.string.login_url) + "Missing?user_id=minsu&passwd=pass1234";
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		System.setErr(new PrintStream(log, true));
		// System.out and System.err are captured so the log can be searched for the password, and
		// they are put back in the finally block even if the wait times out.
		try {
			login.RunThread();
			AppDriver.waitFor(() -> "로그인 실패".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("pass1234"));
		assertFalse(login.isFinishing());
	}

	/** Logs in as minsu on the start page, then chooses the my-like tab and waits for its list. */
	private static ListActivity myLikeTabLoggedIn(GmarketAndroidMain main) {
		// The my-like tab needs a member, so the login comes first; the list adapter is set only
		// after the groups and goods have arrived.
		AppDriver.loginOnStartPage(main);
		GmarketAndroidMain.mTabHost.setCurrentTab(2);
		ListActivity myLike = (ListActivity) AppDriver.tab(main, 2);
		AppDriver.waitFor(() -> myLike.getListAdapter() != null);
		return myLike;
	}

	@Test
	public void myLikeTabListsTheMembersGroupsAndThePickedGroupsGoods() {
		GmarketAndroidMain main = AppDriver.startApp();
		ListActivity myLike = myLikeTabLoggedIn(main);
		assertEquals("기본그룹(3개), 여름준비(2개), 선물(0개)", spinner(myLike));
		assertEquals("1001, 1003, 1005", goods(myLike));
		assertEquals("기본그룹 (3개)", ((TextView) myLike.findViewById(R.id.tvLikeGroupCnt)).getText().toString());

		((Spinner) myLike.findViewById(R.id.spnCate)).setSelection(1);
		// Choosing a group loads its goods again on a worker thread, so the test polls until the
		// second group's codes are shown.
		AppDriver.waitFor(() -> goods(myLike).equals("1002, 1008"));
		assertEquals("여름준비 (2개)", ((TextView) myLike.findViewById(R.id.tvLikeGroupCnt)).getText().toString());
		assertEquals(1, ((Spinner) myLike.findViewById(R.id.spnCate)).getSelectedItemPosition());

		// A tab's start request is recorded on the main activity that hosts it, so the opened
		// goods page is read from main rather than from the tab.
		shadowOf(myLike.getListView()).performItemClick(1);
		assertEquals("1008 관심상품", AppDriver.openedGoods(main));
	}

	@Test
	public void myLikeTabToastsAnEmptyGroupAndAMemberWithoutGroups() {
		GmarketAndroidMain main = AppDriver.startApp();
		ListActivity myLike = myLikeTabLoggedIn(main);
		((Spinner) myLike.findViewById(R.id.spnCate)).setSelection(2);
		AppDriver.waitFor(() -> myLike.getString(R.string.MYLIKE_NOCOUNT).equals(ShadowToast.getTextOfLatestToast()));

		StartPage page = (StartPage) AppDriver.tab(main, 0);
		GmarketAndroidMain.mTabHost.setCurrentTab(0);
		// The first tap logs out and the second opens LoginPage, which the second member answers;
		// that member has no groups, so the my-like tab toasts and sends the user back to tab 0.
		page.findViewById(R.id.btnLogin).performClick();
		page.findViewById(R.id.btnLogin).performClick();
		AppDriver.answerLogin(main, page, "jiyoung", "pass5678");
		GmarketAndroidMain.mTabHost.setCurrentTab(2);
		AppDriver.waitFor(() -> myLike.getString(R.string.MYLIKE_NOCOUNT_BASIC).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, GmarketAndroidMain.mTabHost.getCurrentTab());
	}

	@Test
	public void basketAndMyShoppingLoadTheirPagesWhenLoggedIn() {
		GmarketAndroidMain main = AppDriver.startApp();
		AppDriver.loginOnStartPage(main);
		assertEquals(main.getString(R.string.basket_url), pageOfTab(main, 3));
		assertEquals(main.getString(R.string.shopping_url), pageOfTab(main, 4));
	}

	@Test
	public void loggedOutTabsOpenLoginPageAndItsCancelReturnsToTheStartTab() throws InterruptedException {
		// Tabs 2 to 4 each ask for a login while logged out, and cancelling returns to tab 0.
		// uncaughtDuring also catches anything the keyboard timers throw on other threads.
		assertEquals("[]", AppDriver.uncaughtDuring(() -> {
			GmarketAndroidMain main = AppDriver.startApp();
			for (int tab = 2; tab <= 4; tab++) {
				GmarketAndroidMain.mTabHost.setCurrentTab(tab);
				AppDriver.answerLogin(main, AppDriver.tab(main, tab), null, null);
				assertEquals(0, GmarketAndroidMain.mTabHost.getCurrentTab());
			}
		}));
	}

	@Test
	public void loginOnTheMyLikeTabIsSeenByTheOtherScreens() {
		GmarketAndroidMain main = AppDriver.startApp();
		GmarketAndroidMain.mTabHost.setCurrentTab(2);
		// The login is answered to the my-like tab's own activity, yet the start page and the
		// basket tab both see it through the shared static state.
		AppDriver.answerLogin(main, AppDriver.tab(main, 2), "minsu", "pass1234");
		GmarketAndroidMain.mTabHost.setCurrentTab(0);
		assertEquals("login02 \"minsu\"", loginState((StartPage) AppDriver.tab(main, 0)));
		assertEquals(main.getString(R.string.basket_url), pageOfTab(main, 3));
	}

	@Test
	public void myLikeHandlersKeepTextThatArrivesInPieces() throws Exception {
		// The &amp; entity can make the SAX parser deliver an element's text in several
		// characters() calls; the asserts check that the handlers join the pieces.
		xmlMyLikeGoodsHandler groups = AppDriver.parse(new xmlMyLikeGoodsHandler(), "<ArrayOfInterestGoodsGroupInfo>"
				+ "<InterestGoodsGroupInfo><group_no>1</group_no><group_name>선물 &amp; 카드</group_name>"
				+ "<goods_cnt>2</goods_cnt></InterestGoodsGroupInfo></ArrayOfInterestGoodsGroupInfo>");
		assertEquals("선물 & 카드", groups.getList().get(0).getgroup_name());
		xmlMyLikeDataHandler goods = AppDriver.parse(new xmlMyLikeDataHandler(), "<ArrayOfInterestGoods><InterestGoods>"
				+ "<gd_no>1001</gd_no><gd_nm>이어폰 &amp; 케이스</gd_nm><sell_price>39,900</sell_price></InterestGoods>"
				+ "</ArrayOfInterestGoods>");
		assertEquals("이어폰 & 케이스", goods.getList().get(0).getGd_nm());
	}

	@Test
	public void startPageMyLikeButtonOpensTheMyLikeTab() {
		GmarketAndroidMain main = AppDriver.startApp();
		// The button switches to tab 2 even when logged out, and that tab's activity is a
		// MyLikeGoodsWebView.
		AppDriver.tab(main, 0).findViewById(R.id.btnMyLike).performClick();
		assertEquals(2, GmarketAndroidMain.mTabHost.getCurrentTab());
		assertTrue(AppDriver.tab(main, 2) instanceof MyLikeGoodsWebView);
	}
}
