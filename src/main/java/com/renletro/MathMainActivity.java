/*
 * Builds a math practice screen that makes one random question at a time (addition, subtraction,
 * multiplication, comparing two numbers, counting pictures, or arranging four numbers in order)
 * and lays it out as tappable text tiles. A mode button stores the mode and rebuilds the range
 * spinner. The spinner's selection sets maxOperand and calls onModeSelected, which runs the ad
 * rules and then hands off to one show*Question method. Each show method empties questionLayout,
 * picsLayout, resultLayout and the questionViews/answerViews lists, generates data into
 * currentQuestion, currentNumber or numbers/sortedNumbers, and builds a question row and a choice
 * row. Their click handlers check taps against that shared state and pop an image toast, while
 * buildPicGrid draws a grid of pictures for whichever number is tapped.
 */
package com.renletro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

/**
 * An Activity whose onCreate must run before any builder method, because it looks up the layouts
 * and creates the lists that every other method reads without checking for null.
 */
public class MathMainActivity extends Activity {

	/**
	 * Log tag used by both ad listeners.
	 */
	String TAG = MathMainActivity.class.getSimpleName();
	/**
	 * Set true by the interstitial listener when an ad arrives. It is cleared on a failed load and
	 * right after an ad is shown. showInterstitialAd reads it to choose between showing an ad and
	 * loading one.
	 */
	boolean spotAdLoaded = false;
	boolean spotAdPending = false;
	/**
	 * Created once by loadInterstitialAd in onCreate; showInterstitialAd calls show or loadAD on
	 * it directly, so it relies on onCreate having run first.
	 */
	UnifiedInterstitialAD interstitialAd;
	/**
	 * Both are filled on the first loadBannerAd call that passes the rule checks; later calls
	 * reuse the same view and only ask it to load again.
	 */
	ViewGroup bannerContainer;
	UnifiedBannerView bannerView;
	
	/**
	 * Pixel width of one picture cell, recomputed by every buildPicGrid as mainLayout's width
	 * divided by columns; e.g. 1080 px / 5 = 216 px wide, giving cells 216 * 0.75 = 162 px high.
	 */
	int cellWidth;
	//the current question
	Question currentQuestion;
	/**
	 * questionLayout holds the question row, picsLayout the picture grid and resultLayout the
	 * choice tiles; every show method empties all three before building into them.
	 */
	LinearLayout mainLayout,questionLayout, resultLayout,picsLayout;
	/**
	 * Current question kind: 1 add, 2 subtract, 3 multiply, 5 compare, 6 count, 7 arrange. It
	 * chooses the spinner's option list in setupRangeSpinner and the branch taken in
	 * onModeSelected.
	 */
	private int mode;
	//最大运算数
	int maxOperand=10;
	/**
	 * Scroll container whose background each show method swaps for a random entry of bg.
	 */
	ScrollView scrollView;
	//每行个数
	int columns=5;
	/**
	 * Text size applied to every tile and spacer in the question and choice rows.
	 */
	int textSize=30;
	Spinner rangeSpinner;
	/**
	 * Blank tile in the arithmetic and compare question rows; the choice handlers copy a correct
	 * pick into it, and it is recreated with each new question.
	 */
	TextView answerBox;
	
	/**
	 * Untyped lists of TextView tiles: questionViews holds the tiles in the question row,
	 * answerViews the tiles in the choice row. Click handlers walk them to move the highlight
	 * between tiles or, in arrange mode, to find the first empty slot.
	 */
	LinkedList questionViews;
	LinkedList answerViews;
	/**
	 * Last picture table built; once it is set, buildPicGrid empties picsLayout before adding a
	 * new table.
	 */
	TableLayout picTable;
	//图片
	final int picIdBase=700;
	/**
	 * Picture drawables; each new question picks one at random into tileImage and the grid repeats
	 * it in every filled cell.
	 */
	int[] pics = { 
			R.drawable.tuomasi,
			R.drawable.peiqi,R.drawable.maikun,R.drawable.konglong,R.drawable.konglong1,
			R.drawable.lanjingling,R.drawable.jiqimao,R.drawable.apple,
			R.drawable.xigua,R.drawable.shayu,R.drawable.boluo,R.drawable.xiaohuangren,
			R.drawable.xihongshi,R.drawable.hetun,R.drawable.pizza,
			R.drawable.tanke,R.drawable.huojian,R.drawable.nimo,
			R.drawable.trunk,R.drawable.xiaofangche,R.drawable.yaluji,
			R.drawable.frog,R.drawable.monkey,R.drawable.cock,R.drawable.jinche,
			R.drawable.tiger,R.drawable.qiaozhi};
	
	/**
	 * Background drawables for scrollView; each show method picks one at random.
	 */
	int[] bg = 
		{R.drawable.bg1,
			R.drawable.bg2,
			R.drawable.bg7,
			R.drawable.bg8,
			R.drawable.bg10};
			//paper background
	int[] errorImages={R.drawable.error1,R.drawable.error2};
	/**
	 * Feedback images for showFeedbackToast; every answer picks one at random from the right or
	 * the error array.
	 */
	int[] rightImages={R.drawable.right1,R.drawable.right3};
	//容纳新题图片的控件idx
	int tileImage;
	/**
	 * Arrange mode only. numbers holds the four generated values as decimal strings in the order
	 * they were drawn. sortedNumbers holds the same strings in the target order produced by
	 * sortNumbers. checkAnswer compares the answer tiles with sortedNumbers position by position.
	 */
	LinkedList numbers;
	LinkedList sortedNumbers;
	
	/**
	 * Toggled by the picture button; when false, the arrange tile handlers neither draw nor hide
	 * the grid, while the other modes still draw it on tap.
	 */
	boolean showPics = true;
	
	/**
	 * Range options per mode, shown in the spinner and parsed with Integer.parseInt on selection
	 * into maxOperand, so each entry must be plain digits.
	 */
	String[] addRangeOptions = { "5", "10", "20","30","50","100" };
	String[] subtractRangeOptions = { "5", "10", "20","30","50","100"};
	String[] multiplyRangeOptions = { "5","8", "10"};
	String[] compareRangeOptions = { "10","20", "30", "50", "100"};
	String[] countRangeOptions = { "10","20", "30" };
	String[] arrangeRangeOptions = { "10", "20", "30", "50", "100" };
	
	/**
	 * 0 means ascending and 1 descending; sortNumbers picks it at random, and it drives both the
	 * insertion comparisons and the two prompt strings.
	 */
	int sortOrder;
	
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	MediaPlayer player = null;

	//banner 广告
	private void loadBannerAd() {
		// Does nothing unless the banner is enabled and its state equals GameConstants.adEnabled,
		// so the container stays empty while the rules turn banners off.
		if (!GameRules.isBannerEnabled() || GameRules.getBannerState() != GameConstants.adEnabled) {
			return;
		}
		// The banner view is built and attached only once, sized by createBannerLayoutParams to
		// the full screen width and width / 6.4 in height.
		if (bannerView == null) {
			bannerContainer = (ViewGroup) findViewById(R.id.adLayout_math_gdt);
			// The listener only writes log lines; a load with no ad leaves the attached but empty
			// view in place.
			this.bannerView = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
				@Override
				public void onNoAD(AdError adError) {
					String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
							adError.getErrorCode(), adError.getErrorMsg());
					Log.i(TAG, msg);
				}

				@Override
				public void onADReceive() {
					Log.i(TAG, "onADReceive");
				}

				@Override
				public void onADExposure() {
					Log.i(TAG, "onADExposure");
				}

				@Override
				public void onADClosed() {
					Log.i(TAG, "onADClosed");
				}

				@Override
				public void onADClicked() {
					Log.i(TAG, "onADClicked");
				}

				@Override
				public void onADLeftApplication() {
					Log.i(TAG, "onADLeftApplication");
				}
			});
			bannerContainer.addView(bannerView, createBannerLayoutParams());
		}
		// Reached on every question change, so each onModeSelected call asks for a fresh banner.
		bannerView.loadAD();
	}
	// 插屏广告
	private void showInterstitialAd() {
		// Three outcomes. When interstitials are disabled, nothing happens. When the rules say to
		// show now, an ad is shown only if one is already loaded, and it is then marked as used.
		// Otherwise one is preloaded, provided the state is enabled and none is waiting yet.
		if (!GameRules.isInterstitialEnabled()) {
			// 禁用插页广告
			return;
		}
		if (GameRules.shouldShowInterstitial()) {
			if (GameRules.getInterstitialState() == GameConstants.adEnabled && spotAdLoaded) {
				// Clearing the flag after showing means the next question that does not meet the
				// show rule triggers a new loadAD.
				interstitialAd.show();
				spotAdLoaded = false;
			}
			return;
		}
		// Skips loading while an ad is already waiting, so several questions in a row do not issue
		// duplicate loads.
		if (GameRules.getInterstitialState() != GameConstants.adEnabled || spotAdLoaded) {
			return;
		}
		interstitialAd.loadAD();
	}

	/**
	 * Runs after each tap on an arrange question tile. It scans answerViews left to right, and the
	 * first blank tile ends the scan with no feedback. Once every tile is filled, each tile whose
	 * number equals sortedNumbers at the same index is counted. Example: target [2,5,7,9] and
	 * tiles 2,5,9,7 count 2, so the error image is shown.
	 */
	private void checkAnswer() {
		boolean done = true;
		int correctCount = 0;
		for (int i = 0; i < answerViews.size(); ++i) {
			TextView view = (TextView) answerViews.get(i);
			String answer = String.valueOf(view.getText()).trim();
			if (answer.equals("")) {
				done = false;
				break;
			} else if (Integer.parseInt((String) sortedNumbers.get(i)) == Integer.parseInt(answer)) {
				correctCount++;
			}
		}

		if (done) {  //所有答案都对才给正面回应
			// 4 is the tile count built by buildArrangeOptionRow, so only a full match at every
			// position earns the right image.
			if (correctCount == 4) {
				showFeedbackToast(rightImages[randomIndex(rightImages)]);
			} else {
				showFeedbackToast(errorImages[randomIndex(errorImages)]);//图片反馈
			}
		}
	}
	
	/**
	 * Pads tile text so tiles keep a similar width: empty becomes four spaces, a single character
	 * like 7 becomes " 7 ", and longer text is left unchanged. Every reader trims first, so the
	 * padding never reaches parseInt and blank tiles read as "".
	 */
	private void setTileText(String s, TextView v) {
		if (s.length() == 0) {
			s = "    ";
		} else if (s.length() == 1) {
			s = " " + s + " ";
		}
		v.setText(s);
	}

	/**
	 * Insertion sort into sortedNumbers, which must start empty (showArrangeQuestion clears it).
	 * Each value goes before the first element it beats under the chosen order, or at the end.
	 * Ascending example with 7,2,9,5: [7], then 2 < 7 gives [2,7], then 9 beats nothing so
	 * [2,7,9], then 5 < 7 at index 1 gives [2,5,7,9].
	 */
	private void sortNumbers() {
		Random r = new Random();
		// nextInt(2) yields 0 or 1, choosing ascending or descending for this question.
		int k = r.nextInt(2);
		this.sortOrder = k;
		for (int i = 0; i < numbers.size(); ++i) {
			int ai = Integer.parseInt((String) numbers.get(i));
			if (i == 0) {
				sortedNumbers.add(numbers.get(0));
			} else {
				int j = 0;
				for (; j < sortedNumbers.size(); ++j) {
					int sj = Integer.parseInt((String) sortedNumbers.get(j));
					//add to sortedList
					if (k == 0 && ai < sj) {
						sortedNumbers.add(j, numbers.get(i));
						break;
					} else if (k == 1 && ai > sj) {
						sortedNumbers.add(j, numbers.get(i));
						break;
					}
				}
				//append at the end
				if (j == sortedNumbers.size()) {
					sortedNumbers.addLast(numbers.get(i));
				}
			}
		}
	}
	//排序题目的下部分
	private void buildArrangeAnswerRow() {

		// Builds the arrange question row: a prompt naming the sort direction, then four tiles
		// showing the numbers in the order they were drawn. Tapping a tile shows its count as
		// pictures (when showPics is on). It then moves its number into the first blank answer
		// tile, blanks itself and calls checkAnswer. Tapping a blank tile moves a blank, which
		// changes nothing.
		TextView label = new TextView(this);
		label.setText("");
		questionLayout.addView(label);

		label = new TextView(this);
		label.setText(getString(this.sortOrder == 0 ? R.string.qus_arr_acs_prompt_name
				: R.string.qus_arr_desc_prompt_name));
		questionLayout.addView(label);

		label = new TextView(this);
		label.setText("");
		questionLayout.addView(label);

		TableLayout atl = new TableLayout(this);
		TableLayout.LayoutParams atlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		atl.setLayoutParams(atlp);
		// Columns 0 and 8 are the empty edge labels; stretching them centres the four tiles and
		// three spacers that fill columns 1 to 7.
		atl.setColumnStretchable(0, true);
		atl.setColumnStretchable(8, true);

		int tileCount = 4;
		TableRow row = new TableRow(this);
		label = new TextView(this);

		row.addView(label);
		for (int i = 0; i < tileCount; i++) {

			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.word_shape);

			tv.setTextSize(textSize);
			// numbers must already hold at least four entries; showArrangeQuestion fills exactly
			// four before calling this.
			setTileText((String) numbers.get(i), tv);
			questionViews.add(tv);
			tv.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					String numberString = String.valueOf(tv.getText()).trim();
					if (showPics) {
						if (numberString.equals("")) {
							// show nothing
							picsLayout.setVisibility(View.GONE);
						} else {
							picsLayout.setVisibility(View.VISIBLE);

							// Non-blank tile text here is always a number written by setTileText,
							// so parseInt receives digits only.
							int count = Integer.parseInt(numberString);
							buildPicGrid(count);
						}
					}

					// try fill an empty slot
					for (int i = 0; i < answerViews.size(); ++i) {
						TextView atv = (TextView) answerViews.get(i);
						String answerString = String.valueOf(atv.getText()).trim();
						if (answerString.equals("")) {
							setTileText(numberString, atv);
							setTileText("", tv);
							break;
						}
					}

					// Checking after every move means feedback appears on the tap that fills the
					// last answer tile.
					checkAnswer();
				}
			});

			row.addView(tv);

			// Spacers go only between tiles, so four tiles get three spacers.
			if (i < 3) {
				label = new TextView(this);
				label.setText("  ");
				label.setTextSize(this.textSize);
				row.addView(label);
			}
		}

		label = new TextView(this);
		row.addView(label);

		atl.addView(row);

		questionLayout.addView(atl);

		label = new TextView(this);
		label.setText("");
		questionLayout.addView(label);
	}
	//显示排序题目的选择
	private void buildArrangeOptionRow() {

		// Builds the four initially blank answer tiles in resultLayout. They are added to
		// answerViews left to right, the order checkAnswer compares against sortedNumbers. Tapping
		// a filled tile sends its number back to the first blank question tile and hides the
		// pictures. No answer check runs on this path.
		TextView label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText(getString(this.sortOrder == 0 ? R.string.rlt_arr_asc_prompt_name
				: R.string.rlt_arr_desc_prompt_name));
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		TableLayout atl = new TableLayout(this);
		TableLayout.LayoutParams atlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		atl.setLayoutParams(atlp);
		atl.setColumnStretchable(0, true);
		atl.setColumnStretchable(8, true);

		int tileCount = 4;
		TableRow row = new TableRow(this);
		label = new TextView(this);

		row.addView(label);
		for (int i = 0; i < tileCount; i++) {

			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.word_shape);
			tv.setTextSize(this.textSize);
			answerViews.add(tv);
			tv.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					String numberString = String.valueOf(tv.getText()).trim();
					if (showPics) {
						picsLayout.setVisibility(View.GONE);
					}

					// try fill an empty slot
					for (int i = 0; i < questionViews.size(); ++i) {
						TextView atv = (TextView) questionViews.get(i);
						String answerString = String.valueOf(atv.getText()).trim();
						if (answerString.equals("")) {
							setTileText(numberString, atv);
							setTileText("", tv);
							break;
						}
					}
				}
			});
			// Starts blank: setTileText("") writes four spaces, which trim to the empty string
			// that the handlers treat as an open slot.
			setTileText("", tv);

			row.addView(tv);

			if (i < 3) {
				label = new TextView(this);
				label.setText("  ");
				label.setTextSize(this.textSize);
				row.addView(label);
			}
		}

		label = new TextView(this);
		row.addView(label);

		atl.addView(row);

		resultLayout.addView(atl);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);
	}
	//显示答案选择
	private void buildAnswerChoiceRow() {
		// Builds four numeric choices for an arithmetic question. One random slot gets
		// currentQuestion's answer, and the others get distinct wrong values. Tapping a choice
		// moves the highlight to it and shows a feedback image. A right pick is also copied into
		// answerBox.
		TextView label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText(getString(R.string.rlt_prompt_name));
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		TableLayout atl = new TableLayout(this);
		TableLayout.LayoutParams atlp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		atl.setLayoutParams(atlp);
		atl.setColumnStretchable(0, true);
		atl.setColumnStretchable(8, true);

		int tileCount = 4;

		int[] optionValues = new int[4];
		Random r = new Random();
		// answerSlot, 0 to 3, fixes which tile carries the right answer.
		int answerSlot = r.nextInt(tileCount);

		LinkedList usedValues = new LinkedList();
		for (int i = 0; i < tileCount; ++i) {
			if (i != answerSlot) {
				// generate a random wrong option
				while (true) {
					// Candidates run from 0 to answer + 4. For a non-negative answer that leaves
					// at least four wrong values for the three wrong slots. Example: answer 0
					// gives candidates 0..4; 0 is rejected, leaving 1, 2, 3, 4.
					int k = r.nextInt(currentQuestion.getAnswer() + 5);
					if (k != currentQuestion.getAnswer() && !usedValues.contains(Integer.toString(k))) {
						optionValues[i] = k;
						break;
					}
				}
			} else {
				optionValues[i] = currentQuestion.getAnswer();
			}
			// usedValues records every chosen value, the right one included, so wrong picks cannot
			// repeat it.
			usedValues.add(Integer.toString(optionValues[i]));
		}

		TableRow row = new TableRow(this);
		label = new TextView(this);

		row.addView(label);
		for (int i = 0; i < tileCount; i++) {

			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.word_shape);
			tv.setTextSize(textSize);
			answerViews.add(tv);

			tv.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {

					TextView tv = (TextView) v;

					for (int i = 0; i < answerViews.size(); ++i) {
						TextView tvc = (TextView) answerViews.get(i);
						if (tvc == tv) {
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}

					// Trimming strips the padding added for single digits before parsing.
					int answer = Integer.parseInt(String.valueOf(tv.getText()).trim());

					if (answer == currentQuestion.getAnswer()) {

						showFeedbackToast(rightImages[randomIndex(rightImages)]);

						answerBox.setText(tv.getText());
					} else {

						showFeedbackToast(errorImages[randomIndex(errorImages)]);
					}
				}
			});

			// Single-digit values get a space on each side so every tile is about two characters
			// wide.
			if (optionValues[i] < 10) {
				tv.setText(" " + Integer.toString(optionValues[i]) + " ");
			} else {
				tv.setText(Integer.toString(optionValues[i]));
			}

			row.addView(tv);

			if (i < 3) {
				label = new TextView(this);
				label.setText("  ");
				label.setTextSize(textSize);
				row.addView(label);
			}
		}

		label = new TextView(this);
		row.addView(label);

		atl.addView(row);

		resultLayout.addView(atl);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

	}
	//显示比较题目的选择
	private void buildOperatorChoiceRow() {
		// Builds the three sign tiles >, = and < in resultLayout. A tap moves the highlight and
		// compares the tile's trimmed text with currentQuestion's compare sign. A match writes the
		// sign into answerBox, which sits between the two operands.
		TextView label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText(getString(R.string.rlt_prompt_name));
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		TableLayout atl = new TableLayout(this);
		TableLayout.LayoutParams atlp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		atl.setLayoutParams(atlp);
		atl.setColumnStretchable(0, true);
		// Three tiles and two spacers fill columns 1 to 5, so the closing spacer is column 6.
		atl.setColumnStretchable(6, true);

		int tileCount = 3;

		String[] a = new String[]{">", "=", "<"};

		TableRow row = new TableRow(this);
		label = new TextView(this);

		row.addView(label);
		for (int i = 0; i < tileCount; i++) {
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.word_shape);
			tv.setTextSize(textSize);
			answerViews.add(tv);

			tv.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;

					for (int i = 0; i < answerViews.size(); ++i) {
						TextView tvc = (TextView) answerViews.get(i);
						if (tvc == tv) {
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}

					String chosenSign = String.valueOf(tv.getText()).trim();
					String compareSign = currentQuestion.getCompareSign();

					if (chosenSign.equals(compareSign)) {
						showFeedbackToast(rightImages[randomIndex(rightImages)]);
						answerBox.setText(tv.getText());
					} else {
						showFeedbackToast(errorImages[randomIndex(errorImages)]);
					}
				}
			});
			tv.setText(" " + a[i] + " ");
			row.addView(tv);

			if (i < 2) {
				label = new TextView(this);
				label.setText("  ");
				label.setTextSize(textSize);
				row.addView(label);
			}
		}

		label = new TextView(this);
		row.addView(label);

		atl.addView(row);

		resultLayout.addView(atl);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);
	}
	//显示图示数字的选择
	private void buildNumberChoiceRow() {
		// Counting version of the choice row. The right value is currentNumber, and wrong values
		// come from 1 to currentNumber + 4, excluding 0 and currentNumber itself. With
		// currentNumber 1 that leaves 2..5, enough for the three wrong slots, and larger counts
		// leave more.
		TextView label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText(getString(R.string.rlt_prompt_name));
		resultLayout.addView(label);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);

		TableLayout atl = new TableLayout(this);
		TableLayout.LayoutParams atlp = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		atl.setLayoutParams(atlp);
		atl.setColumnStretchable(0, true);
		atl.setColumnStretchable(8, true);

		int tileCount = 4;

		int[] optionValues = new int[4];
		Random r = new Random();
		int answerSlot = r.nextInt(tileCount);

		LinkedList usedValues = new LinkedList();
		for (int i = 0; i < tileCount; ++i) {
			if (i != answerSlot) {
				// generate a random wrong option
				while (true) {
					int k = r.nextInt(this.currentNumber + 5);
					if (k == 0 || k == this.currentNumber) {
						continue;
					}
					if (usedValues.contains(Integer.toString(k))) {
						continue;
					}
					optionValues[i] = k;
					break;
				}
			} else{
				optionValues[i] = this.currentNumber;
			}
			usedValues.add(Integer.toString(optionValues[i]));
		}

		TableRow row = new TableRow(this);
		label = new TextView(this);

		row.addView(label);
		for (int i = 0; i < tileCount; i++) {
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.word_shape);
			tv.setTextSize(textSize);
			answerViews.add(tv);

			tv.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;

					for (int i = 0; i < answerViews.size(); ++i) {
						TextView tvc = (TextView) answerViews.get(i);
						if (tvc == tv) {
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}

					int numI = Integer.parseInt(String.valueOf(tv.getText()).trim());
					// This mode has no answerBox, so the toast is the only response.
					if (numI == currentNumber) {
						showFeedbackToast(rightImages[randomIndex(rightImages)]);
					} else {
						showFeedbackToast(errorImages[randomIndex(errorImages)]);
					}
				}
			});

			if (optionValues[i] < 10) {
				tv.setText(" " + Integer.toString(optionValues[i]) + " ");
			} else {
				tv.setText(Integer.toString(optionValues[i]));
			}

			row.addView(tv);

			if (i < 3) {
				label = new TextView(this);
				label.setText("  ");
				label.setTextSize(textSize);
				row.addView(label);
			}
		}

		label = new TextView(this);
		row.addView(label);

		atl.addView(row);

		resultLayout.addView(atl);

		label = new TextView(this);
		label.setText("");
		resultLayout.addView(label);
	}

	/**
	 * Maps opType 1, 2 and 3 to the sign shown between the operands; any other value gives an
	 * empty string.
	 */
	private String operatorSymbol(int opType) {

		if (opType == 1) {
			return "+";
		} else if (opType == 2) {
			return "-";
		} else if (opType == 3) {
			return "x";
		}

		return "";
	}
	// 创建横幅布局
	private FrameLayout.LayoutParams createBannerLayoutParams() {
		// Full screen width with height width / 6.4, rounded; e.g. a 1080 px wide screen gives
		// 168.75, so 169 px.
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		int width = screenSize.x;
		int height = Math.round(width / 6.4f);
		return new FrameLayout.LayoutParams(width, height);
	}
	//设置范围选择框
	private void setupRangeSpinner() {
	       // Replaces the range spinner with a fresh one holding the current mode's options,
	       // removing the previous one from rangeLayout first so only one is shown. Selecting an
	       // item sets maxOperand and builds a new question through onModeSelected. That is how a
	       // mode change produces its first question.
	       final LinearLayout rangeLayout = (LinearLayout) findViewById(R.id.control_ran_ly);

	        rangeLayout.setVisibility(View.VISIBLE);
	        
	        if (this.rangeSpinner != null) {
	        	rangeLayout.removeView(this.rangeSpinner);
	        }
	        this.rangeSpinner = new  Spinner(this);
	    	// Minimum size 70 x 30 dp, converted to pixels for the current display.
	    	this.rangeSpinner.setMinimumWidth((int)dipToPixels(TypedValue.COMPLEX_UNIT_DIP, 70f));
	    	this.rangeSpinner.setMinimumHeight((int)dipToPixels(TypedValue.COMPLEX_UNIT_DIP, 30f));
	    	ArrayAdapter<String> adapter = null;
	    	
	        // A mode outside 1, 2, 3, 5, 6 and 7 leaves the adapter unset and the spinner empty.
	        if (this.mode == 1) {
	        	 adapter =
						new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item,addRangeOptions);
	        	 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	 this.rangeSpinner.setAdapter(adapter);    	
	 		} else if (this.mode == 2) {
	 			      
	 			adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, subtractRangeOptions);
	 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 			this.rangeSpinner.setAdapter(adapter);
	 		} else if (this.mode == 3) {
	 			
	 			adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, multiplyRangeOptions);
	 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
	 			this.rangeSpinner.setAdapter(adapter);
	 		} else if (this.mode == 5) {
	 			adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, compareRangeOptions);
	 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
	 			this.rangeSpinner.setAdapter(adapter);
	 		} else if (this.mode == 7) {    
	 			adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, arrangeRangeOptions);
	 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
	 			this.rangeSpinner.setAdapter(adapter);
	 		} else if (this.mode == 6) {
	 			adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, countRangeOptions);
	 			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 			this.rangeSpinner.setAdapter(adapter);
	 			
	 		}
	     
	        this.rangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	 		{  
	 	        @Override  
	 	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)   
	 	        {   
	 	        	String rangeString = rangeSpinner.getItemAtPosition(position).toString();
	 	        	int range = Integer.parseInt(rangeString);
	 	        	// Only a positive range is applied; every listed option is positive, so each
	 	        	// selection reaches onModeSelected.
	 	        	if (range > 0) {
	 	        		maxOperand = range;
	 	        		// mode here is the field, read when the selection happens, so it is the
	 	        		// mode set by the button that last rebuilt the spinner.
	 	        		onModeSelected(mode);	 	        		
	 	        	}
	 	            
	 	        }   
	 	  
	 	        @Override 
	 	        public void onNothingSelected(AdapterView<?> parent)   
	 	        {   
	 	  
	 	        }
	 	    });
	        
	        rangeLayout.addView(this.rangeSpinner);	
	    }
	private void loadInterstitialAd() {
		// Creates the interstitial ad once and starts its first load; later loads come from
		// showInterstitialAd. The listener changes only spotAdLoaded: true when an ad is received,
		// false when none is available.
		if (this.interstitialAd == null) {
			this.interstitialAd = new UnifiedInterstitialAD(this, "YOUR_GDT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
				@Override
				public void onNoAD(AdError adError) {
					spotAdLoaded = false;
					String msg = String.format(Locale.getDefault(), "qj:spotload=false onNoAD, error code: %d, error msg: %s",
							adError.getErrorCode(), adError.getErrorMsg());
					Log.i(TAG, msg);
				}

				@Override
				public void onADReceive() {
					spotAdLoaded = true;
					Log.i(TAG, "qj:receive spotad spotload=" + spotAdLoaded);
				}

				@Override
				public void onRenderSuccess() {
	            
	        	}

				@Override
				public void onRenderFail() {
	            
	        	}

				@Override
				public void onADOpened() {
					Log.i(TAG, "onADOpened");
				}

				@Override
				public void onADExposure() {
					Log.i(TAG, "onADExposure");
				}

				@Override
				public void onADClicked() {
					Log.i(TAG, "onADClicked");
				}

				@Override
				public void onADLeftApplication() {
					Log.i(TAG, "onADLeftApplication");
				}

				@Override
				public void onADClosed() {
					Log.i(TAG, "onADClosed");
				}

				@Override
				public void onVideoCached() {
					Log.i(TAG, "onVideoCached");
				}
			});
			this.interstitialAd.loadAD();
	    }
	}
		
	 /**
	  * Counting question. It hides the control_pic_ly_math row, picks a background, and clears all
	  * three areas and both tile lists. It then draws currentNumber pictures above four number
	  * choices. Unlike the other modes, the grid appears at once rather than on a tap.
	  */
	 private void showNumberQuestion() {    
	   
		 	final LinearLayout picControlLayout = (LinearLayout) findViewById(R.id.control_pic_ly_math);
			
			picControlLayout.setVisibility(View.GONE);
			
			//随机背景
			int bgIndex = 	randomIndex(bg);
			int backgroundId =this.bg[bgIndex];
			this.scrollView.setBackgroundResource(backgroundId);
			
			this.questionLayout.removeAllViews();
		     this.picsLayout.removeAllViews();
		     this.resultLayout.removeAllViews();
		     
		     this.questionViews.clear();
		     this.answerViews.clear();
		     
		     this.picsLayout.setVisibility(View.VISIBLE);
		    		
		    	Random r = new Random();
		    	int e;
		    	while (true) {
		    		// With maxOperand 10, nextInt(11) yields 0 to 10 and only 0 is rerolled, so
		    		// currentNumber lies in 1..10.
		    		e = r.nextInt(this.maxOperand + 1);
		    		
		    		if (e > 0 )
		    		{
		    			currentNumber = e;	    			
		    			break;
		    		}		    		
		    	}
		   
			// tileImage must be set before buildPicGrid, which paints each filled cell with it.
			int idx = randomIndex(pics);
			this.tileImage = pics[idx];
		    	
		     	// The grid is built before the choice row, which also reads currentNumber.
		     	buildPicGrid(currentNumber);		
		    	buildNumberChoiceRow();	
	 }
	 
	 /**
	  * Comparison question. The row reads: first operand, blank answerBox, second operand, and the
	  * three sign tiles sit below. Tapping an operand moves the highlight and draws that many
	  * pictures. Tapping answerBox hides the pictures.
	  */
	 private void showCompareQuestion(int opType) {    
		   
		 	final LinearLayout picControlLayout = (LinearLayout) findViewById(R.id.control_pic_ly_math);
			
			picControlLayout.setVisibility(View.GONE);
			
			//随机背景
			int bgIndex = 	randomIndex(bg);
			int backgroundId =this.bg[bgIndex];
			this.scrollView.setBackgroundResource(backgroundId);
			
			this.questionLayout.removeAllViews();
		     this.picsLayout.removeAllViews();
		     this.resultLayout.removeAllViews();
			
			this.picsLayout.setVisibility(View.VISIBLE);
		    
			this.questionViews.clear();
			this.answerViews.clear();
			//构造比较题目
			generateQuestions(opType);
			//随机选图片
			int idx = randomIndex(pics);
			this.tileImage = pics[idx];
		  //build 题目 + 答案的 row1
			
		    TextView label = new TextView(this);
		    label.setText("");
		    this.questionLayout.addView(label);
		    
		    label = new TextView(this);
		    label.setText(getString(R.string.qus_prompt_name));
		    this.questionLayout.addView(label);
		    
		    label = new TextView(this);
		    label.setText("");
		    this.questionLayout.addView(label);
		    
		    TableLayout tableLayout = new TableLayout(this);
		    TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(
		    		TableLayout.LayoutParams.FILL_PARENT , TableLayout.LayoutParams.WRAP_CONTENT);
		    
		    tableLayout.setLayoutParams(tlp); 
		    tableLayout.setColumnStretchable(0, true);
		    tableLayout.setColumnStretchable(6, true);
		    TableRow row = new TableRow(this);
		    
		    TextView space1 = new TextView(this);
		    TextView space2 = new TextView(this);
		    //第一个操作数
			TextView tv1 = new TextView(this);
			tv1.setBackgroundResource(R.drawable.word_shape);
			tv1.setText(Integer.toString(currentQuestion.getFirstOperand()));
			tv1.setTextSize(this.textSize);
			questionViews.add(tv1);
			
			tv1.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v){			
					
					TextView	numberTextView = (TextView) v;
					
					for (int i = 0; i < questionViews.size(); ++i) {
						TextView tv = (TextView) questionViews.get(i);
						
						if (tv == numberTextView) {
							tv.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tv.setBackgroundResource(R.drawable.word_shape);
						}
					}
					
					picsLayout.setVisibility(View.VISIBLE);
					buildPicGrid(currentQuestion.getFirstOperand());
				}
				
			});//add listener
			TextView tv2 = new TextView(this);
			tv2.setText("   ");
			tv2.setTextSize(this.textSize);
			//第二个操作数
			TextView tv3 = new TextView(this);
			tv3.setBackgroundResource(R.drawable.word_shape);
			tv3.setText(Integer.toString(currentQuestion.getSecondOperand()));
			tv3.setTextSize(this.textSize);
			questionViews.add(tv3);
			
			tv3.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v){			
					TextView	numberTextView = (TextView) v;
					
					for (int i = 0; i < questionViews.size(); ++i) {
						TextView tvc = (TextView) questionViews.get(i);
						
						if (tvc == numberTextView) {
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} 
						else 
						{
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}					
				
					picsLayout.setVisibility(View.VISIBLE);
					buildPicGrid(currentQuestion.getSecondOperand());
				}
				
			});//end listener
			
			TextView tv4 = new TextView(this);
			tv4.setText("   ");
			tv4.setTextSize(this.textSize);
			
			//answer显示
			answerBox = new TextView(this);
			answerBox.setTextSize(this.textSize);
			answerBox.setText("  ");
			answerBox.setBackgroundResource(R.drawable.word_shape);
			questionViews.add(answerBox);
			
			//answer dispaly 点击事件
			
			answerBox.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v) 
				{			
					TextView	numberTextView = (TextView) v;
					
					for (int i = 0; i < questionViews.size(); ++i) 
					{
						TextView tvc = (TextView) questionViews.get(i);
						
						if (tvc == numberTextView) 
						{
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} 
						else 
						{
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}
					//点击隐藏图片		
					picsLayout.setVisibility(View.GONE);
				}
				
			});//end listener

			// the comparison sign goes between the two operands
			row.addView(space1);
		    row.addView(tv1);
		    row.addView(tv2);
		    row.addView(this.answerBox);
		    row.addView(tv4);
		    row.addView(tv3);
				
		    row.addView(space2);

		    tableLayout.addView(row);
		    this.questionLayout.addView(tableLayout);
		    
		    label = new TextView(this);
		    label.setText("");
			this.questionLayout.addView(label);    
			
			
			//build answer selection bar
			buildOperatorChoiceRow();
	 }
	//排序题目
	 private void showArrangeQuestion(int opType) {    
		  
		 	// Arrange question. It clears both tile lists and both number lists, then draws four
		 	// distinct values from 0 to maxOperand - 1 and sorts them. The question tiles are
		 	// built before the answer tiles. It shows the control_pic_ly_math row and leaves the
		 	// grid empty until a number tile is tapped.
		 	final LinearLayout picControlLayout = (LinearLayout) findViewById(R.id.control_pic_ly_math);
			
			picControlLayout.setVisibility(View.VISIBLE);
			
			//随机背景
			int bgIndex = 	randomIndex(bg);
			int backgroundId =this.bg[bgIndex];
			this.scrollView.setBackgroundResource(backgroundId);
			
			this.questionLayout.removeAllViews();
		    this.picsLayout.removeAllViews();
		    this.resultLayout.removeAllViews();
			
			this.picsLayout.setVisibility(View.VISIBLE);
		  
			this.questionViews.clear();
			this.answerViews.clear();
			this.numbers.clear();
			this.sortedNumbers.clear();
			
			//随机选图片
			int idx = randomIndex(pics);
			this.tileImage = pics[idx];
			
			for (int i = 0; i < 4; ++i) 
			{
				Random r = new Random();
				int e;
				while (true) 
				{
					// Repeats are detected by string comparison and rerolled, so maxOperand must
					// be at least 4 for four distinct values; a range of 10 offers ten candidates.
					e = r.nextInt(this.maxOperand);
					if (numbers.contains(Integer.toString(e))) 
					{
						continue;
					} 
					else 
					{
						break;
					}
				}
				numbers.add(Integer.toString(e));
			}
			
			// sortNumbers must run before the rows are built, because it sets sortOrder, which
			// chooses both prompts.
			sortNumbers();
			//build answer row
			buildArrangeAnswerRow();

			//build answer selection bar
			buildArrangeOptionRow();
	 }
	 
	 /**
	  * Arithmetic question for opType 1 to 3. The row reads operand, sign, operand, "=",
	  * answerBox, with four numeric choices below. Tapping any of the three boxed tiles moves the
	  * highlight and redraws the grid for that value. Tapping answerBox shows the answer's count
	  * even before it has been chosen.
	  */
	 private void showArithmeticQuestion(int opType) {      
		 
		 	final LinearLayout picControlLayout = (LinearLayout) findViewById(R.id.control_pic_ly_math);
			
			picControlLayout.setVisibility(View.GONE);
			
			//随机背景
			int bgIndex = 	randomIndex(bg);
			int backgroundId =this.bg[bgIndex];
			this.scrollView.setBackgroundResource(backgroundId);
			
			
			this.questionLayout.removeAllViews();
		     this.picsLayout.removeAllViews();
		    this.resultLayout.removeAllViews();
			questionLayout.setVisibility(View.VISIBLE);
		    
			this.picsLayout.setVisibility(View.VISIBLE);
		  
			this.questionViews.clear();
			this.answerViews.clear();
			//加减乘构造题目
			generateQuestions(opType);
			//随机选图片
			int idx = randomIndex(pics);
			this.tileImage = pics[idx];
		    //build 题目 + 答案的 row1
			
		    TextView label = new TextView(this);
		    label.setText("");
		    this.questionLayout.addView(label);
		    
		    label = new TextView(this);
		    label.setText(getString(R.string.qus_prompt_name));
		    this.questionLayout.addView(label);
		    
		    label = new TextView(this);
		    label.setText("");
		    this.questionLayout.addView(label);
		    
		    TableLayout tableLayout = new TableLayout(this);
		    TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(
		    		TableLayout.LayoutParams.FILL_PARENT , TableLayout.LayoutParams.WRAP_CONTENT);
		    
		    tableLayout.setLayoutParams(tlp); 
		    tableLayout.setColumnStretchable(0, true);
		    tableLayout.setColumnStretchable(6, true);
		    TableRow row = new TableRow(this);
		    
		    TextView space1 = new TextView(this);
		    TextView space2 = new TextView(this);
		    //第一个操作数
			TextView tv1 = new TextView(this);
			tv1.setBackgroundResource(R.drawable.word_shape);
			tv1.setText(Integer.toString(currentQuestion.getFirstOperand()));
			tv1.setTextSize(this.textSize);
			questionViews.add(tv1);
			
			tv1.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v){			
					
					TextView	numberTextView = (TextView) v;
					
					for (int i = 0; i < questionViews.size(); ++i) {
						TextView tv = (TextView) questionViews.get(i);
						
						if (tv == numberTextView) {
							tv.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tv.setBackgroundResource(R.drawable.word_shape);
						}
					}
					
					buildPicGrid(currentQuestion.getFirstOperand());
				}
				
			});//add listener
			TextView tv2 = new TextView(this);
			
			// The sign comes from the opType stored on the question, padded to match the operand
			// tiles.
			tv2.setText(" " + this.operatorSymbol(currentQuestion.getOpType()) + " ");
			tv2.setTextSize(this.textSize);
			//第二个操作数
			TextView tv3 = new TextView(this);
			tv3.setBackgroundResource(R.drawable.word_shape);
			tv3.setText(Integer.toString(currentQuestion.getSecondOperand()));
			tv3.setTextSize(this.textSize);
			questionViews.add(tv3);
			
			tv3.setOnClickListener(new TextView.OnClickListener() {
				@Override
				public void onClick(View v){			
					TextView	numberTextView = (TextView) v;
					
					for (int i = 0; i < questionViews.size(); ++i) {
						TextView tvc = (TextView) questionViews.get(i);
						
						if (tvc == numberTextView) {
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}
					
					buildPicGrid(currentQuestion.getSecondOperand());
				}
				
			});//end listener
			
			TextView tv4 = new TextView(this);
			tv4.setText(" = ");
			tv4.setTextSize(this.textSize);
			
			//answer显示
			answerBox = new TextView(this);
			answerBox.setTextSize(this.textSize);
			answerBox.setText("  ");
			answerBox.setBackgroundResource(R.drawable.word_shape);
			questionViews.add(answerBox);
			//answer dispaly 点击事件
			
			answerBox.setOnClickListener(new TextView.OnClickListener() {

				@Override

				public void onClick(View v) {			
					TextView	numberTextView = (TextView) v;
					
					for (int i = 0; i < questionViews.size(); ++i) {
						TextView tvc = (TextView) questionViews.get(i);
						
						if (tvc == numberTextView) {
							tvc.setBackgroundResource(R.drawable.word_shape_f);
						} else {
							tvc.setBackgroundResource(R.drawable.word_shape);
						}
					}
					buildPicGrid(currentQuestion.getAnswer());
				}
				
			});//end listener
			

			
			row.addView(space1);
		    row.addView(tv1);
		    row.addView(tv2);
		    row.addView(tv3);
		    row.addView(tv4);
		    row.addView(this.answerBox);
				
		    row.addView(space2);

		    tableLayout.addView(row);
		    this.questionLayout.addView(tableLayout);
		    
		    label = new TextView(this);
		    label.setText("");
			this.questionLayout.addView(label);    
			
			
			//build answer selection bar
			buildAnswerChoiceRow();
	 }
	 
	    /**
	     * Fills currentQuestion for the given opType. Addition uses two operands from 0 to
	     * maxOperand. Subtraction keeps the second operand no larger than the first, so the answer
	     * is never negative. Multiplication uses 0 to maxOperand - 1 for both operands. Comparison
	     * picks two values in that same range and stores the matching sign.
	     */
	    private void generateQuestions(int opType) {	
			
			if(opType == 1)
			{
				int a = 0;
				// ExtraConstants.startLevel sets how many times the loop runs; one pass is enough
				// to produce a question.
				int numberOfQuestions = ExtraConstants.startLevel;
				// Each pass replaces this.currentQuestion, so only the last generated question is
				// shown.
				while (a < numberOfQuestions) 
				{
					Question question = new Question();
					Random r = new Random();
					int a1 = r.nextInt(this.maxOperand + 1);			
					int a2 = r.nextInt(this.maxOperand + 1);
					
					question.setFirstOperand(a1);
					question.setSecondOperand(a2);
					++a;
					question.setIndex(a);
					question.setOpType(opType);
					
					int answer = a1 + a2;
					question.setAnswer(answer);			
					
					System.out.println("qj: a= " + a1 + "b=" + a2);
					this.currentQuestion = question;	
				}
	
			}
			else if(opType == 2)
			{
				int a = 0;
				int numberOfQuestions = ExtraConstants.startLevel;		
				while (a < numberOfQuestions) 
				{
					Question question = new Question();
					
					Random r = new Random();
					int a1;
					// Rerolling 0 keeps the first operand between 1 and maxOperand.
					while (true) {
						a1 = r.nextInt(this.maxOperand + 1);
						if (a1 > 0) {
							break;
						}
					}
					// nextInt(a1 + 1) keeps the second operand at most the first; e.g. a1 = 7
					// gives a2 in 0..7 and answers from 7 down to 0.
					int a2 = r.nextInt(a1 + 1);
					
					question.setFirstOperand(a1);
					question.setSecondOperand(a2);
					++a;
					question.setIndex(a);
					question.setOpType(opType);
					
					int answer = a1 - a2;
					question.setAnswer(answer);		
					
					this.currentQuestion = question;
				}
	
			}
			else if(opType == 3)
			{
				int a = 0;
				int numberOfQuestions = ExtraConstants.startLevel;
				while (a < numberOfQuestions) 
				{
					Question question = new Question();
					Random r = new Random();
					// With a range of 10 both operands lie in 0..9, so the largest product is 9 x
					// 9 = 81.
					int a1 = r.nextInt(this.maxOperand);			
					int a2 = r.nextInt(this.maxOperand);
					
					question.setFirstOperand(a1);
					question.setSecondOperand(a2);
					++a;
					question.setIndex(a);
					question.setOpType(opType);
					
					int answer = a1 * a2;
					question.setAnswer(answer);			
					
					this.currentQuestion = question;	
				}
	
			}
			else if(opType == 4)
			{
				int numberOfQuestions = ExtraConstants.startLevel;
				
				if(numberOfQuestions > 0)
				{
					Question question = new Question();
					Random r = new Random();
					
					while(true)
					{
						int divisor = r.nextInt(11);//除数，不能超过10
						if (divisor > 0) {
							int quotient;
							int product;
							do {
								quotient = r.nextInt(this.maxOperand / divisor);
								product = quotient * divisor;
							} while (quotient <= 0 || product >= this.maxOperand);
							
							question.setFirstOperand(product);
							question.setSecondOperand(quotient);
							question.setIndex(1);
							question.setOpType(opType);
						}					
					}	
				}	
			}
			else if(opType == 5)
			{
				Question question = new Question();
				Random r = new Random();
				
				// Operands lie in 0..maxOperand - 1; e.g. 12 and 7 store ">", and equal values
				// store "=". These strings must match the trimmed labels in
				// buildOperatorChoiceRow.
				int a1 = r.nextInt(this.maxOperand);			
				int a2 = r.nextInt(this.maxOperand);
				
				question.setFirstOperand(a1);
				question.setSecondOperand(a2);
				
				String sign = "";
				if (a1 > a2) {
					sign = ">";
				} else if (a1 < a2) { 
					sign = "<"; 
				} else {
					sign = "=";
				}
				
				question.setCompareSign(sign);
				
				this.currentQuestion = question;
			}	
	
		}
  
		/**
		 * Decodes the drawable and scales it, then shows it as a short toast with a transparent
		 * background. The height in dp is 200 * h / w in integer arithmetic, so a 400 x 300 source
		 * becomes 200 x 150 dp before conversion to pixels.
		 */
		public void showFeedbackToast(int id) {
			ImageView imageView = new ImageView(this);
			
			Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), id);
			int w = srcBitmap.getWidth();
			int h = srcBitmap.getHeight();
			
			// The image is scaled to 200dp wide with its aspect ratio kept.
			int nw = (int)dipToPixels(TypedValue.COMPLEX_UNIT_DIP, 200f);
			int nh = (int)dipToPixels(TypedValue.COMPLEX_UNIT_DIP, 200 * h / w);
			
			Bitmap dstBitmap =  Bitmap.createScaledBitmap(srcBitmap, nw, nh, false);
	
			imageView.setImageBitmap(dstBitmap);
			
			imageView.setBackgroundColor(Color.TRANSPARENT);
	
			Toast toast = new Toast(this);
			
			toast.setView(imageView);
			
			toast.setDuration(Toast.LENGTH_SHORT);
			
			toast.show();
		}
		
		/**
		 * Redraws picsLayout as a prompt plus a table of cells painted with tileImage, columns
		 * cells per row, using number / columns rounded up as the row count. With 5 columns, 12
		 * gives 3 rows, and the last row holds 2 pictures and 3 empty cells. Any number up to 5, 0
		 * included, gives one row.
		 */
		public void buildPicGrid(int number) {
			// getWidth returns 0 until mainLayout has been laid out, which would make every cell
			// zero-sized.
			cellWidth = mainLayout.getWidth() / columns;
			
			// Every show method also empties picsLayout; this clear covers redraws from taps
			// within the same question.
			if (this.picTable != null) {
				picsLayout.removeAllViews();
			}
			
			TextView label = new TextView(this);
			label.setText("");
			this.picsLayout.addView(label);
			
			label = new TextView(this);
			label.setText(getString(R.string.pic_prompt_name));
			this.picsLayout.addView(label);
			
			label = new TextView(this);
			label.setText("");
			this.picsLayout.addView(label);
			
			this.picTable = new TableLayout(this);
			TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			this.picTable.setLayoutParams(tlp);
			
			this.picTable.setColumnStretchable(0, true);
			// Column 6 is the closing spacer only while columns is 5 (space1, five cells, space2).
			this.picTable.setColumnStretchable(6, true);
			
			int rows = 1;
			
			if (number > columns) {
				rows = number % columns == 0 ? number / columns : 1 + number / columns;
			}
			
			for (int i = 0; i < rows; ++i) {
				TableRow row = new TableRow(this);
				
				TextView space1 = new TextView(this);
				TextView space2 = new TextView(this);
				
				row.addView(space1);
				for (int j = 0; j < columns; ++j) {
					TextView tv = new TextView(this);
					TableRow.LayoutParams trp = new TableRow.LayoutParams(cellWidth,
							(int)(cellWidth * 0.75));	
					tv.setLayoutParams(trp);
					
					// Only the first number cells get an id and the picture; the rest stay blank
					// to pad the last row.
					if (i * columns + j< number) {
						// Id is picIdBase plus the grid index; e.g. row 2, column 3 with 5 columns
						// gives 700 + 13 = 713.
						tv.setId(i * columns + picIdBase + j);
						tv.setBackgroundResource(tileImage);
					}
					
					tv.setOnClickListener(new TextView.OnClickListener() {
						@Override
						public void onClick(View v) {
							int vId = v.getId();
							
							if (vId > 0) {
								vId -= picIdBase;
							}
						}
					});
					
					row.addView(tv);
				}
				
				row.addView(space2);
				this.picTable.addView(row);
			}
			
			this.picsLayout.addView(this.picTable);
		}
		
	    /**
	     * Answer to the counting question, 1..maxOperand, set by showNumberQuestion and read by
	     * buildNumberChoiceRow and its tap handler.
	     */
	    int currentNumber;

	/**
	 * The setup order matters: requestWindowFeature must come before setContentView. The layouts
	 * and lists must exist before any question is built. The final setupRangeSpinner call gives
	 * the initial mode 1 its spinner, whose selection builds the first addition question.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.math_activity_main);
		// Preloads the interstitial so spotAdLoaded can turn true before the first question runs
		// the show rule.
		loadInterstitialAd();
		this.player = new MediaPlayer();
		this.mode = 1;
		
		scrollView = (ScrollView) 	findViewById(R.id.scrollView1_math);
		

		mainLayout = (LinearLayout) findViewById(R.id.mainLy_math);
		
		//question & pic layout
		questionLayout = (LinearLayout) findViewById(R.id.quesLy_math);
		picsLayout = (LinearLayout) findViewById(R.id.picsLy_math);
		resultLayout = (LinearLayout) findViewById(R.id.rltLy_math);

		// Only the question and choice areas get the bordered shape; picsLayout keeps its layout
		// background.
		this.questionLayout.setBackgroundResource(R.drawable.bdshape2);
		this.resultLayout.setBackgroundResource(R.drawable.bdshape2);
		
		this.questionViews = new LinkedList();
		this.answerViews = new LinkedList();
		this.numbers = new LinkedList();		
		this.sortedNumbers = new LinkedList();
		this.sortOrder = 0;
		
		this.showPics = true;
		
		
		Button returnButton = (Button) findViewById(R.id.rtnButton_math);
		returnButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				
				// Hands RESULT_CANCELED and the launching intent back to the caller before
				// closing.
				Intent intent = getIntent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		//图片开关按钮
		Button picButton = (Button) findViewById(R.id.picButton_math);
		picButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) 
			{

				Button tv = (Button) v;
			
				// Flips showPics and the button label, and shows or hides the grid immediately.
				if (showPics == true)
				{
					showPics = false;
					
					tv.setText(R.string.dis_num_pic_name);
	
					picsLayout.setVisibility(View.GONE);													
				}
				else
				{
					showPics = true;
					
					tv.setText(R.string.close_num_pic_name);
					
					picsLayout.setVisibility(View.VISIBLE);
					
				}
			}
		});
		
		//compare比较开关
	Button compButton = (Button) findViewById(R.id.compButton);
	compButton.setOnClickListener(new Button.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// Pattern shared by all six mode buttons. A different mode is stored and the spinner
			// is rebuilt, and its selection creates the question. Tapping the current mode again
			// skips the spinner and builds a new question with the same range.
			if (mode != 5) 
			{
				mode = 5;
				setupRangeSpinner();
			} 
			else
			{
				onModeSelected(5);		
			}
		}
	});
	
	//arrange开关
	Button arrButton = (Button) findViewById(R.id.arrangeButton);
	arrButton.setOnClickListener(new Button.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			if (mode != 7) 
			{
				mode = 7;
				setupRangeSpinner();

			} 
			else
			{
				onModeSelected(7);		
			}
		}
	});
	
	//number开关
	Button numButton = (Button) findViewById(R.id.numButton);
	numButton.setOnClickListener(new Button.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			if (mode != 6) 
			{
				mode = 6;
				setupRangeSpinner();

			} 
			else
			{
				onModeSelected(6);		
			}
		}
	});
	
	//event listeners
	ImageButton addBtn = (ImageButton) findViewById(R.id.addBtn);
	addBtn.setOnClickListener(new Button.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			if (mode != 1) 
			{
				mode = 1;
				setupRangeSpinner();
			} 
			else
			{
				onModeSelected(1);		
			}
		}
	});

	ImageButton minusBtn = (ImageButton) findViewById(R.id.minusBtn);
	minusBtn.setOnClickListener(new Button.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			if (mode != 2) 
			{
				mode = 2;
				setupRangeSpinner();
			} 
			else 
			{
				onModeSelected(2);
			}
		}
	});

	ImageButton multipleBtn = (ImageButton) findViewById(R.id.multipleBtn);
	multipleBtn.setOnClickListener(new Button.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			if (mode != 3) 
			{
				mode = 3;
				setupRangeSpinner();
			} 
			else 
			{
				onModeSelected(3);
			}
		}
	});
		
		// Builds the spinner for the initial mode 1 once every button is wired.
		setupRangeSpinner();
		
	}
	/**
	 * Destroys whichever ad views were created and releases the player made in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (bannerView != null) {
			bannerView.destroy();
		}
		player.release();
	}
	
	//随机选取数组中 的序号
	public int randomIndex(int[] options) {
		// Returns an index from 0 to length - 1; an empty array would make nextInt(0) throw
		// IllegalArgumentException.
		Random r = new  Random();
		return r.nextInt(options.length);
		
	}
	/**
	 * unit is passed straight through as a TypedValue unit constant. System resources are used
	 * when no base context exists yet.
	 */
	public float dipToPixels(int unit, float value) {
		// For the dip unit the result is value times the display density; e.g. 200 dp at density
		// 3.0 is 600 px.
		Context ctx = this.getBaseContext();
		Resources r;
		if (ctx == null) {
			r = Resources.getSystem();
		} else {
			r = ctx.getResources();
		}
		  return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }
	
	//处理模式的选择
	private void onModeSelected(int mode) {
		// Every new question first refreshes the banner and runs the interstitial rule, then
		// branches: 5 compare, 6 count, 7 arrange, and any other mode goes to the arithmetic
		// builder as its opType. The parameter shadows the field, and callers pass the field's
		// value.
		loadBannerAd();
		showInterstitialAd();
		if (mode == 5) 
		{
			showCompareQuestion(mode);
		}
		else if (mode == 6)
		{
			showNumberQuestion();
		}
		else if (mode == 7)
		{
			showArrangeQuestion(mode);
		}
		else
		{
			showArithmeticQuestion(mode);
		}
	}
}
