/*
 * setUp opens Hanzi's study page. The tests then check its buttons and the round trip to
 * WordListActivity when a character is tapped. Views are found through view() by their exact text,
 * and view() throws when no visible view shows that text. Because of this, several lines here only
 * check that a text is shown. The board's model-character switch has no accessor, so displayWord
 * reads it by reflection.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Hanzi's study page (认字) and the word list it opens. */
@RunWith(RobolectricTestRunner.class)
public class HanziStudyTest {

	private HanziMainActivity hanzi;

	@Before
	public void setUp() {
		TestSupport.allowSounds();
		hanzi = Robolectric.buildActivity(HanziMainActivity.class).setup().get();
		hanzi.findViewById(R.id.wordBtn).performClick();
		TestSupport.idle(100);
	}

	@Test
	public void studyShowsTheWordAndItsButtonsWork() throws Exception {
		view(hanzi, "人(rén)");
		view(hanzi, "人们");
		// 拼音: the parts of the pinyin in place of the phrase
		view(hanzi, "拼音").performClick();
		// In pinyin mode the parts of the syllable, here " r " and "en", show in place of the
		// phrase label, which is hidden.
		assertEquals(View.VISIBLE, view(hanzi, " r ").getVisibility());
		assertEquals(View.VISIBLE, view(hanzi, "en").getVisibility());
		assertEquals(View.GONE, hanzi.phraseLabel.getVisibility());
		// 字/图: the drawn character, then the picture again
		TextView swap = view(hanzi, hanzi.getString(R.string.word_in_word));
		swap.performClick();
		// The drawn character must be the very bitmap the activity keeps, which is checked by
		// identity.
		assertSame(hanzi.studyCharBitmap, ((BitmapDrawable) hanzi.studyImage.getDrawable()).getBitmap());
		swap.performClick();
		assertEquals(R.drawable.ren, TestSupport.image(hanzi.studyImage));
		// 关闭字贴: the model character is hidden
		view(hanzi, "关闭字贴").performClick();
		assertFalse(displayWord(hanzi.wordOverlay));
		// Once the model is hidden, the button's text changes to the show wording.
		view(hanzi, "显示字帖");
		// 颜色: a colour picked on the wheel and confirmed in its centre becomes the pen colour
		view(hanzi, "颜色").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The touch at (200,380) picks a colour on the wheel. Down and up at (200,200) then
		// confirm it in the centre, which sets the pen colour and closes the dialog.
		PuzzleMoves.touch(wheel, MotionEvent.ACTION_DOWN, 200, 380);
		PuzzleMoves.touch(wheel, MotionEvent.ACTION_DOWN, 200, 200);
		PuzzleMoves.touch(wheel, MotionEvent.ACTION_UP, 200, 200);
		assertEquals(Color.BLUE, hanzi.wordOverlay.getStrokePaint().getColor());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aCharacterTappedInTheWordListOpensItsStudyPage() {
		view(hanzi, "汉字").performClick();
		IntentForResult request = shadowOf(hanzi).getNextStartedActivityForResult();
		assertEquals(WordListActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(WordListActivity.class, request.intent).setup().get();
		GridView grid = list.findViewById(R.id.gridView);
		// performItemClick needs a child view, so the adapter builds the view for position 9,
		// which is clicked as item 9 with id 9.
		grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
		Intent result = shadowOf(list).getResultIntent();
		// Robolectric does not pass results between activities on its own, so the list's result is
		// handed to the study page by hand.
		shadowOf(hanzi).receiveResult(request.intent, shadowOf(list).getResultCode(), result);
		assertEquals(R.drawable.di, TestSupport.image(hanzi.studyImage));
		view(hanzi, "地(dì)");
	}

	/** The visible view whose text is exactly the given one. */
	static TextView view(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// This search skips views that are not visible and matches text that merely contains the
		// given one, ignoring case, so the loop keeps only an exact match.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** Whether the board shows the model character: kept nowhere but in a private field. */
	private static boolean displayWord(HandwritingView board) throws Exception {
		// getDeclaredField finds only fields declared in HandwritingView itself, and setAccessible
		// lets the test read the private field.
		Field f = HandwritingView.class.getDeclaredField("displayWord");
		f.setAccessible(true);
		return f.getBoolean(board);
	}
}
