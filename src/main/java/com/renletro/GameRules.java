package com.renletro;

import java.util.Calendar;

public class GameRules {

	public static String defaultMode = "1";

	public static String selectedMode = defaultMode;
	public static String activeMode = selectedMode;

	public static int defaultGrid = GameConstants.gridSize;
	public static int bannerState = GameConstants.adEnabled;
	public static int interstitialState = bannerState;

	static int moveCount = 0;

	/**
	 * The interstitial schedule reads this field, not selectedMode or activeMode.
	 */
	public static String interstitialMode = GameConstants.modeFour;
	public static String startMode = defaultMode;

	public static String statusText = "";
	public static String messageText = "";
	
	public static boolean ready = true;

	public static boolean isReady() {
		Calendar.getInstance();
		return ready;
	}

	public static boolean isBannerEnabled() {
		return isReady();
	}

	public static boolean isInterstitialEnabled() {
		return isReady();
	}

	public static int getBannerState() {
		return bannerState;
	}

	public static int getInterstitialState() {
		return interstitialState;
	}

	/**
	 * Counts a move on every call, so call it once per move. Mode "1" shows an interstitial at moves 2, 5, 9
	 * and every 5th past 12; "4" at 8 and every 18th past 20; "2" at every even move to 12, then
	 * every 3rd; "3" always. Any other mode never shows one.
	 */
	public static boolean shouldShowInterstitial() {
		moveCount++;
		boolean show = false;
		if (interstitialMode.equals(GameConstants.modeOne)) {
			if (moveCount == 2 || moveCount == 5 || moveCount == 9
					|| (moveCount > 12 && moveCount % 5 == 0)) {
				show = true;
			}

		} else if (interstitialMode.equals(GameConstants.modeFour)) {
			if (moveCount == 8 || (moveCount > 20 && moveCount % 18 == 0)) {
				show = true;
			}
		} else if (interstitialMode.equals(GameConstants.modeTwo)) {
			if (moveCount == 2 || moveCount == 4 || moveCount == 6
					|| moveCount == 8 || moveCount == 10 || moveCount == 12
					|| (moveCount > 12 && moveCount % 3 == 0)) {
				show = true;
			}
		} else if (interstitialMode.equals(GameConstants.modeThree)) {
			show = true;
		}

		return show;
	}
}
