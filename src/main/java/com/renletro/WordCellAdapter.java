/*
 * Supplies one cell per word held in AppState, reloading AppState on each count, item and view
 * call. Positions map to Integer keys starting at 1, so position 0 reads key 1. Each cell is a
 * TextView showing the word's first character; it is cached by position and returned unchanged on
 * later calls.
 */
package com.renletro;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

public class WordCellAdapter extends BaseAdapter {
    Context context;
    /**
     * Maps a position to its TextView and gains one entry per position shown; the shown code never
     * removes entries.
     */
    HashMap viewCache;
    int cellWidth;

    public WordCellAdapter(Context context,int width){
        this.context =context;
        cellWidth=width;
        viewCache=new HashMap();
    }
    @Override
    public int getCount() {
        AppState.load();
        return AppState.getWords().size();
    }

    @Override
    public Object getItem(int position) {
        AppState.load();
        // Words are keyed from 1, so position 4 reads key 5.
        return AppState.getWords().get(new Integer(position+1));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView wordTv;
        AppState.load();
        // The value under this key must be a Board; a missing key yields null and fails on the
        // field access.
        String word=((Board)AppState.getWords().get(new Integer(position+1))).word;
        // cells are cached per position instead of recycling convertView
        if(!viewCache.containsKey(new Integer(position))){
            wordTv=new TextView(context);
            wordTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int)(0.75*cellWidth)));
            // The word must be non-empty, or substring throws StringIndexOutOfBoundsException.
            wordTv.setText(word.substring(0,1));
            wordTv.setTextSize(35);
            wordTv.setGravity(Gravity.CENTER);
            wordTv.setBackgroundResource(R.drawable.word_shape);
            viewCache.put(new Integer(position),wordTv);
        }else{
            // A cached cell keeps the letter it was built with, even if AppState later holds a
            // different word at that key.
            wordTv=(TextView)viewCache.get(new Integer(position));
        }

        return wordTv;
    }
}
