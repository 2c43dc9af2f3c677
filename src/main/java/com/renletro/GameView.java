/*
 * Runs the egg-laying game on a SurfaceView. Touches add eggs to the static eggs list and move the
 * chicken, and a DrawLoop thread paints the scores, eggs, broken eggs and chicken. A
 * GameLoopThread is also built and started in surfaceCreated. Every shown access to the two static
 * lists synchronizes on the static lock. The sizes recorded by the loading helpers feed the
 * placement in onTouchEvent and updateAnimation, and surfaceDestroyed stops both threads.
 */
package com.renletro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

/**
 * Game surface: each touch drops an egg at the touch point and moves the chicken there;
 * a background loop redraws the scene every 300 ms.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    public Bitmap mouthBitmap;
    public Bitmap chickenBitmap;
    private SurfaceHolder holder;

    Context context;

    GameLoopThread eggLoopThread;

    private PuzzlePiece chicken;
    private TileInfo eggSprite;

    /**
     * Static, so the lists and scores are shared by every GameView; surfaceDestroyed clears the
     * lists and the constructor resets the scores.
     */
    public static LinkedList eggs = new LinkedList();
    public static LinkedList brokenEggs = new LinkedList();

    private int screenWidth;
    private int screenHeight;

    private int chickenWidth;
    private int chickenHeight;

    private int eggWidth;
    private int eggHeight;

    /**
     * Animation step: 1 is idle, a touch sets 2, and updateAnimation moves it through 3 and 4 back
     * to 1.
     */
    private int animState;

    private volatile boolean stopped = false;

    Bitmap chickenIcon;
    Bitmap eggIcon;
    Bitmap easterEggIcon;

    public static int eggScore;
    public static int bonusScore;

    MediaPlayer player = null;

    public static Object lock = new Object();
    private SoundPool soundPool;
    HashMap<String, Integer> soundIds;

    public Paint textPaint;
    /**
     * Distance from the vertical centre of the text to its baseline. With ascent -30 and descent
     * 10 it is (10 + 30) / 2 - 10 = 10, so drawing at centreY + 10 centres the text.
     */
    public static float textBaseline(Paint paint){
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    public GameView(Context context) {
        super(context);

        this.context = context;
        player = new MediaPlayer();
        loadSounds();
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        animState = 1;

        chicken = new PuzzlePiece();
        eggSprite = new TileInfo();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The chicken is two sevenths of the screen width and an egg one seventh, so a 1080 px
        // wide screen gives 308 and 154.
        chickenWidth = screenWidth * 2 / 7;
        eggWidth = screenWidth / 7;

        // Both calls overwrite chickenWidth and chickenHeight, so the later one, for chicken1,
        // decides the height used for positioning.
        mouthBitmap = loadChickenBitmap(R.drawable.chicken_mouth1, chickenWidth);
        chickenBitmap = loadChickenBitmap(R.drawable.chicken1, chickenWidth);
        chicken.setBitmap(chickenBitmap);
        chicken.setX((screenWidth - chickenWidth) / 2);
        // chickenHeight is set by loadChickenBitmap above, so this centres it vertically.
        chicken.setY((screenHeight - chickenHeight) / 2);

        eggSprite.setPicture(loadEggBitmap(R.drawable.egg2, eggWidth));

        chickenIcon = loadScaledBitmap(R.drawable.chicken1, eggWidth);
        eggScore = 0;
        bonusScore = 0;
        // Score icons are two thirds of an egg's width, and the score text is three quarters of
        // the icon's height.
        eggIcon = loadScaledBitmap(R.drawable.icon_egg, eggWidth * 2 / 3);
        easterEggIcon = loadScaledBitmap(R.drawable.icon_easter_egg, eggWidth * 2 / 3);
        //  初始化   paint
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(eggIcon.getHeight() * 3 / 4);
    }

    private void loadSounds() {

        // At most four of these sounds play at once; keys 1, 2 and 3 are the names playSound
        // accepts.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<String, Integer>();
        soundIds.put("1", soundPool.load(context, R.raw.crow, 1));
        soundIds.put("2", soundPool.load(context, R.raw.wakeup, 1));
        soundIds.put("3", soundPool.load(context, R.raw.born, 1));

    }

    /**
     * Scales to width w and keeps the aspect ratio in integer math, so a 600 x 800 source at w 308
     * becomes 308 x 410. It records that result as the chicken size and recycles the source,
     * keeping only the scaled copy.
     */
    private Bitmap loadChickenBitmap(int id, int w) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), id);

        Bitmap scaled = Bitmap.createScaledBitmap(b, w, b.getHeight() * w / b.getWidth(), false);

        chickenWidth = w;
        chickenHeight = scaled.getHeight();

        b.recycle();
        return scaled;
    }

    private Bitmap loadScaledBitmap(int id, int w) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), id);
        Bitmap scaled = Bitmap.createScaledBitmap(b, w, b.getHeight() * w / b.getWidth(), false);
        b.recycle();
        return scaled;
    }

    /**
     * Records eggWidth and eggHeight, so each egg created on touch updates eggHeight for the
     * picture just loaded.
     */
    private Bitmap loadEggBitmap(int id, int w) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), id);

        Bitmap scaled = Bitmap.createScaledBitmap(b, w, b.getHeight() * w / b.getWidth(), false);

        eggWidth = w;
        eggHeight = scaled.getHeight();

        b.recycle();
        return scaled;
    }

    /**
     * Advances one step per drawn frame. Step 2 lifts the chicken by one egg height, step 3 shifts
     * it one egg width right with the open-mouth bitmap, and step 4 lowers it back with the normal
     * bitmap. State 1 leaves it unchanged, so the net result of a full sequence is a move of
     * eggWidth to the right.
     */
    public void updateAnimation() {

        switch (animState) {
            case 2:
                animState = 3;

                chicken.setY(chicken.getY() - eggHeight);
                break;
            case 3:
                animState = 4;

                chicken.setX(chicken.getX() + eggWidth);
                chicken.setBitmap(mouthBitmap);
                break;
            case 4:
                animState = 1;
                chicken.setY(chicken.getY() + eggHeight);
                chicken.setBitmap(chickenBitmap);
                break;
        }
    }

    /**
     * Plays the named sound at the music stream's current volume as a fraction of its maximum; for
     * example, 6 of 15 gives 0.4 on both channels.
     */
    public void playSound(String name) {
        AudioManager mgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float streamVolume = streamVolumeCurrent / streamVolumeMax;

        soundPool.play(soundIds.get(name), streamVolume, streamVolume, 1, 0, 1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        int x;
        int y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                TileInfo egg = new TileInfo();
                int res;
                Random rand = new Random();
                // nextInt(30) gives 0 to 29, so 10 and 9 each come up one time in 30 as bonus eggs
                // of type 3 and 2. The other 28 values make a plain egg of type 1.
                int roll = rand.nextInt(30);
                if (roll == 10) {
                    bonusScore++;
                    egg.setType(3);
                    res = R.drawable.color_egg2;
                } else if (roll == 9) {
                    bonusScore++;
                    egg.setType(2);
                    res = R.drawable.color_egg;
                } else {
                    eggScore++;
                    egg.setType(1);
                    res = R.drawable.egg2;
                }
                egg.setPicture(loadEggBitmap(res, eggWidth));
                egg.setOffsetX(x - eggWidth / 2);
                // The egg is centred on the touch horizontally, and its bottom lines up with the
                // chicken's bottom edge, since the chicken is centred on the same point just
                // below.
                egg.setOffsetY(y + chickenHeight / 2 - eggHeight);

                synchronized (lock) {
                    eggs.add(egg);
                }

                chicken.setX(x - chickenWidth / 2);
                chicken.setY(y - chickenHeight / 2);

                animState = 2;
                playSound("1");
                break;

        }

        // Only ACTION_DOWN is handled; every event still goes on to the default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Thread thread = new Thread(new DrawLoop());
        // Clearing stopped lets the draw loop run again when the surface is created again after
        // being destroyed.
        stopped = false;
        thread.start();
        Bitmap eggCrack = loadScaledBitmap(R.drawable.egg_broken1, eggWidth);

        Bitmap chickenIconRed = loadScaledBitmap(R.drawable.chicken1_red, eggWidth);
        Bitmap chickenIconGreen = loadScaledBitmap(R.drawable.chicken1_green, eggWidth);
        Bitmap easterEggGreen = loadScaledBitmap(R.drawable.color_egg_broken, eggWidth);
        Bitmap easterEggRed = loadScaledBitmap(R.drawable.color_egg2_broken, eggWidth);

        // The GameLoopThread gets the normal chicken icon plus red and green variants and the
        // broken-egg pictures, all one egg width wide.
        eggLoopThread = new GameLoopThread(chickenIcon, chickenIconRed, chickenIconGreen, eggCrack, easterEggGreen, easterEggRed);

        eggLoopThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopped = true;
        // Setting stopRequested to true ends the egg loop thread.
        eggLoopThread.stopRequested = true;

        // Cleared under the lock because the drawing thread may still be reading the lists when
        // the surface goes away.
        synchronized (lock) {
            eggs.clear();
            brokenEggs.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each GameView loads its own sounds, so they are released when it leaves the screen.
        player.release();
        soundPool.release();
    }

    private class DrawLoop implements Runnable {

        @Override
        public void run() {
            // Each pass locks the canvas, draws a full frame, posts it, steps the animation and
            // sleeps 300 ms. Any exception, including an interrupt during sleep, is swallowed, and
            // the loop goes on until stopped is set.
            while (!stopped) {
                try {
                    Canvas canvas = holder.lockCanvas(null);
                    // lockCanvas returns null when the surface is not ready; that pass draws
                    // nothing and does not advance the animation.
                    if (canvas != null) {
                        try {
                            canvas.drawColor(Color.BLUE);
                            //draw score
                            canvas.drawBitmap(eggIcon, 10, 10, null);
                            // Score text starts one and a half icon widths plus 10 px from the
                            // left and is centred on the icon's row. The second row sits 5 px
                            // below the first icon.
                            canvas.drawText(Integer.toString(eggScore), eggIcon.getWidth() / 2 + eggIcon.getWidth() + 10, eggIcon.getHeight() / 2 + textBaseline(textPaint), textPaint);
                            canvas.drawBitmap(easterEggIcon, 10, eggIcon.getHeight() + 10 + 5, null);
                            canvas.drawText(Integer.toString(bonusScore), eggIcon.getWidth() / 2 + eggIcon.getWidth() + 10, eggIcon.getHeight() + 5 + eggIcon.getHeight() / 2 + textBaseline(textPaint), textPaint);


                            // Both lists are read under lock, as the egg loop thread changes them.
                            synchronized (lock) {
                                for (int i = 0; i < eggs.size(); i++) {
                                    TileInfo tile = (TileInfo) eggs.get(i);

                                    // Speed 2 triggers sound 3 once, and setting the speed to 3
                                    // keeps it from repeating on later frames.
                                    if (tile.getSpeed() == 2) {
                                        playSound("3");
                                        tile.setSpeed(3);
                                    }

                                    canvas.drawBitmap(tile.getPicture(), tile.getOffsetX(), tile.getOffsetY(), null);
                                }

                                for (int i = 0; i < brokenEggs.size(); i++) {
                                    PuzzlePiece egg = (PuzzlePiece) brokenEggs.get(i);

                                    // Sound 2 plays for at most the first two broken eggs, on
                                    // every frame while they stay in the list.
                                    if (i < 2) {
                                        playSound("2");
                                    }

                                    canvas.drawBitmap(egg.getBitmap(), egg.getX(), egg.getY(), null);
                                }
                            }

                            // The chicken is drawn last so it stays on top of the eggs.
                            canvas.drawBitmap(chicken.getBitmap(), chicken.getX(), chicken.getY(), null);
                        } finally {
                            // Posted even when drawing fails, so the next frame can lock the canvas.
                            holder.unlockCanvasAndPost(canvas);
                        }

                        updateAnimation();
                    }
                    Thread.sleep(300);
                } catch (Exception ex) {

                }
            }
        }
    }

}
