/*
 * Plays the memory card game inside HanziMainActivity and EnglishMainActivity under Robolectric.
 * Before each test, setUp resets the static best times of both screens to 0:0, which CardGridView
 * reads as no best yet, so tests cannot see each other's results. The play helper stops the
 * screen's real timer thread and posts a chosen time through the screen's handler. It then taps
 * every matching pair and waits 800 ms after each pair, so that CardGridView's delayed compare
 * runs. When the last pair is matched, finishGame judges the posted time against the best.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The memory card game of Hanzi (best-time rule) and English (a turned-back pair, the save on exit). */
@RunWith(RobolectricTestRunner.class)
public class CardGameTest {

	@Before
	public void setUp() {
		TestSupport.allowSounds();
		HanziMainActivity.bestTimeMinutes = HanziMainActivity.bestTimeSeconds = 0;
		EnglishMainActivity.bestMinutes = EnglishMainActivity.bestSeconds = 0;
	}

	@Test
	public void hanziKeepsOnlyABetterTime() throws Exception {
		HanziMainActivity a = Robolectric.buildActivity(HanziMainActivity.class).setup().get();
		// A best of 1:30 as if loaded: a slower game keeps it, a faster one replaces it.
		HanziMainActivity.bestTimeMinutes = 1;
		HanziMainActivity.bestTimeSeconds = 30;
		a.findViewById(R.id.memoryBtn).performClick();
		TestSupport.idle(100);
		CardGridView grid = TestSupport.find(a, CardGridView.class);
		// The best set before the game opened is shown from the start.
		assertEquals("最好成绩：1:30", grid.scoreTv.getText().toString());
		// 2:0 is 120 s against the best's 90 s, so isBetter is false: the best text stays and a
		// right picture is shown instead of a best one.
		play(grid, a.timerHandler, "2:0");
		assertFalse(grid.timer.running);
		assertEquals("最好成绩：1:30", grid.scoreTv.getText().toString());
		assertTrue(TestSupport.toastImage().startsWith("right"));

		a.findViewById(R.id.memoryBtn).performClick();
		TestSupport.idle(100);
		grid = TestSupport.find(a, CardGridView.class);
		// 1:5 is 65 s, under 90 s, so it becomes the new best. The text joins minutes and seconds
		// without zero padding.
		play(grid, a.timerHandler, "1:5");
		assertEquals("最好成绩：1:5", grid.scoreTv.getText().toString());
		assertEquals("best1", TestSupport.toastImage());
		// leaving a game under way for another mode stops its timer
		a.findViewById(R.id.memoryBtn).performClick();
		assertTrue(a.timerThread.running);
		a.findViewById(R.id.wordBtn).performClick();
		assertFalse(a.timerThread.running);
	}

	@Test
	public void englishTurnsBackAMismatchAndSavesTheBestOnExit() throws Exception {
		ActivityController<EnglishMainActivity> c = Robolectric.buildActivity(EnglishMainActivity.class).setup();
		EnglishMainActivity a = c.get();
		a.findViewById(R.id.memoryBtnEng).performClick();
		TestSupport.idle(100);
		CardGridView grid = TestSupport.find(a, CardGridView.class);
		assertEquals(View.GONE, grid.scoreTv.getVisibility());
		PuzzlePiece2 first = grid.cards.get(0);
		int other = 1;
		// Looks for a card whose label differs from card 0, so that the pair is turned back and
		// not matched.
		while (first.sameLabel(grid.cards.get(other))) {
			other++;
		}
		QuizTest.tap(grid, 0);
		QuizTest.tap(grid, other);
		assertTrue(first.isSelected());
		// After the 800 ms delay, compareCards turns both cards face down but leaves them on the
		// board.
		TestSupport.idle(800);
		assertFalse(first.isSelected() || grid.cards.get(other).isSelected());
		assertTrue(first.isVisible());

		// The best was reset to 0:0 in setUp, so any finished time counts as a new best and the
		// score line becomes visible.
		play(grid, a.timerHandler, "0:42");
		assertEquals(View.VISIBLE, grid.scoreTv.getVisibility());
		assertEquals("最好成绩：0:42", grid.scoreTv.getText().toString());
		a.findViewById(R.id.memoryBtnEng).performClick();
		assertTrue(a.timerThread.running);
		a.findViewById(R.id.rtnButtonEng).performClick();
		assertTrue(a.isFinishing());
		// The full exit stops the timer and leaves the best time in row 1 of PuzzleSysVar in the
		// English database.
		c.pause().stop().destroy();
		assertFalse(a.timerThread.running);
		assertEquals("0:42", TestSupport.query(a.getFilesDir() + "/database/mydbenglish1.db3",
				"select timeScore from PuzzleSysVar where id=1"));
	}

	/** Stops the real timer thread, posts the given time through the screen's handler and matches every pair. */
	private static void play(CardGridView grid, Handler timer, String time) throws Exception {
		// The thread is stopped, interrupted and joined first, so that its own ticks cannot
		// overwrite the posted time.
		grid.timer.setRunning(false);
		grid.timer.interrupt();
		grid.timer.join();
		TestSupport.idle(0);
		timer.obtainMessage(0, time).sendToTarget();
		// running is set back to true, so the later check that it is false proves finishGame
		// stopped the timer.
		grid.timer.setRunning(true);
		for (int i = 0; i < grid.cards.size(); i++) {
			// The inner loop ends once card i is hidden, so each card takes part in at most one
			// tapped pair.
			for (int j = i + 1; j < grid.cards.size() && grid.cards.get(i).isVisible(); j++) {
				if (grid.cards.get(i).sameLabel(grid.cards.get(j))) {
					QuizTest.tap(grid, i);
					QuizTest.tap(grid, j);
					TestSupport.idle(800);
				}
			}
		}
	}
}
