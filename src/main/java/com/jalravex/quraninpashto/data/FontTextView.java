/*
 * Holds one typeface, loaded from the "pashto/" asset folder when the class is constructed, and
 * applies it to any TextView.
 */
package com.jalravex.quraninpashto.data;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.App;

public class FontTextView {
	/**
	 * Static, so the last constructed instance sets the font for every later applyCustomFont call;
	 * calling that before any construction passes null.
	 */
	private static Typeface tf;
	public FontTextView(Context context,String fontName){
	tf = App.app.mFonts.setTypeface("pashto/"+fontName);
	}

	public static void applyCustomFont(TextView tv) {
		tv.setTypeface(tf);
	}

}
