/*
 * Shows duas in an expandable list whose groups are the names in app.metaData.mDuaNames and whose
 * children are the [sura, aya] pairs that getDuaItems returns for each group. The adapter reads
 * that metadata on every call, so group counts, child counts and row text always follow the data
 * directly. Tapping a child with nonzero sura and aya opens AyasDisplayActivity at that verse
 * through app.goToActvity. onCreateView sets app and da, which the adapter and the click listener
 * both use, so it must run before any row is drawn.
 */
package com.jalravex.quraninpashto.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.adapters.DisplayAdapter;
import com.jalravex.quraninpashto.model.Paging;

public class DuaFargment extends Fragment {
	private ExpandableListAdapter listAdapter;
	private ExpandableListView expListView;
	private App app;
	private DisplayAdapter da;
	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter's inflaters use this context, and getGroupView also casts it to Activity.
		mContext= getActivity();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (App)getActivity().getApplication();

		da=new DisplayAdapter();

		View rootView = inflater.inflate(R.layout.dua_frag, container, false);
		
		expListView=(ExpandableListView)rootView.findViewById(R.id.lvExp);
		listAdapter = new ExpandableListAdapter();
		// setting list adapter
		expListView.setAdapter(listAdapter);

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent myInt = new Intent(getActivity(),AyasDisplayActivity.class);
				// Each dua item is an int pair, with the sura at index 0 and the aya at index 1,
				// both 1-based; for example, sura 2 gives POSITION 1.
				int  sura=app.metaData.getDuaItems(groupPosition)[childPosition][0];
				int aya=app.metaData.getDuaItems(groupPosition)[childPosition][1];
				// A zero in either field marks an entry with no verse to open, such as the 0/0
				// khatm row, so tapping it does nothing.
				if(sura!=0 && aya!=0){
					myInt.putExtra("PAGING", Paging.SURA);
					myInt.putExtra("SURA",  sura);
					myInt.putExtra("AYA",  aya);
					myInt.putExtra("POSITION", sura-1);
					myInt.putExtra("FORM", true);
					app.goToActvity(myInt,mContext);
				}
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});

		return rootView;
	}


	/**
	 * Feeds the ExpandableListView from app.metaData, with one group per dua name and one child
	 * per [sura, aya] pair; ids are plain positions.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter{
		private class gHolder {
			TextView gText,gNo;
			ImageView ExIcon;
			View DuaGroup;
		}

		private class iHolder {
			TextView iText;

		}
		public Object getChild(int groupPosition, int childPosititon) {

			// Returns the raw [sura, aya] int array rather than display text.
			return app.metaData.getDuaItems(groupPosition)[childPosititon];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {

			return app.metaData.getDuaItems(groupPosition).length;
		}
		/**
		 * Covers the trailing ellipsis of each translation; its onClick is empty, so the span only
		 * adds the default ClickableSpan link styling.
		 */
		private ClickableSpan cs = new ClickableSpan() {
			@Override 
			public void onClick(View widget) {}
		};
		 

		@SuppressLint("InflateParams")
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {final iHolder holder;
				
				// Uses the view holder pattern: views are looked up once per inflated row and
				// reused through the tag.
				if (convertView == null) {
					holder = new iHolder();

					LayoutInflater infalInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView= infalInflater.inflate(
							R.layout.dua_frag_adapter_i, null);

				
					holder.iText=(TextView)convertView.findViewById(R.id.DuaItem);
					holder.iText.setTypeface(app.mFonts.setTypefaceNoName());
					

					convertView.setTag(holder);

				} else {
					holder = (iHolder)convertView.getTag();
				}
				int  sura=app.metaData.getDuaItems(groupPosition)[childPosition][0];
				int aya=app.metaData.getDuaItems(groupPosition)[childPosition][1];

				// A 0/0 pair shows the mDuaKhatm text in place of a verse translation.
				if(sura==0 && aya==0){
					holder.iText.setText(app.metaData.mDuaKhatm);
				}else{
					String text = " ... " + da.getTranAya(sura, aya)+" ...  ";

					SpannableString	sNo = getStyle("[" + app.metaData.getSura(sura).ArabicName+" : "+app.metaData.EnglishToArabic(aya)+"]");
					
					// The leading marker " ... " has only one space after the dots, so this search
					// normally finds the trailing one; for translation "abc", the text " ... abc
					// ...  " gives st 8 and end 14.
					int st=text.indexOf(" ...  ");  
					int end=st +" ...  ".length();
					 SpannableString sTxt=new SpannableString(text);
					 sTxt.setSpan(cs, st, end, 0);
					 
					// The row is the styled reference header, a line break, then the translation
					// with its styled tail.
					holder.iText.setText(TextUtils.concat(sNo, "\n",sTxt ));
					holder.iText.setTextSize(app.config.fontSizeTranslation);
					 
				}
				
		
			return convertView;
		}
		private SpannableString getStyle(String s){

			SpannableString no=new SpannableString(s);
			// A RelativeSizeSpan of 1f keeps the normal size; only the DarkBlue colour changes the
			// look.
			no.setSpan(new RelativeSizeSpan(1f), 0, no.length(), 0);
			no.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkBlue) ), 0, no.length(), 0);
			return no;
		}
		public Object getGroup(int groupPosition) {

			return app.metaData.mDuaNames[groupPosition];
		}

		public int getGroupCount() {

			return app.metaData.mDuaNames.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@SuppressLint({ "NewApi", "InflateParams" })
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			final gHolder holder;

			if (convertView == null) {
				holder = new gHolder();

				LayoutInflater infalInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView= infalInflater.inflate(
						R.layout.dua_frag_adapter_g, null);

			
				holder.gText=(TextView)convertView.findViewById(R.id.DuaName);

				holder.gText.setTypeface(app.mFonts.setTypefaceNoName());

				holder.gNo=(TextView)convertView.findViewById(R.id.DuaNo);

				holder.ExIcon=(ImageView)convertView.findViewById(R.id.ExIcon);
				
				holder.DuaGroup=convertView.findViewById(R.id.DuaGroup);
				
				convertView.setTag(holder);

			} else {
				holder = (gHolder)convertView.getTag();
			}
		
			holder.gText.setText(app.metaData. mDuaNames[groupPosition]);
			// The number label shows how many items the group has, converted by EnglishToArabic.
			holder.gNo.setText(app.metaData.EnglishToArabic(app.metaData.getDuaItems(groupPosition).length));

			
			
			// An expanded group gets white text and the a_w icon; a collapsed one gets black text
			// and a_d.
			holder.gText.setTextColor(isExpanded ? mContext.getResources().getColor(R.color.White): mContext.getResources().getColor(R.color.Black));
			holder.gNo.setTextColor(isExpanded ? mContext.getResources().getColor(R.color.White): mContext.getResources().getColor(R.color.Black));
			holder.ExIcon.setImageResource(isExpanded ?  R.drawable.a_w: R.drawable.a_d);

			((Activity)mContext).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					
					if(isExpanded){
						holder.DuaGroup.setBackground(mContext.getResources().getDrawable(R.color.actionBar));
					}else{
						holder.DuaGroup.setBackground(mContext.getResources().getDrawable(R.drawable.dua_frag_g));
					}
					
				}

			});
			return convertView;
		}

		/**
		 * Ids are positions, so they are reported as not stable.
		 */
		public boolean hasStableIds() {

			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}





}
