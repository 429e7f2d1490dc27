/*
 * Keeps the bookmark folders in one in-memory list, which callers read and change through
 * Bookmark, Folder and Item, and which reaches disk only when save is called. load replaces the
 * list from the file, and save writes the whole list back as {"folders":[...]}, each folder
 * holding its name, index and items. The methods match items in two ways. remove and
 * findContainingFolder need the very same Item object, while checkItem and Remove only need the
 * same sura and aya, so callers with a freshly built Item must use the latter.
 */
package com.jalravex.quraninpashto.model;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The reader's bookmarks: folders, each holding ayas with a note. Kept as a JSON file in the
 * app's files folder, so that they survive a restart.
 */
public class Bookmark {
    private static final String TAG = "Bookmark";
    private static final String FILE_NAME = "bookmarks.json";

    /**
     * Folders keep the order in which they were added. The index values are only stored and
     * restored here, never used to sort.
     */
    private final ArrayList<Folder> folders = new ArrayList<Folder>();

    public int getFolderCount() {
        return folders.size();
    }

    public Folder getFolder(int i) {
        return folders.get(i);
    }

    public void addFolder(Folder folder) {
        folders.add(folder);
    }

    public void removeFolder(Folder folder) {
        folders.remove(folder);
    }

    /**
     * The folder holding this very item object, or null when no folder holds it.
     */
    public Folder findContainingFolder(Item item) {
        for (Folder folder : folders) {
            if (folder.items.contains(item))
                return folder;
        }
        return null;
    }

    /**
     * Rewrites the whole file from the current list each time. Failures are only logged, so the
     * caller cannot tell whether the bookmarks were written.
     */
    public void save(Context context) {
        try {
            OutputStream os = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
            os.write(toJson().toString().getBytes("UTF-8"));
            os.close();
        } catch (JSONException | IOException e) {
            Log.e(TAG, "cannot save bookmarks", e);
        }
    }

    /**
     * Replaces the folders with those in the saved file. A missing file means no folders.
     */
    public void load(Context context) {
        // Clearing first means a missing or unreadable file leaves no folders, rather than the
        // folders from before.
        folders.clear();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists())
            return;
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split
            // between two reads still decodes whole.
            while ((n = is.read(buffer)) != -1)
                os.write(buffer, 0, n);
            is.close();
            // fromJson builds a separate list, so a malformed file adds nothing at all, never a
            // partial set of folders.
            folders.addAll(fromJson(new JSONObject(os.toString("UTF-8"))));
        } catch (JSONException | IOException e) {
            Log.e(TAG, "cannot read bookmarks", e);
        }
    }

    private JSONObject toJson() throws JSONException {
        JSONArray jFolders = new JSONArray();
        for (Folder folder : folders) {
            JSONArray jItems = new JSONArray();
            for (Item item : folder.items) {
                JSONObject jItem = new JSONObject();
                jItem.put("sura", item.sura);
                jItem.put("aya", item.aya);
                jItem.put("mode", item.mode);
                jItem.put("modePosition", item.modePosition);
                // A null note is stored as JSON null, so fromJson can read it back as null rather
                // than as the text "null".
                jItem.put("note", item.note == null ? JSONObject.NULL : item.note);
                jItem.put("timestamp", item.timestamp);
                jItem.put("index", item.index);
                jItems.put(jItem);
            }
            JSONObject jFolder = new JSONObject();
            jFolder.put("name", folder.name);
            jFolder.put("index", folder.index);
            jFolder.put("items", jItems);
            jFolders.put(jFolder);
        }
        return new JSONObject().put("folders", jFolders);
    }

    /**
     * Every key read here is required. A folder or item that lacks one throws a JSONException,
     * which makes the whole load fail.
     */
    private static ArrayList<Folder> fromJson(JSONObject root) throws JSONException {
        ArrayList<Folder> list = new ArrayList<Folder>();
        JSONArray jFolders = root.getJSONArray("folders");
        for (int i = 0; i < jFolders.length(); i++) {
            JSONObject jFolder = jFolders.getJSONObject(i);
            Folder folder = new Folder(jFolder.getString("name"), jFolder.getInt("index"));
            JSONArray jItems = jFolder.getJSONArray("items");
            for (int j = 0; j < jItems.length(); j++) {
                JSONObject jItem = jItems.getJSONObject(j);
                // The constructor does not keep its fifth argument, so passing 0 loses nothing.
                Item item = new Item(jItem.getInt("sura"), jItem.getInt("aya"), jItem.getInt("mode"),
                        jItem.getInt("modePosition"), 0, jItem.isNull("note") ? null : jItem.getString("note"));
                // keep the time the bookmark was first made
                item.timestamp = jItem.getLong("timestamp");
                item.index = jItem.getInt("index");
                folder.items.add(item);
            }
            list.add(folder);
        }
        return list;
    }

    /**
     * Item does not override equals, so contains and remove on items compare object identity.
     */
    public static class Folder {
        private String name;
        private int index;
        private final ArrayList<Item> items = new ArrayList<Item>();

        public Folder(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int size() {
            return items.size();
        }

        public Item get(int i) {
            return items.get(i);
        }

        public void add(Item item) {
            items.add(item);
        }

        /**
         * Removes this very item object.
         */
        public void remove(Item item) {
            // A different Item object with the same sura and aya is not removed here; Remove
            // handles that case.
            items.remove(item);
        }

        /**
         * Removes the first item of the same sura and aya; returns whether there was one.
         */
        public boolean Remove(Item item) {
            for (int i = 0; i < items.size(); i++) {
                // Stops at the first match, so if the same aya was added twice, one copy is left
                // after a call.
                if (items.get(i).sameAya(item)) {
                    items.remove(i);
                    return true;
                }
            }
            return false;
        }

        /**
         * Whether an item of the same sura and aya is here. Mode and positions do not count.
         */
        public boolean checkItem(Item item) {
            for (Item it : items) {
                if (it.sameAya(item))
                    return true;
            }
            return false;
        }
    }

    /**
     * Sura, aya, mode, modePosition and note are fixed when the item is made. Only timestamp and
     * index can change afterwards.
     */
    public static class Item {
        private final int sura;
        private final int aya;
        private final int mode;
        private final int modePosition;
        private final String note;
        private long timestamp;
        private int index;

        /**
         * ayaPosition is not stored. The timestamp is the creation time, which fromJson replaces
         * with the saved one.
         */
        public Item(int sura, int aya, int mode, int modePosition, int ayaPosition, String note) {
            this.sura = sura;
            this.aya = aya;
            this.mode = mode;
            this.modePosition = modePosition;
            this.note = note;
            this.timestamp = System.currentTimeMillis();
        }

        public int getSura() {
            return sura;
        }

        public int getAya() {
            return aya;
        }

        public int getMode() {
            return mode;
        }

        public int getModePosition() {
            return modePosition;
        }

        public String getNote() {
            return note;
        }

        /** When the bookmark was made, in milliseconds. */
        public long getTimestamp() {
            return timestamp;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * A null other gives false, so checkItem(null) is false and Remove(null) removes nothing.
         */
        private boolean sameAya(Item other) {
            return other != null && sura == other.sura && aya == other.aya;
        }
    }
}
