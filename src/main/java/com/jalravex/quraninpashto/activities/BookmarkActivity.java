/*
 * Shows every bookmark folder as a header row followed by its bookmark rows, in one flat list
 * built by BookmarkAdapter, which turns a list position into a folder or item by walking
 * app.bookmark folder by folder. Tapping an item opens AyasDisplayActivity at the bookmarked
 * place, tapping a folder opens a rename dialog, and a long press asks to delete the row. Each
 * confirmed change is written with app.bookmark.save, then the changed handlers call setListNo to
 * renumber rows and refresh the header totals, and notifyDataSetChanged redraws the list.
 */
package com.jalravex.quraninpashto.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.model.Bookmark;
import com.jalravex.quraninpashto.model.MetaData;

import java.util.Date;

@SuppressLint("InflateParams")
public class BookmarkActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static and public, and replaced on every onCreate; the dialog handlers call
	 * notifyDataSetChanged on it after each edit.
	 */
	public static BookmarkAdapter mAdapter;
	private App app;
	private ListView lv;
	private TextView tv;
	/**
	 * Total number of bookmark items across all folders, recomputed from scratch by setListNo.
	 */
	private int count = 0;
	/**
	 * Any row that is not a folder is cast to Bookmark.Item. Returning true consumes the long
	 * press, so onItemClick does not also fire for the same touch.
	 */
	private final AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof Bookmark.Folder) {
				doDeleteFolder((Bookmark.Folder) obj);
			} else {
				doDeleteItem((Bookmark.Item) obj);
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		super.onCreateDrawer();
		app = (App) getApplication();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// initialize the Actionbar
		actionBar.setCustomView(R.layout.custom_actionbar);
		TextView mytitle = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
		mytitle.setText(app.mFonts.StringStyleForTilte("\u0646\u069a\u0640\u0640\u0627\u0646\u0648\u0646\u0647"));
		mytitle.setVisibility(View.VISIBLE);
		actionBar.setDisplayShowCustomEnabled(true);

		View v = findViewById(R.id.bookHeader);
		v.setVisibility(View.VISIBLE);
		tv = (TextView) findViewById(R.id.bmtext);
		// Must come after app and tv are assigned and before the adapter is built, because getView
		// prints the indexes that setListNo assigns.
		setListNo();

		mActivity = "BookmarkActivity";

		mAdapter = new BookmarkAdapter();

		lv = (ListView) findViewById(android.R.id.list);
		lv.setAdapter(mAdapter);
		lv.setVisibility(View.VISIBLE);
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(onItemLongClick);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds every visible row from app.bookmark each time the activity comes back to the
		// front.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}

		return retVal;
	}

	public class BookmarkAdapter extends BaseAdapter {

		public BookmarkAdapter() {
		}

		@Override
		public int getCount() {
			// Each folder takes one header row plus one row per item; folders holding 3 and 0
			// items give 2 + 3 + 0 = 5 rows.
			int count = app.bookmark.getFolderCount();
			for (int index = 0; index < app.bookmark.getFolderCount(); index++) {
				count += App.app.bookmark.getFolder(index).size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Position 0 within a folder's block is the folder itself and 1..size are its items;
			// otherwise the block is skipped. With sizes 3 and 0, position 2 gives item 1 of
			// folder 0, and position 4 becomes 4 - 4 = 0 and returns folder 1. Positions past the
			// end give null.
			for (int index = 0; index < app.bookmark.getFolderCount(); index++) {
				if (position <= app.bookmark.getFolder(index).size()) {
					return position == 0 ? app.bookmark.getFolder(index) : App.app.bookmark.getFolder(index).get(
							position - 1);
				}
				position -= (app.bookmark.getFolder(index).size() + 1);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			FolderRowHolder folderHolder;
			ItemRowHolder itemHolder;

			// getItem walks the folders again for every row drawn.
			Object obj = getItem(position);
			if (obj instanceof Bookmark.Folder) {

				// Reusing convertView is valid only because getItemViewType keeps folder and item
				// rows apart, so the ListView passes back a row built from the same layout.
				if (row == null) {
					row = getLayoutInflater().inflate(R.layout.bookmark_folder_row, null);
					folderHolder = new FolderRowHolder();
					folderHolder.folderName = (TextView) row.findViewById(R.id.folder_name);
					row.setTag(folderHolder);
				} else {
					folderHolder = (FolderRowHolder) row.getTag();
				}

				Bookmark.Folder folder = (Bookmark.Folder) obj;
				// The index is the 1-based number that setListNo gave the folder.
				folderHolder.folderName.setText(app.mFonts.StringStyle(folder.getIndex() + " . " + folder.getName()));
			} else {
				if (row == null) {
					row = getLayoutInflater().inflate(R.layout.bookmark_item_row, null);
					itemHolder = new ItemRowHolder();
					itemHolder.suraName = (TextView) row.findViewById(R.id.sura_name);
					itemHolder.note = (TextView) row.findViewById(R.id.myNote);
					itemHolder.date = (TextView) row.findViewById(R.id.date);
					row.setTag(itemHolder);
				} else {
					itemHolder = (ItemRowHolder) row.getTag();
				}

				Bookmark.Item item = (Bookmark.Item) obj;
				MetaData.SuraInfo sura = app.metaData.getSura(item.getSura());

				// The timestamp is read as milliseconds since the epoch.
				Date d = new Date(item.getTimestamp());
				Date now = new Date();

				itemHolder.suraName.setText(app.mFonts.StringStyle(app.metaData
						.EnglishToArabic(item.getIndex())
						+ ".  " + sura.ArabicName + "\u060c \u0622\u06cc\u062a:  " +
						App.app.metaData.EnglishToArabic(item.getAya())));

				itemHolder.note.setText(app.mFonts.StringStyle(item.getNote()));

				// today's bookmarks show only the time
				if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth() && d.getDate() == now.getDate()) {
					// k is the 1-24 hour field, so a bookmark made just after midnight shows 24 as
					// its hour.
					itemHolder.date.setText(DateFormat.format("kk:mm", d));
				} else {
					itemHolder.date.setText(DateFormat.format("dd MMM yyyy", d));
				}
			}

			return row;
		}

		@Override
		public int getItemViewType(int position) {
			// 0 marks a folder row and 1 an item row; both must stay below getViewTypeCount.
			return (getItem(position) instanceof Bookmark.Folder) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Appends spaces until the string is one longer than length: ("ab", 4) adds three spaces
		 * and gives 5 characters. A string already longer is returned unchanged.
		 */
		public String padString(String string, int length) {
			for (int index = string.length(); index <= length; index++) {
				string += " ";
			}

			return string;
		}
	}

	/**
	 * Caches the row's views in its tag so findViewById runs only when a row is inflated.
	 */
	private static class FolderRowHolder {
		public TextView folderName;
	}

	private static class ItemRowHolder {
		public TextView suraName, date;

		TextView note;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(BookmarkActivity.this, AyasDisplayActivity.class);

		Object obj = mAdapter.getItem(position);
		if (obj instanceof Bookmark.Item) {
			Bookmark.Item item = (Bookmark.Item) obj;
			mIntent.putExtra("SURA", item.getSura());
			mIntent.putExtra("AYA", item.getAya());
			// PAGING and POSITION pass on the display mode stored with the bookmark and the
			// position within that mode.
			mIntent.putExtra("PAGING", item.getMode());
			mIntent.putExtra("POSITION", item.getModePosition());
			mIntent.putExtra("FORM", true);
			app.goToActvity(mIntent, this);
		} else {
			// Tapping a folder header renames it rather than opening anything.
			doEditFolder((Bookmark.Folder) obj);
		}
	}

	private void doEditFolder(final Bookmark.Folder folder) {
		View view = getLayoutInflater().inflate(R.layout.folder_editor, null);

		final TextView folderName = (TextView) view.findViewById(R.id.folder_name);
		folderName.setText(folder.getName());

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name is ignored, but the dialog still closes and the folder keeps its
				// old name.
				if (folderName.getText().length() > 0) {
					folder.setName(folderName.getText().toString());
					App.app.bookmark.save(BookmarkActivity.this);
					mAdapter.notifyDataSetChanged();
				}
			}
		};

		new AlertDialog.Builder(this).setCancelable(true).setTitle(
				app.mFonts.StringStyle(getResources().getString(R.string.edit_folder_title))).setView(view)
				.setPositiveButton(app.mFonts.StringStyle(getResources().getString(R.string.save)), listener)
				.setNegativeButton(app.mFonts.StringStyle(getResources().getString(R.string.cancel)), null).show();
	}

	public void doDeleteItem(final Bookmark.Item item) {
		// The folder is looked up when the dialog opens, not when the delete is confirmed.
		final Bookmark.Folder folder = app.bookmark.findContainingFolder(item);

		DialogInterface.OnClickListener listener= new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					folder.remove(item);
					app.bookmark.save(BookmarkActivity.this);
					// Renumbers the rows that remain so the indexes stay consecutive after the
					// removal.
					setListNo();
					mAdapter.notifyDataSetChanged();
			}
		};

		new AlertDialog.Builder(this)
				.setCancelable(true)
				.setMessage(
						app.mFonts.StringStyle(getResources().getString(R.string.delete_bookmark_item)))
				.setPositiveButton(
						app.mFonts.StringStyle(getResources().getString(R.string.delete)), listener)
				.setNegativeButton(app.mFonts.StringStyle(getResources().getString(R.string.no)),
						null).show();
	}

	private void doDeleteFolder(Bookmark.Folder folder) {
		final Bookmark.Folder cfolder=folder;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the whole folder, together with every item listed under it.
				app.bookmark.removeFolder(cfolder);
				app.bookmark.save(BookmarkActivity.this);
				setListNo();
				mAdapter.notifyDataSetChanged();
			}
		};

		new AlertDialog.Builder(this)
				.setCancelable(true)
				.setMessage(
						app.mFonts.StringStyle(getResources().getString(
								R.string.delete_bookmark_folder)))
				.setPositiveButton(
						app.mFonts.StringStyle(getResources().getString(R.string.delete)), listener)
				.setNegativeButton(app.mFonts.StringStyle(getResources().getString(R.string.no)),
						null).show();
	}

	/**
	 * Numbers each folder from 1 and each item from 1 again within its folder, then sums the
	 * items. Folders A with 2 items and B with 1 give A=1 (items 1, 2) and B=2 (item 1), and the
	 * header shows folder count 2 and item count 3.
	 */
	private void setListNo() {
		count = 0;
		for (int index = 0; index < app.bookmark.getFolderCount(); index++) {
			Bookmark.Folder f = app.bookmark.getFolder(index);
			f.setIndex(index + 1);
			for (int it = 0; it < f.size(); it++) {
				f.get(it).setIndex(it + 1);
			}
			count = count + f.size();
		}
		tv.setText(app.mFonts.StringStyle("\u0644\u0633\u062a\u0648\u0646\u0647("
				+ app.bookmark.getFolderCount() + ")\u060c \u0646\u069a\u0627\u0646\u0648\u0646\u0647 (" + count + ")"));
	}
}
