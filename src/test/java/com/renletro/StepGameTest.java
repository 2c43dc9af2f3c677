/*
 * Plays the Hanzi step game in HanziMainActivity and checks scoring, the end dialog, a replay and
 * the saved best score. The grid holds four cells per row, an item titled "a" being a blank;
 * wordIn and blankIn find positions from grid.items. After the game ends, a tap gives a text toast
 * instead of a score; the replay keeps the best score, which is written to mydb1.db3 when the
 * activity is destroyed.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Hanzi step game scores the bottom character, ends on a blank and keeps the best step. */
@RunWith(RobolectricTestRunner.class)
public class StepGameTest {

	@Before
	public void setUp() {
		TestSupport.allowSounds();
	}

	@Test
	public void bottomCharacterScoresBlankEndsAndBestIsKept() {
		ActivityController<HanziMainActivity> c = Robolectric.buildActivity(HanziMainActivity.class).setup();
		HanziMainActivity a = c.get();
		a.findViewById(R.id.stepBtn).performClick();
		TestSupport.idle(100);
		HanziGridView grid = TestSupport.find(a, HanziGridView.class);
		assertEquals("最好成绩：0个。", grid.scoreTv.getText().toString());
		// Row 3 is the bottom row, whose word shows the start label.
		int bottom = wordIn(grid, 3);
		assertEquals("开始", ((TextView) grid.getChildAt(bottom)).getText().toString());
		// The score ends at 2, so this top-row tap adds nothing while each of the two bottom taps
		// adds one.
		QuizTest.tap(grid, wordIn(grid, 0));
		QuizTest.tap(grid, bottom);
		// The bottom word is looked up again because the rows have moved.
		QuizTest.tap(grid, wordIn(grid, 3));
		// Tapping a blank ends the game.
		QuizTest.tap(grid, blankIn(grid));
		String best = TestSupport.toastImage();
		// The toast is best1 or right1; the assertion message shows which name came.
		assertTrue(best, best.equals("best1") || best.equals("right1"));
		assertEquals("最好成绩：2个。 本次成绩：2个。", grid.scoreTv.getText().toString());
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本次成绩是2个。", shadowOf(end).getMessage().toString());
		// After the game ends, a tap only shows the finish prompt text.
		QuizTest.tap(grid, bottom);
		assertEquals(a.getString(R.string.finish_prompt), ShadowToast.getTextOfLatestToast());

		Button again = end.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("再玩一次", again.getText().toString());
		again.performClick();
		TestSupport.idle(100);
		QuizTest.tap(grid, blankIn(grid));
		// A blank as the first tap of the replay scores 0 and keeps the best of 2.
		assertTrue(TestSupport.toastImage().startsWith("jiayou"));
		assertEquals("最好成绩：2个。 本次成绩：0个。", grid.scoreTv.getText().toString());
		c.pause().stop().destroy();
		// Destroying the activity writes the best score to row 1 of PuzzleSysVar.
		assertEquals("2", TestSupport.query(a.getFilesDir() + "/database/mydb1.db3",
				"select int1 from PuzzleSysVar where id=1"));
	}

	private static int wordIn(HanziGridView grid, int row) {
		int p = row * 4;
		// Scans from the row's first cell past blanks; there is no row bound, so a row of blanks
		// would run into the next row.
		while (((ImageInfo) grid.items.get(p)).title.equals("a")) {
			p++;
		}
		return p;
	}

	private static int blankIn(HanziGridView grid) {
		// Position 1 is taken as the blank whenever position 0 is not one.
		return ((ImageInfo) grid.items.get(0)).title.equals("a") ? 0 : 1;
	}
}
