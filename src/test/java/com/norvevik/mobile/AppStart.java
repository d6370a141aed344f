/*
 * Runs the start test as a plain program and prints a text report of the first screens. AppDriver
 * brings the app up through its splash, and start() waits for the start page to finish loading. It
 * then walks the tab bar, search box, login button, gallery of offers and shortcut buttons,
 * appending each to one buffer that is printed at the end. A wait that times out fails the test,
 * and main then prints that failure's trace.
 */
package com.norvevik.mobile;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host: launches NorvevikActivity under Robolectric as a phone's launcher
 * does and prints what the start page inside the main screen shows.
 * Run it with: bash stubs/with-stub.sh mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		// These properties are set before JUnitCore creates the Robolectric runner, so they are in
		// place when it starts; the exit status is 0 only when every test passed, otherwise 1.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static Drawable banner(Gallery gallery, int position) {
		// Passing null as the recycled view makes the adapter build a new ImageView on each call,
		// so the drawable is what the adapter gives for that position at the moment of the call.
		return ((ImageView) gallery.getAdapter().getView(position, null, gallery)).getDrawable();
	}

	@Test
	public void start() {
		GmarketAndroidMain main = AppDriver.startApp();
		StartPage page = (StartPage) AppDriver.tab(main, 0);
		Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		// Ends once the offers' adapter is set or the progress bar is no longer visible, so a
		// service that never answers still lets the report go on; if neither happens within 20 s
		// the test fails.
		AppDriver.waitFor(() -> gallery.getAdapter() != null
				|| page.findViewById(R.id.pbarStartPage).getVisibility() != android.view.View.VISIBLE);

		StringBuilder out = new StringBuilder("\n== NorvevikActivity -> GmarketAndroidMain ==\n");
		TabWidget tabs = GmarketAndroidMain.mTabHost.getTabWidget();
		out.append("tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++)
			out.append(" [").append(AppDriver.tab(main, i) == null ? "tab" + i : AppDriver.tab(main, i).getClass().getSimpleName())
					.append(' ').append(AppDriver.drawableName(((ImageView) tabs.getChildAt(i).findViewById(android.R.id.icon)).getDrawable()))
					.append(']');
		out.append("\ncurrent tab: ").append(GmarketAndroidMain.mTabHost.getCurrentTab()).append(" (StartPage)\n");
		out.append("\n== StartPage ==\n");
		out.append("search box: \"").append(((EditText) page.findViewById(R.id.edit_search_startpage)).getText())
				.append("\" [").append(page.findViewById(R.id.btnSearch_startpage).getContentDescription()).append("]\n");
		Button login = (Button) page.findViewById(R.id.btnLogin);
		String id = ((TextView) page.findViewById(R.id.tvId)).getText().toString();
		// Login state is judged by the button's background resource, "login02", not by its text.
		out.append("login: ").append(AppDriver.backgroundName(login).equals("login02") ? "logged in as " + id : "logged out")
				.append(" [").append(login.getText()).append(' ').append(AppDriver.backgroundName(login)).append("]\n");
		out.append("today's offers:");
		if (gallery.getAdapter() != null) // the banners arrive on threads of their own
			AppDriver.waitFor(() -> {
				for (int i = 0; i < gallery.getAdapter().getCount(); i++)
					if (AppDriver.drawableName(banner(gallery, i)).equals("noimage"))
						return false;
				return true;
			});
		if (gallery.getAdapter() == null)
			out.append(" none (the shop's service did not answer)\n");
		else {
			out.append(' ').append(gallery.getAdapter().getCount()).append('\n');
			for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
				// The offer is read from page.mitems at the gallery position, so that list must be
				// in the adapter's order and at least as long.
				xmlTodayInfo offer = page.mitems.get(i);
				Drawable banner = banner(gallery, i);
				out.append("  ").append(i + 1).append(". ").append(offer.getSpecial_title()).append(" - ")
						.append(offer.getGd_nm()).append(" (").append(offer.getGd_no()).append(", ")
						.append(new Util().cutMoney(offer.getSell_price())).append("원) banner: ")
						.append(banner instanceof BitmapDrawable && AppDriver.drawableName(banner).equals("none")
								? banner.getIntrinsicWidth() + "x" + banner.getIntrinsicHeight() : AppDriver.drawableName(banner))
						.append('\n');
			}
		}
		out.append("buttons:");
		for (int b : new int[] { R.id.btnBestSeller, R.id.btnTodaySale, R.id.btnECupon, R.id.btnMyLike })
			out.append(" [").append(((Button) page.findViewById(b)).getText()).append(']');
		System.out.println(out.append('\n'));
	}
}
