package com.renletro;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 * Memory card game of HanziMainActivity and EnglishMainActivity: the cards (two of each label)
 * start face down. A tap turns one up, shows its word and phrase and, with the screen's voice
 * switch on, plays its sound. Two turned-up cards of the same label are matched and hidden, two
 * different ones turn back. When all are matched the timer stops and a better time becomes the
 * screen's best.
 */
public class CardGridView extends GridView {

	Context context;
	List<PuzzlePiece2> cards;
	CardAdapter adapter;
	int cellSize;
	MediaPlayer player;
	TimerThread timer;
	TextView scoreTv, wordTv, phraseTv;
	/**
	 * The alpha byte is ff, so the face-down back is fully opaque.
	 */
	int backColor = 0xffa2b5cd;
	// The card turned up first and waiting for its partner, and that partner while both show.
	PuzzlePiece2 firstCard, secondCard;
	/**
	 * Counts hidden cards, two per matched pair. The game ends when this equals cards.size(), so
	 * an empty list never finishes.
	 */
	int matchedCount = 0;

	/**
	 * setMp, setTimer, setTvScore, setWordTv and setPhraseTv must all be called before the first
	 * tap, since none is set here. Example: width 1080 at density 3 gives (1080 - 75) * 0.25 = 251
	 * px cells.
	 */
	public CardGridView(Context context, List<PuzzlePiece2> cards, int width) {
		super(context);
		this.context = context;
		this.cards = cards;
		// Four cells share the width minus a 25dp margin.
		cellSize = (int) ((width - dpToPx(25)) * 0.25);
		adapter = new CardAdapter();
		setAdapter(adapter);
		setOnItemClickListener(itemClickListener);
	}

	private int dpToPx(float dp) {
		// Rounds half up: 25dp at density 2.625 is 65.625, plus 0.5, truncated to 66 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PuzzlePiece2 card = cards.get(position);
			// Matched or turned-up cards, and any tap while two cards show, are ignored.
			if (!card.isVisible() || card.isSelected() || secondCard != null) {
				return;
			}
			card.select();
			Board board = card.getBoard();
			wordTv.setText(board.word);
			wordTv.setVisibility(View.VISIBLE);
			phraseTv.setText(board.phrase);
			phraseTv.setVisibility(View.VISIBLE);
			// A missing or failing sound is only printed; the card still turns up and counts.
			if (isVoiceOn()) {
				try {
					playSound(board.getPicName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (firstCard == null) {
				firstCard = card;
			} else {
				// A non-null secondCard blocks every further tap until compareCards clears it 800
				// ms later.
				secondCard = card;
				// Both cards stay up for a moment before they are hidden or turned back.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						compareCards();
					}
				}, 800);
			}
			adapter.notifyDataSetChanged();
		}
	};

	private void compareCards() {
		if (firstCard.sameLabel(secondCard)) {
			firstCard.hide();
			secondCard.hide();
			matchedCount += 2;
		} else {
			firstCard.deselect();
			secondCard.deselect();
		}
		// Both are cleared before the finish check, which lets taps through again.
		firstCard = null;
		secondCard = null;
		adapter.notifyDataSetChanged();
		if (matchedCount == cards.size()) {
			finishGame();
		}
	}

	private boolean isVoiceOn() {
		if (context instanceof HanziMainActivity) {
			// Any context other than HanziMainActivity is read as the English screen.
			return HanziMainActivity.musicState == Constants.soundOn;
		}
		return EnglishMainActivity.voiceState == Constants.soundOn;
	}

	/**
	 * Stops the timer; a time under the best (0:0 means none) becomes the new best and is shown,
	 * then the reward picture is shown.
	 */
	private void finishGame() {
		timer.setRunning(false);
		boolean newBest;
		int m, s;
		if (context instanceof HanziMainActivity) {
			m = HanziMainActivity.timerMinutes;
			s = HanziMainActivity.timerSeconds;
			newBest = isBetter(m, s, HanziMainActivity.bestTimeMinutes, HanziMainActivity.bestTimeSeconds);
			if (newBest) {
				HanziMainActivity.bestTimeMinutes = m;
				HanziMainActivity.bestTimeSeconds = s;
			}
		} else {
			m = EnglishMainActivity.timeMinutes;
			s = EnglishMainActivity.timeSeconds;
			newBest = isBetter(m, s, EnglishMainActivity.bestMinutes, EnglishMainActivity.bestSeconds);
			if (newBest) {
				EnglishMainActivity.bestMinutes = m;
				EnglishMainActivity.bestSeconds = s;
			}
		}
		if (newBest) {
			// Seconds are not padded, so 65 seconds shows as 1:5.
			scoreTv.setText(context.getString(R.string.best_score) + m + ":" + s);
			scoreTv.setVisibility(View.VISIBLE);
		}
		if (context instanceof HanziMainActivity) {
			HanziMainActivity a = (HanziMainActivity) context;
			if (newBest) {
				a.showHintImage(a.bestImageIds[a.randomImageIndex(Constants.bestImage)]);
			} else {
				a.showHintImage(a.rightImageIds[a.randomImageIndex(Constants.rightImage)]);
			}
		} else {
			EnglishMainActivity a = (EnglishMainActivity) context;
			if (newBest) {
				a.showImageToast(a.bestImages[a.randomIndex(Constants.bestImage)]);
			} else {
				a.showImageToast(a.rightImages[a.randomIndex(Constants.rightImage)]);
			}
		}
	}

	private boolean isBetter(int m, int s, int bestM, int bestS) {
		// 0:0 means no best yet, so any time wins. Otherwise times compare in seconds: 1:05 is 65,
		// under 1:30's 90, so it is better. A tie is not better.
		return (bestM == 0 && bestS == 0) || m * 60 + s < bestM * 60 + bestS;
	}

	public void playSound(String name) throws IOException {
		if (player.isPlaying()) {
			player.stop();
		}
		// reset returns the player to its idle state, the only state in which setDataSource is
		// accepted.
		player.reset();
		// Throws IOException when name + ".mp3" is not in the assets. The tap handler catches it.
		AssetFileDescriptor afd = context.getAssets().openFd(name + ".mp3");
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		player.prepare();
		player.start();
	}

	public void setMp(MediaPlayer mp) {
		this.player = mp;
	}

	public void setTimer(TimerThread timer) {
		this.timer = timer;
	}

	public void setTvScore(TextView tvScore) {
		this.scoreTv = tvScore;
	}

	public void setWordTv(TextView wordTv) {
		this.wordTv = wordTv;
	}

	public void setPhraseTv(TextView phraseTv) {
		this.phraseTv = phraseTv;
	}

	/**
	 * Shows a face-down card as a plain back, a turned-up one as its picture, a matched one not
	 * at all.
	 */
	class CardAdapter extends BaseAdapter {
		public int getCount() {
			return cards.size();
		}

		public Object getItem(int position) {
			return cards.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			// Recycled views keep their size. New ones are 0.75 of cellSize tall, which is 188 px
			// for a 251 px cell.
			if (convertView == null) {
				iv = new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (0.75 * cellSize)));
			} else {
				iv = (ImageView) convertView;
			}
			PuzzlePiece2 card = cards.get(position);
			// INVISIBLE, not GONE, so matched cards keep their cells and the other cards do not
			// move.
			iv.setVisibility(card.isVisible() ? View.VISIBLE : View.INVISIBLE);
			if (card.isSelected()) {
				iv.setImageBitmap(card.getImage());
				iv.setBackgroundColor(Color.TRANSPARENT);
			} else {
				iv.setImageBitmap(null);
				iv.setBackgroundColor(backColor);
			}
			return iv;
		}
	}
}
