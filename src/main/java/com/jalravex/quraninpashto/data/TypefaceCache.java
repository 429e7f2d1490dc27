package com.jalravex.quraninpashto.data;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Loads each asset typeface once per name and keeps it for the life of the process.
 */
public class TypefaceCache {

	private static final Hashtable<String, Typeface> CACHE = new Hashtable<String, Typeface>();

	public static Typeface getFACE(final Context mManager,final String mName) {
		// Locking the whole check-then-put means two threads never both create the same typeface.
		synchronized (CACHE) {
			if (!CACHE.containsKey(mName)) {
				final Typeface t = Typeface.createFromAsset(mManager.getAssets(),
						mName);
				CACHE.put(mName, t);
			}
			return CACHE.get(mName);
		}
	}
}
