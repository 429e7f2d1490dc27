/*
 * Binds a string array to platform single-choice rows for the slide menu, with listType choosing
 * how each row is drawn. Type 4 shows one of four preview images per position with no text. Type 3
 * shows every string in one custom font, and type 5 shows two strings in two different fonts.
 * Clicking an item only asks the list to redraw its rows.
 */
package com.jalravex.quraninpashto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;

public class SlideMenuOperationAdpter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Row style 3, 4 or 5; any other value leaves rows as inflated or recycled.
     */
    private int type;
    private String[] mData;
    private LayoutInflater inflater;
    private Context mContext;

    public SlideMenuOperationAdpter(Context context, String[] data, int listType) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mData = data;
        type = listType;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(android.R.layout.select_dialog_singlechoice, null);
            holder.txt = (CheckedTextView) convertView.findViewById(android.R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Type 4 covers positions 0 to 3 only; later positions keep whatever background the view
        // already had.
        if (type == 4) {
            if (position == 0) {
                holder.txt.setBackground(mContext.getResources().getDrawable(
                        R.drawable.qalam1));
            } else if (position == 1) {
                holder.txt.setBackground(mContext.getResources().getDrawable(
                        R.drawable.hafs1));
            } else if (position == 2) {
                holder.txt.setBackground(mContext.getResources().getDrawable(
                        R.drawable.quran_me1));
            } else if (position == 3) {
                holder.txt.setBackground(mContext.getResources().getDrawable(
                        R.drawable.xbzarr1));
            }
        } else if (type == 3) {
            // All rows share one typeface, unlike type 5.
            holder.txt.setTypeface(App.app.mFonts.setTypefaceNoName());
            holder.txt.setText(mData[position]);
        } else if (type == 5) {
            // Type 5 draws only positions 0 and 1, each in its own typeface.
            if (position == 0) {
                holder.txt.setTypeface(App.app.mFonts.setTypefaceNoName());
                holder.txt.setText(mData[0]);
            } else if (position == 1) {
                holder.txt.setTypeface(App.app.mFonts.setTypefaceNoNameR());
                holder.txt.setText(mData[1]);
            }
        }

        return convertView;
    }

    /**
     * Redraws every row so the new checked state shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        notifyDataSetChanged();
    }

    /**
     * Keeps the CheckedTextView in the row tag, so recycling skips findViewById.
     */
    private static class Holder {
        CheckedTextView txt;
    }
}
