/*
 * Shows a menu screen whose text items each start another activity, with the puzzle item hidden.
 * On creation it may raise the music volume to half its maximum. It then creates a banner ad once,
 * places it in a full-width container sized by a fixed width-to-height ratio, and asks it to load;
 * onDestroy destroys it. A permission result with a request code other than 1024, or with any
 * denial, sends the user to the app's settings page and closes the screen.
 */
package com.renletro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class CoverActivity extends Activity {
	String tag = CoverActivity.class.getSimpleName();

	ViewGroup adLayout;
	UnifiedBannerView bannerView;

	/**
	 * Creates the banner and adds it to the layout only on the first call, while bannerView is
	 * still null; each call that passes the GameRules checks then asks it to load. If the checks
	 * fail nothing is created, and onDestroy skips the destroy.
	 */
	private void loadBannerAd() {
		if (GameRules.isBannerEnabled() && GameRules.getBannerState() == GameConstants.adEnabled) {
			if (bannerView == null) {
				adLayout = (ViewGroup) findViewById(R.id.adLayout_cover_gdt);
				bannerView = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {

					@Override
					public void onADReceive() {
						Log.i(tag, "onADReceive");
					}

					@Override
					public void onADExposure() {
						Log.i(tag, "onADExposure");
					}

					@Override
					public void onADClosed() {
						Log.i(tag, "onADClosed");
					}

					@Override
					public void onADClicked() {
						Log.i(tag, "onADClicked");
					}

					@Override
					public void onADLeftApplication() {
						Log.i(tag, "onADLeftApplication");
					}

					@Override
					public void onNoAD(AdError adError) {
						String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
								adError.getErrorCode(), adError.getErrorMsg());
						Log.i(tag, msg);
					}

				});
				adLayout.addView(bannerView, createBannerParams());
			}
			bannerView.loadAD();
		}
	}

	// 设置横幅广告条宽度与高度比
	private static final float AD_BANNER_WH_RATIO = 6.4f;

	/**
	 * Uses the full display width and divides it by AD_BANNER_WH_RATIO for the height, rounded to
	 * the nearest pixel: a 1080-pixel-wide display gives 1080 / 6.4 = 168.75, so 1080 x 169.
	 */
	private FrameLayout.LayoutParams createBannerParams() {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		return new FrameLayout.LayoutParams(point.x, Math.round(point.x / AD_BANNER_WH_RATIO));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover);

		// Raises the music stream only when it is below half its maximum and never lowers it: with
		// a maximum of 15 the threshold is (int) 7.5 = 7, so a volume of 4 becomes 7 while 9
		// stays. FLAG_PLAY_SOUND plays the system volume feedback sound.
		if (GameRules.isReady()) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int thres = (int) (max * 0.5);
			if (cur < thres) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, thres, AudioManager.FLAG_PLAY_SOUND);
			}
		}

		loadBannerAd();

		// 关于
		TextView about = findViewById(R.id.qhabout);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CoverActivity.this, PuzzleAboutActivity.class);
				startActivity(intent);
			}
		});

		// 拼图
		TextView puzzle = findViewById(R.id.qhpuzzletv);
		puzzle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CoverActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		// The listener above stays attached, but with GONE the item takes no space and cannot be
		// tapped.
		puzzle.setVisibility(View.GONE);

		// 汉字
		TextView hanzi = (TextView) findViewById(R.id.hanzitv);
		hanzi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CoverActivity.this, HanziMainActivity.class);
				startActivity(intent);
			}
		});

		// 数学
		TextView math = findViewById(R.id.kidshuxuetv);
		math.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CoverActivity.this, MathMainActivity.class);
				startActivity(intent);
			}
		});

		// 几何
		TextView shape = (TextView) findViewById(R.id.qhshapetv);
		shape.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CoverActivity.this, ShapeActivity.class);
				startActivity(intent);
			}
		});
		
		// 英语
		TextView eng = (TextView) findViewById(R.id.kidenglish);
		eng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CoverActivity.this, EnglishMainActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bannerView stays null when the ad checks failed during creation, so the guard keeps
		// destroy from being called on nothing.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	/**
	 * Returns false at the first denied entry; an empty array has no denial and returns true.
	 */
	private boolean allPermissionsGranted(int[] results) {
		for (int result : results) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A different request code and any denial both lead here: the user sees a toast, is sent
		// to this app's details page in system settings, and the activity finishes.
		if (requestCode != 1024 || !allPermissionsGranted(grantResults)) {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.parse("package:" + getPackageName());
			intent.setData(uri);
			startActivity(intent);

			finish();
		}
	}

}
