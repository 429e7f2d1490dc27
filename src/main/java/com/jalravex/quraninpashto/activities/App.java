package com.jalravex.quraninpashto.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jalravex.quraninpashto.data.Fonts;
import com.jalravex.quraninpashto.databases.QuranText;
import com.jalravex.quraninpashto.model.Bookmark;
import com.jalravex.quraninpashto.model.Config;
import com.jalravex.quraninpashto.model.MetaData;

/**
 * Holds what every screen shares: fonts, the Quran's facts, the settings, the bookmarks and the
 * database.
 */
public class App extends Application {
    public static App app;
    public Fonts mFonts;
    public MetaData metaData;
    public Config config;
    public Bookmark bookmark;
    public QuranText quranText;
    /** Folder into which the database asset is unpacked. */
    public String DATA_PATH;
    /** Folder, ending in '/', under which downloads go. */
    public String DATA_S_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mFonts = new Fonts(getApplicationContext());
        metaData = new MetaData();
        config = new Config();
        bookmark = new Bookmark();
        quranText = new QuranText();
        DATA_PATH = getFilesDir().getAbsolutePath() + "/data";
        DATA_S_PATH = getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /**
     * Loads the settings and the bookmarks, then opens the database. Returns whether the database
     * opened.
     */
    public boolean loadAllData() {
        config.load(this);
        bookmark.load(this);
        return quranText.load(this, getQuranUthmaniTextPath());
    }

    public String getQuranUthmaniTextPath() {
        return DATA_PATH + "/quran/quran.db";
    }

    public void goToActvity(Intent intent, Context context) {
        context.startActivity(intent);
    }
}
