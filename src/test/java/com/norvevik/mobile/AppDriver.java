package com.norvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the app as the launcher does and waits for its worker threads. */
final class AppDriver {

	private AppDriver() {
	}

	/** Runs the main looper until the condition holds, giving worker threads up to 20 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The launcher's splash, then the main screen that it opens. */
	static GmarketAndroidMain startApp() {
		StartPage.m_strId = "";
		StartPage.m_sSearchEidt = "";
		NorvevikActivity splash = Robolectric.buildActivity(NorvevikActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).peekNextStartedActivity()) != null);
		assertEquals(GmarketAndroidMain.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(GmarketAndroidMain.class, next[0]).setup().get();
	}

	static Activity tab(GmarketAndroidMain main, int n) {
		return main.getLocalActivityManager().getActivity("tab" + n);
	}

	/** The resource name a drawable was loaded from, such as "w01". */
	static String drawableName(Drawable d) {
		int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		return id <= 0 ? "none" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	static String backgroundName(View v) {
		return drawableName(v.getBackground());
	}
}
