/*
 * Shows one of thirty pictures as a puzzle board in one of two modes. One button switches modes,
 * and previous and next buttons step through the pictures. onCreate copies a bundled SQLite
 * database into app storage, reads its picture rows into pieceInfoMap and builds the first board.
 * refreshPuzzleView rebuilds the board on each mode or picture change, and on each call it also
 * reloads the banner and drives the interstitial ad. A solve detected on finger lift shows a
 * reward image in a toast once per board, and onDestroy writes the current picture number back to
 * the database.
 */
package com.renletro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity {
	String tag = MainActivity.class.getSimpleName();

	ViewGroup adLayout;
	UnifiedBannerView bannerView;
	UnifiedInterstitialAD interstitialAd;
	/**
	 * Set true by the interstitial listener when an ad arrives, and false when none does or after
	 * updateInterstitialAd shows it; it decides between showing and loading.
	 */
	boolean interstitialShown = false;
	boolean adLoaded = false;

	/**
	 * Same scheme as the cover screen's banner: created and added once, then asked to load again
	 * on each refreshPuzzleView call that passes the GameRules checks.
	 */
	private void loadBannerAd() {
		if (GameRules.isBannerEnabled() && GameRules.getBannerState() == GameConstants.adEnabled) {
			if (bannerView == null) {
				adLayout = (ViewGroup) findViewById(R.id.adLayout_pm_gdt);
				bannerView = new UnifiedBannerView(this, "", new UnifiedBannerADListener() {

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

	/**
	 * Shows the interstitial only if one was loaded and marked shown, then clears the mark;
	 * otherwise it starts a load. onCreate creates interstitialAd before the first call.
	 */
	private void updateInterstitialAd() {
		if (GameRules.isInterstitialEnabled()) {
			if (GameRules.shouldShowInterstitial()) {
				if (GameRules.getInterstitialState() == GameConstants.adEnabled && interstitialShown) {
					interstitialAd.show();
					interstitialShown = false;
				}
			} else {
				// A new load starts only while no received ad is waiting to be shown.
				if (GameRules.getInterstitialState() == GameConstants.adEnabled && !interstitialShown) {
					interstitialAd.loadAD();
				}
			}
		}
	}

	/**
	 * Must run before the first refreshPuzzleView, since updateInterstitialAd calls interstitialAd
	 * without a null check. This listener is the only place that sets interstitialShown to true.
	 */
	private void createInterstitialAd() {
		interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
			@Override
			public void onADReceive() {
				interstitialShown = true;
				Log.i(tag, "onADReceive");
			}

			@Override
			public void onVideoCached() {
				Log.i(tag, "onVideoCached");
			}

			@Override
			public void onNoAD(AdError adError) {
				interstitialShown = false;
				String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
						adError.getErrorCode(), adError.getErrorMsg());
				Log.i(tag, msg);
			}

			@Override
			public void onADOpened() {
				Log.i(tag, "onADOpened");
			}

			@Override
			public void onADExposure() {
				Log.i(tag, "onADExposure");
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
			public void onADClosed() {
				Log.i(tag, "onADClosed");
			}

			@Override
			public void onRenderSuccess() {
			}

			@Override
			public void onRenderFail() {
			}
		});
	}

	/**
	 * Asks only for READ_PHONE_STATE, and only if it is not yet granted; request code 1024 is the
	 * one onRequestPermissionsResult accepts. onCreate calls this only on API 23 and above, where
	 * checkSelfPermission exists.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestPhonePermission() {
		List<String> perList = new ArrayList<>();
		if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			perList.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (perList.size() != 0) {
			String[] permissions = new String[perList.size()];
			perList.toArray(permissions);
			requestPermissions(permissions, 1024);
		}
	}

	/**
	 * Reads PicInfo rows ordered by num and maps each num to a Board built from columns 0 to 3 by
	 * position, so the table must keep the column order num, name, file, then the value stored as
	 * pieceDBNum. A repeated num keeps the last row read. Any exception is printed, and the map
	 * keeps the rows added so far.
	 */
	private void loadPieceInfo() {
		int pieceNum;
		String pieceName;
		String pieceFile;
		String pieceDBNum;
		Board board;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath3(), null);
		try {
			Cursor cursor = db.rawQuery("select  * from PicInfo order by num", null);
			while (cursor.moveToNext()) {
				pieceFile = cursor.getString(2);
				pieceName = cursor.getString(1);
				pieceNum = cursor.getInt(0);
				pieceDBNum = cursor.getString(3);
				board = new Board(pieceFile, pieceName, pieceNum, pieceDBNum, "", "", "", "");
				pieceInfoMap.put(new Integer(pieceNum), board);
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 设置横幅广告条宽度与高度比
	private static final float AD_BANNER_WH_RATIO = 6.4f;

	/**
	 * Full display width by width / 6.4, rounded: a 720-pixel-wide display gives 112.5, so 720 x
	 * 113.
	 */
	private FrameLayout.LayoutParams createBannerParams() {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		return new FrameLayout.LayoutParams(point.x, Math.round(point.x / AD_BANNER_WH_RATIO));
	}

	/**
	 * An empty results array counts as all granted.
	 */
	private boolean allPermissionsGranted(int[] results) {
		for (int result : results) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		createInterstitialAd();
		// The database path is set here, before loadPieceInfo reads from it and before onDestroy
		// writes to it.
		SaveManager.setSavePath3(getFilesDir().toString() + "/database/puzzle1.db3");

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			requestPhonePermission();
		}

		// The map must exist before loadPieceInfo fills it at the end of onCreate.
		pieceInfoMap = new HashMap<>();
		SaveManager.loadPicNum3();
		currentMode = Constants.kindOne;
		context = this;
		// picResIds has 30 entries, and the up and down handlers stop currentPicNum at 0 and 29.
		currentPicNum = SaveManager.getCurPicNum3();
		// Boards start with the picture shown, which matches the button label set below.
		picStatus = Constants.picShown;

		mainLayout = (LinearLayout) findViewById(R.id.mainLy_qh);
		pageInfoView = (TextView) findViewById(R.id.pageInfo_qh);

		Button rtnButton = (Button) findViewById(R.id.rtnButton_qh);
		rtnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		Button typeButton = (Button) findViewById(R.id.typeBtn_qh);
		typeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Button nb = (Button) arg0;
					mainLayout.removeAllViews();
					String nextModeLabel;
					// currentMode changes before refreshPuzzleView runs, because that method reads
					// it to choose which view class to build.
					if (currentMode == Constants.kindOne) {
						currentMode = Constants.kindTwo;
						refreshPuzzleView();
						nextModeLabel = "拼图";
					} else {
						currentMode = Constants.kindOne;
						refreshPuzzleView();
						nextModeLabel = "九宫格";
					}
					nb.setText(nextModeLabel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		upButton = (Button) findViewById(R.id.upBtn_qh);
		upButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Button nb = (Button) arg0;
					// At the first picture a tap only greys the button and changes nothing.
					// Otherwise both buttons get the normal background again, since leaving an end
					// makes the other direction possible.
					if (currentPicNum == 0) {
						nb.setBackgroundResource(R.drawable.unable_button);
						return;
					}
					nb.setBackgroundResource(R.drawable.custom_button);
					currentPicNum--;
					downButton.setBackgroundResource(R.drawable.custom_button);
					refreshPuzzleView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		downButton = (Button) findViewById(R.id.downBtn_qh);
		downButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Button nb = (Button) arg0;
					// 29 is the last index of the 30-entry picResIds, so stepping forward never
					// runs past the array.
					if (currentPicNum == 29) {
						nb.setBackgroundResource(R.drawable.unable_button);
						return;
					}
					nb.setBackgroundResource(R.drawable.custom_button);
					currentPicNum++;
					upButton.setBackgroundResource(R.drawable.custom_button);
					refreshPuzzleView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button showPic = (Button) findViewById(R.id.picBtn_qh);
		// The initial label must agree with the initial picShown state, because the handler
		// decides what to do by comparing this text.
		showPic.setText("关图片");
		showPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Button nb = (Button) arg0;
					// The label itself holds the state: a button reading 看图片 switches to shown,
					// and any other text switches to hidden.
					if (nb.getText().equals("看图片")) {
						nb.setText("关图片");
						picStatus = Constants.picShown;
					} else {
						nb.setText("看图片");
						picStatus = Constants.picHidden;
					}
					// Only the view for currentMode is updated, which is the one refreshPuzzleView
					// last built; picStatus carries the choice into the next board.
					if (currentMode == Constants.kindTwo) {
						puzzleView.setShowPicStatus(picStatus);
					} else {
						pingtuView.setShowPicStatus(picStatus);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// A copy failure is printed but does not stop onCreate, so loadPieceInfo then reads
		// whatever file is at the path.
		try {
			copyDatabaseFromRaw();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadPieceInfo();
		refreshPuzzleView();
	}

	Context context;
	/**
	 * Raw map from picture num (an Integer) to Board, filled by loadPieceInfo.
	 */
	HashMap pieceInfoMap;
	public TextView pageInfoView;
	/**
	 * Either Constants.picShown or Constants.picHidden; it is passed to each new view so hiding
	 * survives a picture or mode change.
	 */
	int picStatus;
	final int firstModeValue = 1;
	final int secondModeValue = 2;
	/**
	 * Static, so every instance of this activity shares one value.
	 */
	public static int currentMode;
	public PuzzleView2 pingtuView;
	Button upButton;
	Button downButton;
	LinearLayout mainLayout;
	int currentPicNum;
	int[] picResIds = { R.drawable.hu1, R.drawable.hu2, R.drawable.hu3, R.drawable.hu4, R.drawable.hu5, R.drawable.hu6,
			R.drawable.hu7, R.drawable.hu8, R.drawable.hu9, R.drawable.hu10, R.drawable.hu11, R.drawable.hu12,
			R.drawable.hu13, R.drawable.hu14, R.drawable.hu15, R.drawable.hu16, R.drawable.hu17, R.drawable.hu18,
			R.drawable.hu19, R.drawable.hu20, R.drawable.hu21, R.drawable.hu22, R.drawable.hu23, R.drawable.hu24,
			R.drawable.hu25, R.drawable.hu26, R.drawable.hu27, R.drawable.hu28, R.drawable.hu29, R.drawable.hu30 };

	/**
	 * With one entry, randomImageIndex returns nextInt(1), which is always 0.
	 */
	int[] rightPicIds = { R.drawable.right1 };
	public PuzzleView puzzleView;

	/**
	 * Runs on every mode or picture change: it refreshes ads, drops the old board, and clears
	 * rewardShown so the new board accepts a solve.
	 */
	private void refreshPuzzleView() {
		loadBannerAd();
		updateInterstitialAd();

		mainLayout.removeAllViews();
		rewardShown = false;
		if (currentMode == Constants.kindTwo) {
			puzzleView = new PuzzleView(context, picResIds[currentPicNum], picStatus);
			// Returning false lets each event continue to the view's own touch handling after the
			// solve check.
			puzzleView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					PuzzleView pv = (PuzzleView) v;
					int touchX = (int) event.getX();
					int touchY = (int) event.getY();
					boolean solved = false;
					// Checks for a solve only on finger lift. rewardShown stays true after a solve,
					// so the reward toast shows once per board.
					if (event.getAction() == MotionEvent.ACTION_UP && !rewardShown) {
						solved = pv.isSolved(touchX, touchY);
						if (solved) {
							rewardShown = true;
							int rightIndex = randomImageIndex(Constants.rightImage);
							showHintImage(rightPicIds[rightIndex]);
						}
					}
					return false;
				}
			});
			mainLayout.addView(puzzleView);
		} else {
			pingtuView = new PuzzleView2(context, picResIds[currentPicNum], picStatus);
			// Same rules as the listener above, for the other mode's view class.
			pingtuView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					PuzzleView2 pv = (PuzzleView2) v;
					int touchX = (int) event.getX();
					int touchY = (int) event.getY();
					boolean solved = false;
					if (event.getAction() == MotionEvent.ACTION_UP && !rewardShown) {
						solved = pv.isSolved(touchX, touchY);
						if (solved) {
							rewardShown = true;
							int rightIndex = randomImageIndex(Constants.rightImage);
							showHintImage(rightPicIds[rightIndex]);
						}
					}
					return false;
				}
			});
			mainLayout.addView(pingtuView);
		}
	}

	/**
	 * Cleared by refreshPuzzleView and set by the first solve on the current board.
	 */
	boolean rewardShown;

	/**
	 * With flag Constants.rightImage it returns a random index into rightPicIds; any other flag
	 * returns 0.
	 */
	public int randomImageIndex(int flag) {
		int index = 0;
		Random rd = new Random();
		if (flag == Constants.rightImage) {
			index = rd.nextInt(rightPicIds.length);
		} else {
			index = 0;
		}
		return index;
	}

	/**
	 * Converts a value in the given unit to pixels using the base context's display metrics, or
	 * the system resources when that context is null: 100 dip at density 2.0 gives 200 px.
	 */
	public float toPixels(int unit, float value) {
		Context mContext = getBaseContext();
		return TypedValue.applyDimension(unit, value,
				((mContext == null) ? Resources.getSystem() : mContext.getResources()).getDisplayMetrics());
	}

	/**
	 * Creates one directory level under the files directory if needed, then copies the raw
	 * database resource into the file in 8 KB blocks. A FileOutputStream opened without append
	 * truncates first, so each call replaces the whole file with the bundled copy.
	 */
	public void copyDatabaseFromRaw() throws IOException {
		String dirPath = getFilesDir().toString() + "/database";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, "puzzle1.db3");
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		InputStream is = getResources().openRawResource(R.raw.puzzle);
		byte[] buffer = new byte[8192];
		int count = 0;
		// read returns -1 at the end of the stream, which stops the loop.
		while ((count = is.read(buffer)) > 0) {
			fos.write(buffer, 0, count);
			fos.flush();
		}
		is.close();
		fos.close();
	}

	/**
	 * Scales the image to 100 dip wide and keeps its aspect ratio with integer math: a 200 x 300
	 * bitmap gives 100 * 300 / 200 = 150 dip high, and both sizes are then converted to pixels.
	 * The result is shown as a short toast with a custom view.
	 */
	public void showHintImage(int imageId) {
		ImageView imageView = new ImageView(this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		imageView.setImageBitmap(
				Bitmap.createScaledBitmap(bitmap, (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 100), (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 100 * height / width), false));
		imageView.setBackgroundColor(Color.TRANSPARENT);
		Toast t = new Toast(this);
		t.setView(imageView);
		t.setDuration(Toast.LENGTH_SHORT);
		t.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores currentPicNum in row id 1 of PuzzleSys in the file at the saved path; the value
		// is an int, so the built statement holds only a number. A failure is printed, and the
		// database is still closed.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath3(), null);
		try {
			db.execSQL("update PuzzleSys set curpicnum=" + currentPicNum + " where id=1");
			db.close();
			System.out.println("qj1:update1 success! + curPicNum=" + currentPicNum);
		} catch (Exception ex) {
			System.out.println("qj1:update2 fail!");
			ex.printStackTrace();
			db.close();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Another request code or any denied permission shows a toast, opens this app's system
		// settings page and finishes the activity; when all are granted it does nothing.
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
