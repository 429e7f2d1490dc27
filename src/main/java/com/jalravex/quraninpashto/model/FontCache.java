package com.jalravex.quraninpashto.model;

import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * One shared store of typefaces by name. It is emptied when the font or the text size changes,
 * so nothing drawn later keeps the old ones.
 */
public class FontCache {
    private static final FontCache INSTANCE = new FontCache();

    private final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    private FontCache() {
    }

    public static FontCache getInstance() {
        return INSTANCE;
    }

    public void clearCache() {
        cache.clear();
    }
}
