/*
 * Robolectric tests of three app pieces. The title-search options are set through the screen's
 * widgets and saved with OK. They are then checked in the shared preferences and in a second
 * screen that reads them back. The guide test checks the web view's loaded URL and the bundled
 * page, and the crash test places the app's handler over a recording one.
 */
package com.ralnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The preferences file the options screen writes to; Robolectric gives each test a fresh,
	 * empty one.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RalneTra", Context.MODE_PRIVATE);
	}

	@Test
	public void titleSearchOptionsStoreEachBoxAndTheChosenCount() {
		TitleSearchOptions options = Robolectric.buildActivity(TitleSearchOptions.class).setup().get();
		assertEquals(0, ((Spinner) options.findViewById(R.id.maxResultsSpinner)).getSelectedItemPosition());
		((CheckBox) options.findViewById(R.id.vhsCheck)).setChecked(false);
		((Spinner) options.findViewById(R.id.maxResultsSpinner)).setSelection(3);
		options.findViewById(R.id.okButtonTS).performClick();
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the check.
		assertFalse(prefs().getBoolean("searchVhs", true));
		assertTrue(prefs().getBoolean("searchSoftware", false));
		assertTrue(prefs().getBoolean("searchBooks", false));
		// Spinner position 3 is saved as the count 100, not as the position.
		assertEquals(100, prefs().getInt("maxTitleSearchResults", 0));

		options = Robolectric.buildActivity(TitleSearchOptions.class).setup().get();
		assertEquals(3, ((Spinner) options.findViewById(R.id.maxResultsSpinner)).getSelectedItemPosition());
		assertFalse(((CheckBox) options.findViewById(R.id.vhsCheck)).isChecked());
		assertTrue(((CheckBox) options.findViewById(R.id.dvdCheck)).isChecked());
	}

	@Test
	public void theUserGuideLoadsFromTheAppsAssets() throws Exception {
		UserGuide guide = Robolectric.buildActivity(UserGuide.class).setup().get();
		assertEquals("file:///android_asset/UserGuide.html", shadowOf((WebView) guide.findViewById(R.id.web_engine)).getLastLoadedUrl());
		InputStream page = guide.getAssets().open("UserGuide.html");
		// The \A delimiter makes the whole stream one token.
		String text = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		page.close();
		assertTrue(text.contains("<h1>RalneTra User Guide</h1>"));
	}

	@Test
	public void aCrashIsReportedUnderTheFormIdAndHandedOn() {
		final Throwable[] handedOn = new Throwable[1];
		// Restored in finally, so later tests in this JVM keep the handler that was there before.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				handedOn[0] = e;
			}
		});
		try {
			new AcraCrashReport().onCreate();
			RuntimeException crash = new RuntimeException("scan failed");
			// Calls the installed handler directly rather than throwing, so the test thread keeps
			// running to the checks.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			// The exact exception object must reach the handler that was replaced.
			assertSame(crash, handedOn[0]);
			String report = ShadowLog.getLogsForTag("ACRA").get(0).msg;
			assertTrue(report, report.startsWith("Crash report for form YOUR_FORM_ID"));
			assertTrue(report, report.contains("scan failed"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
