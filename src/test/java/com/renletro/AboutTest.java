/*
 * Builds the about screen with Robolectric and checks the text of rows 0, 1 and 4 of its layout.
 * It then taps row 4 to open the policy dialog, agrees in it, checks that the agreement was stored
 * in shared preferences, and finally presses return. All steps share one activity, so they must
 * run in this order.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The about screen's rows, its policy dialog and its return button. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsRowsPolicyAndReturns() {
		Activity about = Robolectric.buildActivity(PuzzleAboutActivity.class).setup().get();
		LinearLayout rows = about.findViewById(R.id.reply_Layout);
		// The version row and the description row each end with a newline.
		assertEquals("版本：1.3\n", ((TextView) rows.getChildAt(0)).getText().toString());
		assertEquals(about.getString(R.string.shuoming_name) + "\n",
				((TextView) rows.getChildAt(1)).getText().toString());
		TextView policy = (TextView) rows.getChildAt(4);
		assertEquals("用户政策及隐私协议", policy.getText().toString());
		policy.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("用户政策及隐私协议", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(0);
		// Agreeing must leave hasRead as "Y". Until then it is absent, and this read falls back to
		// "N".
		assertEquals("Y", about.getSharedPreferences("myprivate", 0).getString("hasRead", "N"));
		about.findViewById(R.id.about_rtnButton).performClick();
		// The return button finishes the screen instead of starting another one.
		assertTrue(about.isFinishing());
	}
}
