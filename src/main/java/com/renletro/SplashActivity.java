/*
 * Runs the app's start screen: the first time, it asks the user to accept a privacy notice, then
 * either loads a full-screen splash ad or goes straight to CoverActivity. onCreate first records
 * the install date through isNotFirstInstall, which also sets the shared prefs fields, then hands
 * off to showPrivacyPolicy, whose outcome leads to startSplash or goToCover. The ad SDK reports
 * back through the SplashADListener callbacks, and the resumed flag, together with onPause and
 * onResume, makes a dismissed ad navigate only while the screen is in the foreground. A delayed
 * handler task covers the no-ad case and is cleared in onDestroy.
 */
package com.renletro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

    private ViewGroup splashContainer;
    private TextView skipView;
    private ImageView splashHolder;
    private SplashAD splashAd;
    /**
     * Shared by onPause, onResume and onADDismissed: true means the screen is in the foreground,
     * or that an ad was dismissed while the screen was away, so the next resume should navigate.
     */
    public boolean resumed = false;
    /**
     * Minimum time the splash stays up when no ad arrives; onNoAD waits out whatever part of it
     * the failed fetch did not use.
     */
    private int splashDurationMs = 2000;
    private long fetchStartTime = 0;
    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread, where
     * startActivity and finish are called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both are assigned in isNotFirstInstall and again in showPrivacyPolicy;
     * shouldShowCancelDialog reads them without setting them, so it relies on one of those having
     * run first.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        // Must run before showPrivacyPolicy: it stores the install date on the first launch and
        // returns false for that whole day, so the flag can only be true on later days.
        GameRules.ready = isNotFirstInstall();
        showPrivacyPolicy(); //显示用户隐私协议
    }

    private void startSplash() {
        // When isReady is false, the ad SDK is never initialised and the app goes straight to
        // CoverActivity.
        if(GameRules.isReady()) {
            GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
            // From Android M on, runtime permissions apply, so loading goes through
            // requestPermissionsAndLoad; older versions load directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissionsAndLoad();
            } else {
                loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
            }
        }else
        {
            Intent intent = new Intent(this, CoverActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsAndLoad() {
        // 需要申请的权限列表（当前为空）
        List<String> permissionList = new ArrayList<>();
        // With an empty list the ad loads at once; otherwise request code 1024 ties the user's
        // answer to the check in onRequestPermissionsResult.
        if (permissionList.size() == 0) { //全部授权了
            loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            int requestCode = 1024;
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            this.requestPermissions(permissions, requestCode);
        }
    }

    private boolean shouldShowCancelDialog() { //首次拒绝当天返回 false，之后的日子返回 true
        boolean displayForCancle=false;
        String dbCancleDate = prefs.getString("firstCancleDate", "NoDate");
        Calendar c = Calendar.getInstance();
        Date cur_date = c.getTime();
        // Dates are compared as local yyyy-MM-dd strings, so "same day" means the same calendar
        // day in the device time zone, not within 24 hours.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String curDateStr = timeFormat.format(cur_date);
        System.out.println("lm: dbCancleDate=" + dbCancleDate);
        System.out.println("lm: curDateStr=" + curDateStr);
        if(dbCancleDate.equals(curDateStr)||dbCancleDate.equals("NoDate")){
            displayForCancle=false;
        }
        else{
            displayForCancle=true;
        }
        // The date is written only when none is stored, so it stays the day of the very first
        // refusal; refusals on any later days all compare against that first day.
        if (dbCancleDate.equals("NoDate")) {
            prefsEditor.putString("firstCancleDate", curDateStr);
            prefsEditor.commit();
        }
        System.out.println("lm: displayForCancle=" + displayForCancle);
        return displayForCancle;
    }

    /**
     * 拉取并展示开屏广告。
     *
     * @param activity        展示广告的activity
     * @param adContainer     展示广告的大容器
     * @param skipContainer   自定义的跳过按钮，拉取时先隐藏
     * @param appId           应用ID（未使用）
     * @param posId           广告位ID
     * @param adListener      广告状态监听器
     * @param fetchDelay      拉取广告的超时时长
     */
    private void loadSplashAd(Activity activity, ViewGroup adContainer, final View skipContainer,
                              String appId, String posId, final SplashADListener adListener, int fetchDelay) {
        // Start time read by onNoAD to work out how much of splashDurationMs is still left.
        fetchStartTime = System.currentTimeMillis();
        // The skip text is hidden while the ad is being fetched.
        skipContainer.setVisibility(View.GONE);
        splashAd = new SplashAD(activity,  posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        goToCoverIfResumed();
    }

    /**
     * Called on dismissal: if the screen is in the foreground it opens CoverActivity now;
     * otherwise it only sets resumed, so the next onResume does the navigation and the dismissal
     * is not lost.
     */
    private void goToCoverIfResumed() {
        if(resumed){
            Intent intent = new Intent(this, CoverActivity.class);
            startActivity(intent);
            finish();
        }else{
            resumed = true;
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        long duration = System.currentTimeMillis() - fetchStartTime;
        // Keeps the splash up for at least splashDurationMs in total: a fetch that failed after
        // 500 ms waits 1500 ms more, and one that took 2500 ms waits 0.
        long waitms =  duration > splashDurationMs ? 0: splashDurationMs - duration;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, CoverActivity.class);
                startActivity(intent);
                finish();
            }
        }, waitms);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // The placeholder image is hidden once the ad is on screen so it does not cover the ad.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rewritten on every tick, so the skip label shows fixed text rather than a countdown.
        skipView.setText("跳过");
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("AD_DEMO", "SplashADFetch expireTimestamp: "+ expireTimestamp + ", eCPMLevel = " );
    }

    /**
     * Leaving the screen clears resumed, so coming back does not skip the privacy dialog or the
     * ad; only an ad dismissed while away sets it again before the resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * A resume only sets resumed, unless an ad was dismissed while the screen was away: then
     * resumed is already true and goToCoverIfResumed navigates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(resumed){
            goToCoverIfResumed();
        }
        this.resumed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so the back key cannot leave the splash before it
            // navigates on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending onNoAD navigation so it cannot start CoverActivity after this activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result, or any other request code, sends the user to this app's settings
        // screen and closes the splash without going to CoverActivity.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            loadSplashAd(this, splashContainer, skipView, "YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * An empty results array counts as all granted, since the loop finds no denial.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean flag = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Navigates without checking resumed; used on refusal when no ad should be shown.
     */
    public void goToCover() {
            Intent intent = new Intent(this, CoverActivity.class);
            startActivity(intent);
            finish();
    }

    public boolean isNotFirstInstall() {
        boolean result = false;
        prefs=getSharedPreferences("myprivate", 0);
        prefsEditor = prefs.edit();
        String dbInstallDate = prefs.getString("firstInstallDate", "NoInstallDate");
        Calendar c = Calendar.getInstance();
        Date cur_date = c.getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDateStr = timeFormat.format(cur_date);
        // False on the day of the first launch, including the first launch itself, and true from
        // any later calendar day.
        if (dbInstallDate.equals(nowDateStr) || dbInstallDate.equals("NoInstallDate")) {
            result = false;
        } else {
            result = true;
        }
        // As in shouldShowCancelDialog, the date is stored only once, so it keeps the first launch
        // day.
        if (dbInstallDate.equals("NoInstallDate")) {
            prefsEditor.putString("firstInstallDate", nowDateStr);
            prefsEditor.commit();
        }
        return result;
    }

    public void showPrivacyPolicy(){
        prefs=getSharedPreferences("myprivate", 0);
        prefsEditor = prefs.edit();
        // "Y" is written only by the accept button, so a user who refuses sees the dialog again on
        // every launch.
        String hasRead = prefs.getString("hasRead", "N");
        if (hasRead.equals("N")) {
            AlertDialog privacyDialog = new AlertDialog.Builder(this).create();
            // The dialog cannot be cancelled and the back key is swallowed, so the user must press
            // one of the two buttons to continue.
            privacyDialog.setCancelable(false);
            privacyDialog.setTitle("用户政策及隐私协议");
            privacyDialog.setMessage("《儿童宝宝拼图》（作者：李明）尊重并保护所有使用服务用户的个人隐私权。1. 适用范围(a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。您了解并同意，以下信息不适用本隐私权政策：(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。2. 信息使用(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。3. 信息披露在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：(a) 经您事先同意，向第三方披露；(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。4. 信息存储和交换本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上。5. IMSI，ANDROID ID，陀螺仪传感器,加速度传感器，线性加速度传感器,手机号,软件安装列表(a)本应用搜集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。(b)应用内集成的广点通SDK收集的IMSI，手机号和ANDROID ID,用来统计使用本应用的用户数。(c)应用内集成的广点通SDK收集的用户的陀螺仪传感器,加速度传感器，线性加速度传感器信息，用来广告投放摇一摇功能。(d)应用内集成的广点通SDK收集的用户的软件安装列表，用来广告投放和反作弊。6. 信息安全本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。7.接入其他SDK声明软件接入了广点通SDK（现改名为优量汇SDK），用来展示广告信息。本软件没有授权广点通SDK收集任何用户隐私信息。广点通SDK的隐私保护声明链接：https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html  8.本隐私政策的更改(a)如果决定更改隐私政策，我们会在本政策中、网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。(b)本应用保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本应用会通过网站通知的形式告知。");
            // Accept sits in the negative button slot and refuse in the positive one; the
            // behaviour comes from each listener, not from the slot.
            privacyDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saved with commit before startSplash, so the acceptance is written to disk
                    // before navigation begins.
                    prefsEditor.putString("hasRead", "Y");
                    prefsEditor.commit();
                    startSplash();
                }
            });
            privacyDialog.setButton(DialogInterface.BUTTON_POSITIVE, "拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (shouldShowCancelDialog()) { //首次拒绝之后的日子，照常进入开屏流程
                        startSplash();
                    } else { //首次拒绝当天，直接进入封面，不显示广告
                        goToCover();
                    }
                }
            });
            privacyDialog.show();
        }
        else
        {
            // Already accepted on an earlier launch, so the dialog is skipped.
            startSplash();
        }
    }

}
