package com.jalravex.quraninpashto.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.SearchActivity;
import com.jalravex.quraninpashto.model.MetaData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuranText {    
	private Context mContext;
	private SQLiteDatabase mDB;
	private String mPath;
	private int mSchemaVersion = 1; // Schema version of the database
	private String mMatchString;
	private String[] scripts = new String[]{"quran", "clean"};
	public static String COL_SURA = "sura";
	public static String COL_AYAH = "aya";
	public static String COL_TEXT = "text";
	public static String COL_CLEAN_TEXT = "clean";
	public static String VERSE_TABLE = "QuranFTS3";
	
       // Markups for snippet
   	private static final String MATCH_END = "</font>";
   	private static final String ELLIPSES = "<b>...</b>";
   	/**
   	 * SearchResult is an inner class of SearchActivity, so this instance is the enclosing object
   	 * that every result in getSearch is created from.
   	 */
   	SearchActivity sa = new SearchActivity();
	

	private void close(){
		if (mDB != null){
			mDB.close();
			mDB = null;
			mPath = null;
		}
	}

	/**
	 * Returns true without reopening when the same path is already open; a different path closes
	 * the current database first.
	 */
	public boolean load(Context context, String path){
		mContext = context;
		File file = new File(path);
		if (!file.exists()) return false;

		if (!path.equals(mPath)){
			try {
				// close() also clears mPath, so if opening fails the next call with this path
				// tries again instead of skipping the open.
				close();
				mDB = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				mPath = path;
			} catch (SQLiteException e) {
		        e.printStackTrace();
				return false;
			}
			// Built only when a new database is opened, because it sits inside the path check.
			mMatchString = "<font color=\"" + context.getResources().getColor(R.color.DarkBlue) + "\">";
		}
		return true;
	}

	/**
	 * Returns "" when nothing is loaded, when the aya has no row, or on an SQLiteException. After an
	 * exception the database is closed, so later calls also return "" until load() is called again.
	 */
	public String get(int sura, int aya){
		if(mDB == null) return "";
		String arabicVerses = "";
		try {
			// config.script selects the table: 0 gives "quran", 1 gives "clean".
			Cursor c = mDB.query(scripts[App.app.config.script], new String[]{"text"},
					"sura=? and aya=?", new String[]{""+sura, ""+aya}, null, null,null);
			if (c.moveToFirst())
				arabicVerses = c.getString(0);
			c.close();
		} catch (SQLiteException e) {
	        e.printStackTrace();
			close();
			return "";
		}
		return arabicVerses;
	}

	/**
	 * This method will get the quran verses (arabic) for whole sura
	 * @param sura
	 * @param table
	 * @return arabic verses from the given table
	 */
	public ArrayList<String> getQuranSura(int sura, String table){
		if(mDB == null) return null;
		ArrayList<String> arabicVerses = new ArrayList<String>();
		try {
			Cursor c = mDB.query(table, new String[]{"text"},
					"sura=?", new String[]{""+sura}, null, null,null);
			if (c.moveToFirst()){
				do {
					arabicVerses.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLiteException e) {
	        e.printStackTrace();
			close();
			return null;
		}
		
		return arabicVerses;
	}
	
	public ArrayList<String> getUthmaniQuranSura(int sura){
		if(mDB == null) return null;
		ArrayList<String> arabicVerses = new ArrayList<String>();
		try {
			Cursor c = mDB.query("uthmani", new String[]{"text"},
					"sura=?", new String[]{""+sura}, null, null,null);
			if (c.moveToFirst()){
				do {
					arabicVerses.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLiteException e) {
	        e.printStackTrace();
			close();
			return null;
		}
		
		return arabicVerses;
	}
	
	/**
	 * This method will load the verses of the selected translation for whole sura
	 * @param sura
	 * @return
	 */
	public ArrayList<String> getTransSura(int sura){
		if(mDB == null) return null;
		ArrayList<String> enVerses = new ArrayList<String>();
		try {
			Cursor c = mDB.query(MetaData.mTranslationsEn[App.app.config.translation], new String[]{"text"},
					"sura=?", new String[]{""+sura}, null, null,null);
			if (c.moveToFirst()){
				do {
					enVerses.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLiteException e) {
	        e.printStackTrace();
			close();
			return null;
		}
		
		return enVerses;
	}
	
	/**
	 * This method check is database valid
	 */
	public boolean validDatabase(){

		return (mDB!=null && mDB.isOpen());
	}


	/**
	 * Returns a Cursor over the verses whose text matches the given query
	 * @return Cursor positioned to the first match, or null if not found.
	 */
	public Cursor getWordMatches(String query, String[] columns) {
		if(mDB == null) return null;
	    String selection = COL_TEXT + " like ? ";
	    String[] selectionArgs = new String[] {query+"%"};
	    return query(selection, selectionArgs, columns);
	}


	/**
	 * Performs a database query.
	 * @param selection The selection clause
	 * @param selectionArgs Selection arguments for "?" components in the selection
	 * @param columns The columns to return
	 * @return A Cursor over all rows matching the query
	 */
	private Cursor query(String selection, String[] selectionArgs, String[] columns) {
	        Cursor cursor = null;
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
	        builder.setTables(VERSE_TABLE);
	    
	    /* Run the query to get a Cursor back. */
	    Cursor c = builder.query(mDB, columns, selection, selectionArgs, null, null, null);
	    System.out.println("cursor.getColumnIndex()");
	    if(c == null)
	    {System.out.println("null");}
	    /* If the cursor is empty, then there are no results, then return null to the calling class. */
	    else if (!c.moveToFirst())
	    {System.out.println("not move");
	        c.close();}
	    else
	    {
	       cursor= c;}
		return cursor;
	}//query

	/**
	 * To search content from DB
	 * @param q is the search pattern
	 * @param table is the table the result will come from
	 * 
	 * @return List<SearchResult>
	 */

	public List<SearchActivity.SearchResult> getSearch(String q, String table, boolean withSnippets){
		if(mDB == null)
			return null;
		List<SearchActivity.SearchResult> myResult = null;

		String qtext;
		Cursor mCursor;
		try {
			myResult = new ArrayList<SearchActivity.SearchResult>();
			String mark = " like ";
			String column = COL_TEXT;
			
			System.out.println(table);
			if(table.equals("quran"))
			{
				// For the "quran" table the match runs on the clean column, but the returned text
				// is still the text column.
				column = COL_CLEAN_TEXT;
				qtext = "select " + COL_SURA + ", " + COL_AYAH  + ", "
						+ COL_TEXT + " from " + table + " where " + column + mark+ " ? ";
			}				
			else
			{
				column = COL_TEXT;
				qtext = "select " + COL_SURA + ", " + COL_AYAH  + ", "
						+ COL_TEXT + " from " + table + " where " + column + mark+ " ? ";
			}
	
			mCursor = mDB.rawQuery(qtext, new String[]{q});			
			if (mCursor.moveToFirst()){
				do {
					int sura = mCursor.getInt(0);
					int aya = mCursor.getInt(1);
					String text = mCursor.getString(2);
					myResult.add(sa.new SearchResult(sura, aya, text));
	
				} while (mCursor.moveToNext());
			}
	    
			mCursor.close();
		} catch (SQLiteException e) {
	        e.printStackTrace();
			close();
			return null;
		}
		
		return myResult;
	}

	public String getPath(){
		return mPath;
	}

	public boolean isLoaded(){
		return (mDB != null);
	}

}
