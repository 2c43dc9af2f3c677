/*
 * Runs a shape-learning screen with two modes that share one content area. Study mode (8) steps
 * through sixteen shape entries, showing a center image and two tappable name labels that play
 * audio. Exam mode (9) names one shape, plays its audio and shows four picture options in a
 * two-column grid. Button handlers set mode or currentIndex and then call refreshView, which
 * requests ads, clears contentLayout and rebuilds the view for the current mode. Exam questions
 * index shapeImageIds by the shape's position in shapeItems, so the list and the array rows must
 * stay in the same order.
 */
package com.renletro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

public class ShapeActivity extends Activity {

    UnifiedBannerView bannerView;
    ViewGroup adContainer;
    UnifiedInterstitialAD interstitialAd;
    LinearLayout contentLayout;
    ImageButton startButton;
    ImageButton upButton;
    ImageButton downButton;
    /**
     * Display width in pixels, read once in onCreate; study mode sizes the shape image to half of
     * it on each side.
     */
    int screenWidth;
    // 8: study mode, 9: exam mode
    int mode;
    /**
     * Position in shapeItems of the shape shown in study mode; the up and down handlers keep it
     * within 0 to size-1 by wrapping at both ends.
     */
    int currentIndex;
    /**
     * One player shared by the study labels, the exam prompt and the start button; each play stops
     * and resets it first, so a new clip cuts off the old one.
     */
    MediaPlayer player;
    /**
     * Sixteen entries built by initShapeItems, each placed at the position equal to the index it
     * is given, which addDistractors compares against.
     */
    ArrayList<LoadTask> shapeItems;
    /**
     * Answer holder of the current exam question; it is null until the first exam view is built,
     * which the start button checks before replaying.
     */
    ThumbnailHolder currentQuestion;
    /**
     * Four options shown in the exam grid; created on the first exam view and cleared, with its
     * bitmaps recycled, before each new question.
     */
    LinkedList<ThumbnailHolder> optionList;

    String tag = ShapeActivity.class.getSimpleName();
    /**
     * True between a received interstitial and its display; the listener callbacks write it and
     * showInterstitialAd reads it.
     */
    boolean spotAdLoaded = false;
    boolean spotAdPending = false;
    /**
     * Sixteen rows of picture ids, one row per shape in the same order as shapeItems. Every row
     * holds at least twelve ids, as the nextInt(12) column draw requires.
     */
    int[][] shapeImageIds = new int[][]{{R.drawable.arrow1, R.drawable.arrow10, R.drawable.arrow11, R.drawable.arrow12,
            R.drawable.arrow2, R.drawable.arrow3, R.drawable.arrow4, R.drawable.arrow5,
            R.drawable.arrow6, R.drawable.arrow7, R.drawable.arrow8, R.drawable.arrow9},
            {R.drawable.circle1, R.drawable.circle10, R.drawable.circle11, R.drawable.circle12,
                    R.drawable.circle2, R.drawable.circle3, R.drawable.circle4, R.drawable.circle5,
                    R.drawable.circle6, R.drawable.circle7, R.drawable.circle8, R.drawable.circle9},
            {R.drawable.crescent1, R.drawable.crescent10, R.drawable.crescent11, R.drawable.crescent12,
                    R.drawable.crescent2, R.drawable.crescent3, R.drawable.crescent4, R.drawable.crescent5,
                    R.drawable.crescent6, R.drawable.crescent7, R.drawable.crescent8, R.drawable.crescent9},
            {R.drawable.cross1, R.drawable.cross10, R.drawable.cross11, R.drawable.cross12,
                    R.drawable.cross2, R.drawable.cross3, R.drawable.cross4, R.drawable.cross5,
                    R.drawable.cross6, R.drawable.cross7, R.drawable.cross8, R.drawable.cross9},
            {R.drawable.diamond1, R.drawable.diamond10, R.drawable.diamond11, R.drawable.diamond12,
                    R.drawable.diamond2, R.drawable.diamond3, R.drawable.diamond4, R.drawable.diamond5,
                    R.drawable.diamond6, R.drawable.diamond7, R.drawable.diamond8, R.drawable.diamond9},
            {R.drawable.heart1, R.drawable.heart10, R.drawable.heart11, R.drawable.heart12,
                    R.drawable.heart13, R.drawable.heart14, R.drawable.heart2, R.drawable.heart3,
                    R.drawable.heart5, R.drawable.heart6, R.drawable.heart8, R.drawable.heart9},
            {R.drawable.hexagon1, R.drawable.hexagon10, R.drawable.hexagon11, R.drawable.hexagon12,
                    R.drawable.hexagon2, R.drawable.hexagon3, R.drawable.hexagon4, R.drawable.hexagon5,
                    R.drawable.hexagon6, R.drawable.hexagon7, R.drawable.hexagon8, R.drawable.hexagon9},
            {R.drawable.octagen1, R.drawable.octagen10, R.drawable.octagen11, R.drawable.octagen12,
                    R.drawable.octagen2, R.drawable.octagen3, R.drawable.octagen4, R.drawable.octagen5,
                    R.drawable.octagen6, R.drawable.octagen7, R.drawable.octagen8, R.drawable.octagen9},
            {R.drawable.oval1, R.drawable.oval10, R.drawable.oval11, R.drawable.oval12,
                    R.drawable.oval2, R.drawable.oval3, R.drawable.oval4, R.drawable.oval5,
                    R.drawable.oval6, R.drawable.oval7, R.drawable.oval8, R.drawable.oval9},
            {R.drawable.pantagon1, R.drawable.pantagon10, R.drawable.pantagon11, R.drawable.pantagon12,
                    R.drawable.pantagon2, R.drawable.pantagon3, R.drawable.pantagon4, R.drawable.pantagon5,
                    R.drawable.pantagon6, R.drawable.pantagon7, R.drawable.pantagon8, R.drawable.pantagon9},
            {R.drawable.parallelogram1, R.drawable.parallelogram10, R.drawable.parallelogram11, R.drawable.parallelogram12,
                    R.drawable.parallelogram2, R.drawable.parallelogram3, R.drawable.parallelogram4, R.drawable.parallelogram5,
                    R.drawable.parallelogram6, R.drawable.parallelogram7, R.drawable.parallelogram8, R.drawable.parallelogram9},
            {R.drawable.rectangle1, R.drawable.rectangle10, R.drawable.rectangle11, R.drawable.rectangle12,
                    R.drawable.rectangle2, R.drawable.rectangle3, R.drawable.rectangle4, R.drawable.rectangle5,
                    R.drawable.rectangle6, R.drawable.rectangle7, R.drawable.rectangle8, R.drawable.rectangle9},
            {R.drawable.square1, R.drawable.square10, R.drawable.square11, R.drawable.square12, R.drawable.square13,
                    R.drawable.square2, R.drawable.square3, R.drawable.square4, R.drawable.square5,
                    R.drawable.square6, R.drawable.square7, R.drawable.square8, R.drawable.square9},
            {R.drawable.start1, R.drawable.start10, R.drawable.start11, R.drawable.start12,
                    R.drawable.start2, R.drawable.start3, R.drawable.start4, R.drawable.start5,
                    R.drawable.start6, R.drawable.start7, R.drawable.start8, R.drawable.start9},
            {R.drawable.trapeziod1, R.drawable.trapeziod10, R.drawable.trapeziod11, R.drawable.trapeziod12,
                    R.drawable.trapeziod2, R.drawable.trapeziod3, R.drawable.trapeziod4, R.drawable.trapeziod5,
                    R.drawable.trapeziod6, R.drawable.trapeziod7, R.drawable.trapeziod8, R.drawable.trapeziod9},
            {R.drawable.triangle1, R.drawable.triangle10, R.drawable.triangle11, R.drawable.triangle12,
                    R.drawable.triangle2, R.drawable.triangle3, R.drawable.triangle4, R.drawable.triangle5,
                    R.drawable.triangle6, R.drawable.triangle7, R.drawable.triangle8, R.drawable.triangle9}};

    /**
     * Creates and attaches the banner on the first call only, then loads a new banner on every
     * call while both GameRules checks pass. refreshView calls this on each rebuild, so each mode
     * switch or step requests a fresh banner.
     */
    private void loadBannerAd() {
        if (!GameRules.isBannerEnabled()) {
            return;
        }
        if (GameRules.getBannerState() != GameConstants.adEnabled) {
            return;
        }
        if (bannerView == null) {
            adContainer = this.findViewById(R.id.adLayout_ks_gdt);
            bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID",
                    new UnifiedBannerADListener() {

                        @Override
                        public void onNoAD(AdError error) {
                            String msg = String.format(Locale.getDefault(),
                                    "onNoAD, error code: %d, error msg: %s",
                                    error.getErrorCode(),
                                    error.getErrorMsg());
                            Log.i(tag, msg);
                        }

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
                    });
            // The container gets the banner with the width and height computed by
            // createBannerLayoutParams.
            adContainer.addView(bannerView, createBannerLayoutParams());
        }
        bannerView.loadAD();
    }

    /**
     * Does nothing when interstitials are off in GameRules or their state is not adEnabled.
     * interstitialAd is created in onCreate before the first refreshView, so it is non-null by the
     * time this runs.
     */
    private void showInterstitialAd() {
        if (!GameRules.isInterstitialEnabled()) {
            return;
        }

        // When the schedule says so, a preloaded interstitial is shown, and the flag is cleared so
        // the same ad is not shown twice. On any other step the ad is only preloaded. onADReceive in
        // loadInterstitialAd sets the flag back to true.
        if (GameRules.shouldShowInterstitial()) {
            if (GameRules.getInterstitialState() != GameConstants.adEnabled) {
                return;
            }
            if (spotAdLoaded) {
                interstitialAd.show();
                spotAdLoaded = false;
            }
        } else {
            if (GameRules.getInterstitialState() != GameConstants.adEnabled) {
                return;
            }

            // No new load is started while a received ad is still waiting to be shown.
            if (!spotAdLoaded) {
                interstitialAd.loadAD();
            }
        }
    }

    /**
     * Chooses the answer from a random shape row and a random picture column, decodes it and marks
     * it as the answer. Its task is the shape entry at the same position, so the prompt text and
     * audio name come from that entry. Its imageColumn is not set; distractors never share its
     * shape, so the duplicate check does not need it.
     */
    private void pickQuestion() {
        Random randomizer = new Random();
        int shapeIndex = randomizer.nextInt(16);
        LoadTask item = shapeItems.get(shapeIndex);

        int imageIndex = randomizer.nextInt(12);
        ThumbnailHolder holder = new ThumbnailHolder();
        holder.setThumbnail(decodeImage(shapeImageIds[shapeIndex][imageIndex]));
        holder.setAnswer(true);
        holder.setTask(item);
        currentQuestion = holder;
    }

    /**
     * Appends three wrong options to list. A draw is discarded when its shape equals the answer's
     * shape, or when the same shape and column are already in list. Example: with the answer a
     * circle (1), a draw of row 1 is skipped, and a draw of row 4 column 7 is added unless row 4
     * column 7 is already present. The loop has no draw limit and stops at three; there are 180
     * other reachable pictures to pick from.
     */
    private void addDistractors(ArrayList list) {
        int count = 0;
        while (count < 3) {
            Random randomizer = new Random();
            int shapeIndex = randomizer.nextInt(16);
            // A draw of the answer's shape restarts the loop without counting.
            if (shapeIndex == currentQuestion.task.getIndex()) {
                continue;
            }
            LoadTask item = shapeItems.get(shapeIndex);

            int imageIndex = randomizer.nextInt(12);
            boolean isDuplicated = false;
            for (int x = 0; x < list.size(); x++) {
                ThumbnailHolder h = (ThumbnailHolder) list.get(x);
                // imageColumn together with the shape index identifies one picture, so the three
                // distractors are always distinct images. Two distractors may still share a shape
                // as long as their columns differ.
                if (h.imageColumn == imageIndex && h.getTask().getIndex() == shapeIndex) {
                    isDuplicated = true;
                }

            }
            if (!isDuplicated) {
                ThumbnailHolder h = new ThumbnailHolder();
                h.setImageColumn(imageIndex);
                h.setThumbnail(decodeImage(shapeImageIds[shapeIndex][imageIndex]));
                // The answer holder is marked as the answer in pickQuestion and distractors are
                // not, so the flag separates them.
                h.setAnswer(false);
                h.setTask(item);
                list.add(h);
                count++;
            }
        }
    }

    /**
     * Fills optionList, which must be empty on entry, with four options. answerIndex picks the
     * slot for the answer, and the distractors fill the other slots in draw order. Example:
     * answerIndex 2 gives distractor, distractor, answer, distractor. pickQuestion must run first
     * because addDistractors reads currentQuestion's shape.
     */
    private void buildQuestionOptions() {
        Random randomizer = new Random();
        int answerIndex = randomizer.nextInt(4);
        pickQuestion();
        ArrayList unselectedList = new ArrayList();
        addDistractors(unselectedList);
        for (int i = 0; i < 4; i++) {
            if (i == answerIndex) {
                optionList.add(currentQuestion);
            } else {
                // Removing from the front keeps the draw order. Exactly three removals happen
                // because one of the four slots holds the answer.
                ThumbnailHolder h = (ThumbnailHolder) unselectedList.remove(0);
                optionList.add(h);
            }
        }
    }

    /**
     * Sizes the banner to the full display width, with a height of width/6.4; a 1080 pixel wide
     * display gives round(168.75) = 169 pixels.
     */
    private FrameLayout.LayoutParams createBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);

        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * Builds the sixteen shape entries. The fourth argument is each entry's index and must equal
     * both its position in shapeItems and its row in shapeImageIds, since lookups rely on both.
     * getEnName later supplies the audio asset names.
     */
    private void initShapeItems() {
        LoadTask item = new LoadTask("\u7bad\u5934", "arrow", R.drawable.arrowcenter, 0, "arrow");
        shapeItems.add(item);
        item = new LoadTask("\u5706\u5f62", "circle", R.drawable.circlecenter, 1, "circle");
        shapeItems.add(item);
        item = new LoadTask("\u6708\u7259\u5f62", "crescent", R.drawable.crescentcenter, 2, "crescent");
        shapeItems.add(item);
        item = new LoadTask("\u5341\u5b57\u5f62", "cross", R.drawable.crosscenter, 3, "cross");
        shapeItems.add(item);
        item = new LoadTask("\u83f1\u5f62", "diamond", R.drawable.diamondcenter, 4, "diamond");
        shapeItems.add(item);
        item = new LoadTask("\u5fc3\u5f62", "heart", R.drawable.heartcenter, 5, "heart");
        shapeItems.add(item);
        item = new LoadTask("\u516d\u8fb9\u5f62", "hexagon", R.drawable.hexagoncenter, 6, "hexagon");
        shapeItems.add(item);
        item = new LoadTask("\u516b\u8fb9\u5f62", "octagon", R.drawable.octagoncenter, 7, "octagon");
        shapeItems.add(item);
        item = new LoadTask("\u692d\u5706", "oval", R.drawable.ovalcenter, 8, "oval");
        shapeItems.add(item);
        item = new LoadTask("\u4e94\u8fb9\u5f62", "pantagon", R.drawable.pantagoncenter, 9, "pantagon");
        shapeItems.add(item);
        item = new LoadTask("\u5e73\u884c\u56db\u8fb9\u5f62", "parallelogram", R.drawable.parallogramcenter, 10, "parallelogram");
        shapeItems.add(item);
        item = new LoadTask("\u957f\u65b9\u5f62", "rectangle", R.drawable.rectanglecenter, 11, "rectangle");
        shapeItems.add(item);
        item = new LoadTask("\u6b63\u65b9\u5f62", "square", R.drawable.squarecenter, 12, "square");
        shapeItems.add(item);
        item = new LoadTask("\u661f\u5f62", "star", R.drawable.starcenter, 13, "star");
        shapeItems.add(item);
        item = new LoadTask("\u68af\u5f62", "trapeziod", R.drawable.trapeziodcenter, 14, "trapeziod");
        shapeItems.add(item);
        item = new LoadTask("\u4e09\u89d2\u5f62", "triangle", R.drawable.trianglecenter, 15, "triangle");
        shapeItems.add(item);
    }

    /**
     * Creates the interstitial once and starts its first load; later loads come from
     * showInterstitialAd. The listener keeps spotAdLoaded in step: true on a received ad, false on
     * a failed load.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    spotAdLoaded = true;
                    Log.i(tag, "qj:receive spotad spotload=" + spotAdLoaded);
                }

                @Override
                public void onVideoCached() {
                    Log.i(tag, "onVideoCached");
                }

                @Override
                public void onNoAD(AdError error) {
                    spotAdLoaded = false;
                    String msg = String.format(Locale.getDefault(),
                            "qj:spotload=false onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                            error.getErrorMsg());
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

            interstitialAd.loadAD();
        }
    }

    /**
     * Decodes a full-size bitmap from a drawable id; showExamView recycles these when a new
     * question replaces them.
     */
    private Bitmap decodeImage(int imageId) {
        return BitmapFactory.decodeResource(getResources(), imageId);
    }

    /**
     * Every button rebuilds the screen through this method: ads first, then the content area is
     * emptied and rebuilt for mode. Up and down are visible only in study mode, and the start
     * button only in exam mode. A mode other than 8 or 9 leaves the content empty.
     */
    private void refreshView() {
        loadBannerAd();
        showInterstitialAd();
        contentLayout.removeAllViews();
        if (mode == 8) {
            startButton.setVisibility(View.GONE);
            upButton.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.VISIBLE);
            showStudyView();
        } else if (mode == 9) {
            startButton.setVisibility(View.VISIBLE);
            upButton.setVisibility(View.GONE);
            downButton.setVisibility(View.GONE);
            showExamView();
        }
    }

    /**
     * Builds a fresh question on each call, so pressing the exam button again gives a new
     * question. Old option bitmaps are recycled before the list is cleared and refilled. From top
     * to bottom the layout is a prompt with the answer's name, the four-option grid, a 20dp spacer
     * and a centered instruction row. The answer's audio plays last; a missing asset only prints
     * the stack trace and the view stays.
     */
    private void showExamView() {
        if (optionList == null) {
            optionList = new LinkedList<ThumbnailHolder>();
        } else {
            for (int i = 0; i < optionList.size(); i++) {
                Bitmap temp = optionList.get(i).thumbnail;
                if (temp != null) {
                    temp.recycle();
                }
            }
            optionList.clear();
        }
        buildQuestionOptions();

        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView promptTv = new TextView(this);
        promptTv.setTextSize(30.0f);
        promptTv.setText(getString(R.string.exam_shape_prompt_name) + currentQuestion.getTask().getCnName() + ":\n");

        topLayout.addView(promptTv);

        LinearLayout midLayout = new LinearLayout(this);
        midLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // contentLayout.getWidth() is read after the old views were removed but before the new
        // ones are laid out, so it returns the width from the last layout pass.
        ExamGridView gridView = new ExamGridView(this, optionList, contentLayout.getWidth());
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing((int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, 5.0f));
        gridView.setHorizontalSpacing((int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, 5.0f));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        gridView.setMp(player);
        gridView.setAnsExam(currentQuestion);

        midLayout.addView(gridView);

        TextView bottomThinSpace = new TextView(this);
        bottomThinSpace.setHeight((int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, 20));

        TableLayout bottomLayout = new TableLayout(this);
        bottomLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        // Columns 0 and 3 hold the empty spacer views; stretching them centers the middle text
        // between them.
        bottomLayout.setColumnStretchable(0, true);
        bottomLayout.setColumnStretchable(3, true);
        TableRow row = new TableRow(this);

        TextView spaceTv1 = new TextView(this);

        TextView spaceTv2 = new TextView(this);

        TextView instructionTv = new TextView(this);
        instructionTv.setBackgroundResource(R.drawable.word_shape);
        instructionTv.setGravity(Gravity.CENTER);
        instructionTv.setTextSize(22);
        instructionTv.setText("请点击听到图形的图片。");

        TextView bottomHiddenTv = new TextView(this);
        bottomHiddenTv.setBackgroundResource(R.drawable.word_shape);
        bottomHiddenTv.setGravity(Gravity.CENTER);
        bottomHiddenTv.setTextSize(22);
        bottomHiddenTv.setVisibility(View.GONE);

        row.addView(spaceTv1);
        row.addView(instructionTv);
        row.addView(bottomHiddenTv);
        row.addView(spaceTv2);
        bottomLayout.addView(row);

        contentLayout.addView(topLayout);
        contentLayout.addView(midLayout);
        contentLayout.addView(bottomThinSpace);
        contentLayout.addView(bottomLayout);

        try {
            // The asset name is cn_ plus the answer's English name, the same file the start button
            // replays through playShapeAudio(5).
            String fname = "cn_" + currentQuestion.getTask().getEnName();
            playAudio(fname);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shape at currentIndex: its center image, then a label from getEnName and one from
     * getCnName. Each label is centered between the stretching spacer columns 0 and 2, with 8dp
     * gaps between rows. Tapping the first label plays audio kind 1 and the second plays kind 2.
     */
    private void showStudyView() {
        LoadTask item = shapeItems.get(currentIndex);
        TableLayout studyLayout = new TableLayout(this);
        studyLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
        studyLayout.setColumnStretchable(0, true);
        studyLayout.setColumnStretchable(2, true);

        TextView reserveSpace = new TextView(this);
        reserveSpace.setHeight((int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, 8));
        studyLayout.addView(reserveSpace);

        // The image is a square of half the screen width, and span 3 lets it cover the spacer
        // columns too; a 1080 px wide display gives a 540 by 540 px image.
        TableRow.LayoutParams rowLp = new TableRow.LayoutParams(screenWidth / 2, screenWidth / 2);
        rowLp.span = 3;
        TableRow row = new TableRow(this);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(rowLp);
        imageView.setImageResource(item.getCenterImage());
        row.addView(imageView);
        studyLayout.addView(row);

        reserveSpace = new TextView(this);
        reserveSpace.setHeight((int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, 8));
        studyLayout.addView(reserveSpace);

        TableRow enNameRow = new TableRow(this);
        TextView spaceTv1 = new TextView(this);
        TextView spaceTv2 = new TextView(this);
        TextView enNameTv = new TextView(this);
        enNameTv.setBackgroundResource(R.drawable.word_shape);
        enNameTv.setGravity(Gravity.CENTER);
        enNameTv.setText(item.getEnName());
        enNameTv.setTextSize(26);
        enNameRow.addView(spaceTv1);
        enNameRow.addView(enNameTv);
        enNameRow.addView(spaceTv2);
        studyLayout.addView(enNameRow);

        // The click reads currentIndex at tap time, not the index used to build this view. The two
        // agree because every index change rebuilds the view.
        enNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    playShapeAudio(1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        reserveSpace = new TextView(this);
        reserveSpace.setHeight((int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, 8));
        studyLayout.addView(reserveSpace);

        TableRow cnNameRow = new TableRow(this);

        TextView spaceTv3 = new TextView(this);
        TextView spaceTv4 = new TextView(this);
        TextView cnNameTv = new TextView(this);
        cnNameTv.setBackgroundResource(R.drawable.word_shape);
        cnNameTv.setGravity(Gravity.CENTER);
        cnNameTv.setText(item.getCnName());
        cnNameTv.setTextSize(26);
        cnNameRow.addView(spaceTv3);
        cnNameRow.addView(cnNameTv);
        cnNameRow.addView(spaceTv4);
        cnNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    playShapeAudio(2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        studyLayout.addView(cnNameRow);

        contentLayout.addView(studyLayout);
    }

    /**
     * Converts a value in the given unit to pixels using the display metrics of the base context,
     * or of the system resources when that context is null. Example: 5 dip at density 3.0 gives
     * 15.0, which callers truncate with an int cast.
     */
    public float dipToPx(int unit, float dip) {
        Context c = getBaseContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        return TypedValue.applyDimension(unit, dip, r.getDisplayMetrics());
    }

    // 1: plain name of the studied shape, 2: "cn_" name of the studied shape, 5: "cn_" name of the quiz answer
    public void playShapeAudio(int audioKind) throws IOException {
        // Stopping and then resetting returns the player to its idle state, so setDataSource can
        // be called again.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        String fname = "";
        if (audioKind == 1) {
            LoadTask item = shapeItems.get(currentIndex);
            fname = item.getEnName();
        } else if (audioKind == 2) {
            LoadTask item = shapeItems.get(currentIndex);
            fname = "cn_" + item.getEnName();
        } else if (audioKind == 5) {
            fname = "cn_" + currentQuestion.getTask().getEnName();
        }
        System.out.println("music name is " + fname);
        // openFd throws IOException when the asset cannot be opened; every caller catches it and
        // prints the trace, so no sound plays.
        AssetFileDescriptor afd = getAssets().openFd(fname + ".mp3");
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // The descriptor is closed once setDataSource has taken it. prepare is synchronous and
        // blocks the calling thread until the clip is ready.
        afd.close();
        player.prepare();
        player.start();
    }

    /**
     * Uses the same stop, reset, open, prepare and start sequence as playShapeAudio, but the
     * caller supplies the asset name.
     */
    public void playAudio(String fname) throws IOException {
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();
        System.out.println("music name is " + fname);
        AssetFileDescriptor afd = getAssets().openFd(fname + ".mp3");
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.prepare();
        player.start();
    }

    /**
     * Order matters here. requestWindowFeature must come before setContentView, the content view
     * must be set before any findViewById, and the player and shapeItems must exist before the
     * final refreshView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shape);

        // The interstitial starts loading early, so an ad may be ready the first time the schedule
        // shows one.
        loadInterstitialAd();

        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        player = new MediaPlayer();
        shapeItems = new ArrayList<>();
        initShapeItems();
        // Starts in study mode on the first shape.
        mode = 8;
        currentIndex = 0;
        contentLayout = findViewById(R.id.ksmainLy);

        Button returnButton = this.findViewById(R.id.ksrtnButton);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands RESULT_CANCELED and the launching intent back to the caller, then closes.
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        startButton = findViewById(R.id.ksStartButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any exam view is built there is no question, so the tap does nothing.
                if (currentQuestion != null) {
                    try {
                        playShapeAudio(5);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        ((Button) findViewById(R.id.ksStuShapeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode != 8) {
                    mode = 8;
                }
                // Rebuilds even when already in study mode, which also requests ads again.
                refreshView();
            }
        });

        ((Button) findViewById(R.id.ksExamShapeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode != 9) {
                    mode = 9;
                }
                // Each rebuild in exam mode draws a new question.
                refreshView();
            }
        });

        upButton = findViewById(R.id.ksUpBtn);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 8) {
                    // Wraps backward: from 0 the index is first set to size and then decremented,
                    // so 0 becomes 15.
                    currentIndex = currentIndex > 0 ? currentIndex : shapeItems.size();
                    currentIndex--;
                }
                refreshView();
            }
        });

        downButton = findViewById(R.id.ksDownBtn);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 8) {
                    // Wraps forward: 15 goes back to 0, and any other index moves up by one.
                    currentIndex = currentIndex < shapeItems.size() - 1 ? currentIndex + 1 : 0;
                }
                refreshView();
            }
        });

        // First build, which shows shape 0 in study mode.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ad objects and the player are released here. Either ad may be null: the banner is
        // created only when the grid condition in loadBannerAd holds.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        // The player is released last; no audio can be played through it after this.
        player.release();
    }
}
