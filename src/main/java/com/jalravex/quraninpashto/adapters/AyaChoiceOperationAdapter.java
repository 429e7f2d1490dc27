/*
 * Supplies the rows of a list of aya actions, each pairing a label from
 * App.app.metaData.mAyaChoiceOperations with the icon at the same index in myImages. getView
 * reuses row views by storing their two child views in a Holder set as the view's tag. The
 * isCopied flag, fixed at construction, chooses which label the bookmark row shows.
 */
package com.jalravex.quraninpashto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;

public class AyaChoiceOperationAdapter extends BaseAdapter {

    /**
     * Icons are matched to labels by position, so this array needs at least as many entries as
     * mAyaChoiceOperations, or getView throws for the extra rows.
     */
    private final Integer[] myImages = {R.drawable.share1, R.drawable.message,
            R.drawable.clipboard, R.drawable.bookmark};
    private LayoutInflater inflater;
    private boolean isCopied;

    public AyaChoiceOperationAdapter(Context context, boolean isCopied) {
        inflater = LayoutInflater.from(context);
        this.isCopied = isCopied;
    }

    @Override
    public int getCount() {
        return App.app.metaData.mAyaChoiceOperations.length;
    }

    @Override
    public Object getItem(int position) {
        return App.app.metaData.mAyaChoiceOperations[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        Holder holder;

        // A new row is inflated and its views cached in a Holder; a recycled row reads them back
        // from its tag, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new Holder();

            convertView = inflater.inflate(R.layout.aya_choice_operations_adapter, null);

            holder.text = (TextView) convertView.findViewById(R.id.myOption);
            holder.img = (ImageView) convertView.findViewById(R.id.myIm);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        // When isCopied is false, the bookmark row (position 3) shows "remove bookmark" instead of
        // its array entry.
        if (isCopied || position != 3)
            holder.text.setText(App.app.mFonts.StringStyle(App.app.metaData.mAyaChoiceOperations[position]));
        else
            holder.text.setText(App.app.mFonts.StringStyle("\u0646\u069a\u0627\u0646 \u0627\u06cc\u0633\u062a\u0647 \u06a9\u0693\u0626"));

        // The same position indexes the icon array, keeping each icon beside its label.
        holder.img.setImageResource(myImages[position]);

        return convertView;
    }

    private class Holder {
        TextView text;
        ImageView img;
    }

}
