/*
 * Runs a quiz grid of thumbnail choices. Each tap plays the tapped item's sound asset, then shows
 * a randomly picked "right" or "wrong" image as a toast, depending on whether the tapped item's
 * task name equals the answer's. The item list goes to ExamItemAdapter with a cell width derived
 * from the grid width. The media player and the answer come from outside through setMp and
 * setAnsExam, and both must be set before the first tap because the click handler uses them
 * directly.
 */
package com.renletro;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

public class ExamGridView extends GridView {

    Context context;
    LinkedList items;
    ExamItemAdapter adapter;
    ThumbnailHolder answer;
    MediaPlayer player;

    int gridWidth;

    public ExamGridView(Context c, LinkedList items, int gridWidth) {
        super(c);

        this.context = c;

        this.items = items;
        this.gridWidth = gridWidth;

        init();
    }

    private int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    private void init() {
        Log.e("GameExamView", "init()");
        // Each cell is half the grid width after taking 25 dp off. With gridWidth 1080 and density
        // 3, dpToPx(25) is 75, and (1080 - 75) * 0.5 gives 502.
        this.adapter = new ExamItemAdapter(getContext(), items,
                (int) ((gridWidth - dpToPx(25)) * 0.5));
        Log.e("GameExamView", "init() width= "  + (int) ((gridWidth - dpToPx(25)) * 0.5));
        setAdapter(adapter);

        setOnItemClickListener(itemClickListener);
    }

    int[] rightImages = {R.drawable.right1, R.drawable.right3};
    int[] errorImages = {R.drawable.error1, R.drawable.error2};

    /**
     * Returns a random index into rightImages for type 1 or into errorImages for type 2; any other
     * type gives 0.
     */
    public int randomIndex(int type) {
        int pos = 0;
        Random rand = new Random();
        if (type == 1) {
            pos = rand.nextInt(rightImages.length);
        }

        if (type == 2) {
            pos = rand.nextInt(errorImages.length);
        }

        return pos;
    }

    private OnItemClickListener itemClickListener =
            new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    ThumbnailHolder thumbnailHolder = (ThumbnailHolder) adapterView.getAdapter().getItem(i);

                    try {
                        // The sound plays on every tap, right or wrong. A missing asset only
                        // prints the IOException, and the answer check below still runs.
                        playSound("cn_" + thumbnailHolder.getTask().getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Right and wrong are decided by comparing task names, not the holder objects
                    // themselves.
                    if (thumbnailHolder.getTask().getName().equals(
                            answer.getTask().getName())) {
                        int index = randomIndex(1);
                        showToast(rightImages[index]);
                    } else {
                        int index = randomIndex(2);
                        showToast(errorImages[index]);
                    }
                }
            };

    public float applyDimension(int unit, float value) {
        Resources r = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
    }

    /**
     * Stops any sound still playing and resets the player so it accepts a new data source. The
     * asset file is the given name plus .mp3, and prepare runs synchronously before start.
     */
    public void playSound(String name) throws IOException {
        if (player.isPlaying())
            player.stop();

        player.reset();
        System.out.println("music name is " + name);
        AssetFileDescriptor afd = context.getAssets().openFd(name + ".mp3");
        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        player.prepare();
        player.start();
    }

    public void showToast(int res) {
        ImageView iv = new ImageView(context);

        Bitmap b = BitmapFactory.decodeResource(getResources(), res);
        int w = b.getWidth();
        int h = b.getHeight();

        // Scales the image to 200 dp wide and keeps its aspect ratio in integer math, so a 400 x
        // 300 bitmap becomes 200 x 150 dp before conversion to pixels.
        b = Bitmap.createScaledBitmap(b, (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200),
                (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200 * h / w),
                false);
        iv.setImageBitmap(b);
        iv.setBackgroundColor(Color.TRANSPARENT);

        // A toast with a custom view shows only the image, with no text.
        Toast toast = new Toast(context);
        toast.setView(iv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void setAnsExam(ThumbnailHolder th) {
        answer = th;
    }

    public void setMp(MediaPlayer mp) {
        player = mp;
    }

}
