/*
 * Lists one row per juz of commentary PDFs, showing whether each file is on disk and offering a
 * download by tapping the row or a delete through the remove icon. The Pdf_DownloaderAndReader is
 * created in onActivityCreated along with the adapter, and the adapter calls its getPath for each
 * row, using element [2] of the result as the local file path. onResume and the delete
 * confirmation both call notifyDataSetChanged, so the icons are checked against the file system
 * again. Row taps pass the 0-based row straight to download.
 */
package com.jalravex.quraninpashto.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.downloads.Pdf_DownloaderAndReader;

import java.io.File;

@SuppressLint("InflateParams")
public class TafsirFragment extends ListFragment
{
	 
	/**
	 * Static so that the delete dialog's listener can refresh the list after removing a file.
	 */
	public static TafsirJuz_List_Adapter tAdapter;
	App app;
	private Pdf_DownloaderAndReader pdf;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (App) getActivity().getApplication();
		// This must exist before the adapter draws, because getView and RemovePdf call
		// pdf.getPath.
		pdf = new Pdf_DownloaderAndReader(getActivity());
		
		//ListView setup
		tAdapter = new TafsirJuz_List_Adapter();
		setListAdapter(tAdapter);
		
	    //removes list dividers and selector from list
	    getListView().setDivider(null);
	    // A transparent selector hides the highlight that a row would otherwise show when tapped.
	    getListView().setSelector(android.R.color.transparent);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return so each icon reflects whether its file exists now.
		tAdapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		System.out.println("tafsir : " + position);
		// The 0-based row is passed as is, so row 0 requests the first juz's commentary.
		pdf.download(position);
	}
	
	// Adapter Class of TafsirJuz's List
	public class TafsirJuz_List_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows JuzNames, and row r shows juz r + 1.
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.tafsir_juz_list, null);

				holder.JuzName = convertView
						.findViewById(R.id.JuzName);
				holder.JuzName.setTypeface(app.mFonts.setTypefaceNoName());
				holder.JuzNo = convertView.findViewById(R.id.JuzNo);
				holder.pdfDownload = convertView.findViewById(R.id.tafsirDownload);
				holder.Remove = convertView.findViewById(R.id.tafsirRemove);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SpannableString span1 = new SpannableString(
					app.metaData.EnglishToArabic(position + 1));
			span1.setSpan(new RelativeSizeSpan(1.5f), 0, span1.length(), 0);
			span1.setSpan(new StyleSpan(Typeface.BOLD), 0, span1.length(), 0);
			holder.JuzNo.setText(span1);
			holder.JuzName.setText(app.metaData.JuzNames[position]);
			
			// File existence is checked on every bind: an existing file gets download_ok2,
			// otherwise download2.
			if(new File(pdf.getPath(position)[2]).exists())
				holder.pdfDownload.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.download_ok2));
			else
				holder.pdfDownload.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.download2));
			
			// A fresh listener is attached on each bind, capturing this call's position, so a
			// recycled row removes the juz it currently shows.
			holder.Remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RemovePdf(position);
				}
			});

			return convertView;
		}
		
		private void RemovePdf(int position){
			 File f = new File(pdf.getPath(position)[2]);
			 // Builds the juz label used in every message. For example, row 0 gives "د " plus
			 // Arabic 1 plus ". ".
			 String juz  = "د " + app.metaData.EnglishToArabic((position + 1)) + ". ";
			 // An existing file gets a confirmation dialog, while a missing file only gets a toast
			 // saying there is no commentary.
			 if (f.exists()) { 
				 final File file = f;
				 final String msg1 = juz + " سيپارې تفسیر ایسته کول غواړئ؟ ";
				 final String msg2 = juz + " سيپارې تفسیر ایسته کړه سو! ";
				 DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the file and redraws the list so its icon goes back to
						// download2, then confirms with a toast.
						file.delete();
						tAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), app.mFonts.StringStyle(msg2), Toast.LENGTH_SHORT).show();
					}
				};
				
				// The dialog is cancelable, and the negative button has a null listener, so it
				// only dismisses the dialog without deleting.
				new AlertDialog.Builder(getActivity()).setCancelable(true)
					.setTitle(app.mFonts.StringStyleWithColor(msg1, R.color.Indigo))
					.setIcon(getActivity().getResources().getDrawable(R.drawable.logo))
					.setPositiveButton(app.mFonts.StringStyleWithColor(getResources().getString(R.string.delete), R.color.Indigo), listener)
					.setNegativeButton(app.mFonts.StringStyleWithColor(getResources().getString(R.string.no), R.color.Indigo) , null)
					.show();
			} else {
				 final String msg3 = juz + " سيپارې تفسیر نسته!";
				Toast.makeText(getActivity(),app.mFonts.StringStyle(msg3),
						Toast.LENGTH_SHORT).show();
			}
		}

		 /**
		  * Child views cached once per inflated juz row.
		  */
		 private class Holder {
			 TextView JuzNo, JuzName;
			 ImageView pdfDownload, Remove;
		  }
		
	} 
	
}
