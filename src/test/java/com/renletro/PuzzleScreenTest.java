/*
 * Starts MainActivity with native graphics so bitmaps really decode and can be compared pixel by
 * pixel. It checks that paging stops at pictures 0 and 29 with the matching button backgrounds,
 * that the page is written to puzzle1.db3 when the activity is destroyed and read back on the next
 * start, that solving each puzzle view through PuzzleMoves shows the right toast, and how the
 * READ_PHONE_STATE request and a refusal are handled. start idles 100 ms after setup so posted
 * work has run.
 */
package com.renletro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The picture-puzzle screen (MainActivity): saved picture, paging ends, solving, permission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleScreenTest {

	private static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.idle(100);
		return controller;
	}

	private static int background(View view) {
		// The background's source resource id, used to tell the enabled look from the disabled
		// one.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void pagesBetweenTheEndsAndReopensOnTheSavedPicture() {
		ActivityController<MainActivity> controller = start();
		MainActivity main = controller.get();
		Button up = main.findViewById(R.id.upBtn_qh);
		Button down = main.findViewById(R.id.downBtn_qh);
		assertEquals(0, main.currentPicNum);
		up.performClick();
		// At picture 0 the up button changes nothing and shows the disabled background.
		assertEquals(0, main.currentPicNum);
		assertEquals(R.drawable.unable_button, background(up));
		// Thirty downs from 0 stop at 29: the 29th reaches the end and the 30th does nothing.
		for (int i = 0; i < 30; i++) {
			down.performClick();
		}
		assertEquals(29, main.currentPicNum);
		assertEquals(R.drawable.unable_button, background(down));
		assertEquals(R.drawable.custom_button, background(up));
		up.performClick();
		assertEquals(28, main.currentPicNum);
		assertEquals(R.drawable.custom_button, background(down));

		// The page is saved on destroy; query reads it straight from the database file.
		controller.pause().stop().destroy();
		String db = main.getFilesDir() + "/database/puzzle1.db3";
		assertEquals("28", TestSupport.query(db, "select curpicnum from PuzzleSys where id=1"));
		// A new activity opens on the saved picture 28.
		assertEquals(28, start().get().currentPicNum);
	}

	@Test
	public void solvingEitherPuzzleShowsTheRightPicture() throws Exception {
		MainActivity main = start().get();
		PuzzleMoves.solveJigsaw(main.pingtuView);
		// The toast shows a scaled copy, so right1 is scaled to the same size without filtering
		// before the pixels are compared.
		Bitmap shown = ((BitmapDrawable) ((ImageView) ShadowToast.getLatestToast().getView()).getDrawable()).getBitmap();
		Bitmap right = BitmapFactory.decodeResource(main.getResources(), R.drawable.right1);
		assertTrue(Bitmap.createScaledBitmap(right, shown.getWidth(), shown.getHeight(), false).sameAs(shown));

		Button type = main.findViewById(R.id.typeBtn_qh);
		type.performClick();
		TestSupport.idle(100);
		// After switching puzzles, the button's label changes.
		assertEquals("拼图", type.getText().toString());
		PuzzleMoves.solveNineGrid(main.puzzleView);
		// One toast per solved puzzle, two in the whole test.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void asksForPhoneStateAndSendsARefusalToTheSettings() {
		MainActivity main = start().get();
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		// The activity asks for phone state under request code 1024 as soon as it starts.
		assertEquals(1024, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
		// Feeds a denial back, which sends the user to this app's settings page and finishes the
		// activity.
		main.onRequestPermissionsResult(1024, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
		assertEquals("package:com.renletro", next.getDataString());
		assertTrue(main.isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// With the permission already granted, a new start asks for nothing.
		assertNull(shadowOf(start().get()).getLastRequestedPermission());
	}
}
