/*
 * Holds shared constants: base addresses for audio and tafsir content, language keys for
 * translation and Arabic, screen names, and the two paging modes.
 */
package com.jalravex.quraninpashto.model;

@SuppressWarnings("ALL")
public class Paging {

    public static final String  AudioLink = "https://content.example/quran_audios/";
    public static final String  TafirLink = "https://content.example/quran_tafsir/";
    public static final String  Translation = "trans";
    public static final String  ARABIC = "ar";

    public static final String  AboutActivity = "AboutActivity";
    public static final String  AyasDisplayActivity = "AyasDisplayActivity";
    public static final String  BookmarkActivity = "BookmarkActivity";
    public static final String  Main = "Main";
    public static final String  SearchActivity = "SearchActivity";


    /**
     * Separate int codes that choose paging by sura (1) or by juz (2).
     */
    public static final int SURA = 1, JUZ = 2;


} //End Class
