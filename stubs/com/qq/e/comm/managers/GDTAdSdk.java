// Stand-in for the ad service: no ad is ever served.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	/**
	 * Initializes nothing, unlike the SDK.
	 */
	public static void init(Context context, String appId) {
	}
}
