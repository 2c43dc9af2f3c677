package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a start, as Android's launcher would do it: launches SplashActivity, agrees in
 * the privacy dialog, runs the main looper until the cover is started, launches the cover and saves
 * a picture of each screen under target/. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Runs pending layout so the dialog has a size when it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		save(dialog.getWindow().getDecorView(), "start-1-privacy.png");
		// In this dialog, the negative button is the one that agrees.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The cover is started only after a delay; three seconds of looper time let that start
		// happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
		// Built from the splash's own intent, as the launcher would hand it on.
		Activity cover = Robolectric.buildActivity(CoverActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(cover.getWindow().getDecorView(), "start-2-cover.png");
	}

	private static void save(View view, String name) throws Exception {
		// createBitmap rejects a zero width or height, so a view that was never laid out is drawn
		// as 1x1.
		Bitmap bmp = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		// The target directory must already exist, or FileOutputStream throws.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}
}
