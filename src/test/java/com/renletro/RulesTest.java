/*
 * Checks three rule sets with static state: GameRules.shouldShowInterstitial's schedule per mode
 * string, PinyinParser's split of a syllable into initial and final, and SaveManager's loads of
 * the saved page. Tests change GameRules statics, so the mode is captured per test instance and
 * restored afterwards with moveCount set back to 0, keeping other tests unaffected.
 */
package com.renletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: the interstitial schedules, pinyin splitting and the saved-page loads. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Captured when the instance is made, before any test changes it.
	 */
	private final String mode = GameRules.interstitialMode;

	@After
	public void restoreMode() {
		GameRules.interstitialMode = mode;
		GameRules.moveCount = 0;
	}

	/** The moves up to last at which shouldShowInterstitial answers true in the given mode. */
	private static List<Integer> interstitialMoves(String mode, int last) {
		GameRules.interstitialMode = mode;
		// Zeroing the count makes the schedule start from move 1.
		GameRules.moveCount = 0;
		List<Integer> moves = new ArrayList<>();
		// Each m makes exactly one call, so m is that call's position.
		for (int m = 1; m <= last; m++) {
			if (GameRules.shouldShowInterstitial()) {
				moves.add(m);
			}
		}
		return moves;
	}

	@Test
	public void interstitialSchedules() {
		// Mode "1" shows on moves 2, 5 and 9, then every 5 moves from 15.
		assertEquals(Arrays.asList(2, 5, 9, 15, 20, 25, 30), interstitialMoves("1", 30));
		assertEquals(Arrays.asList(2, 4, 6, 8, 10, 12, 15, 18, 21), interstitialMoves("2", 21));
		assertEquals(Arrays.asList(1, 2, 3, 4), interstitialMoves("3", 4));
		assertEquals(Arrays.asList(8, 36, 54), interstitialMoves("4", 60));
		// A mode string with no schedule never shows one.
		assertEquals(Arrays.asList(), interstitialMoves("9", 30));
	}

	private static List<Object> pinyin(String syllable) {
		ArrayList<Object> parts = new ArrayList<>();
		new PinyinParser().parse(syllable, parts);
		return parts;
	}

	@Test
	public void pinyinParts() {
		// Syllables such as zhi and yuan stay whole; tone marks are dropped.
		assertEquals(Arrays.asList("zhi"), pinyin("zhī"));
		assertEquals(Arrays.asList("yuan"), pinyin("yuán"));
		assertEquals(Arrays.asList("zh", "ang"), pinyin("zhāng"));
		assertEquals(Arrays.asList("h", "ao"), pinyin("hǎo"));
		// After j and x the final is written with ü; after l, u and ü stay apart as marked.
		assertEquals(Arrays.asList("x", "üe"), pinyin("xué"));
		assertEquals(Arrays.asList("j", "ü"), pinyin("jū"));
		assertEquals(Arrays.asList("l", "u"), pinyin("lù"));
		assertEquals(Arrays.asList("l", "ü"), pinyin("lǜ"));
		// A character with its pinyin in brackets is parsed from the bracketed part.
		assertEquals(Arrays.asList("m", "a"), pinyin("妈(mā)"));
	}

	@Test
	public void picNumLoads() {
		String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/database/";
		SaveManager.setSavePath1(dir + "p1.db3");
		SaveManager.setSavePath5(dir + "p2.db3");
		SaveManager.setSavePath3(dir + "p3.db3");
		// Starting at 7 shows the loads overwrite the value with 0 when the file is absent.
		SaveManager.curPicNum1 = SaveManager.curPicNum2 = SaveManager.curPicNum3 = 7;
		SaveManager.loadPicNum1();
		SaveManager.loadPicNum2();
		SaveManager.loadPicNum3();
		assertEquals(0, SaveManager.getCurPicNum1());
		assertEquals(0, SaveManager.getCurPicNum2());
		assertEquals(0, SaveManager.getCurPicNum3());
		// A load with no file does not create one.
		assertFalse(new File(dir + "p1.db3").exists());
		// With the file present, the English page is read from row 1 of PuzzleSys at savePath5.
		new File(dir).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dir + "p2.db3", null);
		db.execSQL("create table PuzzleSys (id integer, curpicnum integer)");
		db.execSQL("insert into PuzzleSys values (1, 4)");
		db.close();
		SaveManager.loadPicNum2();
		assertEquals(4, SaveManager.getCurPicNum2());
	}
}
