package com.renletro;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the tests: the host's media info, the main looper and the app's databases. */
final class TestSupport {

	private TestSupport() {
	}

	/** The host's part: lets MediaPlayer accept the app's sound files. */
	static void allowSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** Runs the main looper, delayed posts included, for the given time. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The first column of the first row a query gives, as a string. */
	static String query(String path, String sql) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
