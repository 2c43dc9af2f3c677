/*
 * Holds save-file paths and picture counters in static fields and reads each saved curpicnum from
 * a SQLite file. Each loadPicNum method checks its path, zeroes its counters if the file is
 * missing, otherwise reads the curpicnum column of PuzzleSys row id 1, and zeroes the counters
 * again if the query throws. Paths must be set through the setters before the matching load runs.
 */
package com.renletro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class SaveManager extends GameRules {
	/**
	 * Paths are stored as given; loadPicNum1, loadPicNum2 and loadPicNum3 read savePath1,
	 * savePath5 and savePath3.
	 */
	public static String savePath3 = "";
	public static String savePath5 = "";
	public static String savePath1 = "";
	public static int lastPicNum1 = 0;
	public static int curPicNum1 = 0;
	public static int lastPicNum3 = 0;
	public static int curPicNum3 = 0;
	public static String savePath4 = "";
	public static String savePath2 = "";
	public static int lastPicNum2 = 0;
	public static int curPicNum2 = 0;

	public static int getCurPicNum1() {
		return curPicNum1;
	}

	public static int getCurPicNum2() {
		return curPicNum2;
	}

	public static int getCurPicNum3() {
		return curPicNum3;
	}

	public static void loadPicNum1() {

		File myFile = new File(getSavePath1());
		// A missing file means no saved progress, so both counters restart at 0 instead of
		// creating an empty database.
		if (!myFile.exists()) {

			lastPicNum1 = 0;
			curPicNum1 = 0;
			System.out.println("qj:file does not exist." + lastPicNum1);
			return;
		} else {

			// The file is known to exist here, so this opens it rather than creating one.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					getSavePath1(), null);

			try {	
				Cursor cursor = db
						.rawQuery(
								"select curpicnum from PuzzleSys where id=1",
								null);
				// With no matching row the loop never runs and curPicNum1 keeps its previous
				// value; with several rows the last one wins.
				while (cursor.moveToNext()) {
					curPicNum1 = cursor.getInt(0);
					System.out.println("qj1:curPicNum2=" + curPicNum1);

				}
				cursor.close();
				db.close();
				System.out.println("qj1:curPicNum1=" + curPicNum1);

			} catch (Exception e) {

				e.printStackTrace();
				System.out.println("qj1:curPicNume=" + curPicNum1);
				db.close();
				lastPicNum1 = 0;
				curPicNum1 = 0;
			}

		}
	}

	/**
	 * Reads from the path returned by getSavePath5.
	 */
	public static void loadPicNum2() {

		// Same flow as loadPicNum1 but fills the second counters.
		File myFile = new File(getSavePath5());
		if (!myFile.exists()) {

			lastPicNum2 = 0;
			curPicNum2 = 0;
			System.out.println("qj:file does not exist." + lastPicNum2);
			return;
		} else {

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					getSavePath5(), null);

			try {

				Cursor cursor = db
						.rawQuery(
								"select curpicnum from PuzzleSys where id=1",
								null);
				while (cursor.moveToNext()) {
					curPicNum2 = cursor.getInt(0);
					System.out.println("qj1:curPicNum2=" + curPicNum2);

				}
				cursor.close();
				db.close();
				System.out.println("qj1:curPicNum1=" + curPicNum2);

			} catch (Exception e) {

				e.printStackTrace();
				System.out.println("qj1:curPicNume=" + curPicNum2);
				db.close();
				lastPicNum2 = 0;
				curPicNum2 = 0;
			}

		}
	}

	/**
	 * Same flow as loadPicNum1, filling curPicNum3 from savePath3.
	 */
	public static void loadPicNum3() {

		File myFile = new File(getSavePath3());
		if (!myFile.exists()) {

			lastPicNum3 = 0;
			curPicNum3 = 0;
			System.out.println("qj:file does not exist." + lastPicNum1);
			return;
		} else {

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
					getSavePath3(), null);

			try {

				Cursor cursor = db
						.rawQuery(
								"select curpicnum from PuzzleSys where id=1",
								null);
				while (cursor.moveToNext()) {
					curPicNum3 = cursor.getInt(0);
					System.out.println("qj1:curPicNum2=" + curPicNum1);

				}
				cursor.close();
				db.close();
				System.out.println("qj1:curPicNum1=" + curPicNum1);

			} catch (Exception e) {

				e.printStackTrace();
				System.out.println("qj1:curPicNume=" + curPicNum1);
				db.close();
				lastPicNum3 = 0;
				curPicNum3 = 0;
			}

		}
	}

	/**
	 * Plain static accessors; a setter change is seen by the next load call.
	 */
	public static String getSavePath4() {
		return savePath4;
	}

	public static String getSavePath5() {
		return savePath5;
	}

	public static String getSavePath2() {
		return savePath2;
	}

	public static String getSavePath3() {
		return savePath3;
	}

	public static String getSavePath1() {
		return savePath1;
	}

	public static void setSavePath4(String savePath4) {
		SaveManager.savePath4 = savePath4;
	}

	public static void setSavePath2(String savePath2) {
		SaveManager.savePath2 = savePath2;
	}

	public static void setSavePath5(String savePath5) {
		SaveManager.savePath5 = savePath5;
	}

	public static void setSavePath3(String savePath3) {
		SaveManager.savePath3 = savePath3;
	}

	public static void setSavePath1(String savePath1) {
		SaveManager.savePath1 = savePath1;
	}
}
