/*
 * Supplies image cells for a grid from a list of ExamItem entries. Count and item lookup go
 * straight to the list it was given, and each cell is an ImageView showing that entry's bitmap,
 * with a height derived from the width passed to the constructor.
 */
package com.renletro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;

public class BitmapAdapter extends BaseAdapter {
        Context context;
        LinkedList items;
         /**
          * Used only to size each new cell's height at three quarters of this value; for example,
          * 200 gives (int)150.0 = 150 pixels.
          */
         int cellSize;

        public BitmapAdapter(Context c, LinkedList items,int width) {
            context = c;
            this.items = items;
            cellSize=width;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // Every list element must be an ExamItem; any other type makes this cast throw
            // ClassCastException.
            ExamItem item = (ExamItem) items.get(position);

            // if it's not recycled, initialize some attributes
            if (convertView == null) {
                iv = new ImageView(context);
                // The cell fills its column's width, and only the height comes from cellSize,
                // truncated toward zero.
                iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int)(0.75*cellSize)));

            } else {
                iv=(ImageView)convertView;
            }
            // Set on new and recycled views alike, so a recycled cell shows this position's item.
            iv.setImageBitmap(item.getBitmap());

            return iv;
        }
    }
