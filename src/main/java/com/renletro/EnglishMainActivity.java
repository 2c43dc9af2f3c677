/*
 * Runs a picture-and-word learning screen that rebuilds one shared layout, mainLayout, for
 * whichever mode is active: two picture puzzles, a word page with a handwriting pad, a memory card
 * game with a timer, a step grid and a listening quiz. onCreate wires the buttons, copies the two
 * bundled SQLite files into the app's files directory, loads every picture's Board into picInfoMap
 * and then calls refreshPage, which every later button press calls again. The shared state is
 * mode, pageIndex, picInfoMap, the single mediaPlayer and the card timer thread, and refreshPage
 * reads the Board keyed pageIndex+1, so loadDatabase must run before it. Progress goes to the
 * local database: markPassed writes the pass flags as puzzles are solved, and onDestroy writes the
 * page position, best time and best step. Each refresh also loads a banner and may show or preload
 * an interstitial ad, both gated by GameRules.
 */
package com.renletro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class EnglishMainActivity extends Activity {
	/**
	 * Log tag used by the ad listener callbacks.
	 */
	String TAG = EnglishMainActivity.class.getSimpleName();
	String[] audioNames = {"001.U01_L01_A","002.U01_L01_B","003.U01_L01_C",
      "004.U01_L01_D","005.U01_L02_A","006.U01_L02_B",
      "007.U01_L02_C","008.U01_L02_D_1_1","009.U01_L02_D_1_2",
      "010.U01_L02_D_2_1","011.U01_L02_D_2_2","012.U01_L02_E"};

  /**
   * Drawable for each picture: entry k belongs to the Board stored under key k+1 in picInfoMap,
   * and pageIndex indexes this array directly; its 31 entries match imagesCount.
   */
  int[] puzzleImages = {R.drawable.apple1,R.drawable.banana,R.drawable.peach,
      R.drawable.pear,R.drawable.pineapple,R.drawable.cat,R.drawable.dog,R.drawable.mouse,
      R.drawable.red2,R.drawable.shark,R.drawable.boy,R.drawable.girl,R.drawable.mother,
      R.drawable.tomato,R.drawable.lemon,R.drawable.grass,R.drawable.flower,
      R.drawable.cold,R.drawable.hot,R.drawable.sun,R.drawable.moon,R.drawable.rice,
      R.drawable.bread,R.drawable.bus,R.drawable.jeep,R.drawable.bike,R.drawable.motobike,
      R.drawable.train,R.drawable.ship,R.drawable.airplane,R.drawable.police};

  /**
   * One of these is picked at random by randomIndex for the success toast after a puzzle is
   * solved.
   */
  int[] rightImages = {R.drawable.right1,R.drawable.right3};
  int[] bestImages = {R.drawable.best1};
  /**
   * Upper bound for random picture picks and for the down button, which stops at imagesCount - 1;
   * it must not exceed the length of puzzleImages.
   */
  int imagesCount = 31;

  /**
   * Selects which page refreshPage builds and, in playAudio, whether the word comes from the quiz
   * answer (kindSix) or the current page.
   */
  public static int mode;
  /**
   * Toggled by memVoiceBtn between soundOn and soundOff, with the button icon swapped to match;
   * onCreate starts it at soundOn.
   */
  public static int voiceState;
  /**
   * Number of quiz choices; loadExamItems draws this many distinct pictures, so it must stay at or
   * below imagesCount or its loop never ends.
   */
  public static int examCount = 4;
  /**
   * Minutes and seconds of the running card timer, parsed from each "m:s" message the timer
   * handler receives.
   */
  public static int timeMinutes = 0;
  public static int timeSeconds = 0;
	/**
	 * Best card-game time, read from PuzzleSysVar.timeScore in loadDatabase; 0:0 hides the
	 * best-score label and is never written back in onDestroy.
	 */
	public static int bestMinutes = 0;
	public static int bestSeconds = 0;
	/**
	 * Best step-grid result, read from and written to the int1 column of PuzzleSysVar.
	 */
	private int bestStep = 0;
	/**
	 * Last "m:s" string shown by the card timer.
	 */
	public static String timeScore = "";
  /**
   * Whether the puzzle views show the reference picture; toggled by pic1Btn and passed to each new
   * puzzle view.
   */
  int showPicMode;
  Context context;
  /**
   * Zero-based index of the current picture: puzzleImages[pageIndex] is its drawable and
   * picInfoMap key pageIndex+1 its Board.
   */
  int pageIndex;
  /**
   * Set after a puzzle is reported solved so later touches on the same page do not mark it or
   * toast again; refreshPage clears it.
   */
  boolean busy;
  public PuzzleView puzzleView;
  public PuzzleView2 puzzleView2;
  public HandwritingView handwritingView;
  LinearLayout mainLayout;
  LinearLayout pageInfoLayout;
  ImageButton startBtn;
  ImageButton memVoiceBtn;
  ImageButton upBtn;
  ImageButton downBtn;
  ImageButton passBtn;
  public Button pic1Btn;
  /**
   * Maps each Integer picture number, as read from the PicInfo table, to its Board.
   */
  HashMap picInfoMap;
  /**
   * Cards of the memory game: eight pictures, each twice, refilled by setupCardLayout on each
   * visit.
   */
  List<PuzzlePiece2> cards;
  TextView timeView;
  /**
   * Receives the timer's "m:s" strings on the thread that built the card page and shows them in
   * timeView.
   */
  Handler timerHandler;
  TimerThread timerThread;
  /**
   * Quiz choices built by loadExamItems; setupExamLayout empties it first so choices do not pile
   * up across visits.
   */
  LinkedList examItems;
  /**
   * The quiz choice whose word is played; it is one of examItems.
   */
  ExamItem currentExam;
  LinearLayout topLayout;
  // banner
  ViewGroup adLayout;
  UnifiedBannerView bannerView;
  /**
   * True while a preloaded interstitial is ready to show; set by the interstitial listener and
   * cleared when one is shown or fails to load.
   */
  boolean spotLoaded = false;
  boolean bannerLoaded = false;

  /**
   * One player shared by this activity and the grid views it hands it to; playAudio resets it
   * before each clip, and onDestroy releases it.
   */
  MediaPlayer mediaPlayer = null;

  /**
   * Builds the banner once, attaches it to the ad container, and requests a new ad on every call;
   * refreshPage calls it on each page change, so each page change asks for a banner ad.
   */
  private void loadBanner() {
      if (!GameRules.isBannerEnabled()) {
          return;
      }
      if ((GameRules.getBannerState() == GameConstants.adEnabled)) {
          if (bannerView == null) {
              adLayout = (ViewGroup) findViewById(R.id.adLayout_pm_gdt_eng);
              // The listener only logs ad events; no page state depends on them.
              bannerView = new UnifiedBannerView(this, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
                  @Override
                  public void onNoAD(AdError adError) {
                      String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError
                              .getErrorCode(), adError.getErrorMsg());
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
                  public void onADLeftApplication() {
                      Log.i(TAG, "onADLeftApplication");
                  }

                  @Override
                  public void onADClicked() {
                      Log.i(TAG, "onADClicked");
                  }
              });
              // Reached only when bannerView was null, so the view is added to the layout once
              // even though loadBanner runs on every refresh.
              adLayout.addView(this.bannerView, createBannerParams());
          }
          bannerView.loadAD();
      }
  }

  /**
   * When GameRules says to show an interstitial, one is shown only if it has finished loading, and
   * the loaded flag is cleared because that ad is used up. Otherwise a new ad is requested in
   * advance, unless one is already loaded.
   */
  private void showInterstitial() {
      if (!GameRules.isInterstitialEnabled()) {
          return;
      }

      // On a call where no ad is to be shown, the branch below preloads one so it is ready for a
      // later call.
      if (GameRules.shouldShowInterstitial()) {
          if ((GameRules.getInterstitialState() == GameConstants.adEnabled && spotLoaded)) {
              interstitialAD.show();// 展示广告
              spotLoaded = false;

          }
      } else {
          if ((GameRules.getInterstitialState() == GameConstants.adEnabled && !spotLoaded)) {
              interstitialAD.loadAD();
          }
      }

  }

  /**
   * Converts dp to whole pixels with the system density, rounding to nearest by adding 0.5 before
   * truncation; for example 25 dp at density 3.0 gives 75.5, which truncates to 75.
   */
  private int dpToPx(float dp) {
      float density = Resources.getSystem().getDisplayMetrics().density;
      return (int) (dp * density + 0.5f);
  }
	
	/**
	 * Picks examCount distinct pictures at random and turns each into a quiz choice with a tile
	 * half the usable width, for the two-column grid; the answer index is drawn before the loop
	 * and later selects one of the added items. It needs mainLayout already laid out: tileWidth is
	 * mainLayout width minus 25 dp, halved, so on a 1080-pixel layout at density 3.0 it is (1080 -
	 * 75) * 0.5 = 502, and a width under 25 dp would give a size createScaledBitmap rejects.
	 */
	private void loadExamItems() {
    	Random rnd = new Random();
    	int answerIndex = rnd.nextInt(examCount);
    	LinkedList pickedIndexes = new LinkedList();
    	int tileWidth = mainLayout.getWidth() - dpToPx(25);
    	tileWidth = (int)(tileWidth*0.5);
        // Redraws on duplicates until enough distinct pictures are found; picks are kept as
        // decimal strings, and contains compares them by value.
        while (pickedIndexes.size() < examCount) {
        	int k = rnd.nextInt(imagesCount);
            if (!pickedIndexes.contains(Integer.toString(k))) {
                pickedIndexes.add(Integer.toString(k));
                // Picture numbers in the map start at 1, so index k reads key k+1.
                Board board = (Board)picInfoMap.get(new Integer(k+1));
                ExamItem item = new ExamItem();
                item.setBoard(board);
            	Bitmap bitmap=scaleBitmap(puzzleImages[k],tileWidth);
		        item.setBitmap(bitmap);
		        examItems.add(item);
            }
        }
        
        // Because answerIndex is below examCount and the loop adds exactly examCount items to the
        // emptied list, it always names one of the new choices.
        currentExam = (ExamItem)examItems.get(answerIndex);
    }

  /**
   * Adds 16 cards to c, two for each of eight distinct random pictures, and shuffles them. Tiles
   * are a quarter of the usable width for the four-column grid: with 1005 usable pixels each is
   * 251 wide and 188 high after scaleBitmap.
   */
  private void fillCards(List<PuzzlePiece2> c) {
    	LinkedList pickedIndexes = new LinkedList();
        Random rnd = new Random();
    	int tileWidth = mainLayout.getWidth() - dpToPx(25);
    	tileWidth = (int)(tileWidth*0.25);
        while (pickedIndexes.size() < 8) {
        	int k = rnd.nextInt(imagesCount);
            if (!pickedIndexes.contains(Integer.toString(k))) {
                pickedIndexes.add(Integer.toString(k));
                Board board = (Board)picInfoMap.get(new Integer(k+1));
                // each card of a pair gets its own bitmap
                c.add(new PuzzlePiece2(board.getPicName(),scaleBitmap(puzzleImages[k],tileWidth),board));
                c.add(new PuzzlePiece2(board.getPicName(),scaleBitmap(puzzleImages[k],tileWidth),board));
            }
        }

        // Without the shuffle each pair would sit side by side in the grid.
        Collections.shuffle(c);
    }
  
  /**
   * Builds picInfoMap in three stages, each in its own try so a failure is printed and the next
   * stage still runs. First it reads every picture from the puzzle database, then overlays the
   * pass flags saved in the local database and inserts default rows for pictures that have none,
   * and finally makes sure PuzzleSysVar exists and reads the best time and best step from it.
   */
  private void loadDatabase() {
  	int count;
  	// Starts with every picture number and loses each one that has a saved progress row; what is
  	// left gets a default row.
  	LinkedList missingNums = new LinkedList();
	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath4(),null);
	try {
		Cursor c = db.rawQuery("select  * from PicInfo order by num", null );

        while (c.moveToNext()) {
            // Column order of PicInfo as read here: 0 number, 1 "title:phrase" text, 2 picture and
            // sound name, 3 word, 4 and 5 the two pass flags.
            String picName = c.getString(2);
            String text = c.getString(1);
            int picnum = c.getInt(0);   //number
            String word = c.getString(3);
            String pass1 = c.getString(4);
            String pass2 = c.getString(5);
            // Column 1 holds up to two ":"-separated parts, the title and the phrase. A missing
            // part leaves its string empty.
            StringTokenizer star = new StringTokenizer(text, ":");
            String title = "";
            String phrase = "";
            if(star.hasMoreTokens()) {
          	  title = star.nextToken().trim();
            }
            if(star.hasMoreTokens()) {
          	  phrase = star.nextToken().trim();
            }

		    // The constructor receives column 5 before column 4; the second stage then sets both
		    // flags by name from the local database.
		    Board board = new Board(picName,text,picnum,word,pass2,pass1,title,phrase);
		    picInfoMap.put(new Integer(picnum), board);
		    // Added as an Integer object so the later remove(Object) finds it by value.
		    missingNums.add(new Integer(picnum));
        }
        c.close();
        db.close();
    } catch (Exception e) {
            e.printStackTrace();
    }

	// Second stage: rows in PicInfoL carry the saved pass flags and overwrite the defaults taken
	// from PicInfo.
	SQLiteDatabase L_db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath5(),null);
	try {
		Cursor c = L_db.rawQuery("select  * from PicInfoL order by id", null );

        while (c.moveToNext()) {
            String picName = c.getString(1);
            String pass1 = c.getString(2);
            int picnum = c.getInt(0);   //number
            String pass2 = c.getString(3);
            System.out.println("qj: localDB num="+picnum+",picName="+picName+",pass1="+pass1);
            Board board = (Board)picInfoMap.get(new Integer(picnum));
            // A local row whose number has no Board is skipped.
            if(board != null) {

			    board.setPass1(pass1);
			    board.setPass2(pass2);
			    // Passing an Integer object selects LinkedList.remove(Object), which removes by
			    // value; passing an int would remove by position instead.
			    missingNums.remove(new Integer(picnum));
            }
        }
        c.close();
        L_db.close();
    } catch (Exception e) {
    	    e.printStackTrace();
    }
	
	// Numbers still listed have no local row yet, so each gets one with both pass flags "N" and
	// the last three columns empty.
	count = missingNums.size();
    if(count > 0) {
    	    System.out.println("qj:picNames.size() is "+count);
    	    L_db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath5(),null);  
        for (int i = 0; i < count; i++) {
			    // missingNums holds Integer keys, so get(i) can be used to look up the Board
			    // directly.
			    Board board = (Board)picInfoMap.get(missingNums.get(i));
        	    String arg2 = Integer.toString(board.index);
        	    System.out.println("qj:num is  "+arg2);
                L_db.execSQL("insert into PicInfoL values(?,?,?,?,?,?,?)", 
                	    new String[] {arg2,board.getPicName(),"N","N","","",""});
        }                
        L_db.close();
    }
	
	// Third stage: PuzzleSysVar holds one row, id 1, with the best time as "m:s" in timeScore and
	// the best step in int1.
	L_db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath5(),null);
	try {
		boolean tableExist = false;
    	    // sqlite_master lists the schema; a count above zero means the table already exists.
    	    Cursor c = L_db.rawQuery("SELECT count(*) FROM sqlite_master where type='table' and name='PuzzleSysVar'", null );
    	    while (c.moveToNext()) { 
	        count = c.getInt(0);
	        System.out.println("qj: count is  "+count);
	        if(count>0) {
	        	tableExist = true;
	        }
	        break;
    	    }
    	    c.close(); 

        // On first use the table is created with a starting row of time "0:0" and zeros, so the
        // update statements in onDestroy have a row to change.
        if(!tableExist) {
        	L_db.execSQL("create table PuzzleSysVar ( id integer,"+
        	    	                                   "timeScore CHAR,"+
        	    	                                   "str1 CHAR,"+
        	    	                                   "str2 CHAR,"+
        	    	                                   "str3 CHAR,"+
        	    	                                   "int1 integer,"+
        	    	                                   "int2 integer,"+
        	    	                                   "int3 integer"+
        	    	                                   ")");
        	System.out.println("qj: success to create PuzzleSysVar ");
        	String op = "0";
        	L_db.execSQL("insert into PuzzleSysVar values(?,?,?,?,?,?,?,?)", 
        	    	                                     new String[] {"1","0:0","","","",op,op,op});
        	System.out.println("qj: success to insert PuzzleSysVar ");
        }
        System.out.println("qj: begin to select  PuzzleSysVar ");
        c = L_db.rawQuery("select  timeScore,int1 from PuzzleSysVar where id=1", null );
        while (c.moveToNext()) { 
        	    String timeBest = c.getString(0);
        	    bestStep = c.getInt(1);
        	    System.out.println("qj: the time in PuzzleSysVar  is "+timeBest+",bestStep="+bestStep);
			
		    // Splits the stored time on ":", so "1:25" gives 1 minute and 25 seconds and a missing
		    // part counts as 0; a part that is not a number throws, and the outer catch leaves the
		    // values set so far.
		    StringTokenizer star = new StringTokenizer(timeBest, ":");
		    if(star.hasMoreTokens()) {
		      bestMinutes = Integer.valueOf(star.nextToken().trim()); 
		    } else {
		    	  bestMinutes = 0;
		    }
		    if(star.hasMoreTokens()) {
		      bestSeconds = Integer.valueOf(star.nextToken().trim()); 
		    } else {
		    	  bestSeconds = 0;
		    }
		    
        }
        c.close();
        L_db.close();
    } catch (Exception e) {
    	    e.printStackTrace();
    }
	
	
  }

  
  /**
   * The banner spans the full screen width at a 6.4:1 shape; for example a 1080-pixel-wide screen
   * gives 1080 / 6.4 = 168.75, rounded to 169 pixels high.
   */
  private FrameLayout.LayoutParams createBannerParams() {
      Point screenSize = new Point();
      getWindowManager().getDefaultDisplay().getSize(screenSize);
      int width = screenSize.x;
      int height = Math.round(width / 6.4f);
      return new FrameLayout.LayoutParams(width, height);
  }

  UnifiedInterstitialAD interstitialAD;

  /**
   * Creates the interstitial once and starts loading right away, so one may be ready by the first
   * showInterstitial call from refreshPage.
   */
  private void createInterstitial()
  {
      if (interstitialAD == null) {
          interstitialAD = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
              @Override
              public void onADReceive() {
                  // Marks an ad as ready; showInterstitial reads this before showing.
                  spotLoaded = true;
                  Log.i(TAG, "qj:receive spotad spotload="+spotLoaded);
              }

              @Override
              public void onVideoCached() {
                  Log.i(TAG, "onVideoCached");
              }

              @Override
              public void onNoAD(AdError error) {
                  // A failed load leaves nothing to show, so showInterstitial will request again
                  // on a later refresh.
                  spotLoaded = false;
                  String msg = String.format(Locale.getDefault(), "qj:spotload="+spotLoaded+" onNoAD, error code: %d, error msg: %s", error
                          .getErrorCode(), error.getErrorMsg());
                  Log.i(TAG, msg);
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
              public void onRenderSuccess() {

              }

              @Override
              public void onRenderFail() {

              }
          });
          interstitialAD.loadAD();
      }
  }

  /**
   * Decodes the full resource and stretches it to width wide and three quarters of that high,
   * so every tile has a 4:3 shape. For example, width 502 gives 502 x 376 pixels.
   */
  private Bitmap scaleBitmap(int resId, int width) {
      Bitmap bitmap=BitmapFactory.decodeResource(getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, width, (int)(0.75*width), false);
  }
     
  /**
   * Builds the listening quiz: a prompt line, a two-column grid of fresh choices, and a row with a
   * word cell and a hidden phrase cell, then plays the answer's word. loadExamItems must run
   * before the grid is built, since the grid is given examItems and currentExam.
   */
  private void setupExamLayout() {
      LinearLayout ll1 = new LinearLayout(this);
      LinearLayout.LayoutParams ll1LayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      ll1.setLayoutParams(ll1LayoutParams);
      
      TextView t1 = new TextView(this);
      t1.setText(getString(R.string.exam_prompt_name)+"\n");
      ll1.addView(t1);
      
      LinearLayout ll2 = new LinearLayout(this);
      ll2.setLayoutParams(ll1LayoutParams);
      // Reuses the list, but empties it first, because loadExamItems only appends.
      if(null==examItems) {
    	    examItems = new LinkedList();
      } else {
    	  	examItems.clear();
      }
      loadExamItems();
      ExamGridView2 exam = new ExamGridView2(this,examItems,mainLayout.getWidth());
      LinearLayout.LayoutParams gvLayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      exam.setNumColumns(2);
      exam.setVerticalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
      exam.setHorizontalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
      exam.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      exam.setLayoutParams(gvLayoutParams);
      // The grid is given the shared player, the answer and the two text cells it can update.
      exam.setMp(mediaPlayer);
      exam.setAnsExam(currentExam);
      ll2.addView(exam);

      TextView t2 = new TextView(this);
      t2.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 20));
      TableLayout tableLayout = new TableLayout(this);
      TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
              TableLayout.LayoutParams.MATCH_PARENT,
              TableLayout.LayoutParams.WRAP_CONTENT);
      tableLayout.setLayoutParams(tableLayoutParams);
      // Columns 0 and 3 hold empty cells and stretch, so the two text cells in columns 1 and 2 sit
      // centred.
      tableLayout.setColumnStretchable(0, true);
      tableLayout.setColumnStretchable(3, true);
      TableRow tableRow = new TableRow(this);

      // First cell
      TextView cell = new TextView(this);
      tableRow.addView(cell);

      cell = new TextView(this);
      cell.setBackgroundResource(R.drawable.word_shape);
      cell.setGravity(Gravity.CENTER);
      cell.setTextSize(22);
      cell.setText("请点击听到单词的图片。");
      exam.setWordTv(cell);
      tableRow.addView(cell);

      cell = new TextView(this);
      cell.setBackgroundResource(R.drawable.word_shape);
      cell.setGravity(Gravity.CENTER);
      cell.setTextSize(22);
      cell.setVisibility(View.GONE);
      exam.setPhraseTv(cell);
      tableRow.addView(cell);

      // Last cell
      cell = new TextView(this);
      tableRow.addView(cell);
      tableLayout.addView(tableRow);
       
      mainLayout.addView(ll1);
      mainLayout.addView(ll2);

      mainLayout.addView(t2);
      mainLayout.addView(tableLayout);
      
      try {
          // Plays the answer's word as soon as the page is built; a missing sound asset is only
          // printed.
          exam.playSound(Constants.wordAudio,currentExam.getBoard());
      } catch (IOException e) {
          e.printStackTrace();
      }
  }
  /**
   * Builds the memory game: a top bar with the running time and the best time, a four-column grid
   * of 16 new cards, and word and phrase cells hidden until the grid fills them. Any previous
   * timer is stopped and a new one created, and the thread is started only after the page is in
   * place.
   */
  private void setupCardLayout() {
      topLayout = new LinearLayout(this);
      topLayout.setBackgroundResource(R.drawable.bdshape1);
      topLayout.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      topLayout.setLayoutParams(topLayoutParams);

      timeView = new TextView(this);
      timeView.setBackgroundResource(R.drawable.word_shape);
      timeView.setText("0:0");
      timeView.setGravity(Gravity.CENTER);
      final LinearLayout ll1 = new LinearLayout(this);
      ll1.addView(timeView);
      topLayout.addView(ll1);
      // This handler runs on the thread that built the page; each message carries an "m:s" string
      // that is shown, kept in timeScore and parsed into timeMinutes and timeSeconds.
      timerHandler = new Handler() {

          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              String time = (String)msg.obj;
              timeView.setText(time);
              EnglishMainActivity.timeScore = time;
              
    		    // Same parsing as the stored best time: "2:7" gives 2 minutes and 7 seconds, and a
    		    // missing part counts as 0.
    		    StringTokenizer star = new StringTokenizer(timeScore, ":");
    		    if(star.hasMoreTokens()) {
    		      EnglishMainActivity.timeMinutes = Integer.valueOf(star.nextToken().trim()); 
    		    } else {
    		    	  EnglishMainActivity.timeMinutes = 0;
    		    }
    		    if(star.hasMoreTokens()) {
    		      EnglishMainActivity.timeSeconds = Integer.valueOf(star.nextToken().trim()); 
    		    } else {
    		    	  EnglishMainActivity.timeSeconds = 0;
    		    }

          }

      };
      // refreshPage already stops the old thread; here the label is also reset before the new
      // thread replaces it.
      if (timerThread != null) {
          timerThread.setRunning(false);
          timeView.setText("0:0");
      }
      timerThread = new TimerThread(timerHandler);
      timerThread.setRunning(true);

      
      final TextView score = new TextView(this);
      score.setBackgroundResource(R.drawable.word_shape);
      // A best time of 0:0 means none was recorded, so the label stays hidden.
      if(0 == bestMinutes && 0 == bestSeconds) {
    	    score.setVisibility(View.GONE);
      } else {
    	  	score.setVisibility(View.VISIBLE);
        score.setText(getString(R.string.best_score)+bestMinutes+":"+bestSeconds);
      }
      score.setGravity(Gravity.CENTER);
      LinearLayout ll2 = new LinearLayout(this);
      ll2.setGravity(Gravity.RIGHT);
      ll2.addView(score);
      topLayout.addView(ll2);
      
      LinearLayout ll3 = new LinearLayout(this);
      ll3.setBackgroundResource(R.drawable.bdshape1);
      LinearLayout.LayoutParams ll3LayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      ll3.setLayoutParams(ll3LayoutParams);
      
      LinearLayout ll4 = new LinearLayout(this);
      
      if(null==cards) {
    	    cards = new ArrayList<PuzzlePiece2>();
      } else {
    	  	// Each card owns its own bitmap, since fillCards decodes a separate one for each card
    	  	// of a pair, so recycling one card never touches its twin.
    	  	for(int i=0;i<cards.size();i++) {
    	  		PuzzlePiece2 card = cards.get(i);
    	  		card.getImage().recycle();
    	  		card.setImage(null);
    	  	}
    	  	cards.clear();
      }
      fillCards(cards);
      CardGridView gridview = new CardGridView(this,cards,mainLayout.getWidth());
      LinearLayout.LayoutParams gvLayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      gridview.setNumColumns(4);
      gridview.setVerticalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
      gridview.setHorizontalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5));
      gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      gridview.setLayoutParams(gvLayoutParams);
      gridview.setMp(mediaPlayer);
      // The grid gets the timer and the best-score label as well as the player and text cells.
      gridview.setTimer(timerThread);
      gridview.setTvScore(score);
      ll4.setLayoutParams(gvLayoutParams);
      ll4.addView(gridview);
      TextView t2 = new TextView(this);
      t2.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 20));
      TableLayout tableLayout = new TableLayout(this);
      TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
              TableLayout.LayoutParams.MATCH_PARENT,
              TableLayout.LayoutParams.WRAP_CONTENT);
      tableLayout.setLayoutParams(tableLayoutParams);
      tableLayout.setColumnStretchable(0, true);
      tableLayout.setColumnStretchable(3, true);
      TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
              TableRow.LayoutParams.WRAP_CONTENT,
              TableRow.LayoutParams.WRAP_CONTENT);
      TableRow tableRow = new TableRow(this);

      // First cell
      TextView cell = new TextView(this);
      tableRow.addView(cell);

      cell = new TextView(this);
      cell.setLayoutParams(cellParams);
      cell.setBackgroundResource(R.drawable.word_shape);
      cell.setGravity(Gravity.CENTER);
      cell.setTextSize(26);
      cell.setVisibility(View.GONE);
      gridview.setWordTv(cell);
      tableRow.addView(cell);

      cell = new TextView(this);
      cell.setLayoutParams(cellParams);
      cell.setBackgroundResource(R.drawable.word_shape);
      cell.setGravity(Gravity.CENTER);
      cell.setTextSize(26);
      cell.setVisibility(View.GONE);
      gridview.setPhraseTv(cell);
      tableRow.addView(cell);

      // Last cell
      cell = new TextView(this);
      tableRow.addView(cell);
      tableLayout.addView(tableRow);
      ll3.addView(ll4);
       
      mainLayout.addView(topLayout);
      mainLayout.addView(ll3);
      mainLayout.addView(t2);
      mainLayout.addView(tableLayout);
      
      // The thread is started last, once the whole page is built.
      timerThread.start();
      
  }
  
  /**
   * Builds the step grid page: the best step count at the top, a four-column grid built from all
   * pictures and picInfoMap, and a hint cell with a hidden phrase cell below it. No timer runs on
   * this page.
   */
  private void setupStepLayout() {
      topLayout = new LinearLayout(this);
      topLayout.setBackgroundResource(R.drawable.bdshape1);
      topLayout.setOrientation(LinearLayout.HORIZONTAL);
      LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      topLayout.setLayoutParams(topLayoutParams);

      final TextView score = new TextView(this);
      score.setBackgroundResource(R.drawable.word_shape);
      score.setVisibility(View.VISIBLE);
      score.setText(getString(R.string.best_score)+bestStep+"个。");
      score.setGravity(Gravity.CENTER);
      LinearLayout ll2 = new LinearLayout(this);
      ll2.setGravity(Gravity.LEFT);
      ll2.addView(score);
      topLayout.addView(ll2);
      
      LinearLayout ll3 = new LinearLayout(this);
      ll3.setBackgroundResource(R.drawable.bdshape1);
      LinearLayout.LayoutParams ll3LayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      ll3.setLayoutParams(ll3LayoutParams);
      
      LinearLayout ll4 = new LinearLayout(this);
      
      // The grid gets every picture and the whole map rather than one page's Board.
      HanziGridView gridview = new HanziGridView(this,mainLayout.getWidth(),puzzleImages,picInfoMap);
      LinearLayout.LayoutParams gvLayoutParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      gridview.setNumColumns(4);
      gridview.setVerticalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 1));
      gridview.setHorizontalSpacing((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 1));
      gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      gridview.setLayoutParams(gvLayoutParams);
      gridview.setMp(mediaPlayer);
      gridview.setTvScore(score);
      ll4.setLayoutParams(gvLayoutParams);
      ll4.addView(gridview);
      
      TextView t2 = new TextView(this);
      t2.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 20));
      TableLayout tableLayout = new TableLayout(this);
      TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
              TableLayout.LayoutParams.MATCH_PARENT,
              TableLayout.LayoutParams.WRAP_CONTENT);
      tableLayout.setLayoutParams(tableLayoutParams);
      tableLayout.setColumnStretchable(0, true);
      tableLayout.setColumnStretchable(3, true);
      TableRow tableRow = new TableRow(this);

      // First cell
      TextView cell = new TextView(this);
      tableRow.addView(cell);

      cell = new TextView(this);
      cell.setBackgroundResource(R.drawable.word_shape);
      cell.setGravity(Gravity.CENTER);
      cell.setTextSize(22);
      cell.setText("点击最下方单词，别点空白块。");
      gridview.setWordTv(cell);
      tableRow.addView(cell);

      cell = new TextView(this);
      cell.setBackgroundResource(R.drawable.word_shape);
      cell.setGravity(Gravity.CENTER);
      cell.setTextSize(22);
      cell.setVisibility(View.GONE);
      gridview.setPhraseTv(cell);
      tableRow.addView(cell);

      // Last cell
      cell = new TextView(this);
      tableRow.addView(cell);
      tableLayout.addView(tableRow);
      ll3.addView(ll4);
       
      mainLayout.addView(topLayout);
      mainLayout.addView(ll3);
      mainLayout.addView(t2);
      mainLayout.addView(tableLayout);
      
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.english_activity_main);

        // Starting the interstitial here gives it time to load before the first refresh.
        createInterstitial();
        mediaPlayer = new MediaPlayer();

        SaveManager.setSavePath4(getFilesDir().toString()+"/database/puzzleenglish1.db3");
        SaveManager.setSavePath5(getFilesDir().toString()+"/database/mydbenglish1.db3");
        picInfoMap = new HashMap();
        // The starting page is read from SaveManager after loadPicNum2 runs.
        SaveManager.loadPicNum2();
        mode = Constants.kindOne;
        context = this;
        pageIndex = SaveManager.getCurPicNum2();
        showPicMode = Constants.picShown;
        voiceState = Constants.soundOn;
        mainLayout = (LinearLayout) findViewById(R.id.mainLyEng);
        pageInfoLayout = (LinearLayout) findViewById(R.id.pageInfoLyEng);

        Button rtnBtn = (Button) findViewById(R.id.rtnButtonEng);
        rtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the caller with RESULT_CANCELED and the intent that started this
                // screen.
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent); 
                finish();
            }
        });
        
        final Button typeBtn1 = (Button) findViewById(R.id.typeBtn1Eng);
        typeBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Button btn = (Button) v;
                    // The button label tells which puzzle is not showing: pressing it switches to
                    // that puzzle and changes the label to name the other one.
                    if (btn.getText().toString().equals(getString(R.string.jiugongge_name))) {
                        mode = Constants.kindTwo;
                        refreshPage();
                        btn.setText(R.string.pingtu_name);
                    } else {
                        mode = Constants.kindOne;
                        refreshPage();
                        btn.setText(R.string.jiugongge_name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        startBtn = (ImageButton) findViewById(R.id.startButtonEng);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    playAudio(Constants.wordAudio);
                } catch (Exception e) {
                	    e.printStackTrace();
                }
            }
        });

        memVoiceBtn = (ImageButton) findViewById(R.id.memVoiceButtonEng);
        memVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton btn = (ImageButton) v;
                if(voiceState == Constants.soundOn) {
                	    voiceState = Constants.soundOff;
                	    btn.setImageResource(R.drawable.mem_start_btn);
                } else {
                	    voiceState = Constants.soundOn;
                	    btn.setImageResource(R.drawable.mem_stop_btn);
                }
            }
        });
        upBtn = (ImageButton) findViewById(R.id.upBtnEng);
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImageButton btn = (ImageButton) v;
                    // On the first page it only shows a toast and the head icon; otherwise it
                    // steps back and restores the normal down icon.
                    if (pageIndex == 0) {
                        Toast.makeText(context,
                                getString(R.string.shangyigetishi_name),
                                Toast.LENGTH_SHORT).show();
                        btn.setImageResource(R.drawable.up_head_btn_selector);
                        return;
                    } else {
                        pageIndex = pageIndex - 1;
                        downBtn.setImageResource(R.drawable.down_btn_selector);
                    }
                    refreshPage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downBtn = (ImageButton) findViewById(R.id.downBtnEng);
        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ImageButton btn = (ImageButton) v;
                    // On the last page, imagesCount - 1, it only swaps in the tail icon, without a
                    // toast.
                    if (pageIndex == imagesCount - 1) {

                        btn.setImageResource(R.drawable.down_tail_btn_selector);
                        return;

                    } else {
                        pageIndex = pageIndex + 1;
                        upBtn.setImageResource(R.drawable.up_btn_selector);
                    }
                    refreshPage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pic1Btn = (Button) findViewById(R.id.pic1BtnEng);
        pic1Btn.setText(R.string.guantu_name);
        pic1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Button btn = (Button) v;
                    // The label tells the next state; the button is visible only in the two puzzle
                    // modes, where the puzzle view picked below has been created.
                    if (btn.getText().equals(getString(R.string.kantu_name)))
                    {
                        showPicMode = Constants.picShown;
                        btn.setText(R.string.guantu_name);
                    } else {
                        showPicMode = Constants.picHidden;
                        btn.setText(R.string.kantu_name);
                    }
                    if (mode == Constants.kindTwo) {
                        puzzleView.setShowPicStatus(showPicMode);
                    } else {
                        puzzleView2.setShowPicStatus(showPicMode);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
    	    Button wordBtn = (Button) findViewById(R.id.wordBtnEng);
        wordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
     
                mode = Constants.kindThree;
                refreshPage();

            }
        });
    	    Button examBtn = (Button) findViewById(R.id.examBtnEng);
        examBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
     
                mode = Constants.kindSix;
                refreshPage();

            }
        });
        Button memoryBtn = (Button) findViewById(R.id.memoryBtnEng);
        memoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
     
                mode = Constants.kindFour;
                refreshPage();

            }
        });
        
        Button stepBtn = (Button) findViewById(R.id.stepBtnEng);
        stepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
     
                mode = Constants.kindFive;
                refreshPage();

            }
        });
        // Hidden right after wiring, so the step page cannot be opened from this button.
        stepBtn.setVisibility(View.GONE);

        passBtn = (ImageButton) findViewById(R.id.passBtnEng);

        // Copy errors are only printed; loadDatabase still runs on whatever files exist.
        try {
            copyPuzzleDb();
            copyMyDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadDatabase();
        refreshPage();
    }
    
    /**
     * Copies the bundled local database only if the file does not exist yet, so saved progress in
     * it survives relaunches.
     */
    public void copyMyDb() throws IOException {
    	    String path = this.getFilesDir().toString()+"/database";
        File dd = new File(path);
        if(!dd.exists()) 
          dd.mkdir();
        File pathDb = new File(dd,"mydbenglish1.db3");
        if(!pathDb.exists()) {

          pathDb.createNewFile();
          FileOutputStream fos = new FileOutputStream(pathDb);
          InputStream is = getResources().openRawResource(R.raw.kidenglishlocal1);
          byte buffer[] = new byte[8192];
          int count = 0;
          // read returns -1 at the end of the resource, which ends the loop.
          while((count = is.read(buffer))>0){
              fos.write(buffer, 0, count);
              fos.flush();
          }
          is.close();
          fos.close();
        }
    }
    /**
     * Unlike copyMyDb, this rewrites the puzzle database from the raw resource on every launch,
     * whether or not the file exists.
     */
    public void copyPuzzleDb() throws IOException {
    	    String path = this.getFilesDir().toString()+"/database";
        File dd = new File(path);
        if(!dd.exists()) 
          dd.mkdir();
        File pathDb = new File(dd,"puzzleenglish1.db3");
          if(!pathDb.exists()) {
            pathDb.createNewFile();
          }
          FileOutputStream fos = new FileOutputStream(pathDb);
          InputStream is = getResources().openRawResource(R.raw.kidenglish1);

          byte buffer[] = new byte[8192];
          int count = 0;
          while((count = is.read(buffer))>0){
            fos.write(buffer, 0, count);
            fos.flush();
          }
          is.close();
          fos.close();
    }

    /**
     * Saves the page position, the best time (only when nonzero, so "0:0" never overwrites a
     * stored time) and the step best. It then stops the card timer and releases the player and
     * ads, calling super last.
     */
    @Override
    protected void onDestroy() {

  	  	SQLiteDatabase L_db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath5(),null);
      try {
          // PuzzleSys is not created by loadDatabase, so this update depends on the table being
          // present in the bundled local database; any failing statement skips the ones after it
          // and is printed.
          L_db.execSQL("update PuzzleSys set curpicnum="+pageIndex+" where id=1");   
	    	  if(bestMinutes>0||bestSeconds>0) {
	    	      String time = Integer.toString(bestMinutes)+":"+Integer.toString(bestSeconds);
	              L_db.execSQL("update PuzzleSysVar set timeScore='"+ time +"' where id=1");
	    	  }
	      String op = Integer.toString(bestStep);
	      L_db.execSQL("update PuzzleSysVar set int1='"+ op +"' where id=1");
	      L_db.close();
      } catch (Exception e2) {
          System.out.println("qj1:update2 fail! **"+ e2.getMessage());
          e2.printStackTrace();
          L_db.close();
      }

        // Stops the card timer so it stops sending messages once the activity is going away.
        if (timerThread != null) {
            timerThread.setRunning(false);
        }
        // The player is stopped if still playing and then released; it cannot be used after this.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Converts a size in the given unit to pixels, using the system resources when there is no
     * base context; for example 5 dp at density 2.75 gives 13.75, which callers truncate to 13.
     */
    public float dimensionToPixels(int unit, float size) {
        Context c = getBaseContext();
        Resources r = c == null ? Resources.getSystem() : c.getResources();
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }
    /**
     * Returns a random index into rightImages or bestImages depending on type; any other type gets
     * 0.
     */
    public int randomIndex(int type) {
        Random ran = new Random();
        int result = 0;
        if (type==Constants.rightImage){
            result = ran.nextInt(rightImages.length);
        }
        if (type==Constants.bestImage) {
            result = ran.nextInt(bestImages.length);
        }
        return result;
    }

    /**
     * Rebuilds the page for the current mode and pageIndex: ads first, then the old views are
     * removed, the timer stopped and busy cleared. The page title comes from the Board under key
     * pageIndex+1, so picInfoMap must already hold it. Each mode branch shows only its own buttons
     * and builds its own views.
     */
    public void refreshPage() {
        loadBanner();
        showInterstitial();
        mainLayout.removeAllViews();
        // The card game's timer stops with its page; the card mode starts a new one.
        if (timerThread != null) {
            timerThread.setRunning(false);
        }
        busy = false;
        TextView pageInfo = (TextView)findViewById(R.id.pageInfoEng);

        Board board = (Board)picInfoMap.get(new Integer(pageIndex+1));
        pageInfo.setText(board.index+": "+board.getTitle());
        if (mode == Constants.kindTwo) {
            startBtn.setVisibility(View.VISIBLE);
            upBtn.setVisibility(View.VISIBLE);
            downBtn.setVisibility(View.VISIBLE);
            pic1Btn.setVisibility(View.VISIBLE);
            pageInfoLayout.setVisibility(View.VISIBLE);
            memVoiceBtn.setVisibility(View.GONE);

            // Puzzle kindTwo tracks its result in pass1, puzzle kindOne in pass2; "N" shows the
            // red light and anything else the green.
            if (board.getPass1().equals("N")) {
               passBtn.setImageResource(R.drawable.reddeng);
             } else {
               passBtn.setImageResource(R.drawable.greendeng);
             }
            // The old view's bitmaps are recycled before a new view replaces it.
            if (puzzleView != null) {
                puzzleView.recycleBitmaps();
            }
            puzzleView = new PuzzleView(context,puzzleImages[pageIndex],showPicMode);
            puzzleView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PuzzleView view =  (PuzzleView) v;
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Checked only when the finger lifts; once busy is set, the rest of this
                    // page's touches are ignored.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                          if (!busy) {
                              // On success the result is saved, the light turns green and a random
                              // praise image is shown.
                              if(view.isSolved(x, y)){
                                  busy = true;
                                  markPassed();
                                  passBtn.setImageResource(R.drawable.greendeng);
                                  showImageToast(rightImages[randomIndex(Constants.rightImage)]);
                              }
                          }
                    }
                    // Returning false leaves the event for the view's own handling.
                    return false;
                }
            });
            mainLayout.addView(puzzleView);
        } else if (mode == Constants.kindOne) {
            startBtn.setVisibility(View.VISIBLE);
            upBtn.setVisibility(View.VISIBLE);
            downBtn.setVisibility(View.VISIBLE);
            pic1Btn.setVisibility(View.VISIBLE);
            pageInfoLayout.setVisibility(View.VISIBLE);
            memVoiceBtn.setVisibility(View.GONE);
            // This puzzle uses pass2, the flag markPassed sets for any mode other than kindTwo.
            if (board.getPass2().equals("N")) {
                passBtn.setImageResource(R.drawable.reddeng);
            } else {
                passBtn.setImageResource(R.drawable.greendeng);
            }
            puzzleView2 = new PuzzleView2(context,puzzleImages[pageIndex],showPicMode);
            puzzleView2.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PuzzleView2 view =  (PuzzleView2) v;
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                          if (!busy) {
                              if(view.isSolved(x, y)){
                                  busy = true;
                                  markPassed();
                                  passBtn.setImageResource(R.drawable.greendeng);
                                  showImageToast(rightImages[randomIndex(Constants.rightImage)]);
                              }
                          }
                    }
                    return false;
                }
            });
            mainLayout.addView(puzzleView2);
        } else if (mode == Constants.kindThree) {
            startBtn.setVisibility(View.VISIBLE);
            upBtn.setVisibility(View.VISIBLE);
            downBtn.setVisibility(View.VISIBLE);
            pic1Btn.setVisibility(View.GONE);
            pageInfoLayout.setVisibility(View.GONE);
            memVoiceBtn.setVisibility(View.GONE);
            LinearLayout ll_pic = new LinearLayout(this);
            LinearLayout.LayoutParams picLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_pic.setLayoutParams(picLayoutParams);
            ll_pic.setBackgroundResource(R.drawable.bdshape1);
         
            TableLayout imageLayout = new TableLayout(this);
            TableLayout.LayoutParams imageLayoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            imageLayout.setLayoutParams(imageLayoutParams);
            imageLayout.setColumnStretchable(0, true);
            imageLayout.setColumnStretchable(3, true);
            TextView t3 = new TextView(this);
            t3.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 2));
            imageLayout.addView(t3);
            
            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
                    (int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 200),
                    (int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 150));
            // The picture spans all four columns, so it is not squeezed into one stretched column.
            tableRowParams.span = 4;
            TableRow imageRow = new TableRow(this);
            ImageView image = new ImageView(this);
            image.setLayoutParams(tableRowParams);
            image.setImageResource(puzzleImages[pageIndex]);
            imageRow.addView(image);
            imageLayout.addView(imageRow);
             
            TextView t0 = new TextView(this);
            t0.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 2));
            imageLayout.addView(t0);

            TableRow textRow = new TableRow(this);

            // First cell
            TextView cell = new TextView(this);
            textRow.addView(cell);

            cell = new TextView(this);
            cell.setBackgroundResource(R.drawable.word_shape);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(26);
            cell.setText(board.word);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        playAudio(Constants.wordAudio);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            textRow.addView(cell);

            cell = new TextView(this);
            cell.setBackgroundResource(R.drawable.word_shape);
            cell.setGravity(Gravity.CENTER);
            cell.setText(board.phrase);
            cell.setTextSize(26);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        playAudio(Constants.phraseAudio);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            textRow.addView(cell);

            // Last cell
            cell = new TextView(this);
            textRow.addView(cell);
            imageLayout.addView(textRow);
            
            TextView t1 = new TextView(this);
            t1.setHeight((int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 2));
            imageLayout.addView(t1);
            ll_pic.addView(imageLayout);
            mainLayout.addView(ll_pic);

            // 文字按钮条
            LinearLayout ll = new LinearLayout(this);
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Button btnClear = new Button(this);
            btnClear.setText("黑板擦");
            btnClear.setTextSize(9);
            Button btnSelectColor = new Button(this);
            btnSelectColor.setText("选颜色");
            btnSelectColor.setTextSize(9);
            
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.WRAP_CONTENT,
                      (int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 33));
            btnClear.setLayoutParams(btnParams);
            btnSelectColor.setLayoutParams(btnParams);
            ll.addView(btnClear);
            ll.addView(btnSelectColor);
            mainLayout.addView(ll);
            
            // 图片书写区
            final LinearLayout ll2 = new LinearLayout(this);
            LinearLayout.LayoutParams ll2LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ll2.setBackgroundResource(R.drawable.bdshape);
            ll2.setLayoutParams(ll2LayoutParams);
            // A new pad is made on each refresh; the button listeners below read the field, so
            // they act on the current pad.
            handwritingView = new HandwritingView(this,"");
            ll2.addView(handwritingView);
            mainLayout.addView(ll2);
            
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        handwritingView.resetBitmaps();
                    } catch (Exception e) {
                    	    e.printStackTrace();
                    }
                }
            });
            btnSelectColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The colour dialog starts from the pad's current stroke colour.
                        new ColorPickerDialog(context, handwritingView, handwritingView.getStrokePaint().getColor()).show();
                    } catch (Exception e) {
                    	    e.printStackTrace();
                    }

                }
            });
        } else if (mode == Constants.kindFour) {
            startBtn.setVisibility(View.GONE);
            upBtn.setVisibility(View.GONE);
            downBtn.setVisibility(View.GONE);
            pic1Btn.setVisibility(View.GONE);
            pageInfoLayout.setVisibility(View.GONE);
            memVoiceBtn.setVisibility(View.VISIBLE);

            // The memory game builds its own page, timer included.
            setupCardLayout();
        } else if (mode == Constants.kindFive) {
            startBtn.setVisibility(View.GONE);
            upBtn.setVisibility(View.GONE);
            downBtn.setVisibility(View.GONE);
            pic1Btn.setVisibility(View.GONE);
            pageInfoLayout.setVisibility(View.GONE);
            memVoiceBtn.setVisibility(View.VISIBLE);

            // The step grid builds its own page.
            setupStepLayout();
        } else if (mode == Constants.kindSix) {
            startBtn.setVisibility(View.VISIBLE);
            upBtn.setVisibility(View.VISIBLE);
            downBtn.setVisibility(View.VISIBLE);
            pic1Btn.setVisibility(View.GONE);
            pageInfoLayout.setVisibility(View.GONE);
            memVoiceBtn.setVisibility(View.GONE);
            // The quiz builds its own page and plays the answer word when it is done.
            setupExamLayout();
        }
    }

    /**
     * Shows an image as a toast, scaled to 100 dp wide with the height keeping the aspect ratio in
     * whole dp: a 400 x 300 image gives 300 * 100 / 400 = 75 dp high.
     */
    public void showImageToast(int id)
    {
        ImageView view = new ImageView(this);
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(), id);
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 100),(int)dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,h*100/w), false);

        view.setImageBitmap(newBitmap);
        view.setBackgroundColor(Color.TRANSPARENT);
        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Plays the word or phrase sound for the quiz answer in kindSix or the current page otherwise.
     * The player is stopped and reset first because setDataSource is only accepted in the idle
     * state that reset returns it to. prepare runs synchronously, so the clip loads on the calling
     * thread before start.
     */
    public void playAudio(int audioType) throws IOException {

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
        Board board = null;
      if (mode == Constants.kindSix) {
      	board=currentExam.getBoard();
      } else {
      	  	board = (Board)picInfoMap.get(new Integer(pageIndex+1));
      }
        AssetFileDescriptor afd = null;
        String musicName = "";
        // wordAudio opens "<sound>.mp3" and phraseAudio opens "p_<sound>.mp3" from assets. Only
        // these two types open a file.
        if (audioType == Constants.wordAudio){
      	    musicName = board.getPicName();
      	    System.out.println("music name is "+musicName);
            afd = getAssets().openFd(musicName+".mp3");
      } else if (audioType == Constants.phraseAudio){
      	    musicName = "p_"+board.getPicName();
      	    System.out.println("music name is "+board.getPicName());
           afd = getAssets().openFd(musicName+".mp3");
      }
       // Once setDataSource returns, the descriptor can be closed.
       mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
       afd.close();
        mediaPlayer.prepare();

        mediaPlayer.start();
    }

    /**
     * Marks the current page's puzzle as passed, in the Board and in the PicInfoL row with id
     * pageIndex+1: kindTwo sets pass1, any other mode pass2. The in-memory flag is set before the
     * write, so if the update fails it is printed and the page shows passed only until the map is
     * reloaded.
     */
    public void markPassed() {
      Board board = (Board)picInfoMap.get(new Integer(pageIndex+1));
      String id = Integer.toString(pageIndex+1);
  	  SQLiteDatabase L_db = SQLiteDatabase.openOrCreateDatabase(SaveManager.getSavePath5(),null);
      if (mode == Constants.kindTwo) {
      	  board.setPass1("Y");
          try {
              L_db.execSQL("update PicInfoL set pass1='Y' where id="+id);
              L_db.close();
              System.out.println("qj:update success!");
          } catch (Exception e2) {
              System.out.println("qj:update fail!");
              e2.printStackTrace();
              L_db.close();
      	      return;
          }

      } else {
      	  board.setPass2("Y");
          try {
              L_db.execSQL("update PicInfoL set pass2='Y' where id="+id);
              L_db.close();
              System.out.println("qj:update success!");
          } catch (Exception e2) {
              System.out.println("qj:update fail!");
              e2.printStackTrace();
              L_db.close();
      	      return;
          }
      }
    }
}
