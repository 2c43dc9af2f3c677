/*
 * Drives SplashActivity under Robolectric and checks what the privacy dialog's two buttons write
 * to the "myprivate" preferences and when CoverActivity is started. The helpers read those
 * preferences, format today the way the stored dates look, build a fully set-up activity and pop
 * the next started activity. Time is moved on only by TestSupport.idle, which runs the delayed
 * posts that start the cover. Preferences persist across launches within one test, so each earlier
 * write decides what a later launch does.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launch (SplashActivity), its privacy dialog and its first-install / first-refusal date rules. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * A date before any run date, written in the stored "yyyy-MM-dd" form, so a stored date counts
	 * as an earlier day.
	 */
	private static final String EARLIER = "2000-01-01";

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myprivate", 0);
	}

	private static String today() {
		// Uses the same pattern as the stored dates so they compare as plain strings; default
		// locale and time zone apply.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static SplashActivity launch() {
		// setup() runs create, start and resume, so the dialog is already showing when this
		// returns.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** The privacy dialog the last launch shows. */
	private static AlertDialog privacyDialog() {
		// The most recently shown dialog in the test; the cast fails the test if it is not an
		// AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("用户政策及隐私协议", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static String started(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call sees the next start;
		// null means nothing has started yet.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void agreeSavesConsentAndOpensCoverAfterSplash() {
		// Seeding the install date makes this launch a later day than the install.
		prefs().edit().putString("firstInstallDate", EARLIER).commit();
		SplashActivity splash = launch();
		// On this dialog the negative button agrees; the positive one refuses.
		privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After 1000 ms consent is saved but the cover has not started; it starts within the next
		// 1100 ms.
		TestSupport.idle(1000);
		assertEquals("Y", prefs().getString("hasRead", "N"));
		assertNull(started(splash));
		TestSupport.idle(1100);
		assertEquals(CoverActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void refuseOnFirstDayOpensCoverAndDialogReturns() {
		// Fresh preferences, so this launch is the first install day and the refusal starts the
		// cover with no delay.
		SplashActivity splash = launch();
		AlertDialog first = privacyDialog();
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(0);
		assertEquals(CoverActivity.class.getName(), started(splash));
		assertEquals("N", prefs().getString("hasRead", "N"));
		assertEquals(today(), prefs().getString("firstCancleDate", null));
		launch();
		// Consent is still "N", so a relaunch shows a new dialog.
		assertNotSame(first, privacyDialog());
	}

	@Test
	public void dateRules() {
		// First install: false, today's date is stored, and it stays false the rest of that day.
		SplashActivity splash = launch();
		assertFalse(GameRules.ready);
		assertEquals(today(), prefs().getString("firstInstallDate", null));
		assertFalse(splash.isNotFirstInstall());
		// isNotFirstInstall reads the stored date again and leaves it as it is.
		prefs().edit().putString("firstInstallDate", EARLIER).commit();
		assertTrue(splash.isNotFirstInstall());
		assertEquals(EARLIER, prefs().getString("firstInstallDate", null));
		// A refusal on a later day than the first refusal runs the splash, so the cover waits ~2 s.
		prefs().edit().putString("firstCancleDate", EARLIER).commit();
		splash = launch();
		assertTrue(GameRules.ready);
		privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(1000);
		assertNull(started(splash));
		TestSupport.idle(1100);
		assertEquals(CoverActivity.class.getName(), started(splash));
		// A later refusal keeps the first refusal date rather than writing today.
		assertEquals(EARLIER, prefs().getString("firstCancleDate", null));
	}
}
