/*
 * Tests the start page's offer gallery, the three goods lists its buttons open, and the Goods
 * page. A list activity is built from the intent the start page fired, then read through fresh row
 * views once its adapter is set. A tapped row or offer starts a Goods page with the goods code and
 * the caller's name, which openedGoods reads back. The last two tests give the list handlers XML
 * directly, without the service.
 */
package com.norvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopListsTest {

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden view is reported as "(hidden)", so a row shows which fields it leaves out.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
	}

	/** The list activity that a start-page button opens, once its goods are listed. */
	private static ListActivity openList(int button, Class<? extends ListActivity> type) {
		GmarketAndroidMain main = AppDriver.startApp();
		AppDriver.tab(main, 0).findViewById(button).performClick();
		// Robolectric only records the start request, so the list activity is built here from that
		// same intent.
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ListActivity list = Robolectric.buildActivity(type, intent).setup().get();
		AppDriver.waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	/** The row's texts: name, price, delivery, discount. */
	private static String row(ListActivity list, int position) {
		// Fields are joined with " / " in the order name, price, delivery, discount; an empty
		// field leaves two separators next to each other.
		View row = list.getListAdapter().getView(position, null, list.getListView());
		return text(row, R.id.toptext) + " / " + text(row, R.id.bottomtext) + " / " + text(row, R.id.tvdeliveri)
				+ " / " + text(row, R.id.tvdiscprice);
	}

	/** Taps a row and returns the Goods page intent it starts: code and caller's name. */
	private static String tap(ListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		// A list activity started outside the tabs records its own start requests, so the goods
		// page is read from the list.
		return AppDriver.openedGoods(list);
	}

	@Test
	public void startPageGalleryShowsTodaysOffersAndOpensTheTappedOne() {
		GmarketAndroidMain main = AppDriver.startApp();
		StartPage page = (StartPage) AppDriver.tab(main, 0);
		Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		AppDriver.waitFor(() -> gallery.getAdapter() != null);
		assertEquals(5, gallery.getAdapter().getCount());
		assertEquals("오늘만 이어폰 특가", page.mitems.get(0).getSpecial_title());
		assertEquals("1007", page.mitems.get(4).getGd_no());

		// The click takes position 2 and id 2 with no view; that offer's code is 1003, and the
		// caller's name is that of the start page.
		gallery.performItemClick(null, 2, 2);
		assertEquals("1003 홈", AppDriver.openedGoods(main));
	}

	@Test
	public void bestSellersListMostSoldFirst() {
		ListActivity list = openList(R.id.btnBestSeller, BestSellerWebView.class);
		assertEquals(12, list.getListAdapter().getCount());
		assertEquals("1.스마트폰 충전 케이블 / 4,900원 /  | 무료배송 / ", row(list, 0));
		// A row without a discount leaves that field empty; one with a discount shows the amount,
		// here 1,000원. The rank number comes before each name.
		assertEquals("2.면 반팔 티셔츠 / 9,900원 /  | 2,500원 / | 할인 1,000원", row(list, 1));
		assertEquals("1003 베스트셀러", tap(list, 1));
	}

	@Test
	public void todaySaleListsEveryOffer() {
		ListActivity list = openList(R.id.btnTodaySale, TodaySaleWebView.class);
		assertEquals(6, list.getListAdapter().getCount());
		assertEquals("무선 블루투스 이어폰 / 39,900원 /  | 무료배송 /  | 할인  5,000원", row(list, 0));
		assertEquals("휴대용 선풍기 / 12,900원 /  | 무료배송 / ", row(list, 1));
		// Position 5 is the sixth and last offer.
		assertEquals("1009 오늘만 특가", tap(list, 5));
	}

	@Test
	public void eCouponListsTheGoodsWithCoupons() {
		ListActivity list = openList(R.id.btnECupon, ECuponWebView.class);
		assertEquals(5, list.getListAdapter().getCount());
		// E-coupon rows prefix the price with its label and hide both the delivery and the
		// discount views.
		assertEquals("캠핑 의자 / 가격 : 32,000원 / (hidden) / (hidden)", row(list, 3));
		assertEquals("1011 E 쿠폰", tap(list, 4));
	}

	@Test
	public void goodsPageLoadsTheGoodsAndClosesOnItsTopButton() throws InterruptedException {
		Intent intent = new Intent().putExtra("goodscode", "1003").putExtra("activityname", "베스트셀러");
		Goods[] opened = new Goods[1];
		// setup runs inside uncaughtDuring, so errors thrown by the page's 500 ms keyboard timer
		// on another thread also fail the test.
		assertEquals("[]", AppDriver.uncaughtDuring(() -> opened[0] = Robolectric.buildActivity(Goods.class, intent).setup().get()));
		Goods goods = opened[0];
		String url = shadowOf((android.webkit.WebView) goods.findViewById(R.id.wvPage)).getLastLoadedUrl();
		// The page URL is GOODS_URL, then the code, an "&" and the JAEHUID string, in that order.
		assertEquals(goods.getString(R.string.GOODS_URL) + "1003&" + goods.getString(R.string.JAEHUID), url);
		Button top = (Button) goods.findViewById(R.id.button_BackPage);
		assertEquals("베스트셀러", top.getText().toString());
		top.performClick();
		assertTrue(goods.isFinishing());

		// With an empty activityname and no goodscode the page loads blank_url and hides the top
		// button.
		Activity blank = Robolectric.buildActivity(Goods.class, new Intent().putExtra("activityname", "")).setup().get();
		assertEquals(blank.getString(R.string.blank_url),
				shadowOf((android.webkit.WebView) blank.findViewById(R.id.wvPage)).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, blank.findViewById(R.id.button_BackPage).getVisibility());
	}

	@Test
	public void answersWithNoRowsGiveEmptyLists() throws Exception {
		// An answer with only its root element, even one with a namespace, gives empty lists from
		// all three handlers.
		String none = "<ArrayOfGoods xmlns=\"http://shop.example/\"></ArrayOfGoods>";
		xmlDataHandler best = AppDriver.parse(new xmlDataHandler(), none);
		xmlTodayHandler today = AppDriver.parse(new xmlTodayHandler(), none);
		xmlECuponDataHandler coupons = AppDriver.parse(new xmlECuponDataHandler(), none);
		assertTrue(best.getList().isEmpty() && today.getList().isEmpty() && coupons.getList().isEmpty());
	}

	@Test
	public void listHandlersKeepSplitTextAndGiveNoItemTheValuesOfTheOneBefore() throws Exception {
		xmlDataHandler best = AppDriver.parse(new xmlDataHandler(), "<ArrayofBestSellerGoods><BestSellerGoods>"
				+ "<gd_nm>이어폰 &amp; 케이스</gd_nm><delivery_info>2,500원</delivery_info><disc_price>500</disc_price>"
				+ "</BestSellerGoods><BestSellerGoods><gd_nm>선풍기</gd_nm></BestSellerGoods></ArrayofBestSellerGoods>");
		assertEquals("이어폰 & 케이스", best.getList().get(0).getGd_nm());
		// The second item has no delivery_info or disc_price and gets "" and "0", not the first
		// item's values.
		assertEquals("\"\" 0", "\"" + best.getList().get(1).getdelivery() + "\" " + best.getList().get(1).getdisc_price());
		xmlECuponDataHandler coupons = AppDriver.parse(new xmlECuponDataHandler(), "<ArrayofGoodsInfo><GoodsInfo>"
				+ "<gd_nm>캠핑 의자 &amp; 테이블</gd_nm><s_img>http://img.shop.example/a.png</s_img></GoodsInfo>"
				+ "<GoodsInfo><gd_nm>무선 충전기</gd_nm></GoodsInfo></ArrayofGoodsInfo>");
		assertEquals("캠핑 의자 & 테이블", coupons.getList().get(0).getGd_nm());
		// An item without s_img gets an empty string.
		assertEquals("", coupons.getList().get(1).getS_img());
		xmlTodayHandler today = AppDriver.parse(new xmlTodayHandler(), "<ArrayofTodaySpecialOfferGoods><TodaySpecialOfferGoods>"
				+ "<gd_nm>선풍기 &amp; 리모컨</gd_nm><special_link>http://img.shop.example/s.png</special_link><disc_price>500</disc_price>"
				+ "</TodaySpecialOfferGoods><TodaySpecialOfferGoods><gd_nm>반바지</gd_nm></TodaySpecialOfferGoods></ArrayofTodaySpecialOfferGoods>");
		assertEquals("선풍기 & 리모컨", today.getList().get(0).getGd_nm());
		assertEquals("\"\" 0", "\"" + today.getList().get(1).getSpecial_link() + "\" " + today.getList().get(1).getdisc_price());
	}
}
