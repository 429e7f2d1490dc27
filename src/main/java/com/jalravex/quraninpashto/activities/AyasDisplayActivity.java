/*
 * Hosts one Sura_Aya_Fragment in a full-screen window that keeps the screen on. The paging mode,
 * sura, aya, position, FORM flag and Pashto audio index come from the launching intent, or after
 * recreation from the saved bundle. showPage hands them to a new fragment under the same keys.
 * onSaveInstanceState asks the visible fragment for its current sura and aya, so a recreated
 * activity reopens where the reader was.
 */
package com.jalravex.quraninpashto.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.fragments.Sura_Aya_Fragment;
import com.jalravex.quraninpashto.model.MetaData;
import com.jalravex.quraninpashto.model.Paging;

import java.util.List;

public class AyasDisplayActivity extends BaseActivity {

	private int mPaging, mSura, mAya, mPosition,pAudio;
	/**
	 * mSpinner stays false on a fresh start and becomes true after recreation; it reaches the
	 * fragment as "SPINNER".
	 */
	private boolean mFrom,mSpinner=false;
	public static ImageView audioImage;
	public static TextView txtQariName;
	private App app;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		super.onCreateDrawer();

		app = (App) getApplication();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Below Jelly Bean the fullscreen flag is set a second time, through setFlags with itself
		// as the mask.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		mActivity = "AyasDisplayActivity";
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setCustomView(R.layout.custom_actionbar);

		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
		title.setText(app.mFonts.StringStyleForTilte("\u0642\u0631\u0622\u0646\u0640\u0640\u0640\u0640\u06a9\u0631\u06cc\u0645"));
		title.setVisibility(View.VISIBLE);
		
		actionBar.setDisplayShowCustomEnabled(true);

		// If no fragment was visible when the state was saved, the keys are absent and getInt
		// returns 0 for each. pAudio is reset to -1 so the original intent's audio request is not
		// passed again.
		if (savedInstanceState != null) {
			mPaging = savedInstanceState.getInt("PAGING");
			mSura = savedInstanceState.getInt("SURA");
			mAya = savedInstanceState.getInt("AYA");
			mPosition = savedInstanceState.getInt("POSITION");
			mFrom = savedInstanceState.getBoolean("FORM");
            mSpinner=true;
			pAudio=-1;
		} else {

			Intent mIntent = getIntent();
			// Missing extras default to sura paging, sura 1, aya 1, position 1, FORM false and
			// audio -1.
			mPaging = mIntent.getIntExtra("PAGING", Paging.SURA);
			mSura = mIntent.getIntExtra("SURA", 1);
			mAya = mIntent.getIntExtra("AYA", 1);
			mPosition = mIntent.getIntExtra("POSITION", 1);
			mFrom = mIntent.getBooleanExtra("FORM", false);
			pAudio = mIntent.getIntExtra("PASHTO_AUDIO",-1);

		}

		showPage(mPaging, mSura, mAya, mPosition,pAudio);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.slide_left_show, R.anim.slide_left_hide);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// When this is null, only the base class state is saved.
		Sura_Aya_Fragment mysura = getVisibleFragment();

		if (mysura != null) {
			MetaData.Mark mymark = mysura.getCurrentPositionM();

			savedInstanceState.putInt("PAGING", mPaging);
			savedInstanceState.putInt("SURA", mymark.sura);
			savedInstanceState.putInt("AYA", mymark.aya);

			// Position is read from the static field on Sura_Aya_Fragment, not from the mark.
			savedInstanceState.putInt("POSITION", Sura_Aya_Fragment.mPosition);
			savedInstanceState.putBoolean("FORM", mFrom);
		}

	}

	// Reference of the current fragment

	public Sura_Aya_Fragment getVisibleFragment() { 

		FragmentManager fragmentManager = AyasDisplayActivity.this.getSupportFragmentManager(); 
		List<Fragment> fragments = fragmentManager.getFragments(); 

		// Returns the first non-null fragment whose user-visible hint is set, cast to
		// Sura_Aya_Fragment, or null when there is none.
		for (Fragment fragment : fragments) { 
			if (fragment != null && fragment.getUserVisibleHint()) 
				return (Sura_Aya_Fragment) fragment; 
		} 
		return null; 
	}


	/**
	 * The page parameter is stored under "AYA", while FORM and SPINNER come from fields.
	 */
	public void showPage(int paging, int sura, int page, int position,int pashtoAudio) {
		// Create fragment and give it an argument for the fragment you want.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment newFragment = new Sura_Aya_Fragment();
		Bundle args = new Bundle();
		args.putInt("PAGING", paging);
		args.putInt("SURA", sura);

		args.putInt("AYA", page);
		args.putInt("POSITION", position);
		args.putBoolean("FORM", mFrom);
		args.putBoolean("SPINNER", mSpinner);
		args.putInt("PASHTO_AUDIO",pashtoAudio);

		newFragment.setArguments(args);

		// replace removes any fragment already in content_frame, and no back stack entry is added.
		fragmentTransaction.replace(R.id.content_frame, newFragment);
		fragmentTransaction.commit();

	}

}
