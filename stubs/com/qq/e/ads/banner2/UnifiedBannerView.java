// Stand-in for the ad service: no ad is ever served.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
	private final UnifiedBannerADListener listener;

	/**
	 * The SDK uses posId; ignored here.
	 */
	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.listener = listener;
	}

	/** Stays empty and answers onNoAD at once. */
	public void loadAD() {
		listener.onNoAD(new AdError(1, "no ad (stand-in ad service)"));
	}

	public void destroy() {
	}
}
