package com.norvevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.StringReader;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Test helper: starts the app as the launcher does and waits for its worker threads. */
final class AppDriver {

	private AppDriver() {
	}

	/**
	 * Runs the main looper, its clock going on as a device's does, until the condition holds,
	 * giving worker threads up to 20 s.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

	/** The launcher's splash, then the main screen that it opens, used by touch as on a phone. */
	static GmarketAndroidMain startApp() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		StartPage.m_strId = "";
		StartPage.m_sSearchEdit = "";
		NorvevikActivity splash = Robolectric.buildActivity(NorvevikActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).peekNextStartedActivity()) != null);
		assertEquals(GmarketAndroidMain.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(GmarketAndroidMain.class, next[0]).setup().get();
	}

	/** Types an id and password into a LoginPage started with this intent and presses login. */
	static LoginPage loginPage(Intent request, String id, String password) {
		LoginPage login = Robolectric.buildActivity(LoginPage.class, request).setup().get();
		((EditText) login.findViewById(R.id.edtId)).setText(id);
		((EditText) login.findViewById(R.id.edtPass)).setText(password);
		login.findViewById(R.id.imgbtnLogin).performClick();
		return login;
	}

	/**
	 * Answers the LoginPage that a tab's activity started: logs in with the id and password, or
	 * cancels when the id is null, and hands the LoginPage's answer back as Android does.
	 */
	static void answerLogin(GmarketAndroidMain main, Activity child, String id, String password) {
		IntentForResult request = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(LoginPage.class.getName(), request.intent.getComponent().getClassName());
		LoginPage login;
		if (id == null) {
			login = Robolectric.buildActivity(LoginPage.class, request.intent).setup().get();
			login.findViewById(R.id.imgbtnCancle).performClick();
		} else
			login = loginPage(request.intent, id, password);
		waitFor(login::isFinishing);
		shadowOf(child).receiveResult(request.intent, shadowOf((Activity) login).getResultCode(), shadowOf((Activity) login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as minsu with the start page's login button. */
	static StartPage loginOnStartPage(GmarketAndroidMain main) {
		StartPage page = (StartPage) tab(main, 0);
		page.findViewById(R.id.btnLogin).performClick();
		answerLogin(main, page, "minsu", "pass1234");
		return page;
	}

	/** The goods page that the activity opened last: its code and the name on its top button. */
	static String openedGoods(Activity starter) {
		Intent goods = shadowOf(starter).getNextStartedActivity();
		assertEquals(Goods.class.getName(), goods.getComponent().getClassName());
		return goods.getStringExtra("goodscode") + " " + goods.getStringExtra("activityname");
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

	/** Parses the XML text with the handler, as the app's screens do, and returns the handler. */
	static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler;
	}

	/**
	 * Takes the steps, gives the screens' 500 ms keyboard timers time to run, and returns what
	 * any thread threw uncaught meanwhile, as "[]" when nothing was.
	 */
	static String uncaughtDuring(Runnable steps) throws InterruptedException {
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			steps.run();
			Thread.sleep(600);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return thrown.toString();
	}
}
