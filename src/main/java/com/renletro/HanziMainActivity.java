/*
 * Hosts every learning mode on one screen. onCreate wires the fixed buttons from the layout,
 * copies the bundled databases into the app files directory, loads one Board record per character
 * into recordMap through loadPuzzleData, and then calls refreshPage. Each mode button sets
 * currentMode and calls refreshPage, which loads or shows ads, clears mainLayout, stops any card
 * timer, shows or hides the shared controls, and builds the views for that mode. Records are keyed
 * by a 1-based number while currentIndex and tileImageIds are 0-based, so record currentIndex+1
 * goes with image currentIndex. Pass flags are written to the local database by saveProgress, and
 * the page, best time and best step are written by onDestroy.
 */
package com.renletro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Single activity hosting every learning mode: two picture puzzles, character study, a card game,
 * a step game, a quiz and the egg game. refreshPage rebuilds mainLayout for whichever mode
 * currentMode names.
 */
public class HanziMainActivity extends Activity {
	/**
	 * Tag for the Log calls made by the interstitial and banner ad listeners.
	 */
	String logTag = HanziMainActivity.class.getSimpleName();
	// 插入屏广告
	UnifiedInterstitialAD iad;

	/**
	 * Holds one of the Constants.kind values, and refreshPage branches on it. onCreate resets it
	 * to kindOne. Because it is static it is shared by every instance of this class.
	 */
	public static int currentMode = 0; //当前模式
	/**
	 * Written by timerHandler on each timer message. The message string has the form "m:s", and
	 * timerMinutes and timerSeconds below hold its two parsed parts.
	 */
	public static String timerText = "";
	public static int timerMinutes = 0;
	public static int timerSeconds = 0;
	/**
	 * Read from the timeScore column of PuzzleSysVar. A best time of 0:0 means none is set: the
	 * card page then hides its score label, and onDestroy skips writing it back.
	 */
	public static int bestTimeMinutes = 0;
	public static int bestTimeSeconds = 0;
	/**
	 * Toggled between Constants.soundOn and Constants.soundOff by memVoiceButton. onCreate starts
	 * it at soundOn.
	 */
	public static int musicState;
	/**
	 * Set to this in onCreate. Used when building the puzzle views and the colour dialog.
	 */
	Context activityContext; //当前的上下文环境
	// 九宫拼图
	public PuzzleView nineGridView; //当前的九宫格拼图视图
	// 模块拼图
	public PuzzleView2 pingtuView; //当前的拼图视图
	// 图片或字帖
	public HandwritingView wordOverlay;  //当前的写字贴
	/**
	 * 0-based index into tileImageIds, and the matching record key is currentIndex+1. The up and
	 * down buttons keep it within 0..tileTotal-1. It can also be set from the word list result and
	 * from SaveManager at start.
	 */
	int currentIndex; //当前显示的图片索引
	/**
	 * The quiz picks this many distinct images. pickExamTiles loops until it has that many, so the
	 * value must not exceed tileTotal.
	 */
	public static int tileCount = 4; //考试时显示的图片数
	/**
	 * Quiz tile style. Constants.pictureTiles draws pictures, Constants.characterTiles draws
	 * characters, and anything else picks one of those two at random for each round.
	 */
	private int tileStyle;  //考试图片的显示方式：图、字或混合
	/**
	 * Either Constants.picShown or Constants.picHidden. pic1Button toggles it, and each new puzzle
	 * view receives it when built.
	 */
	int picShowStatus; //图片初始化显示方式
	/**
	 * Loaded from column int1 of PuzzleSysVar. updateBestStep only ever raises it, and onDestroy
	 * writes it back.
	 */
	private int bestStep = 0; //最优成绩
	/**
	 * Display width in pixels. The study image is laid out as 4/7 of it wide and 3/7 of it high.
	 */
	private int screenWidth = 0; //屏幕宽
	/**
	 * 界面控件
	 */
	ImageButton startButton;  //开始
	ImageButton upButton; //上一个
	ImageButton downButton; //下一个
	/**
	 * Label switches between the kantu and guantu strings, and the label alone decides which
	 * picture state the next click selects.
	 */
	public Button pic1Button; //关图或看图
	ImageButton passButton; //通过按钮红灯或绿灯
	/**
	 * Visible only in the card and step modes, where it flips musicState.
	 */
	ImageButton memVoiceButton; //记忆游戏启停按钮
	LinearLayout mainLayout; //主layout
	LinearLayout pageInfoLayout; //页面上部title显示的layout
	/**
	 * Holds typeSpinner. refreshPage makes it visible only in the quiz mode.
	 */
	LinearLayout controlLayout; //考试图片显示方式的layout
	LinearLayout topBar;
	// 当前为考试模式时,存放所有的考试项目
	LinkedList tileList; //存放一个图片列表
	// 当前为考试模式时,答案所在的图片
	ExamItem answerTile; //当前模式为考试时，答案所在的图片
	/**
	 * The card game deck: eight images, each twice, shuffled. Every card owns its own bitmap, and
	 * setupCardGameView recycles each one before it rebuilds the deck.
	 */
	List<PuzzlePiece2> cardList; //存放整个拼图项目列表
	// 使用spinner控件，选择图、字或混合
	Spinner typeSpinner;  //spinner
	// 播放汉字 
	MediaPlayer mediaPlayer = null;
	/**
	 * A new thread is made for every card page because a Java Thread can be started only once.
	 * refreshPage, a new card page and onDestroy stop it with setRunning(false).
	 */
	TimerThread timerThread;  //计时器
	/**
	 * Receives the timer text as msg.obj. It is created inside setupCardGameView on the UI thread,
	 * so its handleMessage can update timerView directly.
	 */
	Handler timerHandler;
	TextView timerView;  //计时显示
	/**
	 * Splits a character string into pinyin syllables for the study page.
	 */
	PinyinParser pinyinParser;
	/**
	 * The three syllable labels of the study page, in display order. Any syllable beyond the third
	 * has no label and is not shown.
	 */
	ArrayList pinyinViews;
	/**
	 * The phrase label on the study page. It is hidden while the pinyin labels are shown and shown
	 * again when they are hidden.
	 */
	TextView phraseLabel;
	/**
	 * Set once a puzzle is solved, so later touch-ups neither save again nor show another hint.
	 * Every refreshPage clears it.
	 */
	boolean touchLocked;
	/**
	 * Entry i is the image for record number i+1, so this order must follow the num column of
	 * PicInfo. Random picks use tileTotal as the bound, so the array needs at least tileTotal
	 * entries.
	 */
	int[] tileImageIds = {
			R.drawable.ren,
			R.drawable.kou,
			R.drawable.shou,
			R.drawable.shan,
			R.drawable.ri,
			R.drawable.yue,
			R.drawable.shui,
			R.drawable.huo,
			R.drawable.tian,
			R.drawable.di,
			R.drawable.qu,
			R.drawable.xue,
			R.drawable.pao,
			R.drawable.jin,
			R.drawable.lin,
			R.drawable.tian1,
			R.drawable.hong,
			R.drawable.hua,
			R.drawable.cao,
			R.drawable.chi,
			R.drawable.shu,
			R.drawable.gua,
			R.drawable.guo,
			R.drawable.tao,
			R.drawable.gu,
			R.drawable.niu,
			R.drawable.mao,
			R.drawable.hou,
			R.drawable.gou,
			R.drawable.hu,
			R.drawable.shi,
			R.drawable.baba,
			R.drawable.mama,
			R.drawable.xing,
			R.drawable.zhu,
			R.drawable.mifan,
			R.drawable.renao,
			R.drawable.hanleng, 
			R.drawable.diandeng, 
			R.drawable.jinzi, 
			R.drawable.fangzi, 
			R.drawable.saodi, 
			R.drawable.taishui, 
			R.drawable.shengjiang, 
			R.drawable.gongji,  
			R.drawable.liushu, 
			R.drawable.longxia, 
			R.drawable.piaochong,
			R.drawable.pengyou,
			R.drawable.guoqi,  
			R.drawable.heliu, 
			R.drawable.yachi, 
			R.drawable.erduo, 
			R.drawable.liangzhi, 
			R.drawable.huaiche, 
			R.drawable.jinru, 
			R.drawable.yewan,
			R.drawable.shuben,
			R.drawable.zuqiu, 
			R.drawable.xiayu, 
			R.drawable.qiutian,  
			R.drawable.dongtian, 
			R.drawable.maitian, 
			R.drawable.xiaoniao,
			R.drawable.huanle, 
			R.drawable.guangkuo, 
			R.drawable.paiqiu, 
			R.drawable.shuzi, 
			R.drawable.wanshua,
			R.drawable.shuijiao, 
			R.drawable.zoulu, 
			R.drawable.daozi, 
			R.drawable.chazi, 
			R.drawable.shiyan,
			R.drawable.shaobing, 
			R.drawable.mianfen,
			R.drawable.yushan,
			R.drawable.shubao, 
			R.drawable.maoxian,
			R.drawable.yuanquan, 
			R.drawable.xuexi, 
			R.drawable.jiaoxue,
			R.drawable.gongren,
			R.drawable.dongfang,
			R.drawable.lianpeng, 
			R.drawable.nongming, 
			R.drawable.jianli, 
			R.drawable.lajiao, 
			R.drawable.hongzhao,
			R.drawable.mutou, 
			R.drawable.shudong, 
			R.drawable.jinqian,
			R.drawable.dalei,
			R.drawable.daqiao,
			R.drawable.gouxiong, 
			R.drawable.liandan,
			R.drawable.yongbao, 
			R.drawable.guanbi,
			R.drawable.pingzi,
			R.drawable.mianyang, 
			R.drawable.da, 
			R.drawable.xiaomayi,
			R.drawable.jidan,
			R.drawable.nanji,
			R.drawable.beiji, 
			R.drawable.tingge,
			R.drawable.shuohua,
			R.drawable.pangzi,
			R.drawable.longjuanfeng, 
			R.drawable.yanzi,
			R.drawable.chuntian,
			R.drawable.xiatian, 
			R.drawable.dushe,
			R.drawable.haiyang, 
			R.drawable.gaodi, 
			R.drawable.kongpanzi,
			R.drawable.manglu, 
			R.drawable.shouxiao, 
			R.drawable.fennu,
			R.drawable.xiaodao,
			R.drawable.hongshaorou,
			R.drawable.tangguo, 
			R.drawable.qiche, 
			R.drawable.yifu, 
			R.drawable.lunchuan, 
			R.drawable.shangche, 
			R.drawable.loufang, 
			R.drawable.zaocao, 
			R.drawable.maidongxi, 
			R.drawable.tieguo, 
			R.drawable.dushu, 
			R.drawable.paxing, 
			R.drawable.heshui, 
			R.drawable.tiandian, 
			R.drawable.laoshu, 
			R.drawable.chouyu, 
			R.drawable.doujiao, 
			R.drawable.shuye, 
			R.drawable.malu, 
			R.drawable.bingkuai, 
			R.drawable.zuoxia, 
			R.drawable.yuncai,  
			R.drawable.shiyou, 
			R.drawable.ciwan,
			R.drawable.pixie,
			R.drawable.chelun,
			R.drawable.shuishen, 
			R.drawable.qianshui, 
			R.drawable.kaimen, 
			R.drawable.zhongliang,
			R.drawable.haoxuesheng,
			R.drawable.fangxing,
			R.drawable.beizi,
			R.drawable.zhuozi, 
			R.drawable.baie,
			R.drawable.tuzi,
			R.drawable.shibing, 
			R.drawable.dangao, 
			R.drawable.xishou,
			R.drawable.jushou, 
			R.drawable.kanshu, 
			R.drawable.zhanli, 
			R.drawable.limao, 
			R.drawable.chuiqiqiu, 
			R.drawable.hubian,
			R.drawable.yiyuan, 
			R.drawable.limian,
			R.drawable.yongchi,   
			R.drawable.xiuli,
			R.drawable.fangfei, 
			R.drawable.zhuangman, 
			R.drawable.kugua, 
			R.drawable.houbeizi, 
			R.drawable.jiutong, 
			R.drawable.feiji, 
			R.drawable.yingyu, 
			R.drawable.rangli,
			R.drawable.yishuang,
			R.drawable.anbian, 
			R.drawable.gongyuan,
			R.drawable.watu, 
			R.drawable.toulan, 
			R.drawable.tingche,
			R.drawable.tupaopao,
			R.drawable.youyong,
			R.drawable.guntiehuan, 
			R.drawable.dayan, 
			R.drawable.sashui, 
			R.drawable.chaocai,
			R.drawable.zhongdi,
			R.drawable.yumao, 
			R.drawable.yali, 
			R.drawable.wenzi, 
			R.drawable.daxiang,
			R.drawable.yaogutou, 
			R.drawable.tiaoshen, 
			R.drawable.xiaguang, 
			R.drawable.lushui, 
			R.drawable.huahua,
			R.drawable.dubao, 
			R.drawable.jundui,
			R.drawable.zhege,
			R.drawable.nage,
			R.drawable.weishenme,
			R.drawable.yiye, 
			R.drawable.erniao, 
			R.drawable.sanxin, 
			R.drawable.jiansi, 
			R.drawable.wuhuan, 
			R.drawable.liubi, 
			R.drawable.qishang, 
			R.drawable.bamian, 
			R.drawable.jiuniu, 
			R.drawable.wuguang, 
			R.drawable.baibu, 
			R.drawable.qianjin, 
			R.drawable.wanli, 
			R.drawable.wode, 
			R.drawable.nizhenbang, 
			R.drawable.boyta, 
			R.drawable.girlta, 
			R.drawable.waimai, 
			R.drawable.bianshelong, 
			R.drawable.secai, 
			R.drawable.shide, 
			R.drawable.xuduo, 
			R.drawable.shaoshu, 
			R.drawable.yujian, 
			R.drawable.kaihui, 
			R.drawable.zhengfang, 
			R.drawable.xibian, 
			R.drawable.taiyang, 
			R.drawable.guangxian, 
			R.drawable.taideng, 
			R.drawable.zuobian, 
			R.drawable.youbian, 
			R.drawable.haode, 
			R.drawable.kuaipao, 
			R.drawable.mantun, 
			R.drawable.qianbian, 
			R.drawable.houbian, 
			R.drawable.hebian, 
			R.drawable.baobao,
			R.drawable.gezidi,
			R.drawable.xiezi, 
			R.drawable.longwang, 
			R.drawable.kunao, 
			R.drawable.xiaohaha};
	
	
	//成功标志
	int[] rightImageIds = {
			R.drawable.right1,
			R.drawable.right3,
	};
	//最优
	int[] bestImageIds = {
			R.drawable.best1,
	};
	/**
	 * Count of pages. The down button stops at tileTotal-1, and every random pick draws an index
	 * from 0..tileTotal-1.
	 */
	int tileTotal = 248;
	/**
	 * Built on each study page. wordInWordBut swaps its content between the resource picture and
	 * studyCharBitmap.
	 */
	public ImageView studyImage;
	/**
	 * Drawn on demand for the study image. It is recycled before each redraw so only one such
	 * bitmap is alive at a time.
	 */
	Bitmap studyCharBitmap;

	/**
	 * Plays the sound for the current character. type wordAudio plays "<picName>.mp3" and
	 * phraseAudio plays "p_<picName>.mp3" from assets. Any other type leaves localFd null, so
	 * setDataSource will throw.
	 */
	public void playWordAudio(int type) throws IOException  {
		// Stops a clip still playing, so a new tap restarts the sound instead of failing on a busy
		// player. reset then returns the player to the idle state, which setDataSource requires.
		if(this.mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		Board curBoard;
		// In the quiz the spoken character is the answer tile's, and in every other mode it is the
		// current page's record.
		if(HanziMainActivity.currentMode==Constants.kindSix) {
			curBoard=this.answerTile.getBoard();
		} else {
			curBoard = (Board)this.recordMap.get(new Integer(currentIndex+1));
		}
		AssetFileDescriptor localFd = null;
		if(type == Constants.wordAudio) {
			System.out.println("music name is "+curBoard.getPicName());
			localFd = getAssets().openFd(curBoard.getPicName() + ".mp3");
		}
		else if(type == Constants.phraseAudio) {
			System.out.println("music name is "+curBoard.getPicName());
			localFd = getAssets().openFd("p_"+curBoard.getPicName() + ".mp3");
		}
		// The player reads from the given offset and length inside the packed asset file; it keeps
		// its own copy of the descriptor, so this one is closed at once.
		mediaPlayer.setDataSource(localFd.getFileDescriptor(),localFd.getStartOffset(),localFd.getLength());
		localFd.close();
		// prepare runs synchronously, so start plays at once. A missing asset makes openFd throw
		// IOException, and every caller catches and prints it.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
	/**
	 * 
	 * @param pinyin string 
	 * @throws IOException
	 */
	public void playPinyinAudio(String pinyin) throws IOException  {
		// Same stop-and-reset step as playWordAudio, so consecutive syllable taps replace each
		// other.
		if(this.mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		
		String result = null;
		// Asset names spell ü as v: "lü" becomes "lv" and opens "py_lv.mp3".
		if(pinyin.contains("ü")) {
			result = pinyin.replaceAll("ü", "v");
		}
		else {
			result = pinyin;
		}
		
		// Trims the padding that single-letter syllables get in the pinyin labels: " a " becomes
		// "a", so the asset opened is "py_a.mp3".
		pinyin = result.trim();
		
		// For "ma" this opens "py_ma.mp3" from assets. A syllable with no asset throws IOException
		// to the caller.
		AssetFileDescriptor localFd = getAssets().openFd("py_"+pinyin + ".mp3");
			
		mediaPlayer.setDataSource(localFd.getFileDescriptor(),localFd.getStartOffset(),localFd.getLength());
		localFd.close();
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
	
	/**
	 * Keeps the larger of the two values: with a best of 7, a new step of 5 leaves 7 and a new
	 * step of 9 stores 9.
	 */
	public void updateBestStep(int newStep) {
		if(this.bestStep < newStep) {
			this.bestStep = newStep;
		}
	}
	public int getBestStep() {
		return this.bestStep;
	}
	
	/**
	 * Gives the offset to add to a centre y so that text drawn at that y is vertically centred.
	 * With ascent -40 and descent 10 the result is (10+40)/2-10 = 15, and the glyph box then spans
	 * from 25 above the centre to 25 below it.
	 */
	public static float textBaseline(Paint paint) {
		// Paint.ascent()     基线之上    字体范围 负数    字顶部相对于基线的坐标
		// Paint.descent()    基线之下    字体范围 正数    字底部相对于基线的坐标
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 返回文字垂直居中时基线相对于中心的偏移
		return (fm.descent - fm.ascent)/2 - fm.descent;
	}
	
	/**
	 * Converts a size in the given TypedValue unit to pixels. Callers pass COMPLEX_UNIT_DIP. If
	 * there is no base context yet, the system display metrics are used instead.
	 */
	public float toPixels(int unit, float size) {
	    // With a density of 2, 100 dip becomes 200 pixels.
	    Context c = getBaseContext();
	    Resources r;

	    if (c == null)
	        r = Resources.getSystem();
	    else
	        r = c.getResources();

	    return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
	}
	HashMap recordMap; 
	
	/**
	 * 从数据库读取图片、汉字信息及过关状况
	 */
	private void loadPuzzleData (){
		// Gathers every picNum read from PicInfo. Numbers found in PicInfoL are removed below, and
		// those left over get new progress rows.
		List<Integer> list = new LinkedList();
		
		// 从PicInfo取得图片信息,汉字信息
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath2(), 
				null);
		try {
			Cursor cursor = database.rawQuery("select  * from PicInfo order by num", null);
			while(cursor.moveToNext()){
				// Columns are read by position: 0 is num, 1 is the "title:phrase" text, 2 is the
				// picture name, 3 is the character string, and 4 and 5 are pass flags.
				String picName = cursor.getString(2);
				String text = cursor.getString(1);
				int picNum = cursor.getInt(0);
				String word = cursor.getString(3);
				String pass1 = cursor.getString(4);
				String pass2 = cursor.getString(5);
				// The text is "title:phrase". Any missing part stays an empty string.
				StringTokenizer st = new StringTokenizer(text, ":");
				String title = "";
				String phrase = "";
				if(st.hasMoreTokens()) {
					title = st.nextToken().trim();
				}
				if(st.hasMoreTokens()) {
					phrase = st.nextToken().trim();
				}
				// The pass values passed here come from PicInfo. When PicInfoL has a row for the
				// same number, the next block replaces them with the saved progress.
				Board board = new Board(picName, // 拼音名称
						text, // 文本(标题:词组)
						picNum, // 图片序号
						word, //汉字
						pass2,
						pass1,
						title,
						phrase
						);  
		
				// Keyed by picNum, which is also board.index, and the same number is used in the
				// progress rows below.
				recordMap.put(new Integer(picNum), board);
				list.add(new Integer(picNum));
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 从PicInfoL取得图片的第一种和第二种游戏的过关状况
		SQLiteDatabase database1 =  SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath1(), 
				null);
		try {
			Cursor cursor = database1.rawQuery("select  * from PicInfoL order by id", null);
			while (cursor.moveToNext()) {
				String picName = cursor.getString(1);
				String pass1 = cursor.getString(2);
				int picNum = cursor.getInt(0);
				String pass2 = cursor.getString(3);
				// Progress rows whose id has no record are skipped.
				Board board = (Board) recordMap.get(new Integer(picNum));
				if (board != null) {
					board.setPass1(pass1);
					board.setPass2(pass2);
					// The argument is an Integer object, so List.remove(Object) removes by value.
					// remove(int) would remove by position.
					list.remove(new Integer(picNum)); // 已经有纪录数据,就不需要在后面的代码中去增加
				}
			}
			cursor.close();
			database1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 将新增的图片索引增加到表中,初始时都为N
		if (list.size() > 0) {
			SQLiteDatabase database2 = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath1(),null);
			for (int i = 0; i < list.size(); i++) {
				Board board = (Board) recordMap.get(list.get(i));
				database2.execSQL(
				"insert into PicInfoL values(?,?,?,?,?,?,?)",
				new String[] { Integer.toString(board.index),
				               board.getPicName(), "N", "N" ,"","","" });
			}
			database2.close();
		}
		
		//读取最好成绩与最优步数
		SQLiteDatabase database3 =  SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath1(), 
				null);
		//校验是否存在PuzzleSysVar表
		try {
			// Counts tables named PuzzleSysVar in sqlite_master, so a progress database without
			// that table gets one below.
			Cursor cursor = database3.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name='PuzzleSysVar'", null);
			boolean tableExists =false;
			if (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					tableExists = true;
				}
				cursor.close();
			}
			if (tableExists == false){
				// Creates the table with a single row, id 1, holding time "0:0" and step 0. This
				// is the row that the select below and onDestroy use.
				database3.execSQL("create table PuzzleSysVar ( id integer,timeScore CHAR,str1 CHAR,"
						+"str2 CHAR,str3 CHAR,int1 integer,int2 integer,int3 integer)");
				System.out.println("qj: success to create PuzzleSysVar ");
				database3.execSQL(
						"insert into PuzzleSysVar values(?,?,?,?,?,?,?,?)",
						new String[] { "1","0:0", "", "","","0","0","0" });
				System.out.println("qj: success to insert PuzzleSysVar ");
			}
			System.out.println("qj: begin to select  PuzzleSysVar ");
			// For a timeScore of "3:25" this sets bestTimeMinutes to 3 and bestTimeSeconds to 25,
			// and a missing part becomes 0. Text that is not a number throws
			// NumberFormatException, which the catch below prints.
			cursor = database3.rawQuery("select  timeScore,int1 from PuzzleSysVar where id=1", null);
			while (cursor.moveToNext()) {
				String time = cursor.getString(0);
				bestStep = cursor.getInt(1);
				System.out.println("qj: the time in PuzzleSysVar  is "+time+",bestStep="+bestStep);
				StringTokenizer st = new StringTokenizer(time, ":");
				if(st.hasMoreTokens()) {
					bestTimeMinutes = Integer.valueOf(st.nextToken().trim());
				} else {
					bestTimeMinutes=0;
				}
				if(st.hasMoreTokens()) {
					bestTimeSeconds = Integer.valueOf(st.nextToken().trim());
				} else {
					bestTimeSeconds=0;
				}
			}
			cursor.close();
			database3.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 广告条布局参数：屏幕宽度，高度为宽度的1/6.4
	private FrameLayout.LayoutParams createBannerParams() {
		// A 1080-pixel-wide screen gives a banner 1080 wide and round(1080/6.4) = 169 high.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int bannerWidth = size.x;
		int bannerHeight = Math.round((float) bannerWidth / 6.4f);
		return new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
	}

	/**
	 * True when no result is PERMISSION_DENIED, so an empty array also counts as all granted.
	 */
	private boolean allPermissionsGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	//是否插屏广告已加载，相应的可以展示，展示后状态改变为false
	boolean spotAdLoaded = false;
	boolean spotAdShown = false;
	/**
	 * The ad object is made once. The listener only tracks spotAdLoaded and logs, and later
	 * requests are made by showInterstitialAd.
	 */
	private void loadInterstitialAd() {
		if (iad == null) {
			iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
				@Override
				public void onNoAD(AdError error) {
					spotAdLoaded = false;
					String msg = String.format(Locale.getDefault(), "qj:spotload=false onNoAD, error code: %d, error msg: %s",
							error.getErrorCode(), error.getErrorMsg());
					Log.i(logTag, msg);
				}

				@Override
				public void onRenderSuccess() {
				}

				@Override
				public void onRenderFail() {
				}

				@Override
				public void onADReceive() {
					spotAdLoaded = true;
					Log.i(logTag, "qj:receive spotad spotload="+spotAdLoaded);
					
				}

				@Override
				public void onADOpened() {
					Log.i(logTag, "onADOpened");
				}

				@Override
				public void onADLeftApplication() {
					Log.i(logTag, "onADLeftApplication");
				}

				@Override
				public void onADExposure() {
					Log.i(logTag, "onADExposure");
				}

				@Override
				public void onADClosed() {
					Log.i(logTag, "onADClosed");
				}

				@Override
				public void onADClicked() {
					Log.i(logTag, "onADClicked");
				}

				@Override
				public void onVideoCached() {
					Log.i(logTag, "onVideoCached");
				}
			});
			iad.loadAD();
		}
	}
	private Bitmap loadScaledBitmap(int resId, int width) {
		// Scales to a 4:3 box: a width of 240 gives 240x180. The original is recycled, so callers
		// hold only the scaled copy.
		Bitmap originalBmp = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap scaledBmp = Bitmap.createScaledBitmap(originalBmp, width, (int) (0.75 * width), false);
		originalBmp.recycle();
		return scaledBmp;
	}

	/**
	 * kind Constants.pictureTiles gives the picture, and any other kind gives the first character of
	 * board.word drawn as text.
	 */
	private Bitmap createTileBitmap(Board board, int tileImageId, int tileSize, int kind) {
		// Both branches give the same 4:3 size, because drawCharBitmap makes its height 3/4 of its
		// width.
		Bitmap tileBmp;
		if (kind == Constants.pictureTiles) {
			tileBmp = loadScaledBitmap(tileImageId, tileSize);
		} else {
			tileBmp = drawCharBitmap(board.word.substring(0, 1), tileSize);
		}

		return tileBmp;
	}
	private Bitmap drawCharBitmap(String text, int bitmapSize) {
		// For a size of 200 this gives a 200x150 bitmap and a text size of 200*9/16 = 112. The
		// text is drawn at x 100 and y 75 plus the textBaseline offset, which centres it in both
		// directions.
		int width = bitmapSize;
		int height = bitmapSize * 3 / 4;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);// 设置抗锯齿
		p.setDither(true);// 防抖动
		p.setFilterBitmap(true);// 位图与其大小不相匹配时进行自适应处理
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(bitmapSize * 9 / 16);
		p.setColor(randomColor()); // 设置画笔颜色
		// The typeface is created from the asset on every call.
		p.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kaiti.ttf"));
		canvas.drawText(text, bitmapSize / 2, height / 2 + textBaseline(p), p);
		return bitmap;
	}

	private int randomColor() {
		Random r = new Random();
		// Fully opaque, with each colour channel drawn independently from 0..255.
		return Color.argb(0xff, r.nextInt(256), r.nextInt(256), r.nextInt(256));
	}

	private void showEggGame() {
		// refreshPage has already cleared mainLayout, so the game view is its only child.
		GameView mv=new GameView(this);
		mainLayout.addView(mv);
	}
	// 已学习的汉字索引
	ArrayList learnedIndexes;
	/**
	 * Set to this in onCreate. Used for string lookups and for the dialog built in the study page.
	 */
	Context appContext; //当前上下文环境

	public void showHintImage(int imageId){
		// Shows the image as a short toast. Its width becomes 100 dip and its height keeps the
		// ratio: a 400x300 image gives 100*300/400 = 75 dip. The dip height uses integer division
		// before the pixel conversion.
		ImageView imageView=new ImageView(this);
		Bitmap bmp= BitmapFactory.decodeResource(getResources(), imageId);
		int width= bmp.getWidth();
		int height= bmp.getHeight();
		//图片按原比例缩放为100dp宽
		Bitmap scaleBmp=Bitmap.createScaledBitmap(bmp, (int)this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 100), (int)this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 100*height/width), false);
		imageView.setImageBitmap(scaleBmp);
		imageView.setBackgroundColor(Color.TRANSPARENT);
		Toast toast=new Toast(this);
		toast.setView(imageView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 11 is both the request code given by hanziBut and the result code expected back. Only
		// that pair is handled.
		if(requestCode == 11 && resultCode == 11) {
			// Reads the chosen 0-based position, or 1 if the extra is missing.
			int pos = data.getIntExtra("pos", 1);
			this.currentIndex = pos;
			// Gives the arrow buttons their end images: the head image at position 0, the tail
			// image at tileTotal-1, and the normal pair otherwise.
			if(pos == 0) {
				upButton.setImageResource(R.drawable.up_head_btn_selector);
				downButton.setImageResource(R.drawable.down_btn_selector);
			}
			else if(pos == this.tileTotal-1) {
				upButton.setImageResource(R.drawable.up_btn_selector);
				downButton.setImageResource(R.drawable.down_tail_btn_selector);
			}
			else {
				upButton.setImageResource(R.drawable.up_btn_selector);
				downButton.setImageResource(R.drawable.down_btn_selector);
			}
			// Rebuilds the page in the current mode, which is the study mode when the list was
			// opened from there.
			this.refreshPage();
		}
	}


	/**
	 * Builds the quiz page: a prompt, a two-column grid of tiles, and a centred row of word and
	 * phrase labels that the grid controls. Then it speaks the answer.
	 */
	private void setupExamView() {
		// 问题
		LinearLayout topQuestionLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topQuestionLayout.setLayoutParams(lp3);
		TextView tv = new TextView(this);
		tv.setText(this.getString(R.string.exam_prompt_name) + "\n");
		topQuestionLayout.addView(tv);

		LinearLayout examGridLayout = new LinearLayout(this);
		// 考试图片模块
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		examGridLayout.setLayoutParams(lp);

		// Recycles the last round's tile bitmaps before clearing the list, so each round holds
		// only its own tileCount bitmaps.
		if (this.tileList == null) {
			this.tileList = new LinkedList();
		} else {
			for (int i = 0; i < this.tileList.size(); i++) {
				ExamItem tile = (ExamItem) this.tileList.get(i);
				Bitmap bitImage = tile.bitmap;
				if (bitImage != null) {
					bitImage.recycle();
				}
			}
			this.tileList.clear();
		}
		// Must run before the grid is made, because the grid takes tileList and answerTile as they
		// stand.
		this.pickExamTiles();
		ExamGridView2 shapeGrid = new ExamGridView2(this, tileList, mainLayout.getWidth());
		shapeGrid.setNumColumns(2);
		shapeGrid.setVerticalSpacing((int) (this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 5)));
		shapeGrid.setHorizontalSpacing((int) (this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 5)));
		shapeGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		shapeGrid.setLayoutParams(lp);
		shapeGrid.setMp(mediaPlayer);
		shapeGrid.setAnsExam(answerTile);
		examGridLayout.addView(shapeGrid);

		TextView emptyView = new TextView(this);
		emptyView.setHeight((int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 20));

		TableLayout table = new TableLayout(this);
		TableLayout.LayoutParams tableLp = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(tableLp);
		// Columns 0 and 3 hold the empty views. Stretching them shares out the spare width and
		// centres the two labels between them.
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(3, true);
		TableRow row = new TableRow(this);
		TextView emptyTv1 = new TextView(this);
		TextView emptyTv2 = new TextView(this);

		TextView wordTv = new TextView(this);
		wordTv.setBackgroundResource(R.drawable.word_shape);
		wordTv.setGravity(Gravity.CENTER);
		wordTv.setTextSize(22);
		wordTv.setText("请点击听到字的图片。");

		shapeGrid.setWordTv(wordTv);

		TextView phraseTv = new TextView(this);
		phraseTv.setBackgroundResource(R.drawable.word_shape);
		phraseTv.setGravity(Gravity.CENTER);
		phraseTv.setTextSize(22);
		// Starts hidden, and the grid decides when to show it.
		phraseTv.setVisibility(View.GONE);
		shapeGrid.setPhraseTv(phraseTv);

		row.addView(emptyTv1);
		row.addView(wordTv);
		row.addView(phraseTv);
		row.addView(emptyTv2);
		table.addView(row);

		mainLayout.addView(topQuestionLayout);
		mainLayout.addView(examGridLayout);
		mainLayout.addView(emptyView);
		mainLayout.addView(table);
		// Speaks the answer as soon as the page is built. An IOException from the grid is printed
		// and the page stays.
		try {
			shapeGrid.playSound(Constants.wordAudio, this.answerTile.getBoard());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private int dpToPx(float dp){
		 // Adds 0.5 before truncating, so the value is rounded. With density 3, 25 dp gives (int)
		 // 75.5 = 75. It uses the system display metrics, while toPixels uses the context's.
		 return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
	private void pickExamTiles() {
		Random r = new Random();
		// The answer position is chosen before any tile exists, and it indexes the finished list
		// at the end.
		int answerTileIndex = r.nextInt(tileCount);

		int tileKind = 0;
		// The kind is decided once, so all tiles of a round share it, including in the mixed
		// style.
		if (this.tileStyle == Constants.pictureTiles) {
			// 图片形式显示
			tileKind = Constants.pictureTiles;
		} else if (this.tileStyle == Constants.characterTiles) {
			// 文字形式显示
			tileKind = Constants.characterTiles;
		} else {
			tileKind = r.nextInt(2);
		}
		LinkedList tmpList = new LinkedList();
		// 设定图片的大小
		int tileWidth = (int) ((mainLayout.getWidth()-dpToPx(25)) *0.5);
		// Draws indices until tileCount distinct ones are found. The chosen indices are kept as
		// strings in tmpList to test duplicates, and a repeat draws again.
		while (tmpList.size() < tileCount) {
			int tileImageIndex = r.nextInt(this.tileTotal);
			if (tmpList.contains(Integer.toString(tileImageIndex))) {
				continue;
			}

			// Record number is the image index plus one.
			Board tmpBoard = (Board) this.recordMap.get(new Integer(tileImageIndex + 1));  //读record获得对应的汉字或拼音
			ExamItem tile = new ExamItem();

			tile.setBoard(tmpBoard);
			Bitmap bmp = this.createTileBitmap(tmpBoard, this.tileImageIds[tileImageIndex], tileWidth, tileKind);

			tile.setBitmap(bmp);

			this.tileList.add(tile);
			tmpList.add(Integer.toString(tileImageIndex));
		}
		// The answer is one of the shown tiles, so the grid can match a tap against it.
		answerTile = (ExamItem) this.tileList.get(answerTileIndex);
	}

	// 设置拼图块
	private void buildCardList(List<PuzzlePiece2> cards) {
		// Holds the chosen image indices as strings so no image enters the deck twice.
		List tmpList = new LinkedList();
		Random r = new Random();
		int tileImageIndex; // 随机产生汉字
		// 设定图片的大小
		int imageWidth = (int) ((mainLayout.getWidth()-dpToPx(25)) *0.25);
		// Eight distinct images, each giving two cards, make a deck of 16. Each card gets its own
		// bitmap, so recycling every card later never frees one bitmap twice.
		while (tmpList.size() < 8) {
			tileImageIndex = r.nextInt(this.tileTotal);
			if (tmpList.contains(Integer.toString(tileImageIndex))) {
				continue;
			}
			Board tmpBoard = (Board) this.recordMap.get(new Integer(tileImageIndex + 1));
			// 每张图片两份
			PuzzlePiece2 card1 = new PuzzlePiece2(tmpBoard.getPicName(), // 拼音或汉字
					loadScaledBitmap(this.tileImageIds[tileImageIndex], imageWidth),  // 图像
					tmpBoard // 汉字对应数据
					);

			PuzzlePiece2 card2 = new PuzzlePiece2(tmpBoard.getPicName(), 
					loadScaledBitmap(this.tileImageIds[tileImageIndex], imageWidth),
					tmpBoard
					);

			cards.add(card1);
			cards.add(card2);

			tmpList.add(Integer.toString(tileImageIndex));
		}
		// Shuffles the pairs apart before the grid lays them out.
		Collections.shuffle(cards);
	}

/**
 * 初始化步骤游戏显示部分
 */
	private void setupStepGameView() {
		// 设置标题区域
		 this.topBar = new LinearLayout(this);
		topBar.setBackgroundResource(R.drawable.bdshape1);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topBar.setLayoutParams(lp1);

		TextView scoreTv = new TextView(this);
		scoreTv.setBackgroundResource(R.drawable.word_shape);
		scoreTv.setVisibility(View.VISIBLE);
		// The best step is read when the page is built. Later changes appear only through the
		// grid's own updates to scoreTv.
		scoreTv.setText(this.getString(R.string.best_score) + this.bestStep + "个。");
		scoreTv.setGravity(Gravity.CENTER);
		final LinearLayout scoreTvLayout = new LinearLayout(this);
		scoreTvLayout.setGravity(Gravity.LEFT);
		scoreTvLayout.addView(scoreTv);

		topBar.addView(scoreTvLayout);

		// 汉字格子模块
		LinearLayout shapeGridLayout = new LinearLayout(this);
		shapeGridLayout.setBackgroundResource(R.drawable.bdshape1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shapeGridLayout.setLayoutParams(lp);
		
		LinearLayout shapeGridLayout2 = new LinearLayout(this);
		// The grid receives the full image table and record map and picks its own characters from
		// them.
		HanziGridView shapeGrid = new HanziGridView(this, mainLayout.getWidth(),tileImageIds,this.recordMap);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shapeGrid.setNumColumns(4);
		shapeGrid.setVerticalSpacing((int) (this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1)));
		shapeGrid.setHorizontalSpacing((int) (this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 1)));
		shapeGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		shapeGrid.setLayoutParams(lp2);
		shapeGrid.setMp(mediaPlayer);
		shapeGrid.setTvScore(scoreTv);
		shapeGridLayout2.setLayoutParams(lp2);
		shapeGridLayout2.addView(shapeGrid);

		TextView empty = new TextView(this);
		empty.setHeight((int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 20));

		TableLayout table = new TableLayout(this);
		TableLayout.LayoutParams tableLp = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(tableLp);
		// As on the quiz page, columns 0 and 3 are spacers that centre the labels.
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(3, true);
		TableRow.LayoutParams textWrapContentLP = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		TableRow row = new TableRow(this);
		TextView emptyTv1 = new TextView(this);
		TextView emptyTv2 = new TextView(this);

		TextView wordTv = new TextView(this);
		wordTv.setLayoutParams(textWrapContentLP);
		wordTv.setBackgroundResource(R.drawable.word_shape);
		wordTv.setGravity(Gravity.CENTER);
		wordTv.setTextSize(22);
		wordTv.setText("点击最下方汉字，别点空白块。");

		shapeGrid.setWordTv(wordTv);

		TextView phraseTv = new TextView(this);
		phraseTv.setLayoutParams(textWrapContentLP);
		phraseTv.setBackgroundResource(R.drawable.word_shape);
		phraseTv.setGravity(Gravity.CENTER);
		phraseTv.setTextSize(22);
		phraseTv.setVisibility(View.GONE);
		shapeGrid.setPhraseTv(phraseTv);

		row.addView(emptyTv1);
		row.addView(wordTv);
		row.addView(phraseTv);
		row.addView(emptyTv2);
		table.addView(row);

		shapeGridLayout.addView(shapeGridLayout2);
		

		mainLayout.addView(topBar);
		mainLayout.addView(shapeGridLayout);
		mainLayout.addView(empty);
		mainLayout.addView(table);
	}
	
/**
 * 初始化拼图块标题区域
 */
	private void setupCardGameView() {
		// 设置标题区域
		topBar = new LinearLayout(this);
		topBar.setBackgroundResource(R.drawable.bdshape1);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topBar.setLayoutParams(lp1);
		// 显示计时器
		this.timerView = new TextView(this);
		timerView.setBackgroundResource(R.drawable.word_shape);
		timerView.setText("0:0");
		timerView.setGravity(Gravity.CENTER);
		final LinearLayout timerLayout = new LinearLayout(this);
		timerLayout.addView(this.timerView);
		
		// Each message carries "m:s". For "2:07" it shows the text and stores minutes 2 and
		// seconds 7 in the static fields, and a missing part becomes 0.
		this.timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String timerText = (String) msg.obj;
				timerView.setText(timerText);
				HanziMainActivity.timerText = timerText;
				StringTokenizer st = new StringTokenizer(HanziMainActivity.timerText, ":");
				if(st.hasMoreTokens()) {
					HanziMainActivity.timerMinutes = Integer.valueOf(st.nextToken().trim());
				} else {
					HanziMainActivity.timerMinutes = 0;
				}
				if(st.hasMoreTokens()) {
					HanziMainActivity.timerSeconds = Integer.valueOf(st.nextToken().trim());
				} else {
					HanziMainActivity.timerSeconds = 0;
				}
			}
		};
		// Stops the previous card timer and clears the label before the new thread replaces it.
		if(timerThread != null) {
			timerThread.setRunning(false);
			timerView.setText("0:0");
		}
		timerThread = new TimerThread(timerHandler);
		timerThread.setRunning(true);

		
		TextView scoreTv = new TextView(this);
		scoreTv.setBackgroundResource(R.drawable.word_shape);
		// 0:0 means no best time exists yet, so the label is hidden.
		if(bestTimeMinutes == 0 && bestTimeSeconds==0) {
			scoreTv.setVisibility(View.GONE);
		}
		else {
			scoreTv.setVisibility(View.VISIBLE);
			scoreTv.setText(this.getString(R.string.best_score) + bestTimeMinutes + ":" + bestTimeSeconds);
		}
		scoreTv.setGravity(Gravity.CENTER);
		final LinearLayout scoreTvLayout = new LinearLayout(this);
		scoreTvLayout.setGravity(Gravity.RIGHT);
		scoreTvLayout.addView(scoreTv);
		
		topBar.addView(timerLayout);
		topBar.addView(scoreTvLayout);
		


		// 拼图块模块
		LinearLayout shapeGridLayout = new LinearLayout(this);
		shapeGridLayout.setBackgroundResource(R.drawable.bdshape1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shapeGridLayout.setLayoutParams(lp);

		LinearLayout shapeGridLayout2 = new LinearLayout(this);
		
		if (this.cardList == null) {
			this.cardList = new ArrayList();
		} else {
			// Each card's bitmap is recycled and its reference cleared before the deck is emptied
			// and rebuilt.
			for (int i = 0; i < this.cardList.size(); i++) {
				PuzzlePiece2 pp = this.cardList.get(i);
				Bitmap bitImage = pp.getImage();
				bitImage.recycle();
				pp.setImage(null);
			}
			this.cardList.clear();
		}
		
		this.buildCardList(cardList);
		CardGridView shapeGrid = new CardGridView(this, cardList, mainLayout.getWidth());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		shapeGrid.setNumColumns(4);
		shapeGrid.setVerticalSpacing((int) (this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 5)));
		shapeGrid.setHorizontalSpacing((int) (this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 5)));
		shapeGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		shapeGrid.setLayoutParams(lp2);
		shapeGrid.setMp(mediaPlayer);
		// Gives the grid the timer before the thread is started below.
		shapeGrid.setTimer(timerThread);
		shapeGrid.setTvScore(scoreTv);
		shapeGridLayout2.setLayoutParams(lp2);
		shapeGridLayout2.addView(shapeGrid);

		TextView empty = new TextView(this);
		empty.setHeight((int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 20));

		TableLayout table = new TableLayout(this);
		TableLayout.LayoutParams tableLp = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(tableLp);
		table.setColumnStretchable(0, true);
		table.setColumnStretchable(3, true);
		TableRow.LayoutParams textWrapContentLP = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		TableRow row = new TableRow(this);
		TextView emptyTv1 = new TextView(this);
		TextView emptyTv2 = new TextView(this);

		TextView wordTv = new TextView(this);
		wordTv.setLayoutParams(textWrapContentLP);
		wordTv.setBackgroundResource(R.drawable.word_shape);
		wordTv.setGravity(Gravity.CENTER);
		wordTv.setTextSize(26);
		wordTv.setVisibility(View.GONE);

		shapeGrid.setWordTv(wordTv);

		TextView phraseTv = new TextView(this);
		phraseTv.setLayoutParams(textWrapContentLP);
		phraseTv.setBackgroundResource(R.drawable.word_shape);
		phraseTv.setGravity(Gravity.CENTER);
		phraseTv.setTextSize(26);
		phraseTv.setVisibility(View.GONE);
		shapeGrid.setPhraseTv(phraseTv);

		row.addView(emptyTv1);
		row.addView(wordTv);
		row.addView(phraseTv);
		row.addView(emptyTv2);
		table.addView(row);

		shapeGridLayout.addView(shapeGridLayout2);

		mainLayout.addView(this.topBar);
		mainLayout.addView(shapeGridLayout);
		mainLayout.addView(empty);
		mainLayout.addView(table);

		// Starts the timer only after the grid has been handed the timerThread reference.
		this.timerThread.start();
	}

	/**
	 * 按当前模式刷新界面
	 * 
	 */
	private void refreshPage() {
		// Both ad calls run on every page change, before the old views are cleared.
		this.loadBannerAd();
		this.showInterstitialAd();
		mainLayout.removeAllViews();
		// The card game's timer stops with its page; the card mode starts a new one.
		if (timerThread != null) {
			timerThread.setRunning(false);
		}

		this.touchLocked = false;
		// The header shows the current page's record in every mode, even where pageInfoLayout is
		// hidden, so a record for currentIndex+1 must exist.
		TextView pageInfo = (TextView) this.findViewById(R.id.pageInfo);
		Board curBoard = (Board) recordMap.get(new Integer(this.currentIndex + 1));
		pageInfo.setText(curBoard.index + ": " + curBoard.getTitle());
		// Nine-grid puzzle. The light follows pass1, the flag that saveProgress sets in this mode.
		if (this.currentMode == Constants.kindTwo) {
			// 九宫模块刷新
			this.controlLayout.setVisibility(View.GONE);
			this.startButton.setVisibility(View.VISIBLE);
			this.upButton.setVisibility(View.VISIBLE);
			this.downButton.setVisibility(View.VISIBLE);
			this.pic1Button.setVisibility(View.VISIBLE);
			this.pageInfoLayout.setVisibility(View.VISIBLE);
			this.memVoiceButton.setVisibility(View.GONE);
			
			if (curBoard.getPass1().equals("N")) {
				passButton.setImageResource(R.drawable.reddeng);
			} else {
				passButton.setImageResource(R.drawable.greendeng);
			}
			// A new puzzle view is made on each refresh from the page image and the current
			// picture state.
			nineGridView = new PuzzleView(activityContext, this.tileImageIds[this.currentIndex], this.picShowStatus);
			nineGridView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					PuzzleView pv = (PuzzleView) v;
					int x = (int) event.getX();
					int y = (int) event.getY();
					// A solve is checked only on finger-up. The view's isSolved is given the touch
					// point.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// 游戏完毕检查
						if(!touchLocked) {
							if (pv.isSolved(x, y)) {
								// Locks before saving, so another touch-up on the solved puzzle
								// does nothing more.
								touchLocked=true;
								saveProgress();
								passButton.setImageResource(R.drawable.greendeng);

								int imageIndex = randomImageIndex(Constants.rightImage);
								showHintImage(rightImageIds[imageIndex]);
							}
						}
						break;
					}
					// Returning false lets the view's own onTouchEvent still receive the event.
					return false;
				}
			});

			this.mainLayout.addView(this.nineGridView);
		} else if (this.currentMode == Constants.kindOne) {
			// 拼图模块刷新
			this.controlLayout.setVisibility(View.GONE);
			this.startButton.setVisibility(View.VISIBLE);
			this.upButton.setVisibility(View.VISIBLE);
			this.downButton.setVisibility(View.VISIBLE);
			this.pic1Button.setVisibility(View.VISIBLE);
			this.pageInfoLayout.setVisibility(View.VISIBLE);
			this.memVoiceButton.setVisibility(View.GONE);
			// Block puzzle. The light follows pass2, which saveProgress sets in every mode except
			// the nine-grid.
			if (curBoard.getPass2().equals("N")) {
				passButton.setImageResource(R.drawable.reddeng);
			} else {
				passButton.setImageResource(R.drawable.greendeng);
			}
			pingtuView = new PuzzleView2(activityContext, this.tileImageIds[this.currentIndex], this.picShowStatus);
			pingtuView.setOnTouchListener(new OnTouchListener() {
				@Override	
				public boolean onTouch(View v, MotionEvent event) {
					PuzzleView2 pv = (PuzzleView2) v;
					int x = (int) event.getX();
					int y = (int) event.getY();
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// 游戏完毕检查
						if(!touchLocked) {
							// Same finish sequence as the nine-grid: lock, save, green light, then
							// a random success image.
							if (pv.isSolved(x, y)) {
								touchLocked=true;
								saveProgress();
								passButton.setImageResource(R.drawable.greendeng);

								int imageIndex = randomImageIndex(Constants.rightImage);
								showHintImage(rightImageIds[imageIndex]);
							}
						}
						break;
					}
					return false;
				}
			});
			this.mainLayout.addView(this.pingtuView);
		} else if (this.currentMode == Constants.kindThree) {
			// 认字模块刷新
			this.controlLayout.setVisibility(View.GONE);
			this.startButton.setVisibility(View.VISIBLE);
			this.upButton.setVisibility(View.VISIBLE);
			this.downButton.setVisibility(View.VISIBLE);
			this.pic1Button.setVisibility(View.GONE);
			this.pageInfoLayout.setVisibility(View.GONE);
			this.memVoiceButton.setVisibility(View.GONE);
			// Collects distinct visited characters for the egg game, up to
			// Constants.eggGameWordCount. The play button needs the full count.
			if(learnedIndexes.size()<Constants.eggGameWordCount) {
				if(!learnedIndexes.contains(new Integer(curBoard.index))) {
					learnedIndexes.add(new Integer(curBoard.index));
				}
			}
			

			this.pinyinViews = new ArrayList();
			LinearLayout wordlayout = new LinearLayout(this);
			LinearLayout.LayoutParams lp21 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			wordlayout.setLayoutParams(lp21);
			wordlayout.setBackgroundResource(R.drawable.bdshape1);

			final TableLayout table = new TableLayout(this);
			TableLayout.LayoutParams tableLp = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(tableLp);
			table.setColumnStretchable(0, true);
			// The row has seven children: two empty spacers at columns 0 and 6 stretch to centre
			// the five labels between them.
			table.setColumnStretchable(6, true);
			
			TextView empty = new TextView(this);
			//头部空一行出来
			empty.setHeight((int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 2));
			table.addView(empty);
			
			TableRow imageViewTr = new TableRow(this);
			this.studyImage = new ImageView(this);  // 在IMageView上面处理图片。
			
			// 图片宽为屏幕宽的4/7，高为3/7，横跨7列
			TableRow.LayoutParams tlp = new TableRow.LayoutParams(this.screenWidth *4/7, this.screenWidth *3/7);
			// Spanning all seven columns lets the picture sit above the whole label row.
			tlp.span = 7;

			studyImage.setLayoutParams(tlp);
			studyImage.setImageResource(this.tileImageIds[this.currentIndex]);
			
			imageViewTr.addView(studyImage);
			table.addView(imageViewTr);
			
			TextView empty1 = new TextView(this);
			empty1.setHeight((int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 2));
			table.addView(empty1);
			
			
			
			TableRow tableRow = new TableRow(this);
			TextView emptyHead = new TextView(this);
			TextView emptyTail = new TextView(this);

			TextView pinyin1 = new TextView(this);
			TextView pinyin2 = new TextView(this);
			TextView pinyin3 = new TextView(this);
			// 开始都不显示
			pinyin1.setVisibility(View.GONE);
			pinyin2.setVisibility(View.GONE);
			pinyin3.setVisibility(View.GONE);

			pinyin1.setBackgroundResource(R.drawable.word_shape);
			pinyin1.setGravity(Gravity.CENTER);
			pinyin1.setTextSize(26);

			pinyin2.setBackgroundResource(R.drawable.word_shape);
			pinyin2.setGravity(Gravity.CENTER);
			pinyin2.setTextSize(26);
			/**
			 * 图片下方响应部分设置
			 */
			pinyin1.setOnClickListener(new OnClickListener() {
				public void onClick(View w) {
					TextView tv = (TextView) w;
					try {
						HanziMainActivity.this.playPinyinAudio(tv.getText().toString().trim());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});

			pinyin2.setOnClickListener(new OnClickListener() {

				public void onClick(View w) {
					TextView tv = (TextView) w;
					try {
						HanziMainActivity.this.playPinyinAudio(tv.getText().toString().trim());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			
			pinyin3.setBackgroundResource(R.drawable.word_shape);
			pinyin3.setGravity(Gravity.CENTER);
			pinyin3.setTextSize(26);

			pinyin3.setOnClickListener(new OnClickListener() {

				public void onClick(View w) {
					TextView tv = (TextView) w;
					try {
						HanziMainActivity.this.playPinyinAudio(tv.getText().toString().trim());

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			//将每个布局增加到ArrayList
			pinyinViews.add(pinyin1);
			pinyinViews.add(pinyin2);
			pinyinViews.add(pinyin3);

			// TextView
			TextView word = new TextView(this);
			word.setBackgroundResource(R.drawable.word_shape);
			word.setGravity(Gravity.CENTER);
			word.setTextSize(26);
			// Shows the whole character string, while the handwriting board below takes only its
			// first character.
			word.setText(curBoard.word);
			word.setOnClickListener(new OnClickListener() {
				
				public void onClick(View w) {
					try {
						HanziMainActivity.this.playWordAudio(Constants.wordAudio);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			});
			

			phraseLabel = new TextView(this);
			phraseLabel.setBackgroundResource(R.drawable.word_shape);
			phraseLabel.setGravity(Gravity.CENTER);
			phraseLabel.setText(curBoard.phrase);
			phraseLabel.setTextSize(26);
			// Plays the phrase clip, "p_" plus the picture name, for the current page.
			phraseLabel.setOnClickListener(new OnClickListener() {
				
				public void onClick(View w) {
					try {
						HanziMainActivity.this.playWordAudio(Constants.phraseAudio);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			});

			TableRow.LayoutParams textWrapContentLP = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT);

			
			word.setLayoutParams(textWrapContentLP);
			phraseLabel.setLayoutParams(textWrapContentLP);
			pinyin1.setLayoutParams(textWrapContentLP);
			pinyin2.setLayoutParams(textWrapContentLP);
			pinyin3.setLayoutParams(textWrapContentLP);
			

			tableRow.addView(emptyHead);
			tableRow.addView(word);
			tableRow.addView(phraseLabel);
			tableRow.addView(pinyin1);
			tableRow.addView(pinyin2);
			tableRow.addView(pinyin3);
			tableRow.addView(emptyTail);
			table.addView(tableRow);
			
			TextView empty2 = new TextView(this);
			empty2.setHeight((int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 2));
			table.addView(empty2);

			wordlayout.addView(table);

			this.mainLayout.addView(wordlayout);

			// 按钮设置widthfill_parent+ TextSize
			LinearLayout btnlayout = new LinearLayout(this);
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnlayout.setLayoutParams(lp4);

			Button clearButton = new Button(this);
			clearButton.setText("黑板擦");
			clearButton.setTextSize(9);

			Button colorBut = new Button(this);
			colorBut.setText("颜色");
			colorBut.setTextSize(9);

			Button hanziBut = new Button(this);
			hanziBut.setText("汉字");
			hanziBut.setTextSize(9);

			Button wordshowBut = new Button(this);
			wordshowBut.setText("关闭字贴");
			wordshowBut.setTextSize(9);

			Button wordInWordBut = new Button(this);
			wordInWordBut.setText(R.string.word_in_word);
			wordInWordBut.setTextSize(9);

			final Button pinyinBut = new Button(this);
			pinyinBut.setText("拼音");
			pinyinBut.setTextSize(9);

			Button playBut = new Button(this);
			playBut.setText("玩");
			playBut.setTextSize(9);

			// Fixed button sizes in dip, all 33 high, with widths of 40, 45, 60 or 70 to fit each
			// label.
			LinearLayout.LayoutParams lp60 = new LinearLayout.LayoutParams(
					(int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 60), (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 33));// 按钮的宽高
			LinearLayout.LayoutParams lp40 = new LinearLayout.LayoutParams(
					(int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 40), (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 33));
			LinearLayout.LayoutParams lp45 = new LinearLayout.LayoutParams(
					(int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 45), (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 33));
			LinearLayout.LayoutParams lp70 = new LinearLayout.LayoutParams(
					(int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 70), (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP, 33));

			clearButton.setLayoutParams(lp60);
			colorBut.setLayoutParams(lp45);
			hanziBut.setLayoutParams(lp45);
			wordshowBut.setLayoutParams(lp70);
			wordInWordBut.setLayoutParams(lp40);
			pinyinBut.setLayoutParams(lp45);
			playBut.setLayoutParams(lp40);

			btnlayout.addView(clearButton);
			btnlayout.addView(colorBut);
			btnlayout.addView(hanziBut);
			btnlayout.addView(wordshowBut);
			btnlayout.addView(wordInWordBut);
			btnlayout.addView(pinyinBut);
			btnlayout.addView(playBut);

			this.mainLayout.addView(btnlayout);
			/**
			 * 字贴显示部分
			 */

			LinearLayout wordboard = new LinearLayout(this);
			LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			wordboard.setBackgroundResource(R.drawable.bdshape);
			wordboard.setLayoutParams(lp7);
			
			// The board traces the first character of the record's string.
			wordOverlay = new HandwritingView(this,curBoard.word.substring(0, 1));
			wordboard.addView(wordOverlay);

			this.mainLayout.addView(wordboard);

			// The button's own label holds the state. When it reads pinyin_in_word, the syllables
			// are filled in and the phrase is hidden; otherwise the phrase comes back and all
			// pinyin labels are hidden.
			pinyinBut.setOnClickListener(new OnClickListener() {
				public void onClick(View w) {
					ArrayList syllables = new ArrayList();
					// The record is read again at click time from currentIndex.
					Board curBoard = (Board) recordMap.get(new Integer(currentIndex + 1));
					Button pinyinButton = (Button) w;
					if (pinyinButton.getText().equals(appContext.getString(R.string.pinyin_in_word))) {
						pinyinButton.setText(appContext.getString(R.string.cizu_in_word));
						pinyinParser.parse(curBoard.word, syllables);
						// Caps at the number of labels: with two syllables only pinyin1 and
						// pinyin2 are filled, and a fourth syllable would be dropped.
						int realCount = syllables.size();
						if (realCount > pinyinViews.size()) {
							realCount = pinyinViews.size();
						}
						for (int i = 0; i < realCount; i++) {
							TextView wordTemp = (TextView) pinyinViews.get(i);
							String s = (String) syllables.get(i);
							// One-letter syllables get padded: "a" becomes " a ". playPinyinAudio
							// trims it back.
							if (s.length() == 1) // 前后空两格，视觉效果比较好
								s = " " + s + " ";

							wordTemp.setText(s);
							wordTemp.setVisibility(View.VISIBLE);
						}
						phraseLabel.setVisibility(TextView.GONE);

					} else {
						// reset all tableView
						pinyinButton.setText(appContext.getString(R.string.pinyin_in_word));
						phraseLabel.setVisibility(TextView.VISIBLE);
						for (int i = 0; i < pinyinViews.size(); i++) {
							TextView wordTemp = (TextView) pinyinViews.get(i);
							wordTemp.setVisibility(View.GONE);
						}

					}
				}
			});
			
			playBut.setOnClickListener(new OnClickListener() {
				
				public void onClick(View w) {
					// Until the learned set is full, only the dialog is shown and the mode stays.
					if(learnedIndexes.size()<Constants.eggGameWordCount) {
						  AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						  builder.setTitle("提示");
						  builder.setMessage("小朋友，请先学习5个汉字才能玩哦！");
						  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
							}
							  
						  });
						  builder.show();
						
					} else {
						// Entering the egg game clears the learned set, so another full
						// round of study is needed before the next play.
						learnedIndexes.clear();
						currentMode = Constants.kindSeven;
						refreshPage();
					}
				}
			});

			wordInWordBut.setOnClickListener(new OnClickListener() {

				public void onClick(View w) {
					Button bt = (Button) w;
					// Switching to the character recycles any earlier drawn bitmap and draws a new
					// one 4/7 of the screen wide, so it is 4/7 by 3/7 like the picture's box.
					// Switching back shows the resource picture and keeps the last drawn bitmap
					// until the next redraw.
					if (bt.getText().equals(HanziMainActivity.this.getString(R.string.word_in_word))) {
						if(HanziMainActivity.this.studyCharBitmap!=null){
							HanziMainActivity.this.studyCharBitmap.recycle();
						}
						HanziMainActivity.this.studyCharBitmap=HanziMainActivity.this.drawCharBitmap(
								((Board)HanziMainActivity.this.recordMap.get(new Integer(HanziMainActivity.this.currentIndex+1))).word.substring(0, 1), 
								HanziMainActivity.this.screenWidth*4/7);
						HanziMainActivity.this.studyImage.setImageBitmap(HanziMainActivity.this.studyCharBitmap);
						bt.setText(HanziMainActivity.this.getString(R.string.image_in_word));
					} 
					else {
						HanziMainActivity.this.studyImage.setImageResource(tileImageIds[HanziMainActivity.this.currentIndex]);
						bt.setText(HanziMainActivity.this.getString(R.string.word_in_word));
					}

				}
			});

			wordshowBut.setOnClickListener(new OnClickListener() {

				public void onClick(View w) {
					Button bt = (Button) w;
					// Compares against the literal label, so this text and the one set below must
					// stay the same.
					if (bt.getText().equals("关闭字贴")) {

						bt.setText("显示字帖");

						wordOverlay.setDisplayWord(false);
					} else {
						bt.setText("关闭字贴");
						wordOverlay.setDisplayWord(true);
					}
				}
			});

			hanziBut.setOnClickListener(new OnClickListener() {
				/*
				 * 单独的一个activity显示汉字列表
				 */
				public void onClick(View w) {
					// Passes the layout width to the list screen. Its result is handled by
					// onActivityResult with code 11.
					Intent itWordList = new Intent();
					itWordList.putExtra("width", mainLayout.getWidth());
					itWordList.setClass(HanziMainActivity.this, WordListActivity.class);
					HanziMainActivity.this.startActivityForResult(itWordList, 11);

				}
			});

			clearButton.setOnClickListener(new OnClickListener() {
				public void onClick(View w) {
					try {
						// Clears the strokes on the handwriting board. Any exception is printed
						// and the page stays.
						wordOverlay.resetBitmaps();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			colorBut.setOnClickListener(new OnClickListener() {
				public void onClick(View w) {
				try {
						// The dialog starts from the board's current stroke colour, and the board
						// is passed as its listener so the chosen colour reaches it.
						new ColorPickerDialog(activityContext, wordOverlay, wordOverlay.getStrokePaint().getColor()).show();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});

		} else if (this.currentMode == Constants.kindFour) {
			// Card game: hides the page controls and shows the sound toggle.
			this.controlLayout.setVisibility(View.GONE);
			this.startButton.setVisibility(View.GONE);
			this.upButton.setVisibility(View.GONE);
			this.downButton.setVisibility(View.GONE);
			this.pic1Button.setVisibility(View.GONE);
			this.pageInfoLayout.setVisibility(View.GONE);
			this.memVoiceButton.setVisibility(View.VISIBLE);
			// 拼图单独处理
			this.setupCardGameView();
		} else if (this.currentMode == Constants.kindFive) {
			// 步骤游戏单独处理
			this.controlLayout.setVisibility(View.GONE);
			this.startButton.setVisibility(View.GONE);
			this.upButton.setVisibility(View.GONE);
			this.downButton.setVisibility(View.GONE);
			this.pic1Button.setVisibility(View.GONE);
			this.pageInfoLayout.setVisibility(View.GONE);
			this.memVoiceButton.setVisibility(View.VISIBLE);
			this.setupStepGameView();
		} else if (this.currentMode == Constants.kindSix) {
			// 考试模式单独处理
			this.controlLayout.setVisibility(View.VISIBLE);
			this.startButton.setVisibility(View.VISIBLE);
			this.downButton.setVisibility(View.GONE);
			this.upButton.setVisibility(View.GONE);
			this.pic1Button.setVisibility(View.GONE);
			this.pageInfoLayout.setVisibility(View.GONE);
			this.memVoiceButton.setVisibility(View.GONE);
			this.setupExamView();
		} else if(this.currentMode == Constants.kindSeven) {
			// Egg game: hides every shared control.
			this.controlLayout.setVisibility(View.GONE);
			this.startButton.setVisibility(View.GONE);
			this.upButton.setVisibility(View.GONE);
			this.downButton.setVisibility(View.GONE);
			this.pic1Button.setVisibility(View.GONE);
			this.pageInfoLayout.setVisibility(View.GONE);
			this.memVoiceButton.setVisibility(View.GONE);
			this.showEggGame();
		}
	}


	/**
	 * 更新 图片是否已通过信息到数据库
	 * 
	 */
	public void saveProgress() {
		// Saves the pass for the page shown. The nine-grid mode sets pass1 and any other mode sets
		// pass2, matching the flags the pass light reads.
		Board bd = (Board) recordMap.get(new Integer(currentIndex + 1));  //获取当前图片对应的语文信息
		int index = currentIndex + 1;
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath1(),
				null);
		if (this.currentMode == Constants.kindTwo) {
			// The in-memory flag changes before the write, so the green light holds for this run
			// even if the update fails.
			bd.setPass1("Y");   //修改内存中的信息
			try {
				String sqlstr = "update PicInfoL set pass1='Y' where id=" + index;
				database.execSQL(sqlstr);  //更新数据库
				// The database is closed on both the success path and the failure path.
				database.close();
				System.out.println("qj:update success!");
			} catch (Exception e) {
				System.out.println("qj:update fail!");
				e.printStackTrace();
				database.close();
			}

		} else {
			bd.setPass2("Y");
			try {
				String sqlstr = "update PicInfoL set pass2='Y' where id=" + index;
				database.execSQL(sqlstr);
				database.close();
				System.out.println("qj:update success!");
			} catch (Exception e) {
				System.out.println("qj:update fail!");
				e.printStackTrace();
				database.close();
			}
		}
	}

	/**
	 * Picks a random index into rightImageIds for Constants.rightImage, or into bestImageIds for
	 * Constants.bestImage. Any other kind returns 0.
	 */
	public int randomImageIndex(int kind) {
		// With two entries in rightImageIds this returns 0 or 1. With one entry in bestImageIds it
		// returns 0.
		Random r = new Random();
		int index = 0;
		if(kind == Constants.rightImage) {
			index = r.nextInt(this.rightImageIds.length);
		}
		if(kind == Constants.bestImage) {
			index = r.nextInt(this.bestImageIds.length);
		}
		return index;
	}
	
	ViewGroup adcontainer;				
	UnifiedBannerView bannerView;
    /**
     * 加载Banner广告
     */
    public void loadBannerAd() {
    	//开关打开的情况下采用广点通banner
        if (GameRules.isBannerEnabled() && GameRules.getBannerState() == GameConstants.adEnabled) {
        	//首次加载时
        	if(bannerView == null) {
        		// The container and banner are created only on the first call while the banner is
        		// enabled and its state is adEnabled. Later calls only request a new ad.
        		adcontainer = (ViewGroup) this.findViewById(R.id.adLayout_hanzi_gdt);
        		bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {

					@Override
					public void onNoAD(AdError error) {
						String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
								error.getErrorCode(), error.getErrorMsg());
						Log.i(logTag, msg);
					}

					@Override
					public void onADReceive() {
						Log.i(logTag, "onADReceive");
					}

					@Override
					public void onADExposure() {
						Log.i(logTag, "onADExposure");
					}

					@Override
					public void onADClosed() {
						Log.i(logTag, "onADClosed");
					}

					@Override
					public void onADClicked() {
						Log.i(logTag, "onADClicked");
					}

					@Override
					public void onADLeftApplication() {
						Log.i(logTag, "onADLeftApplication");
					}
				});
        		adcontainer.addView(bannerView, createBannerParams());
        	}
			// Requests a fresh banner on every page change while the state allows it.
			bannerView.loadAD();
        }
    }
    /**
     * 显示插屏广告
     */
    public void showInterstitialAd() {
    	//先判断插屏广告开关有没有打开
        if (GameRules.isInterstitialEnabled()) {
            // When a show is due, a loaded ad is shown and the flag cleared. When no show is due,
            // an ad is requested if none is loaded. A due show with nothing loaded requests
            // nothing this time.
            if (GameRules.shouldShowInterstitial()) {
            	//配置的状态为开启且插屏广告已被请求成功时展示
                if ((GameRules.getInterstitialState() == GameConstants.adEnabled) && spotAdLoaded) {
               		// iad is created in onCreate before the first refreshPage, so it exists here.
               		iad.show();
                    spotAdLoaded = false;
                }
            }
            //请求插屏广告 当配置的状态为开启且插屏广告未被加载成功
            else if (GameRules.getInterstitialState() == GameConstants.adEnabled && !spotAdLoaded){
            	iad.loadAD();
            }
        }
    }

/**
 * 将存放图片和汉字信息的数据库从资源复制到应用目录
 * @throws IOException
 */
	public void copyHzpuzzleDatabase() throws IOException {
		// Copies the bundled character data over the file on every call, so this file always
		// matches the resource. Progress lives in the other database.
		String dirSt=this.getFilesDir().toString();
		String dbDir = dirSt + "/database";
		File file = new File(dbDir);
		if (file.exists() == false) {
			file.mkdir();
		}

		File destFile1 = new File(file, "hzpuzzle1.db3");
		if (!destFile1.exists()) {
			destFile1.createNewFile();
		}
		FileOutputStream out = new FileOutputStream(destFile1);
		InputStream in = getResources().openRawResource(R.raw.hanzipuzzle1);
		byte[] buffer = new byte[8192];
		int count = 0;
		// Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the loop.
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
			out.flush();
		}

		in.close();
		out.close();
	}

	/**
	 * 本地数据库不存在时从资源复制一份
	 * 
	 * @throws IOException
	 */
	public void copyMydbDatabase() throws IOException {
		// Copies the starting progress database only when the file does not exist yet, so saved
		// passes and scores are kept.
		String dirSt=this.getFilesDir().toString();
		String dbDir = dirSt + "/database";
		File file = new File(dbDir);
		if (file.exists() == false) {
			file.mkdir();
		}

		File destFile = new File(file, "mydb1.db3");
		if (!destFile.exists()) {
			destFile.createNewFile();
			FileOutputStream out = new FileOutputStream(destFile);
			InputStream in = getResources().openRawResource(R.raw.hanzipuzzlelocal1);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				out.flush();
			}

			in.close();
			out.close();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.hanzi_activity_main);

		// 使用插屏广告
		this.loadInterstitialAd();
		
		mediaPlayer = new MediaPlayer();
		// Both paths must be set before SaveManager.loadPicNum1 and loadPuzzleData open these
		// files.
		SaveManager.setSavePath2(this.getFilesDir().toString() + "/database" + "/" + "hzpuzzle1.db3");
		SaveManager.setSavePath1(this.getFilesDir().toString() + "/database" + "/" + "mydb1"+".db3");

		recordMap = new HashMap();
		// 初始化图片测数信息,课程信息等
		SaveManager.loadPicNum1();
		
		pinyinParser = new PinyinParser();

		AppState.init();
		AppState.recordMap = recordMap;
		AppState.init();
		// Shares the image table with other code through AppState.
		AppState.tileImageIds = this.tileImageIds;
		// 屏幕宽度
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.learnedIndexes = new ArrayList();
		
		// Quizzes start with pictures until the spinner changes the style.
		this.tileStyle = Constants.pictureTiles;
		this.appContext = this; // 用在拼图选择按钮显示提示用
		// 当前模式
		this.currentMode = Constants.kindOne;
		
		this.activityContext = this; // 当前activity上下文
		// 当前的页索引
		this.currentIndex = SaveManager.getCurPicNum1();

		// 图片或拼图显示方式,小图
		this.picShowStatus = Constants.picShown;

		musicState = Constants.soundOn;
		mainLayout = (LinearLayout) this.findViewById(R.id.mainLy);
		pageInfoLayout = (LinearLayout)findViewById(R.id.pageInfoLy);
		/**
		 * 右上角返回按钮
		 */
		final Button rtnButton = (Button) this.findViewById(R.id.rtnButton);

		rtnButton.setOnClickListener(new OnClickListener() {
			public void onClick(View w) {
				// Returns to the caller with RESULT_CANCELED and the intent that started this
				// activity.
				Intent itParent = getIntent();
				setResult(RESULT_CANCELED, itParent);
				finish();
			}
		});

		// 九宫与拼图切换按钮
		final Button typeButton = (Button) this.findViewById(R.id.typeBtn1);
		typeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View w) {
				try {
					Button btn = (Button) w;
					// The label names the mode to switch to. After the refresh it is set to name
					// the other puzzle mode.
					if (btn.getText().toString().equals(HanziMainActivity.this.getString(R.string.jiugongge_name))) {
						currentMode = Constants.kindTwo;
						HanziMainActivity.this.refreshPage();
						btn.setText(R.string.pingtu_name);
					} else {
						currentMode = Constants.kindOne;
						HanziMainActivity.this.refreshPage();
						btn.setText(R.string.jiugongge_name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 设置开始按钮
		this.startButton = (ImageButton) this.findViewById(R.id.startButton);

		this.startButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Plays the current page's character, or the quiz answer when in the quiz
					// mode. Errors are printed.
					HanziMainActivity.this.playWordAudio(Constants.wordAudio);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 设置练习按钮
		final Button examButton = (Button) this.findViewById(R.id.examBtn);
		
		// 处理实现练习按钮动作
		examButton.setOnClickListener(new OnClickListener() {
			public void onClick(View w) {
				currentMode = Constants.kindSix;
				HanziMainActivity.this.refreshPage();
			}
		});

		this.controlLayout = (LinearLayout) findViewById(R.id.control_ly);

		//设置考试图片显示方式的spinner
		String[] arrSpinner = new String[] {"图", "字", "混合" };
		typeSpinner = new Spinner(this);
		typeSpinner.setMinimumWidth( (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP,70));
		typeSpinner.setMinimumHeight( (int) this.toPixels(TypedValue.COMPLEX_UNIT_DIP,30));
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrSpinner);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    typeSpinner.setAdapter(typeAdapter);
		this.controlLayout.addView(typeSpinner);
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Changes only the style of the next quiz round. The tiles on screen are not
				// rebuilt.
				String typeText = typeSpinner.getItemAtPosition(position).toString();
				if(typeText.equals("图")) {
					tileStyle = Constants.pictureTiles;
				}
				else if(typeText.equals("字")) {
					tileStyle = Constants.characterTiles;
				}
				else {
					tileStyle = Constants.mixedTiles;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});		

		// 设置左右按钮
		this.upButton = (ImageButton) this.findViewById(R.id.upBtn);
		this.upButton.setOnClickListener(new OnClickListener() {

			public void onClick(View w) {
				try {
					ImageButton btn = (ImageButton) w;

					// Only the paging modes move the index. In any other mode a click just
					// rebuilds the current page.
					if ((HanziMainActivity.this.currentMode == Constants.kindTwo)
							|| (HanziMainActivity.this.currentMode == Constants.kindOne) || (HanziMainActivity.this.currentMode == Constants.kindThree)) {
						// At the first page it shows a toast and the head image, and returns
						// without refreshing.
						if (HanziMainActivity.this.currentIndex == 0) {
							Toast.makeText(HanziMainActivity.this.activityContext,
									HanziMainActivity.this.getString(R.string.shangyigetishi_name), Toast.LENGTH_SHORT).show();
							btn.setImageResource(R.drawable.up_head_btn_selector);
							return;
						} else
							HanziMainActivity.this.currentIndex--;
						downButton.setImageResource(R.drawable.down_btn_selector);
					}
					refreshPage();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		this.downButton = (ImageButton) this.findViewById(R.id.downBtn);

		this.downButton.setOnClickListener(new OnClickListener() {

			public void onClick(View w) {
				try {
					ImageButton btn = (ImageButton) w;
					Board curBoard = (Board) recordMap.get(new Integer(currentIndex + 1));

					if ((HanziMainActivity.this.currentMode == Constants.kindTwo)
							|| (HanziMainActivity.this.currentMode == Constants.kindOne) || (HanziMainActivity.this.currentMode == Constants.kindThree)) {
						// At the last page it shows the tail image and returns without refreshing.
						if (HanziMainActivity.this.currentIndex == HanziMainActivity.this.tileTotal - 1) {
							btn.setImageResource(R.drawable.down_tail_btn_selector);
							return;
						}

						HanziMainActivity.this.currentIndex++;
						upButton.setImageResource(R.drawable.up_btn_selector);
					}
					HanziMainActivity.this.refreshPage();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		this.pic1Button = (Button) this.findViewById(R.id.pic1Btn);
		this.pic1Button.setText(R.string.guantu_name);
		this.pic1Button.setOnClickListener(new OnClickListener() {

			public void onClick(View w) {
				try {
					Button btn = (Button) w;
					// A label of kantu means the picture is hidden, so the click shows it. Any
					// other label hides it.
					if (btn.getText().equals(HanziMainActivity.this.getString(R.string.kantu_name))) {
						HanziMainActivity.this.picShowStatus = Constants.picShown;
						btn.setText(HanziMainActivity.this.getString(R.string.guantu_name));
					} else {
						HanziMainActivity.this.picShowStatus = Constants.picHidden;
						btn.setText(HanziMainActivity.this.getString(R.string.kantu_name));
					}

					// The button is visible only in the two puzzle modes. Any mode other than the
					// nine-grid updates the block puzzle view.
					if (HanziMainActivity.this.currentMode == Constants.kindTwo) {
						HanziMainActivity.this.nineGridView.setShowPicStatus(HanziMainActivity.this.picShowStatus);
					} else {
						HanziMainActivity.this.pingtuView.setShowPicStatus(HanziMainActivity.this.picShowStatus);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		final Button wordBut = (Button) this.findViewById(R.id.wordBtn);
		
		// 处理实现认字按钮动作
		wordBut.setOnClickListener(new OnClickListener() {
			public void onClick(View w) {
				currentMode = Constants.kindThree;
				HanziMainActivity.this.refreshPage();
			}
		});
		
		
		// 按钮的内容:拼图游戏
		final Button memoryBut = (Button) this.findViewById(R.id.memoryBtn);

		memoryBut.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				currentMode = Constants.kindFour;
				HanziMainActivity.this.refreshPage();
			}
		});

		//步骤游戏
		final Button stepBut = (Button) this.findViewById(R.id.stepBtn);

		stepBut.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				currentMode = Constants.kindFive;
				HanziMainActivity.this.refreshPage();
			}
		});

		passButton = (ImageButton) this.findViewById(R.id.passBtn);

		// 记忆游戏有关变量

		memVoiceButton = (ImageButton) findViewById(R.id.memVoiceButton);

		memVoiceButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ImageButton voiceButton = (ImageButton) v;

				// Flips musicState and shows the matching button image.
				if (musicState == Constants.soundOn) {

					voiceButton.setImageResource(R.drawable.mem_start_btn);
					musicState = Constants.soundOff;

				} else {

					voiceButton.setImageResource(R.drawable.mem_stop_btn);
					musicState = Constants.soundOn;
				}
			}
		});

		
		// Copies the databases before loadPuzzleData opens them. A copy failure is printed and
		// loading still goes ahead.
		try {
			this.copyHzpuzzleDatabase();
			this.copyMydbDatabase();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// 取得将要显示的数据
		this.loadPuzzleData();

		this.refreshPage();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code, or any denied permission, shows a toast, opens this app's
		// settings page and closes the activity.
		if (requestCode != 1024 || !allPermissionsGranted(grantResults)) {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Saves the current page, the best time (only if one is set) and the best step before the
		// card timer is stopped and the player and the ads are released.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath1(),null);
		try {
			// Stores the 0-based page index, which onCreate reads back as the starting page.
			String sqlstr = "update PuzzleSys set curpicnum=" + this.currentIndex + " where id=1";
			database.execSQL(sqlstr);
			if(bestTimeMinutes >0 || bestTimeSeconds>0) {
				String bestTimeStr=Integer.toString(bestTimeMinutes)+":"+Integer.toString(bestTimeSeconds);
				sqlstr = "update PuzzleSysVar set timeScore='" + bestTimeStr + "' where id=1";
				database.execSQL(sqlstr);
			}
			// Writes the best step to row 1 of PuzzleSysVar on every exit.
			sqlstr = "update PuzzleSysVar set int1='"+bestStep+"' where id=1";
			database.execSQL(sqlstr);
			database.close();		
		} catch (Exception e) {
			System.out.println("qj1:update2 fail! **"+e.getMessage());
			e.printStackTrace();
			database.close();
		}
		
		if (timerThread != null) {
			timerThread.setRunning(false);
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// Releases the player after stopping it; it cannot be used again after this.
		mediaPlayer.release();

		if (iad != null) {
			iad.destroy();
		}
		if (bannerView != null) {
			bannerView.destroy();
		}
		
		super.onDestroy();
	}
}
