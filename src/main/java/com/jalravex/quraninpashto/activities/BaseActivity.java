package com.jalravex.quraninpashto.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.data.SlideMenuOperation;

/**
 * The screens' common frame: the action bar, the options menu and the drawer that leads to the
 * other screens and to the settings.
 */
public class BaseActivity extends FragmentActivity {
	/** While true, leaving the aya page stops its audio. */
	public static boolean CheckAudio = true;
	protected ActionBar actionBar;
	/** The screen's name, one of Paging's names. */
	protected String mActivity;
	protected DrawerLayout mDrawerLayout;
	protected View mDrawer;
	protected FragmentManager fm;

	// Drawer entries: home, bookmarks, search, translation, Arabic font, translation font,
	// Arabic text size, translation text size, about.
	private static final String[] mDrawerItems = {"\u06a9\u0648\u0631", "\u0646\u069a\u0627\u0646\u0648\u0646\u0647",
			"\u0644\u067c\u0648\u0646", "\u0698\u0628\u0627\u0693\u0647", "\u062f \u0639\u0631\u0628\u064a \u0645\u062a\u0646 \u0644\u06cc\u06a9\u0628\u06bc\u0647",
			"\u062f \u0698\u0628\u0627\u0693\u064a \u0644\u06cc\u06a9\u0628\u06bc\u0647", "\u062f \u0639\u0631\u0628\u064a \u0645\u062a\u0646 \u0627\u0646\u062f\u0627\u0632\u0647",
			"\u062f \u0698\u0628\u0627\u0693\u064a \u0627\u0646\u062f\u0627\u0632\u0647", "\u062f \u0633\u0627\u0641\u067c\u0648\u06d0\u0631 \u067e\u0647 \u0627\u0693\u0647"};

	/**
	 * Called by each screen right after setContentView: finds the drawer in the layout and fills
	 * it.
	 */
	protected void onCreateDrawer() {
		actionBar = getActionBar();
		fm = getSupportFragmentManager();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ListView list = (ListView) findViewById(R.id.drawer_list);
		mDrawer = list;
		SpannableString[] items = new SpannableString[mDrawerItems.length];
		for (int i = 0; i < items.length; i++)
			items[i] = App.app.mFonts.StringStyle(mDrawerItems[i]);
		list.setAdapter(new ArrayAdapter<SpannableString>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerLayout.closeDrawer(mDrawer);
				onDrawerItem(position);
			}
		});
	}

	private void onDrawerItem(int position) {
		switch (position) {
			case 0:
				App.app.goToActvity(new Intent(this, Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), this);
				break;
			case 1:
				App.app.goToActvity(new Intent(this, BookmarkActivity.class), this);
				break;
			case 2:
				App.app.goToActvity(new Intent(this, SearchActivity.class), this);
				break;
			case 3:
				new SlideMenuOperation(this, fm, 3, mActivity);
				break;
			case 4:
			case 5:
				new SlideMenuOperation(this, fm, 4, position - 4, mActivity);
				break;
			case 6:
			case 7:
				new SlideMenuOperation(this, fm, 5, position - 6, mActivity);
				break;
			case 8:
				App.app.goToActvity(new Intent(this, AboutActivity.class), this);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// SearchActivity calls this twice while building its menu; the items are added once.
		if (menu.findItem(R.id.menu) == null)
			getMenuInflater().inflate(R.menu.base_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu) {
			if (mDrawerLayout.isDrawerOpen(mDrawer))
				mDrawerLayout.closeDrawer(mDrawer);
			else
				mDrawerLayout.openDrawer(mDrawer);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
