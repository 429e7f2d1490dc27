/*
 * Builds SpannableStrings that span their whole text with a custom TypefaceSpan, sometimes adding
 * color, size or bold spans, and returns asset Typefaces. Each typeface goes through TypefaceCache
 * with the stored context, so repeated requests reuse loaded fonts.
 */
package com.jalravex.quraninpashto.data;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.jalravex.quraninpashto.R;

public class Fonts {
	private Context mContext = null;
	
	public Fonts(Context context) {
		mContext = context;
	}
	public SpannableString SpannableStringStyle(String txt, String font) {
		SpannableString mString = new SpannableString(txt);
		// The font path is relative to assets, for example "pashto/B Ludin.ttf", as the other
		// methods pass.
		mString.setSpan(new TypefaceSpan(mContext, font), 0,
                mString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mString;

	}

    public Typeface setTypeface(String fontName){
		return TypefaceCache.getFACE(mContext, fontName);
	}
    public Typeface setTypefaceNoName(){
		return TypefaceCache.getFACE(mContext, "pashto/Bahij Uthman Taha-Bold.ttf");
	}
    public Typeface setTypefaceNoNameR(){
		return TypefaceCache.getFACE(mContext, "pashto/Bahij Uthman Taha-Regular.ttf");
	}
    public Typeface setTypefaceXBZar(){
		return TypefaceCache.getFACE(mContext, "fonts/XBZar.ttf");
	}
    public SpannableString setTypefaceBSML(String mChar){
		// In Java "\\" is one backslash character, so the result is one character longer than
		// mChar and every span covers it too.
		SpannableString mString = new SpannableString(mChar+"\\");
		mString.setSpan(new TypefaceSpan(mContext, "fonts/bsml.ttf"), 0,
				mString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Text is drawn 1.2 times the surrounding size, in white, with the bsml font.
		mString.setSpan(new RelativeSizeSpan(1.2f), 0, mString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.White)), 0, mString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mString;
	}
    public SpannableString StringStyle(String mString){
    	SpannableString mStringE = new SpannableString(mString);
		mStringE.setSpan(new TypefaceSpan(mContext, "pashto/Bahij Uthman Taha-Bold.ttf"), 0,
                mStringE.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mStringE;
	}
    public SpannableString StringStyle(SpannableString mString){
    	// Copying the input keeps its existing spans, and the bold font span is laid over the
    	// whole copy.
    	SpannableString mStringE = new SpannableString(mString);
		mStringE.setSpan(new TypefaceSpan(mContext, "pashto/Bahij Uthman Taha-Bold.ttf"), 0,
                mStringE.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mStringE;
	}
    @SuppressWarnings("deprecation")
	public SpannableString StringStyleWithColor(String mString,int color){
    	SpannableString mStringE = new SpannableString(mString);
		
		mStringE.setSpan(new TypefaceSpan(mContext, "pashto/Bahij Uthman Taha-Bold.ttf"), 0,
                mStringE.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mStringE.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), 0, mStringE.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Adds synthetic bold on top of the Bold font file.
		mStringE.setSpan(new StyleSpan(Typeface.BOLD), 0, mStringE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		
		return mStringE;
	}
    public SpannableString StringStyleBLudin(String mString){
    	SpannableString mStringE = new SpannableString(mString);
		
		mStringE.setSpan(new TypefaceSpan(mContext, "pashto/B Ludin.ttf"), 0,
                mStringE.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mStringE;
	}
    public SpannableString StringStyleForTilte(String mString){
    	SpannableString mStringE = new SpannableString(mString);
		
		mStringE.setSpan(new TypefaceSpan(mContext, "pashto/Bahij Uthman Taha-Bold.ttf"), 0,
                mStringE.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A relative size of 1f keeps the text at its normal size; only the font and white color
		// change the look.
		mStringE.setSpan(new RelativeSizeSpan(1f), 0, mStringE.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mStringE.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.White)), 0, mStringE.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		return mStringE;
	}
}
