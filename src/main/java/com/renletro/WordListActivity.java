/*
 * Shows the word grid and hands back the tapped position. onCreate may load a banner ad and sizes
 * WordCellAdapter cells from the width passed in the launching intent. A tap puts the position on
 * that same intent, sets result code 11 and finishes. The banner is created once in loadAd and
 * destroyed in onDestroy.
 */
package com.renletro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Shows a grid of words; the chosen position is returned to the caller.
 */
public class WordListActivity extends Activity {
    String tag = WordListActivity.class.getSimpleName();

    LinearLayout mainLayout;
    GridView gridView;

    UnifiedBannerView banner;

    int listWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.word_list_layout);

        loadAd();

        mainLayout = (LinearLayout) findViewById(R.id.mainLy);
        gridView = (GridView) findViewById(R.id.gridView);
        // The fallback is the layout's width at this point, which is 0 before the first layout
        // pass, so the width extra is what gives the cells a real size.
        listWidth = getIntent().getIntExtra("width", mainLayout.getWidth());

        // A cell is a quarter of the width after taking 25 dp off; with 1080 px and density 3 that
        // is (1080 - 75) * 0.25 = 251 px.
        WordCellAdapter adapter = new WordCellAdapter(this,
                (int) ((listWidth - dpToPx(25)) * 0.25));
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reusing the launching intent also returns its extras, such as width, along with
                // pos.
                Intent intent = getIntent();
                intent.putExtra("pos", position);
                setResult(11, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    ViewGroup adLayout;
    private void loadAd() {
        // No banner is shown unless banners are enabled and the banner state equals adEnabled.
        if (!GameRules.isBannerEnabled()
                || GameRules.getBannerState() != GameConstants.adEnabled) {
            return;
        }

        // The banner view is built and added to the layout only once; later calls just request a
        // new ad.
        if (banner == null) {
            adLayout = findViewById(R.id.adLayout_gdt1);
            banner = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID",
                    new UnifiedBannerADListener() {

                        // Every listener callback only logs, so a failed load leaves the ad area
                        // empty without affecting the grid.
                        @Override
                        public void onNoAD(AdError error) {
                            String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                    error.getErrorCode(), error.getErrorMsg());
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
            adLayout.addView(banner, createAdLayoutParams());
        }
        banner.loadAD();
    }

    private int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    // Banner spans the screen width with a 6.4:1 aspect ratio
    private FrameLayout.LayoutParams createAdLayoutParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // For example, a 1080 px wide display gives 1080 / 6.4 = 168.75, which rounds to 169 px.
        return new FrameLayout.LayoutParams(point.x, Math.round((float) point.x / 6.4F));
    }
}
