/*
 * Feeds ExamGridView one ImageView per ThumbnailHolder in the given list, showing that holder's
 * thumbnail; items are looked up by position, and each position doubles as its id.
 */
package com.renletro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.LinkedList;

public class ExamItemAdapter extends BaseAdapter {
    Context context;
    LinkedList items;
    int itemWidth;

    public ExamItemAdapter(Context c, LinkedList items, int itemWidth) {
        this.context = c;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Every element of the raw list must be a ThumbnailHolder, because it is cast here.
        ThumbnailHolder th = (ThumbnailHolder) items.get(i);

        ImageView imageView;
        if (view == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(context);
            // Cells fill the column width and are three quarters of itemWidth tall, so an
            // itemWidth of 502 gives 376 px.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) (itemWidth * 0.75)));
        } else {
            imageView = (ImageView) view;
        }
        // A recycled view gets the thumbnail for position i too.
        imageView.setImageBitmap(th.getThumbnail());

        return imageView;
    }
}
