/*
 * Builds MathMainActivity with GameRules.ready set and checks each question mode by tapping its
 * mode button and reading the screen through view-tree walks. A tapped answer shows a picture
 * toast whose drawable name starts with "right" or "error"; tap clears the toast shadow first, so
 * each result belongs to one tap. The activity's own fields (currentQuestion, currentNumber,
 * sortedNumbers, numbers, sortOrder, maxOperand, picIdBase, answerBox, rangeSpinner) serve as the
 * expected values. Each mode switch idles 100 ms so that mode's first question gets asked.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Math screen: the question modes, their answer tiles and toasts, the range spinner and the picture switch. */
@RunWith(RobolectricTestRunner.class)
public class MathTest {

	private MathMainActivity math;

	@Before
	public void setUp() {
		// Set before the activity is built so it starts with the flag already true.
		GameRules.ready = true;
		math = Robolectric.buildActivity(MathMainActivity.class).setup().get();
		// Lets the first question, asked on layout, be posted and shown.
		TestSupport.idle(100);
	}

	@Test
	public void arithmeticModesAcceptOnlyTheRightTile() {
		int[] buttons = {R.id.addBtn, R.id.minusBtn, R.id.multipleBtn};
		String[] signs = {"+", "-", "x"};
		// Before any mode tap the screen holds a question of op type 1.
		assertEquals(1, math.currentQuestion.getOpType());
		for (int m = 0; m < 3; m++) {
			mode(buttons[m]);
			Question q = math.currentQuestion;
			String answer = String.valueOf(q.getAnswer());
			// The question row reads label, first operand, sign, second operand and "=" in that
			// order; blank texts are skipped by shown.
			assertEquals(Arrays.asList("题目：", String.valueOf(q.getFirstOperand()), signs[m],
					String.valueOf(q.getSecondOperand()), "="), shown(R.id.quesLy_math));
			List<TextView> tiles = tiles(R.id.rltLy_math);
			assertEquals(4, tiles.size());
			// A wrong tile gives the error toast and leaves the answer box empty.
			assertTrue(isError(tap(tileNot(tiles, answer))));
			assertEquals("", math.answerBox.getText().toString().trim());
			assertTrue(isRight(tap(tile(tiles, answer))));
			assertEquals(answer, math.answerBox.getText().toString().trim());
		}
	}

	@Test
	public void compareAndCountAcceptOnlyTheRightTile() {
		mode(R.id.compButton);
		String sign = math.currentQuestion.getCompareSign();
		List<TextView> tiles = tiles(R.id.rltLy_math);
		// The compare mode offers three tiles, one per sign.
		assertEquals(3, tiles.size());
		assertTrue(isError(tap(tileNot(tiles, sign))));
		assertTrue(isRight(tap(tile(tiles, sign))));
		assertEquals(sign, math.answerBox.getText().toString().trim());

		mode(R.id.numButton);
		String n = String.valueOf(math.currentNumber);
		// The count mode draws exactly currentNumber pictures.
		assertEquals(math.currentNumber, pictures());
		tiles = tiles(R.id.rltLy_math);
		assertTrue(isError(tap(tileNot(tiles, n))));
		assertTrue(isRight(tap(tile(tiles, n))));
	}

	@Test
	public void arrangeScoresTheFilledSlots() {
		// One pass taps the numbers in sorted order and one in reverse, to get both scores.
		for (boolean right : new boolean[] {true, false}) {
			mode(R.id.arrangeButton);
			List<String> order = new ArrayList<>();
			for (Object s : math.sortedNumbers) {
				order.add((String) s);
			}
			if (!right) {
				Collections.reverse(order);
			}
			List<TextView> numbers = tiles(R.id.quesLy_math);
			for (String s : order) {
				// Checked before each tap, so no tap before the last one shows a toast; scoring
				// waits until every slot is filled.
				assertNull(ShadowToast.getLatestToast());
				tap(tile(numbers, s));
			}
			List<String> slots = new ArrayList<>(order);
			// The label that leads the slots depends on sortOrder, 0 giving the first label.
			slots.add(0, math.sortOrder == 0 ? "从小到大：" : "从大到小：");
			// The slots show the numbers in tapping order even when that order is wrong.
			assertEquals(slots, shown(R.id.rltLy_math));
			assertTrue(right ? isRight(TestSupport.toastImage()) : isError(TestSupport.toastImage()));
		}
	}

	@Test
	public void pictureButtonHidesAndShowsThePictures() {
		mode(R.id.arrangeButton);
		Button pic = math.findViewById(R.id.picButton_math);
		View pics = math.findViewById(R.id.picsLy_math);
		// The picture button's row is visible in arrange mode.
		assertEquals(View.VISIBLE, ((View) pic.getParent()).getVisibility());
		tap(pic);
		assertEquals("显示图示", pic.getText().toString());
		assertEquals(View.GONE, pics.getVisibility());
		tap(tiles(R.id.quesLy_math).get(0));
		// Tapping a number while pictures are hidden keeps them hidden.
		assertEquals(View.GONE, pics.getVisibility());
		tap(pic);
		assertEquals("关闭图示", pic.getText().toString());
		assertEquals(View.VISIBLE, pics.getVisibility());
		TextView second = tiles(R.id.quesLy_math).get(1);
		int n = Integer.parseInt(second.getText().toString().trim());
		tap(second);
		// With pictures shown, tapping a number draws that many pictures; "7" gives 7 cells.
		assertEquals(n, pictures());
	}

	@Test
	public void questionsKeepTheRangeAndTheModeRules() {
		range(R.id.addBtn, "20");
		// The loop's update clicks the mode button again for a fresh question, so 15 questions are
		// checked, the first one coming from range().
		for (int i = 0; i < 15; i++, math.findViewById(R.id.addBtn).performClick()) {
			Question q = math.currentQuestion;
			// Addition keeps both operands at or below the chosen maximum, 20 included.
			assertTrue(q.getFirstOperand() <= 20 && q.getSecondOperand() <= 20);
			assertEquals(q.getFirstOperand() + q.getSecondOperand(), q.getAnswer());
			// The first shown text under the row is not a choice; the four after it are the
			// choices, all different and one of them the answer.
			List<String> choices = shown(R.id.rltLy_math).subList(1, 5);
			assertEquals(4, new HashSet<>(choices).size());
			assertTrue(choices.contains(String.valueOf(q.getAnswer())));
		}
		range(R.id.minusBtn, "5");
		for (int i = 0; i < 15; i++, math.findViewById(R.id.minusBtn).performClick()) {
			Question q = math.currentQuestion;
			// Subtraction never goes negative: the second operand is at most the first, which is
			// at most 5.
			assertTrue(q.getFirstOperand() <= 5 && q.getSecondOperand() <= q.getFirstOperand());
			assertEquals(q.getFirstOperand() - q.getSecondOperand(), q.getAnswer());
		}
		range(R.id.multipleBtn, "8");
		for (int i = 0; i < 15; i++, math.findViewById(R.id.multipleBtn).performClick()) {
			Question q = math.currentQuestion;
			// Multiplication keeps operands strictly below the maximum, unlike addition.
			assertTrue(q.getFirstOperand() < 8 && q.getSecondOperand() < 8);
			assertEquals(q.getFirstOperand() * q.getSecondOperand(), q.getAnswer());
		}
		range(R.id.compButton, "20");
		for (int i = 0; i < 15; i++, math.findViewById(R.id.compButton).performClick()) {
			int a = math.currentQuestion.getFirstOperand();
			int b = math.currentQuestion.getSecondOperand();
			// Comparison also stays strictly below the maximum, and the sign follows from the two
			// operands, equal giving "=".
			assertTrue(a < 20 && b < 20);
			assertEquals(a > b ? ">" : a < b ? "<" : "=", math.currentQuestion.getCompareSign());
		}
		range(R.id.numButton, "20");
		for (int i = 0; i < 15; i++, math.findViewById(R.id.numButton).performClick()) {
			// Counting uses 1 to the maximum, both ends included.
			assertTrue(math.currentNumber >= 1 && math.currentNumber <= 20);
		}
		range(R.id.arrangeButton, "10");
		for (int i = 0; i < 15; i++, math.findViewById(R.id.arrangeButton).performClick()) {
			// Arrange draws four different numbers, each below the maximum.
			assertEquals(4, new HashSet<Object>(math.numbers).size());
			for (Object s : math.numbers) {
				assertTrue(Integer.parseInt((String) s) < 10);
			}
		}
	}

	/** Taps a mode button; a new mode's spinner asks its first question on its first layout. */
	private void mode(int id) {
		tap(math.findViewById(id));
		// Runs the posted work the new mode's first layout triggers.
		TestSupport.idle(100);
	}

	/** Switches to the mode and picks a range in its spinner. */
	private void range(int button, String max) {
		mode(button);
		// Selects every position whose item equals max; when none does, the maxOperand check below
		// fails.
		for (int i = 0; i < math.rangeSpinner.getCount(); i++) {
			if (math.rangeSpinner.getItemAtPosition(i).equals(max)) {
				math.rangeSpinner.setSelection(i);
			}
		}
		// Idles so the selection listener's work runs before maxOperand is read.
		TestSupport.idle(100);
		assertEquals(Integer.parseInt(max), math.maxOperand);
	}

	/** Taps the view and gives the drawable name of the toast it shows, or "". */
	private String tap(View v) {
		// Clears earlier toasts, so a tap that shows none gives "", for which isRight and isError
		// are both false.
		ShadowToast.reset();
		v.performClick();
		return ShadowToast.getLatestToast() == null ? "" : TestSupport.toastImage();
	}

	private static boolean isRight(String image) {
		// A prefix match, so numbered variants such as "right1" count too.
		return image.startsWith("right");
	}

	private static boolean isError(String image) {
		return image.startsWith("error");
	}

	/** The tiles (text views with a background) under the layout, in screen order. */
	private List<TextView> tiles(int layout) {
		List<TextView> out = new ArrayList<>();
		for (TextView t : TestSupport.views(math.findViewById(layout), TextView.class)) {
			// Only tiles have a background, which keeps labels out of the list.
			if (t.getBackground() != null) {
				out.add(t);
			}
		}
		return out;
	}

	/** The trimmed non-blank texts under the layout, in screen order. */
	private List<String> shown(int layout) {
		List<String> out = new ArrayList<>();
		for (TextView t : TestSupport.views(math.findViewById(layout), TextView.class)) {
			if (t.getText().toString().trim().length() > 0) {
				out.add(t.getText().toString().trim());
			}
		}
		return out;
	}

	private static TextView tile(List<TextView> tiles, String text) {
		for (TextView t : tiles) {
			if (t.getText().toString().trim().equals(text)) {
				return t;
			}
		}
		// Fails the test naming the missing text.
		throw new AssertionError("no tile " + text);
	}

	/**
	 * Returns the first tile whose text differs, to get a wrong answer without knowing the
	 * choices.
	 */
	private static TextView tileNot(List<TextView> tiles, String text) {
		for (TextView t : tiles) {
			if (!t.getText().toString().trim().equals(text)) {
				return t;
			}
		}
		throw new AssertionError("only tiles " + text);
	}

	/** The picture cells shown in the picture area (cells past the count have no id). */
	private int pictures() {
		int n = 0;
		for (TextView t : TestSupport.views(math.findViewById(R.id.picsLy_math), TextView.class)) {
			// A cell whose id is below picIdBase, such as View.NO_ID, adds nothing.
			n += t.getId() >= math.picIdBase ? 1 : 0;
		}
		return n;
	}
}
