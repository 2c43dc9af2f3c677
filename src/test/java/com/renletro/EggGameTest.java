/*
 * Opens Hanzi's study page and tries the play entry twice: once after only two characters were
 * seen, and once after more pages were visited. It then checks that one touch on the game lays one
 * egg. setUp clears GameView's static egg list, because a static list keeps its eggs from earlier
 * tests.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The egg game behind 玩 on Hanzi's study page. */
@RunWith(RobolectricTestRunner.class)
public class EggGameTest {

	@Before
	public void setUp() {
		TestSupport.allowSounds();
		GameView.eggs.clear();
	}

	@Test
	public void fiveStudiedCharactersOpenTheGameAndATouchLaysAnEgg() {
		HanziMainActivity hanzi = Robolectric.buildActivity(HanziMainActivity.class).setup().get();
		hanzi.findViewById(R.id.wordBtn).performClick();
		// 人 口 人 口 人: five pages shown, but only two characters
		for (int i = 0; i < 2; i++) {
			hanzi.findViewById(R.id.downBtn).performClick();
			hanzi.findViewById(R.id.upBtn).performClick();
		}
		HanziStudyTest.view(hanzi, "玩").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Five pages were shown but they hold only two distinct characters, so a dialog asks for
		// five characters first and the game does not open.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("请先学习5个汉字"));
		dialog.dismiss();
		// Four more downs from the second page reach characters not seen before, which lets the
		// play entry open the game.
		for (int i = 0; i < 4; i++) {
			hanzi.findViewById(R.id.downBtn).performClick();
		}
		HanziStudyTest.view(hanzi, "玩").performClick();
		TestSupport.idle(100);
		// The game takes the study page's place as the main layout's first child.
		GameView game = (GameView) hanzi.mainLayout.getChildAt(0);
		PuzzleMoves.touch(game, MotionEvent.ACTION_DOWN, 100, 150);
		assertEquals(1, GameView.eggs.size());
		// One touch counts as one point, as the sum of the egg score and the bonus score.
		assertEquals(1, GameView.eggScore + GameView.bonusScore);
	}
}
