/*
 * Each cell's background comes from its item's level, and setOrder records the item's position
 * every time its cell is produced. For items not titled "a", the first cell built at positions 12
 * through 15 gets a large red start label. This happens at most once per adapter, because
 * highlightPending is cleared afterwards. setCellHeight should be called before cells are created.
 */
package com.renletro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

// adapts a linked list of ImageInfo items into TextView cells
public class TileAdapter extends BaseAdapter {
    private Context context;
    private LinkedList items;
    /**
     * Stays 0 until setCellHeight is called, and cells created before then are 0 pixels tall.
     */
    int cellHeight;
    /**
     * Starts true, and the shown code only ever clears it, so at most one start label is placed.
     */
    private boolean highlightPending;

    public TileAdapter(Context c, LinkedList items) {
        this.context = c;
        this.items = items;
        highlightPending=true;
    }
    public void setCellHeight(int height){
        this.cellHeight=height;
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

    // create or reuse a TextView for each item referenced and record its order
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageInfo imageInfo = (ImageInfo) items.get(position);
        // Order is overwritten on each call, so it holds the position from the most recent getView
        // for that item.
        imageInfo.setOrder(position);
        TextView tv;

        if (convertView == null) {
            tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int)(0.75*this.cellHeight)));
        } else {
            tv = (TextView) convertView;
        }
        // A recycled cell may still carry the start label, so its text is cleared before this
        // position's content is applied.
        tv.setText("");
        if(imageInfo.getTitle().equals("a")){
                tv.setBackgroundResource(imageInfo.getLevel());
        }else{
            tv.setBackgroundResource(imageInfo.getLevel());
            // Half-transparent red in ARGB: alpha 0x7F, red 0xFF.
            tv.setTextColor(0x7FFF0000);
            if(highlightPending){
                // Integer division puts positions 12 through 15 in row 3, counting rows of four
                // from zero.
                if(position/4==3){
                    tv.setText("开始");
                    tv.setTextSize(23);
                    highlightPending=false;

                }
            }
        }

        return tv;
    }
}
