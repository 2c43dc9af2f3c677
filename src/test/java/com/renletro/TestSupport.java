package com.renletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests: the host's media info, the main looper, the app's databases and views. */
final class TestSupport {

	private TestSupport() {
	}

	/** The host's part: lets MediaPlayer accept the app's sound files. */
	static void allowSounds() {
		// Every data source gets a 300 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Runs the main looper, delayed posts included, for the given time. */
	static void idle(long millis) {
		// Moves the looper clock on, running each post that falls due within the span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The first column of the first row a query gives, as a string. */
	static String query(String path, String sql) {
		// Opens even a missing path, making an empty database file there.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			// null when the query gives no rows.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			// The cursor is closed first, by try-with-resources, then the database.
			db.close();
		}
	}

	/** The first view of the given type on the activity's screen. */
	static <T extends View> T find(Activity a, Class<T> type) {
		// Throws if the screen holds no view of that type.
		return views(a.getWindow().getDecorView(), type).get(0);
	}

	/** The views of the given type under v, in screen order. */
	static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> out = new ArrayList<>();
		// A match is not searched inside, so views of the type nested in it are not listed.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return out;
	}

	/** The resource an image view shows. */
	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The bitmap an image view shows. */
	static Bitmap bitmap(View imageView) {
		return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
	}

	/** The drawable name of the picture the latest toast shows (it shows a scaled copy of it). */
	static String toastImage() {
		ImageView iv = (ImageView) ShadowToast.getLatestToast().getView();
		// The toast's bitmap is a scaled copy; getCreatedFromBitmap leads back to the bitmap
		// decoded from the resource.
		int id = shadowOf(shadowOf(((BitmapDrawable) iv.getDrawable()).getBitmap()).getCreatedFromBitmap())
				.getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}
}
