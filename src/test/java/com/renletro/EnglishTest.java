/*
 * Drives EnglishMainActivity under Robolectric with native graphics, so that views really draw and
 * ink can count their pixels. Each test starts from a fresh activity through start(). A test may
 * destroy the controller and call start() again to check what the screen restores. Pass flags are
 * read straight from the PicInfoL table of the English database file in the app's files directory.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The English screen's puzzles and pass light, its paging and its word pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnglishTest {

	/**
	 * Kept so that a test can run the full pause, stop and destroy exit and then check what was
	 * saved.
	 */
	private ActivityController<EnglishMainActivity> controller;
	private EnglishMainActivity activity;

	@Before
	public void setUp() {
		TestSupport.allowSounds();
		start();
	}

	private void start() {
		controller = Robolectric.buildActivity(EnglishMainActivity.class).setup();
		activity = controller.get();
		TestSupport.idle(100);
	}

	private int icon(int id) {
		return TestSupport.image((ImageButton) activity.findViewById(id));
	}

	private String header() {
		return ((TextView) activity.findViewById(R.id.pageInfoEng)).getText().toString();
	}

	/**
	 * Reads one pass column of picture 1. The column name is pasted into the SQL text, so only
	 * pass1 or pass2 are passed in.
	 */
	private String pass(String column) {
		return TestSupport.query(activity.getFilesDir() + "/database/mydbenglish1.db3",
				"select " + column + " from PicInfoL where id=1");
	}

	@Test
	public void solvingEitherPuzzleTurnsLightGreenAndSavesItsFlag() throws Exception {
		assertEquals(R.drawable.reddeng, icon(R.id.passBtnEng));
		// Picture 1 starts with both flags at N. Solving the jigsaw, the puzzle shown first, sets
		// pass2 only.
		PuzzleMoves.solveJigsaw(activity.puzzleView2);
		assertEquals(R.drawable.greendeng, icon(R.id.passBtnEng));
		assertEquals("Y", pass("pass2"));
		assertEquals("N", pass("pass1"));

		Button type = activity.findViewById(R.id.typeBtn1Eng);
		type.performClick();
		TestSupport.idle(100);
		// After the switch, the type button offers the jigsaw back. The light is red again because
		// the nine-grid's own flag, pass1, is still N.
		assertEquals(activity.getString(R.string.pingtu_name), type.getText().toString());
		assertEquals(R.drawable.reddeng, icon(R.id.passBtnEng));
		PuzzleMoves.solveNineGrid(activity.puzzleView);
		assertEquals(R.drawable.greendeng, icon(R.id.passBtnEng));
		assertEquals("Y", pass("pass1"));
		// Each of the two solves showed one toast.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void pagingStopsAtBothEndsAndTheFinalPageIsReopened() {
		View up = activity.findViewById(R.id.upBtnEng);
		View down = activity.findViewById(R.id.downBtnEng);
		assertEquals("1: 苹果", header());
		// Up on the first page keeps the page, keeps the head icon and shows a toast.
		up.performClick();
		assertEquals("1: 苹果", header());
		assertEquals(R.drawable.up_head_btn_selector, icon(R.id.upBtnEng));
		assertEquals(activity.getString(R.string.shangyigetishi_name), ShadowToast.getTextOfLatestToast());
		down.performClick();
		assertEquals("2: 香蕉", header());
		assertEquals(R.drawable.up_btn_selector, icon(R.id.upBtnEng));
		// From page 2, thirty downs would pass the last page, so paging stops at 31 and its down
		// button takes the tail icon.
		for (int i = 0; i < 30; i++) {
			down.performClick();
		}
		assertEquals("31: 警察", header());
		assertEquals(R.drawable.down_tail_btn_selector, icon(R.id.downBtnEng));
		up.performClick();
		assertEquals("30: 飞机", header());
		assertEquals(R.drawable.down_btn_selector, icon(R.id.downBtnEng));

		// Page 30 comes back after a restart, so the page reached is saved on exit.
		controller.pause().stop().destroy();
		start();
		assertEquals("30: 飞机", header());
	}

	@Test
	public void wordPadShowsPictureWordAndPhraseAndEraserClearsTheBoard() {
		activity.findViewById(R.id.wordBtnEng).performClick();
		TestSupport.idle(100);
		assertEquals(View.GONE, activity.findViewById(R.id.pageInfoLyEng).getVisibility());
		ViewGroup main = activity.findViewById(R.id.mainLyEng);
		// The word pad's table is the first child of the main layout's first child. Row 1 holds
		// the picture, and row 3 holds the word and the phrase at columns 1 and 2.
		TableLayout table = (TableLayout) ((ViewGroup) main.getChildAt(0)).getChildAt(0);
		ImageView picture = (ImageView) ((TableRow) table.getChildAt(1)).getChildAt(0);
		assertEquals(R.drawable.apple1, TestSupport.image(picture));
		TableRow words = (TableRow) table.getChildAt(3);
		assertEquals("apple", ((TextView) words.getChildAt(1)).getText().toString());
		assertEquals("an apple", ((TextView) words.getChildAt(2)).getText().toString());

		HandwritingView board = activity.handwritingView;
		// A fresh board draws nothing, so its ink count is zero.
		assertEquals(0, ink(board));
		// One down, move and up stroke from (20,20) to (80,60) must leave drawn pixels.
		PuzzleMoves.touch(board, MotionEvent.ACTION_DOWN, 20, 20);
		PuzzleMoves.touch(board, MotionEvent.ACTION_MOVE, 80, 60);
		PuzzleMoves.touch(board, MotionEvent.ACTION_UP, 80, 60);
		assertNotEquals(0, ink(board));
		// The eraser is the first child of the main layout's second child.
		Button eraser = (Button) ((ViewGroup) main.getChildAt(1)).getChildAt(0);
		assertEquals("黑板擦", eraser.getText().toString());
		eraser.performClick();
		assertEquals(0, ink(board));
	}

	/** The number of drawn (not fully transparent) pixels the view shows. */
	private static int ink(View view) {
		// The view must already be laid out, because createBitmap throws on a zero width or
		// height.
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		int n = 0;
		for (int p : px) {
			// Any non-zero ARGB value counts as ink, since a fully transparent black pixel in
			// ARGB_8888 is 0.
			if (p != 0) {
				n++;
			}
		}
		return n;
	}
}
