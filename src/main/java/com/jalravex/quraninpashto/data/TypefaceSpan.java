/*
 * Text span that measures and draws its text with an asset typeface, caching typefaces across all
 * spans by font name.
 */
package com.jalravex.quraninpashto.data;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class TypefaceSpan extends MetricAffectingSpan {
	private static final Hashtable<String, Typeface> typeFaceCache =  new Hashtable<String, Typeface>();
	private Typeface mTypeface;
	public TypefaceSpan(Context context, String typeFaceName) {
		// The cache key is the text before the first dot, so names differing only in extension
		// share whichever typeface loaded first; an empty name makes nextToken throw.
		StringTokenizer tokens = new StringTokenizer(typeFaceName, ".");
		String fontName = tokens.nextToken();
		synchronized (typeFaceCache) {

			if (!typeFaceCache.containsKey(fontName)) {
				Typeface t = Typeface.createFromAsset(context.getApplicationContext()
						.getAssets(), typeFaceName);
				typeFaceCache.put(fontName, t);
			}
			mTypeface = typeFaceCache.get(fontName);

		}
	}
	/**
	 * The measure and draw states both get the same typeface and subpixel flag, so measured widths
	 * match the drawn text.
	 */
	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
		p.setFlags(p.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
	}
	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);
		tp.setFlags(tp.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
	}
}
