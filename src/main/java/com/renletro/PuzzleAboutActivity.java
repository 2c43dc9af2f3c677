/*
 * Builds an about screen that shows the app version, a description, a feedback note, a contact
 * row, a privacy-policy button and a clickable filing link inside reply_Layout, and can show a
 * banner ad above them. The banner is created by loadAd only when GameRules allows it, and
 * onDestroy releases it. The privacy button opens a dialog whose confirm button stores "hasRead" =
 * "Y" in the "myprivate" preferences. The return button ends the screen with RESULT_CANCELED and
 * hands back the launching intent.
 */
package com.renletro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class PuzzleAboutActivity extends Activity {
	/**
	 * Log tag for every banner listener callback below.
	 */
	String tag = PuzzleAboutActivity.class.getSimpleName();
	/**
	 * Set only inside showPrivacyDialog; each call reassigns both fields, so the confirm listener
	 * writes through the editor of the most recent dialog.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Stays null until loadAd creates it, which happens only when the banner gates pass.
	 */
	UnifiedBannerView bannerView;
	ViewGroup adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 请求手机无标题栏，这一步要放在加载视图之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pz_about_layout);
		// Must run after setContentView, because loadAd looks up the ad container in the inflated
		// layout; run earlier, that lookup would return null and addView would fail.
		loadAd();
		// 获取用于显示说明内容的LinearLayout
		LinearLayout replyLayout = findViewById(R.id.reply_Layout);

		// Fallback text shown if the package lookup below fails.
		String appVersionName = "1.3";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// The manifest's versionName replaces the fallback; on NameNotFoundException only a
			// stack trace is printed and the fallback stays.
			appVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 添加第一行的内容
		TextView firstRowTextView = new TextView(this);
		firstRowTextView.setText("版本：" + appVersionName + "\n");

		// 作者行（未添加到布局中）
		TextView authorRowTextView = new TextView(this);
		authorRowTextView.setText("作者：panda" + "\n");

		// 添加第二行的内容
		TextView secondRowTextView = new TextView(this);
		secondRowTextView.setText(getString(R.string.shuoming_name) + "\n");

		// 添加问题反馈行
		TextView reportRowTextView = new TextView(this);
		// Any web URL in this row's text becomes a tappable link.
		reportRowTextView.setAutoLinkMask(Linkify.WEB_URLS);
		reportRowTextView
				.setText("问题反馈：如果您发现软件有任何错误或对软件有任何建议，请通过邮件反馈，我们将尽快修正。谢谢。\n");

		// 添加第三行的内容
		TextView emailRowTextView = new TextView(this);
		// Email addresses in this row become tappable; size 18 is in scaled pixels, which makes it
		// stand out from the default-sized rows.
		emailRowTextView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
		emailRowTextView.setTextSize(18);
		emailRowTextView.setText("举报投诉电子邮箱：report@mail.example" + "\n\n");

		// 添加第4行内容，用户策略隐私协议的btn按钮
		Button agreementButton = new Button(this);
		agreementButton.setText("用户政策及隐私协议");
		agreementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The qualified this reaches the activity from inside the anonymous listener.
				PuzzleAboutActivity.this.showPrivacyDialog();
			}
		});

		// 添加第5行内容，icp注册
		TextView icpRowTextView = new TextView(this);
		icpRowTextView
				.setText(Html
						.fromHtml("<a href='https://beian.miit.gov.cn/'>京ICP备2020041155号-7A</a>"));
		// Without LinkMovementMethod, the anchor produced by Html.fromHtml would be styled as a
		// link but would not respond to taps.
		icpRowTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// 向LinearLayout中添加各行的内容
		replyLayout.addView(firstRowTextView);
		replyLayout.addView(secondRowTextView);
		replyLayout.addView(reportRowTextView);
		replyLayout.addView(emailRowTextView);
		replyLayout.addView(agreementButton);
		replyLayout.addView(icpRowTextView);

		// 处理返回主界面的操作
		Button rtButton = (Button) findViewById(R.id.about_rtnButton);
		rtButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = getIntent();
				// Returns the same intent that started this screen, marked as cancelled, so a
				// caller waiting for a result sees no change.
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when ads were disabled, so there is nothing to release.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}

	/**
	 * Shows a banner only when banners are enabled and the banner state equals
	 * GameConstants.adEnabled; otherwise nothing is created or requested.
	 */
	private void loadAd() {
		if (GameRules.isBannerEnabled()
				&& GameRules.getBannerState() == GameConstants.adEnabled) {
			// Reuses an existing banner, so a repeat call does not add a second view; only a new
			// load request is issued.
			if (bannerView == null) {
				// 初始化banner广告
				adLayout = findViewById(R.id.adLayout_about_gdt);
				bannerView = new UnifiedBannerView(this,
						"YOUR_BANNER_POS_ID",
						new UnifiedBannerADListener() {
							@Override
							public void onNoAD(AdError adError) {
								// Formats with the device locale so the code and message read
								// naturally in the log.
								String format = String.format(
										Locale.getDefault(),
										"onNoAD, error code: %d, error msg: %s",
										adError.getErrorCode(),
										adError.getErrorMsg());
								Log.i(tag, format);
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
				// The container gets the banner sized by createBannerLayoutParams to the full
				// screen width.
				adLayout.addView(bannerView, createBannerLayoutParams());
			}
			// 加载广告请求
			bannerView.loadAD();
		}
	}

	// 设置banner的参数，根据设备宽度自适应显示
	private FrameLayout.LayoutParams createBannerLayoutParams() {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		// The height keeps a 6.4:1 ratio: a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75,
		// which rounds to 169 pixels.
		return new FrameLayout.LayoutParams(screenSize.x,
				Math.round(screenSize.x / 6.4f));
	}

	public void showPrivacyDialog() {
		// 使用prefs来保存用户是否同意
		prefs = getSharedPreferences("myprivate", 0);
		prefsEditor = prefs.edit();
		prefs.getString("hasRead", "N");
		// create() returns an unshown dialog, so the title, message and buttons can be set on it
		// before show().
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("用户政策及隐私协议");
		dialog.setMessage(
				"《儿童宝宝拼图》（作者：张三）尊重并保护所有使用服务用户的个人隐私权。"
						+ "1. 适用范围(a) 在您注册本应用帐号时，您根据本应用要求提供的个人注册信息；"
						+ "(b) 在您使用本应用网络服务，或访问本应用平台网页时，本应用自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、访问日期和时间、软硬件特征信息及您需求的网页记录等数据；"
						+ "(c) 本应用通过合法途径从商业伙伴处取得的用户个人数据。"
						+ "您了解并同意，以下信息不适用本隐私权政策："
						+ "(a) 您在使用本应用平台提供的搜索服务时输入的关键字信息；"
						+ "(b) 本应用收集到的您在本应用发布的有关信息数据，包括但不限于参与活动、成交信息及评价详情；"
						+ "(c) 违反法律规定或违反本应用规则行为及本应用已对您采取的措施。"
						+ "2. 信息使用"
						+ "(a)本应用不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和本应用（含本应用关联公司）单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。"
						+ "(b) 本应用亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何本应用平台用户如从事上述活动，一经发现，本应用有权立即终止与该用户的服务协议。"
						+ "3. 信息披露"
						+ "在如下情况下，本应用将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息："
						+ "(a) 经您事先同意，向第三方披露；"
						+ "(b)为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；"
						+ "(c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；"
						+ "(d) 如您出现违反中国有关法律、法规或者本应用服务协议或相关规则的情况，需要向第三方披露；"
						+ "(e) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；"
						+ "(f) 在本应用平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，本应用有权决定向该用户提供其交易对方的联系方式等必要信息，以促成交易的完成或纠纷的解决。"
						+ "(g) 其它本应用根据法律、法规或者网站政策认为合适的披露。"
						+ "4. 信息存储和交换本应用收集的有关您的信息和资料将保存在本应用及（或）其关联公司的服务器上。"
						+ "5. IMSI，ANDROID ID，陀螺仪传感器,加速度传感器，线性加速度传感器,手机号,软件安装列表(a)本应用搜集的IMSI,手机号和ANDROID ID，用来统计使用本应用的用户数。"
						+ "(b)应用内集成的广点通SDK收集的IMSI，手机号和ANDROID ID,用来统计使用本应用的用户数。"
						+ "(c)应用内集成的广点通SDK收集的用户的陀螺仪传感器,加速度传感器，线性加速度传感器信息，用来广告投放摇一摇功能。(d)应用内集成的广点通SDK收集的用户的软件安装列表，用来广告投放和反作弊。"
						+ "6. 信息安全"
						+ "本应用帐号均有安全保护功能，请妥善保管您的用户名及密码信息。本应用将通过对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。"
						+ "7.接入其他SDK声明"
						+ "软件接入了广点通SDK（现改名为优量汇SDK），用来展示广告信息。本软件没有授权广点通SDK收集任何用户隐私信息。广点通SDK的隐私保护声明链接：https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html  "
						+ "8.本隐私政策的更改"
						+ "(a)如果决定更改隐私政策，我们会在本政策中、网站中以及我们认为适当的位置发布这些更改，以便您了解我们如何收集、使用您的个人信息，哪些人可以访问这些信息，以及在什么情况下我们会透露这些信息。"
						+ "(b)本应用保留随时修改本政策的权利，因此请经常查看。如对本政策作出重大更改，本应用会通过网站通知的形式告知。");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						prefsEditor.putString("hasRead", "Y");
						// commit writes to disk synchronously, so the flag is stored by the time
						// the dialog closes.
						prefsEditor.commit();
					}
				});
		// Cancel only dismisses the dialog and leaves any stored "hasRead" value as it was.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		dialog.show();
	}

}
