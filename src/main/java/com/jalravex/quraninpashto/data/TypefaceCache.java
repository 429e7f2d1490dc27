/*
 * Loads each asset typeface once per path and returns the same cached instance on later calls,
 * under a lock so concurrent callers share one load.
 */
package com.jalravex.quraninpashto.data;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

	private static final Hashtable<String, Typeface> CACHE = new Hashtable<String, Typeface>();

	public static Typeface getFACE(final Context context,final String name) {
		synchronized (CACHE) {
			if (!CACHE.containsKey(name)) {
				final Typeface t = Typeface.createFromAsset(context.getAssets(),
						name);
				CACHE.put(name, t);
			}
			return CACHE.get(name);
		}
	}
}
