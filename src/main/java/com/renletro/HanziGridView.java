/*
 * Runs a tap game on a four-column grid in which each row holds one word tile among three blank
 * tiles of a shared colour. The constructor sizes the cells and calls initRound, which fills
 * sixteen ImageInfo items and binds them through a TileAdapter; itemClickListener then drives
 * play. Tapping the word tile in the bottom row scores a point, drops that row and inserts a fresh
 * one at the top. Tapping a blank ends the round with a picture toast, optional sound, a
 * best-score update on the hosting HanziMainActivity and a replay dialog. The word, phrase and
 * score views and the MediaPlayer come in through setters and must be set before the first tap.
 */
package com.renletro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public class HanziGridView extends GridView {

    Context context;
    private int gridWidth;
    private int cellSize;
    /**
     * Tiles in grid order, row by row, four per row, so position / 4 gives a tile's row.
     */
    LinkedList items;
    LinkedList pool;
    TileAdapter adapter;
    /**
     * Drawable used for every blank tile in the current round, picked once per round from colors.
     */
    int blankColor;
    TextView wordTv;
    TextView phraseTv;
    TextView scoreTv;
    /**
     * Board of the last word tile tapped; it stays null until one is tapped, and the word and
     * phrase views replay its audio.
     */
    Board currentWord;
    /**
     * Bottom-row word taps in the current round; initRound resets it to 0.
     */
    int score;
    int[] wordResIds;
    HashMap wordMap;
    int[] colors = {R.drawable.green, R.drawable.blue, R.drawable.pink, R.drawable.orange, R.drawable.purple};
    MediaPlayer mediaPlayer;
    String successSound = "succ";
    String yesSound = "yes";
    int[] praiseImages = {R.drawable.jiayou1, R.drawable.jiayou2,R.drawable.jiayou3,R.drawable.jiayou8};
    int[] bestImages = {R.drawable.best1,R.drawable.right1};
    /**
     * Set when a round ends with a positive score; after that, taps only show the finish prompt
     * until the dialog restarts the round.
     */
    boolean finished = false;

    /**
     * width is the grid width in pixels; wordResIds needs at least 248 entries and wordMap needs
     * keys 1..248, as fillItems and the click handler read them.
     */
    public HanziGridView(Context context, int width, int[] wordResIds, HashMap wordMap) {
        super(context);
        gridWidth = width;
        int size = width - this.dpToPx(25);
        // A quarter of the width less 25dp gives the height of each of the four cells; e.g. width
        // 1080 at density 3 gives 1080 - 75 = 1005, so a cell of 251.
        cellSize = (int) (size * 0.25);
        this.context = context;
        this.wordResIds = wordResIds;
        this.wordMap = wordMap;
        initRound();
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 25dp at density 2.75
        // gives 68.75 + 0.5, which truncates to 69.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void fillItems() {
        // Builds four rows; in each, one random column gets a word tile and the other three get
        // the round's blank colour and the title "a", the marker the click handler uses to tell
        // blanks apart.
        for (int i = 0; i < 4; i++) {
            int wordIndex = randomInt(4);
            for (int j = 0; j < 4; j++) {
                int tileBackground;
                // A word index is drawn for every column but is only used in the word column,
                // where it picks the tile image from wordResIds.
                int k = randomInt(248);
                if (j == wordIndex) {
                    tileBackground = wordResIds[k];
                } else {
                    tileBackground = blankColor;
                }

                ImageInfo item = new ImageInfo();
                item.setLevel(tileBackground);
                if (j == wordIndex) {
                    // The Board is looked up in wordMap under k + 1, one above the index used for
                    // the image.
                    ++k;
                    Board b = (Board) wordMap.get(new Integer(k));
                    item.setPicture(b);
                    item.setTitle(b.word);
                }else {
                    item.title = "a";
                }
                items.add(item);
            }
        }

    }

    private int randomInt(int bound) {
        // A new Random is made on each call; callers only need a uniform value in 0..bound-1.
        Random random = new Random();
        return random.nextInt(bound);
    }

    /**
     * Resets all per-round state and rebuilds the tile list and adapter; blankColor is picked
     * before fillItems because every blank tile copies it.
     */
    private void initRound() {
        Log.e("GameStepView1", "init()");
        this.items = new LinkedList();
        this.pool = new LinkedList();
        this.blankColor = this.colors[this.randomInt(5)];
        score = 0;
        finished = false;

        Log.e("GameStepView1", "init() width= " + cellSize);

        fillItems();

        // A new adapter is bound each round so that the grid shows the fresh items list instead of
        // the previous one.
        adapter = new TileAdapter(this.getContext(), this.items);
        adapter.setCellHeight(cellSize);
        this.setAdapter(adapter);
        // 添加OnItemClickListener处理
        this.setOnItemClickListener(itemClickListener);


    }

    /**
     * 游戏重新开始
     */
    private void restart() {
        // Called from the replay dialog; a full initRound also picks a new blank colour and
        // rebuilds the grid.
        initRound();
    }

    private GridView.OnItemClickListener itemClickListener = new GridView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("GameStepView1", "qj:OnItemClickListener");
            ImageInfo item = (ImageInfo) parent.getAdapter().getItem(position);

            // Checked right after the item is fetched, so a finished round ignores taps apart from
            // showing the prompt.
            if (finished) {
                Toast.makeText(context,context.getString(R.string.finish_prompt), Toast.LENGTH_SHORT).show();
                return;
            }
            // Blank tiles are recognised only by the title "a" that they get when they are built.
            if (item.getTitle().equals("a")) {
                // blank tile clicked: the round ends
                if (score > 0) {
                    // A round that ends with score 0 is not marked finished, so the grid stays
                    // tappable while the dialog still offers a restart.
                    finished = true;
                }
                ((HanziMainActivity) context).loadBannerAd();
                ((HanziMainActivity) context).showInterstitialAd();
                int index;
                // The comparison runs before updateBestStep, so this branch is taken only when the
                // score beats the stored best; e.g. best 5 and score 6 pick a best image, while
                // score 5 picks a praise image.
                if (((HanziMainActivity) context).getBestStep() < score) {
                    // pickImageIndex returns an index into bestImages for bestImage and into
                    // praiseImages for rightImage. Any other kind returns 0.
                    index = HanziGridView.this.pickImageIndex(Constants.bestImage);
                    HanziGridView.this.showImageToast(HanziGridView.this.bestImages[index]);
                } else {
                    index = HanziGridView.this.pickImageIndex(Constants.rightImage);
                    HanziGridView.this.showImageToast(HanziGridView.this.praiseImages[index]);
                }



                // Sound plays only when musicState is soundOn; the same record test picks the
                // success clip or the yes clip, and audio errors are printed, not raised.
                if (HanziMainActivity.musicState == Constants.soundOn) {
                    try {
                        if (((HanziMainActivity) context).getBestStep() < score) {
                            HanziGridView.this.playAudioFile(successSound);
                        } else {
                            HanziGridView.this.playAudioFile(yesSound);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                ((HanziMainActivity) context).updateBestStep(score);
                // Written after updateBestStep, so the best score shown already includes this
                // round.
                scoreTv.setText(context.getString(R.string.best_score) + ((HanziMainActivity) context).getBestStep() + "个。 " + HanziGridView.this.context.getString(R.string.current_score) + score + "个。");

                AlertDialog.Builder builder = new AlertDialog.Builder(HanziGridView.this.getContext());
                builder.setTitle("点汉字");
                builder.setMessage("本次成绩是" + score + "个。");
                builder.setPositiveButton("再玩一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HanziGridView.this.restart();
                    }
                });
                builder.show();
            } else {
                // A word tile in any row shows its word and phrase and plays its audio, but only
                // the bottom row changes the score and the layout.
                wordTv.setText(item.getPicture().word);
                phraseTv.setVisibility(View.VISIBLE);
                phraseTv.setText(item.getPicture().phrase);
                currentWord = item.getPicture();
                if (HanziMainActivity.musicState == Constants.soundOn) {
                    try {
                        playWordAudio(Constants.wordAudio, item.getPicture());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //modify the states
                int rowIndex = position / 4;
                // the 4th row
                if (rowIndex == 3) {
                    // Row 3 is the bottom of the four rows; e.g. position 13 gives 13 / 4 = 3 and
                    // scores, while position 9 gives row 2 and does not.
                    score++;
                    //remove
                    LinkedList removedList = new LinkedList();
                    for (int i = 0; i < 4; i++) {
                        removedList.add(items.get(rowIndex * 4 + i));
                    }
                    // The four bottom tiles are gathered first and then removed together, which
                    // leaves twelve items.
                    items.removeAll(removedList);
                    //add
                    int wordIndex = randomInt(4);
                    for (int i = 0; i < 4; i++) {
                        int tileBackground;
                        int k = randomInt(248);
                        if (i == wordIndex) {
                            tileBackground = wordResIds[k];
                        } else {
                            tileBackground = blankColor;
                        }

                        ImageInfo tile = new ImageInfo();
                        tile.setLevel(tileBackground);
                        if (i == wordIndex) {
                            ++k;
                            // wordMap keys are offset by one from wordResIds indices
                            Board b = (Board) wordMap.get(new Integer(k));
                            tile.setPicture(b);
                            tile.setTitle(b.word);
                        }else {
                            tile.title = "a";
                        }

                        // Inserting at index i for i = 0..3 puts the new row at the top in column
                        // order and pushes every older row down one, so the old row 2 becomes the
                        // new bottom row.
                        items.add(i, tile);
                    }
                    // Needed so that the bound adapter redraws the reordered list.
                    adapter.notifyDataSetChanged();

                }
            }
        }
    };

    public int pickImageIndex(int kind) {

        int index = 0;
        Random r = new Random();
        if (kind == Constants.rightImage) {
            index = r.nextInt(praiseImages.length);
        }

        if (kind == Constants.bestImage) {
            index = r.nextInt(bestImages.length);
        }

        return index;
    }

    /*
 * convert a value of the given unit to px
 */
    public float dimToPx(int type, float value) {
        // Uses the view's context resources when a context is present and the system resources
        // otherwise; e.g. 100 dip at density 3 gives 300 px.
        Resources res;
        if (context == null) {
            res = Resources.getSystem();
        } else {
            res = context.getResources();
        }
        DisplayMetrics dm = res.getDisplayMetrics();
        return TypedValue.applyDimension(type, value, dm);
    }



    public MediaPlayer getMp() {
        return mediaPlayer;
    }

    public TextView getPhraseTv() {
        return phraseTv;
    }

    public TextView getWordTv() {
        return wordTv;
    }



    // play the word audio
    public void playWordAudio(int shape, Board b) throws IOException {
        // Stopping and then resetting returns the shared player to its idle state, the only state
        // in which setDataSource is accepted, so a new clip can cut off one that is still playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();//reset MediaPlayer to make it the uninitialized state

        //load a audio file from assets folder
        AssetFileDescriptor afd = null;//means the audio file

        // Word audio is "<picName>.mp3" and phrase audio is "p_<picName>.mp3" in assets. Any
        // other shape leaves afd null, so setDataSource then throws.
        if (shape == Constants.wordAudio) {//for word audio
            afd = context.getAssets().openFd(b.getPicName()+".mp3");
        } else if (shape == Constants.phraseAudio) {//for phrase audio

            afd = context.getAssets().openFd("p_"+b.getPicName()+".mp3");
        }

        // The offset and length pick the clip out of the asset file; the descriptor is closed only
        // after setDataSource has taken it, and prepare runs synchronously before start.
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        mediaPlayer.prepare();
        mediaPlayer.start();

    }

    /**
     * Plays assets/<name>.mp3 on the same player as playWordAudio, so each call cuts off the
     * other; a missing asset makes openFd throw IOException.
     */
    public void playAudioFile(String name) throws IOException {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();//reset MediaPlayer to make it the uninitialized state

        //load a audio file from assets folder
        AssetFileDescriptor afd = context.getAssets().openFd(name+".mp3");//means the audio file

        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        mediaPlayer.prepare();
        mediaPlayer.start();

    }

    /**
     * Must be called before any tap plays audio, because both play methods use this player
     * directly.
     */
    public void setMp(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    public void setPhraseTv(TextView phraseTv) {
        this.phraseTv = phraseTv;
        // Tapping the phrase view replays the phrase clip of currentWord; nothing plays before the
        // first word tile has been tapped.
        this.phraseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rectangle to play phrase
                try {
                    if (currentWord != null) {
                        playWordAudio(Constants.phraseAudio, currentWord);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setTvScore(TextView tvScore) {
        this.scoreTv = tvScore;
    }

    public void setWordTv(TextView wordTv) {
        this.wordTv = wordTv;
        // Same pattern as the phrase view, but it replays the word clip.
        this.wordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //square to play word
                try {
                    if (currentWord != null) {
                        playWordAudio(Constants.wordAudio, currentWord);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void showImageToast(int imageId) {
        ImageView imageView = new ImageView(context);

        Bitmap theImg = BitmapFactory.decodeResource(getResources(), imageId);
        int w = theImg.getWidth();
        int h = theImg.getHeight();
        //缩放比例
        theImg = Bitmap.createScaledBitmap(theImg, (int) dimToPx(TypedValue.COMPLEX_UNIT_DIP, 100), (int) dimToPx(TypedValue.COMPLEX_UNIT_DIP, h*100/w), false);
        imageView.setImageBitmap(theImg);//设置ImageView要显示的图片

        imageView.setBackgroundColor(Color.TRANSPARENT);//透明背景
        // A Toast with a custom view shows the picture by itself on a transparent background for
        // the short duration.
        Toast toast = new Toast(context);
        toast.setView(imageView);//要显示的View,这里是imageView
        toast.setDuration(Toast.LENGTH_SHORT);//显示时间，可用值：LENGTH_SHORT和LENGTH_LONG
        toast.show();

    }


}
