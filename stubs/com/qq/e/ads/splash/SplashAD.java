// Stand-in for the ad service: no ad is ever served.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final SplashADListener listener;

	/**
	 * The SDK uses posId and fetchDelay; ignored here.
	 */
	public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
		this.listener = listener;
	}

	/** Adds nothing to the container and answers onNoAD at once. */
	public void fetchAndShowIn(ViewGroup container) {
		listener.onNoAD(new AdError(1, "no ad (stand-in ad service)"));
	}
}
