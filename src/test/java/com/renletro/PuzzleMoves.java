package com.renletro;

import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Solves the two puzzle views with real touches, as a player would. Only the pieces' places are
 * read from the views' private lists; the moves go through dispatchTouchEvent, so the activity's
 * OnTouchListener sees every one.
 */
final class PuzzleMoves {

	private PuzzleMoves() {
	}

	/** Jigsaw: drags the topmost loose piece onto its home until none is left. */
	static void solveJigsaw(PuzzleView2 view) throws Exception {
		List<PuzzleTile> pieces = pieces(view, "placedPieces");
		// One drag per piece; each pass looks again for the first loose piece, since the last drag
		// placed one.
		for (int n = 0; n < pieces.size(); n++) {
			PuzzleTile loose = null;
			for (PuzzleTile p : pieces) {
				if (!p.placed) {
					loose = p;
					break;
				}
			}
			// The +1 keeps the touch inside the piece's box; the same offset lands it on its home
			// spot.
			touch(view, MotionEvent.ACTION_DOWN, loose.x + 1, loose.y + 1);
			touch(view, MotionEvent.ACTION_MOVE, loose.homeX + 1, loose.homeY + 1);
			touch(view, MotionEvent.ACTION_UP, loose.homeX + 1, loose.homeY + 1);
		}
	}

	/** Nine-grid: drops each tile on the tile in its home slot (a swap), then taps the first tile. */
	static void solveNineGrid(PuzzleView view) throws Exception {
		List<PuzzleTile> tiles = pieces(view, "tiles");
		for (PuzzleTile t : tiles) {
			if (!t.isAtHome()) {
				// Down and up at tile centres, so both points fall well inside a tile.
				touch(view, MotionEvent.ACTION_DOWN, t.x + t.width / 2, t.y + t.height / 2);
				touch(view, MotionEvent.ACTION_UP, t.homeX + t.width / 2, t.homeY + t.height / 2);
			}
		}
		PuzzleTile first = tiles.get(0);
		// A down and up at the same point, with no move between.
		touch(view, MotionEvent.ACTION_DOWN, first.x + 1, first.y + 1);
		touch(view, MotionEvent.ACTION_UP, first.x + 1, first.y + 1);
	}

	@SuppressWarnings("unchecked")
	static List<PuzzleTile> pieces(View view, String name) throws Exception {
		Field f = view.getClass().getDeclaredField(name);
		// The lists are private; the value returned is the view's own list, so later reads see the
		// moves.
		f.setAccessible(true);
		return (List<PuzzleTile>) f.get(view);
	}

	static void touch(View view, int action, int x, int y) {
		// Down time and event time 0, meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
