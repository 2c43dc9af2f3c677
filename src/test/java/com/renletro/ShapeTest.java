/*
 * Builds ShapeActivity with GameRules.ready set and sounds allowed, then checks the study view and
 * the exam. In study mode the down and up buttons step through shapeItems with wraparound, and the
 * view shows each shape's picture resource, English name and Chinese name. Each exam round shows a
 * prompt naming one shape and a four-cell ExamGridView holding exactly one option with that name;
 * the verdict is read from the toast picture's drawable name. Views are found by walking
 * contentLayout, so order on screen matters.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shape screen: study steps through the 16 shapes both ways; the exam accepts the named shape only. */
@RunWith(RobolectricTestRunner.class)
public class ShapeTest {

	/**
	 * The English names in shapeItems order, spelled exactly as the screen shows them.
	 */
	private static final List<String> NAMES = Arrays.asList("arrow", "circle", "crescent", "cross", "diamond",
			"heart", "hexagon", "octagon", "oval", "pantagon", "parallelogram", "rectangle", "square", "star",
			"trapeziod", "triangle");

	private ShapeActivity shape;

	@Before
	public void setUp() {
		TestSupport.allowSounds();
		GameRules.ready = true;
		shape = Robolectric.buildActivity(ShapeActivity.class).setup().get();
		TestSupport.idle(100);
	}

	@Test
	public void studyStepsThroughTheShapesBothWaysAndWraps() {
		for (int id : new int[] { R.id.ksrtnButton, R.id.ksStuShapeBtn, R.id.ksExamShapeBtn, R.id.ksUpBtn, R.id.ksDownBtn }) {
			// A nonzero width proves each button was laid out.
			assertTrue(shape.findViewById(id).getWidth() > 0);
		}
		assertStudying(0);
		// Sixteen downs from 0 wrap: the sixteenth returns to shape 0.
		for (int i = 1; i <= 16; i++) {
			shape.downButton.performClick();
			assertStudying(i % 16);
		}
		// Seventeen ups from 0: the first goes to 15, and i = -1 maps to (15) again after passing
		// 0.
		for (int i = 15; i >= -1; i--) {
			shape.upButton.performClick();
			assertStudying((i + 16) % 16);
		}
	}

	@Test
	public void examAcceptsTheNamedShapeOnly() {
		// Each press of the exam button gives a new question, so four rounds are checked.
		for (int round = 0; round < 4; round++) {
			shape.findViewById(R.id.ksExamShapeBtn).performClick();
			TestSupport.idle(100);
			assertEquals(View.VISIBLE, shape.startButton.getVisibility());
			assertEquals(View.GONE, shape.upButton.getVisibility());
			LoadTask answer = shape.currentQuestion.getTask();
			List<TextView> texts = TestSupport.views(shape.contentLayout, TextView.class);
			// The prompt is the first text view and ends with a colon and a line break.
			assertEquals("请找出" + answer.getCnName() + ":\n", texts.get(0).getText().toString());
			ExamGridView grid = TestSupport.views(shape.contentLayout, ExamGridView.class).get(0);
			assertEquals(4, grid.getChildCount());
			List<Integer> named = new ArrayList<>();
			for (int i = 0; i < 4; i++) {
				ThumbnailHolder option = (ThumbnailHolder) grid.getAdapter().getItem(i);
				if (option.getTask().getName().equals(answer.getName())) {
					named.add(i);
				}
			}
			// Exactly one option has the answer's name.
			assertEquals(1, named.size());
			int right = named.get(0);
			int wrong = (right + 1) % 4;
			assertTrue(tapItem(grid, wrong).startsWith("error"));
			assertTrue(tapItem(grid, right).startsWith("right"));
			// a cell recycled for another position shows that position's picture
			assertSame(((ThumbnailHolder) grid.getItemAtPosition(wrong)).getThumbnail(),
					TestSupport.bitmap(grid.getAdapter().getView(wrong, grid.getChildAt(right), grid)));
		}
	}

	/** The study view shows shape i's picture, English and Chinese names. */
	private void assertStudying(int i) {
		LoadTask item = shape.shapeItems.get(i);
		List<String> shown = new ArrayList<>();
		for (TextView t : TestSupport.views(shape.contentLayout, TextView.class)) {
			// Empty texts are skipped so only the two names remain.
			if (t.getText().length() > 0) {
				shown.add(t.getText().toString());
			}
		}
		assertEquals(Arrays.asList(NAMES.get(i), item.getCnName()), shown);
		ImageView picture = TestSupport.views(shape.contentLayout, ImageView.class).get(0);
		assertEquals(item.getCenterImage(), TestSupport.image(picture));
		assertEquals(View.VISIBLE, shape.downButton.getVisibility());
	}

	/** Taps grid item i and gives the drawable name of the picture toast it shows. */
	private static String tapItem(ExamGridView grid, int i) {
		ShadowToast.reset();
		// Uses the child at i, which only matches position i while the grid is not scrolled.
		grid.performItemClick(grid.getChildAt(i), i, i);
		return TestSupport.toastImage();
	}
}
