/*
 * Opens the Hanzi and English screens, enters each exam through its button, finds the first
 * ExamGridView2 and taps cells with performItemClick, reading the toast picture's drawable name as
 * the verdict. allowSounds runs before each test so MediaPlayer accepts the app's sound files.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Hanzi quiz and the English exam answer a tap on the played word's tile with a right toast, others with an error toast. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	@Before
	public void setUp() {
		TestSupport.allowSounds();
	}

	@Test
	public void hanziQuizTellsTheAnswerFromOthers() {
		HanziMainActivity a = Robolectric.buildActivity(HanziMainActivity.class).setup().get();
		a.findViewById(R.id.examBtn).performClick();
		TestSupport.idle(100);
		ExamGridView2 grid = TestSupport.find(a, ExamGridView2.class);
		assertEquals(4, grid.getCount());
		// The answer's position in tileList is its cell position in the grid.
		int answer = a.tileList.indexOf(a.answerTile);
		// Among four cells, (answer + 1) % 4 is always another cell; answer 3 gives 0.
		tap(grid, (answer + 1) % 4);
		assertTrue(TestSupport.toastImage().startsWith("error"));
		tap(grid, answer);
		assertTrue(TestSupport.toastImage().startsWith("right"));
		// a cell recycled for another position shows that position's picture
		assertSame(((ExamItem) grid.getItemAtPosition(1)).getBitmap(),
				TestSupport.bitmap(grid.getAdapter().getView(1, grid.getChildAt(0), grid)));
	}

	@Test
	public void englishExamGivesRightForTheAnswer() {
		EnglishMainActivity a = Robolectric.buildActivity(EnglishMainActivity.class).setup().get();
		a.findViewById(R.id.examBtnEng).performClick();
		TestSupport.idle(100);
		ExamGridView2 grid = TestSupport.find(a, ExamGridView2.class);
		assertEquals(4, grid.getCount());
		tap(grid, a.examItems.indexOf(a.currentExam));
		assertTrue(TestSupport.toastImage().startsWith("right"));
	}

	static void tap(GridView grid, int position) {
		// Child indexes start at the first visible position; a null cell fails the tap instead of
		// clicking nothing.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		assertNotNull(cell);
		grid.performItemClick(cell, position, position);
	}
}
