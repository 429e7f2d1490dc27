/*
 * Shows two lists in one layout: the suras and the juz divisions, both read from the App's
 * metadata, and each tap opens AyasDisplayActivity at the chosen start. The App reference is
 * fetched in onCreateView before either adapter is set, because every adapter method reads
 * app.metaData through it. A sura tap sends that sura with aya 1. A juz tap first asks the
 * metadata for the sura and aya where that juz begins. Both taps also pass the paging kind and the
 * 0-based row, then apply the same slide animation.
 */
package com.jalravex.quraninpashto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.downloads.PashtoQuranDownloader;
import com.jalravex.quraninpashto.model.MetaData;
import com.jalravex.quraninpashto.model.Paging;

@SuppressLint("InflateParams")
public class Sura_Juz_Fragmnet extends Fragment implements  AdapterView.OnItemClickListener
{
	private Context mContext;
	private App app;
	private ListView SuraListView, JuzListView;
	/**
	 * Static references to the adapters built by the latest onCreateView; each rebuild of the view
	 * replaces them.
	 */
	public static Sura_List_Adapter sAdapter;
	public static Juz_List_Adapter jAdapter;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// After super.onAttach, getActivity returns the attached activity. The adapters use it for
		// inflating and resources, and the click handlers cast it to Activity for the transition.
		mContext   = getActivity();
		new PashtoQuranDownloader(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This must come before setAdapter, since getCount and getView dereference app.metaData as
		// soon as the list lays out.
		app = (App) getActivity().getApplication();
		View rootView = inflater.inflate(R.layout.sura_juz_contents_list,
				container, false);
		//ListView's setup
		//Sura's List
		SuraListView = rootView
				.findViewById(R.id.suraList);
		TextView sHeader = rootView.findViewById(R.id.suraHeader);
		sHeader.setText(app.mFonts.StringStyle("سورتونه"));

		sAdapter = new Sura_List_Adapter();
		SuraListView.setAdapter(sAdapter);
		SuraListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent myInt = new Intent(mContext,
								AyasDisplayActivity.class);
						// SURA is 1-based while POSITION keeps the
						// 0-based row. For example, row 0 sends SURA 1, AYA 1, POSITION 0.
						myInt.putExtra("PAGING", Paging.SURA);
						myInt.putExtra("SURA", position + 1);
						myInt.putExtra("AYA", 1);
						myInt.putExtra("POSITION", position);

						app.goToActvity(myInt, mContext);

						((Activity) mContext).overridePendingTransition(
								R.anim.slide_left_show, R.anim.slide_left_hide);

					}

				});

		//Juz's List
		JuzListView = rootView
				.findViewById(R.id.juzList);
		TextView jHeader = rootView.findViewById(R.id.juzHeader);
		jHeader.setText(app.mFonts.StringStyle("سپارې"));

		jAdapter = new Juz_List_Adapter();
		JuzListView.setAdapter(jAdapter);
		JuzListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent myInt = new Intent(mContext,
								AyasDisplayActivity.class);

						// Juz numbers are 1-based. getMarkStart gives the sura and aya where that
						// juz starts.
						MetaData.Mark mark = app.metaData.getMarkStart(
								Paging.JUZ, position + 1);
						// Example: row 0 asks for juz 1, sends the sura and aya of that juz's
						// start mark, and sends POSITION 0.
						myInt.putExtra("PAGING", Paging.JUZ);
						myInt.putExtra("SURA", mark.sura);
						myInt.putExtra("AYA", mark.aya);
						myInt.putExtra("POSITION", position);
						app.goToActvity(myInt, mContext);
						((Activity) mContext).overridePendingTransition(
								R.anim.slide_left_show, R.anim.slide_left_hide);
					}
				});

		return rootView;
	}

	// OnItemClick Listener of Listview items
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		((Activity) mContext).overridePendingTransition(R.anim.slide_left_show,
				R.anim.slide_left_hide);

	}

	// Adapter Class of Sura's List
	public class Sura_List_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per sura, where row r shows sura r + 1.
			return app.metaData.getSuraCount();
		}

		@Override
		public Object getItem(int position) {
			// Returns the Arabic name of the 1-based sura for this row.
			return app.metaData.getSura(position + 1).ArabicName;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			Holder holder;
			// View holder pattern: a new row is inflated once and its child views are cached in
			// the tag, while a recycled row reuses the cached views. Every value below is
			// therefore re-set on each call so that a recycled row shows nothing from its previous
			// sura.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.sura_content_list,
						null);

				holder.SuraNameImage = convertView
						.findViewById(R.id.SuraImage);
				holder.Is_Makki = convertView.findViewById(R.id.Is_Makki);
				holder.SuraNo = convertView.findViewById(R.id.SuraNo);
				holder.SuraAyas = convertView.findViewById(R.id.SuraAyas);
				// The typeface is set only when the row is created, and it stays on the view when
				// the row is recycled.
				holder.SuraAyas.setTypeface(app.mFonts.setTypefaceNoName());
				holder.SuraRukus = convertView.findViewById(R.id.SuraRukus);
				holder.SuraRukus.setTypeface(app.mFonts.setTypefaceNoName());
				holder.SuraSajadah = convertView
						.findViewById(R.id.SuraSajadah);
				holder.SuraSajadah.setTypeface(app.mFonts.setTypefaceNoName());
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The sura number is converted to Arabic digits and drawn 1.5 times larger. It is then
			// shown after a "-" prefix.
			SpannableString span1 = new SpannableString(
					app.metaData.EnglishToArabic(position + 1));
			span1.setSpan(new RelativeSizeSpan(1.5f), 0, span1.length(), 0);
			// A Type of 1 selects the makki drawable, and any other value selects madini.
			if (app.metaData.getSura(position + 1).Type == 1)
				holder.Is_Makki.setBackgroundResource(R.drawable.makki);
			else
				holder.Is_Makki.setBackgroundResource(R.drawable.madini);

			holder.SuraNo.setText(TextUtils.concat("-", span1));
			// Each count is shown as a letter, the count in Arabic digits in parentheses, and an
			// Arabic comma. The sajdah count at the end has no trailing comma.
			holder.SuraAyas.setText("آ" + " ("
					+ app.metaData.EnglishToArabic(app.metaData.getSura(position + 1).Ayas)
					+ ")،" + " ");
			holder.SuraRukus.setText("ع" + " ("
					+ app.metaData.EnglishToArabic(app.metaData.getSura(position + 1).Rukus)
					+ ")،" + " ");
			holder.SuraSajadah.setText("س" + " ("
					+ app.metaData.EnglishToArabic(app.metaData.getSura(position + 1).Sajadah)
					+ ")");

			// Sura name images are drawables named sname_<number>
			String sura = "sname_" + String.valueOf(position + 1);
			// The drawable is looked up by name, so row 0 finds "sname_1". getIdentifier returns 0
			// when no drawable has that name, so one must exist for each sura number up to
			// getCount.
			int resID = mContext.getResources().getIdentifier(sura,
					"drawable", mContext.getPackageName());
			holder.SuraNameImage.setImageDrawable(mContext.getResources()
					.getDrawable(resID));

			return convertView;
		}

		// View holder Class for customized ListView
		private class Holder {
			/**
			 * Child views cached once per inflated sura row.
			 */
			ImageView SuraNameImage;
			ImageView Is_Makki;
			TextView SuraNo;
			TextView SuraAyas;
			TextView SuraRukus;
			TextView SuraSajadah;
		}

	}

	// Adapter Class of Juz's List
	public class Juz_List_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the length of JuzNames, and row r shows juz r + 1.
			return app.metaData.JuzNames.length;
		}

		@Override
		public Object getItem(int position) {
			return app.metaData.JuzPashtoNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			Holder holder;
			// The same holder pattern as the sura list: views are found and the typeface is set
			// only on first inflation.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.juz_contents, null);
				holder.JuzName = convertView
						.findViewById(R.id.JuzName);
				holder.JuzName.setTypeface(app.mFonts.setTypefaceNoName());
				holder.JuzNo = convertView
						.findViewById(R.id.JuzNo);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The juz number is shown in Arabic digits, 1.2 times larger and bold. For example,
			// row 2 shows juz 3.
			SpannableString span1 = new SpannableString(
					app.metaData.EnglishToArabic(position + 1));
			span1.setSpan(new RelativeSizeSpan(1.2f), 0, span1.length(), 0);
			span1.setSpan(new StyleSpan(Typeface.BOLD), 0, span1.length(), 0);
			holder.JuzNo.setText(span1);
			// The name shown comes from JuzNames at the 0-based row index.
			holder.JuzName.setText(app.metaData.JuzNames[position]);

			return convertView;
		}

		// View holder Class for customized ListView
		private class Holder {
			TextView JuzNo;
			TextView JuzName;
		}

	}
}
