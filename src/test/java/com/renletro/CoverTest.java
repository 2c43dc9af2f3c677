/*
 * Taps each of the cover's five entries in turn and checks which activity each one starts. The two
 * arrays pair up by index, so an entry added to one array must go in the other at the same place.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cover's entries start their screens. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {

	@Test
	public void entriesStartTheirScreens() {
		Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		int[] ids = { R.id.qhabout, R.id.hanzitv, R.id.kidshuxuetv, R.id.qhshapetv, R.id.kidenglish };
		Class<?>[] screens = { PuzzleAboutActivity.class, HanziMainActivity.class, MathMainActivity.class,
				ShapeActivity.class, EnglishMainActivity.class };
		for (int i = 0; i < ids.length; i++) {
			cover.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns from Robolectric's queue, so
			// each check sees only the latest tap's start.
			assertEquals(screens[i].getName(),
					shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
