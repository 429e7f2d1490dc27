/*
 * Holds the reader's settings in public fields that start at their defaults. load reads each key
 * and falls back to the field's current value, so a key that was never saved keeps whatever the
 * field held. save writes all eight fields at once.
 */
package com.jalravex.quraninpashto.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's settings, kept in the app's shared preferences so that they survive a restart.
 */
public class Config {
    private static final String PREFS = "config";

    public boolean about = false;
    public int translation = 0; // 0 pashto, 1 farsi, 2 urdu, 3 english
    public int fontArabic = 0;
    public int fontTranslation = 0;
    public int fontSizeArabic = 20;
    public int fontSizeTranslation = 18;
    public boolean showTranslation = true;
    public int script = 0;

    public void load(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The fallback is the live field value. If load runs after a field was changed and that
        // key is not in storage, the change is kept.
        about = p.getBoolean("about", about);
        translation = p.getInt("translation", translation);
        fontArabic = p.getInt("fontArabic", fontArabic);
        fontTranslation = p.getInt("fontTranslation", fontTranslation);
        fontSizeArabic = p.getInt("fontSizeArabic", fontSizeArabic);
        fontSizeTranslation = p.getInt("fontSizeTranslation", fontSizeTranslation);
        showTranslation = p.getBoolean("showTranslation", showTranslation);
        script = p.getInt("script", script);
    }

    public void save(Context context) {
        // commit writes at once on the calling thread. Its success result is not checked.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("about", about)
                .putInt("translation", translation)
                .putInt("fontArabic", fontArabic)
                .putInt("fontTranslation", fontTranslation)
                .putInt("fontSizeArabic", fontSizeArabic)
                .putInt("fontSizeTranslation", fontSizeTranslation)
                .putBoolean("showTranslation", showTranslation)
                .putInt("script", script)
                .commit();
    }
}
