/*
 * Runs HanziMainActivity's two puzzles, its page buttons and its exit under Robolectric, and
 * checks the screen against rows of the mydb1.db3 database file. start() builds a fresh activity.
 * Tests that destroy the controller call start() again to see what the next start reads back.
 * click() taps a button a given number of times and idles only once at the end.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Hanzi's jigsaw and nine-grid, the pass light and flags, paging and the saved page. */
@RunWith(RobolectricTestRunner.class)
public class HanziPuzzleTest {

	private ActivityController<HanziMainActivity> controller;
	private HanziMainActivity hanzi;

	@Before
	public void setUp() {
		TestSupport.allowSounds();
		start();
	}

	private void start() {
		controller = Robolectric.buildActivity(HanziMainActivity.class).setup();
		hanzi = controller.get();
		TestSupport.idle(100);
	}

	private String db() {
		return hanzi.getFilesDir() + "/database/mydb1.db3";
	}

	private String header() {
		return ((TextView) hanzi.findViewById(R.id.pageInfo)).getText().toString();
	}

	private int light() {
		return TestSupport.image(hanzi.passButton);
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			hanzi.findViewById(id).performClick();
		}
		TestSupport.idle(100);
	}

	@Test
	public void solvingTheJigsawTurnsTheLightGreenAndSavesPass2() throws Exception {
		// Picture 1 opens with a red light. Solving the jigsaw sets pass2 and leaves pass1 at N.
		assertEquals(R.drawable.reddeng, light());
		PuzzleMoves.solveJigsaw(hanzi.pingtuView);
		assertEquals(R.drawable.greendeng, light());
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("Y", TestSupport.query(db(), "select pass2 from PicInfoL where id=1"));
		assertEquals("N", TestSupport.query(db(), "select pass1 from PicInfoL where id=1"));
		// the next start reads the flag back
		controller.pause().stop().destroy();
		start();
		assertEquals(R.drawable.greendeng, light());
	}

	@Test
	public void aResizeRefitsTheJigsawPiecesOnScreen() throws Exception {
		PuzzleView2 view = hanzi.pingtuView;
		int w = view.getWidth();
		int h = view.getHeight();
		// a resize while the refit rule is off builds new pieces; the next one refits them
		GameRules.defaultGrid = 0;
		try {
			// A layout to a height 20 px shorter, made while defaultGrid is 0, builds new pieces.
			// The finally block restores the grid size so that later layouts and tests use the
			// normal rule.
			view.layout(0, 0, w, h - 20);
		} finally {
			GameRules.defaultGrid = GameConstants.gridSize;
		}
		// The first placed piece must change height when the width shrinks by 100 px, which shows
		// that the second layout refits the existing pieces.
		PuzzleTile piece = PuzzleMoves.pieces(view, "placedPieces").get(0);
		int before = piece.height;
		view.layout(0, 0, w - 100, h - 20);
		assertNotEquals(before, piece.height);
	}

	@Test
	public void solvingTheNineGridTurnsTheLightGreenAndSavesPass1() throws Exception {
		// One tap of the type button switches to the nine-grid. Its flag, pass1, is still N, so
		// the light turns red.
		click(R.id.typeBtn1, 1);
		assertEquals(R.drawable.reddeng, light());
		PuzzleMoves.solveNineGrid(hanzi.nineGridView);
		assertEquals(R.drawable.greendeng, light());
		assertEquals("Y", TestSupport.query(db(), "select pass1 from PicInfoL where id=1"));
		assertEquals("N", TestSupport.query(db(), "select pass2 from PicInfoL where id=1"));
	}

	@Test
	public void upAndDownPageThePicturesAndThePageIsSavedOnExit() {
		assertEquals("1: 人", header());
		// Three downs from page 1 reach page 4, and one up goes back to page 3.
		click(R.id.downBtn, 3);
		click(R.id.upBtn, 1);
		assertEquals("3: 手", header());
		controller.pause().stop().destroy();
		// The stored page number is one less than the number shown in the header.
		assertEquals("2", TestSupport.query(db(), "select curpicnum from PuzzleSys where id=1"));
		start();
		assertEquals("3: 手", header());
	}

	@Test
	public void pagingStopsAtTheFirstAndTheLastPicture() {
		click(R.id.upBtn, 1);
		assertEquals("1: 人", header());
		assertEquals(hanzi.getString(R.string.shangyigetishi_name), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.up_head_btn_selector, TestSupport.image(hanzi.upButton));
		// 248 downs from page 1 would pass page 248, so paging stops at the last picture and the
		// down button shows the tail icon.
		click(R.id.downBtn, 248);
		assertEquals("248: 笑", header());
		assertEquals(R.drawable.down_tail_btn_selector, TestSupport.image(hanzi.downButton));
	}
}
