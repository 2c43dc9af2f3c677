/*
 * Shows a grid of ExamItem pictures. When one is tapped, it plays that item's word sound and then
 * pops a toast image picked at random from the right set or the error set, depending on whether
 * the tapped item's word equals the answer item's word. The grid's adapter is built once in init
 * from the list and width given to the constructor. The MediaPlayer and the answer item come from
 * setMp and setAnsExam, and both must be set before the first tap.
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

public class ExamGridView2 extends GridView {
    Context context;
    LinkedList items;
    BitmapAdapter adapter;
    MediaPlayer player;
    TextView  wordTv, phraseTv;
    /**
     * Drawables that randomIndex picks from when the toast is shown.
     */
    int[] errorImages=new int[]{R.drawable.error1,R.drawable.error2};
    int[] rightImages=new int[]{R.drawable.right1,R.drawable.right3};
    ExamItem ansExam;
    /**
     * Total width in pixels, from which the per-cell size is derived in init.
     */
    int gridWidth;

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, using the system display
        // density rather than the context's; for example, 25 dp at density 3.0 gives 75.5, which
        // becomes 75.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
    public ExamGridView2(Context context,LinkedList items,int width) {
        super(context);
        this.context=context;
        this.items=items;
        this.gridWidth=width;

        init();
    }

    //矩阵
    private void init() {

        Log.e("GameExamView", "init()");

        Log.e("GameExamView", "init() width= " + (int) ((gridWidth-dpToPx(25))*0.50));
        // Each cell gets half of the width left after 25 dp; with a width of 1080 at density 3.0,
        // that is (1080 - 75) * 0.5 = 502. BitmapAdapter then makes the cell 376 pixels tall.
        setAdapter(adapter=new BitmapAdapter(getContext(),this.items,(int) ((gridWidth-dpToPx(25))*0.50)));//答题区域

        // The listener field is already assigned here, because field initializers run before the
        // rest of the constructor calls init.
        setOnItemClickListener(itemClickListener);
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            ExamItem item=(ExamItem) parent.getAdapter().getItem(position);
            try {
                // A failed sound is only printed, so the right or wrong toast is still shown.
                playSound(Constants.wordAudio,item.getBoard());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Word equality decides the result; ansExam and the tapped board's word must be
            // non-null here.
            if(item.getBoard().word.equals(ansExam.getBoard().word)){
                showImageToast(rightImages[randomIndex(Constants.rightImage)]);
            }else{
                showImageToast(errorImages[randomIndex(Constants.errorImage)]);
            }

        }
    };

    /**
     * Picks a random index into rightImages for rightImage and into errorImages for errorImage;
     * any other value gives 0.
     */
    public int randomIndex(int type){
        Random rand=new Random();
        int idx=0;
        if(type==Constants.rightImage){
            idx= rand.nextInt(rightImages.length);
        }
        if(type==Constants.errorImage){
            idx= rand.nextInt(errorImages.length);
        }
        return idx;
    }
    public float dimensionToPixels(int dimensionUnit, float dimensionValue) {
        Resources r;

        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }

        return TypedValue.applyDimension(dimensionUnit, dimensionValue, r.getDisplayMetrics());

    }
    public void playSound(int audioType,Board board)
            throws IOException {

        // Stopping and then resetting returns the player to its idle state, which MediaPlayer
        // needs before a new data source can be set.
        if(player.isPlaying()){
            player.stop();
        }

        player.reset();
        AssetFileDescriptor descriptor = null;
        // audioType must be wordAudio or phraseAudio; otherwise descriptor stays null when
        // setDataSource is reached.
        if(audioType==Constants.wordAudio){
            // Asset name is the board name plus ".mp3"; phraseAudio adds a "p_" prefix.
            descriptor = context.getAssets().openFd(board.getPicName() + ".mp3");
        }else if(audioType==Constants.phraseAudio){
            descriptor = context.getAssets().openFd("p_"+board.getPicName() + ".mp3");
        }

        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        descriptor.close();
        // prepare blocks until the player is ready, and start is only valid after that.
        player.prepare();

        player.start();

    }
    public void showImageToast(int imgId){

        ImageView view=new ImageView(context);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                imgId);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int expWidth=(int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 200);
        // Keeps the picture's aspect ratio using integer math in dp before converting; for
        // example, a 400x300 bitmap gives 300*200/400 = 150 dp, which is 400x300 pixels at density
        // 2.0.
        int expheight=(int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,height * 200 / width);

        // Scaling is done without filtering.
        bitmap = Bitmap.createScaledBitmap(bitmap, expWidth,expheight, false);
        view.setImageBitmap(bitmap);
        view.setBackgroundColor(Color.TRANSPARENT);
        // The toast's only content is the scaled image on a transparent background.
        Toast toast=new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
    public void setAnsExam(ExamItem ansExam) {
        this.ansExam = ansExam;
    }

    public void setMp(MediaPlayer player) {
        this.player = player;
    }

    public void setPhraseTv(TextView phraseTv) {
        this.phraseTv = phraseTv;
    }

    public void setWordTv(TextView wordTv) {
        this.wordTv = wordTv;
    }
}
