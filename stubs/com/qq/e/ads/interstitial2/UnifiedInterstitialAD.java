// Stand-in for the ad service: no ad is ever served.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final UnifiedInterstitialADListener listener;

	/**
	 * The SDK uses posId; ignored here.
	 */
	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.listener = listener;
	}

	/** Answers onNoAD at once, so onADReceive never runs. */
	public void loadAD() {
		listener.onNoAD(new AdError(1, "no ad (stand-in ad service)"));
	}

	/** Never reached with an ad loaded, so there is nothing to show. */
	public void show() {
	}

	public void destroy() {
	}
}
