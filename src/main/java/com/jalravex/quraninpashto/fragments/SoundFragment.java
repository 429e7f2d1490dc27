/*
 * Lists every Pashto audio part of every sura and lets the user play, download or delete each one.
 * onActivityCreated walks suras 1 to 114 and each URL from getSuraUrl. For each URL it parses the
 * aya range from the file name, works out the juz label, and stores one audioInf with the local
 * path from PQD. AudioListAdapter checks at draw time whether that file exists, then opens
 * AyasDisplayActivity with PASHTO_AUDIO or starts the downloader dialog. doDeleteAudio confirms,
 * deletes and refreshes through the static aAdapter. onAttach must run first, since it sets app,
 * mContext and PQD.
 */
package com.jalravex.quraninpashto.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.data.ExternalStorageUtil;
import com.jalravex.quraninpashto.downloads.PashtoQuranDownloader;
import com.jalravex.quraninpashto.model.Paging;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class SoundFragment extends ListFragment {
	/**
	 * Static, so doDeleteAudio's dialog callback reaches the current adapter to call
	 * notifyDataSetChanged.
	 */
	public static AudioListAdapter aAdapter;
	private App app;
	private Context mContext;
	private  ArrayList<audioInf> audInfo;
	private PashtoQuranDownloader PQD;
	/**
	 * Set to true just before a download dialog is opened from this list.
	 */
	public static boolean fromSoundFrag=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext= getActivity();
		app = (App) getActivity().getApplication();	 
		PQD=new PashtoQuranDownloader(getActivity());
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		audInfo=new ArrayList<audioInf>();


		// Suras are numbered 1 to 114; j is the 0-based part index within the sura.
		for (int i=1; i<=114 ; i++){
			String[] url =app.metaData.getSuraUrl(i);
			for (int j = 0; j < url.length; j++) {

				String Name = url[j];
				try{

					// Keeps only the file name of the URL path. Each name must have an extension
					// and end in "-first-last"; for example, "x-1-7.mp3" splits to ["x","1","7"],
					// giving ayas 1 to 7. Otherwise substring or parseInt throws, and only
					// URISyntaxException is caught here.
					Name = new File(new URI(Name).getPath()).getName();

					// file name ends with "-<firstAya>-<lastAya>"
					String s[] =  Name.substring(0, Name.lastIndexOf(".")).split("-");
					// The label is part number then sura number, both 1-based; for example, j 0
					// and i 2 give EnglishToArabic(1)+":"+EnglishToArabic(2).
					String no=app.metaData.EnglishToArabic(j+1)+":"+app.metaData.EnglishToArabic(i);
					String audiName=app.metaData.getSura(i).ArabicName;
					String ayas="\u0622\u06cc\u062a\u0648\u0646\u0647: "+app.metaData.EnglishToArabic(Integer.parseInt(s[s.length-2])) +" - "+app.metaData.EnglishToArabic(Integer.parseInt(s[s.length-1]));
					String sura="sname_"+String.valueOf(i);
					// Looks up the drawable named "sname_<i>" by name; getIdentifier returns 0
					// when no such resource exists.
					int resID =getResources().getIdentifier(sura , "drawable", mContext.getPackageName());
					// Finds the juz of the first and the last aya; if they match, the label shows
					// one number, otherwise a range.
					int no1=app.metaData.find(Paging.JUZ,i,Integer.parseInt(s[s.length-2]));
					int no2=app.metaData.find(Paging.JUZ,i,Integer.parseInt(s[s.length-1]));
					String JuzNo;
					if(no1==no2) JuzNo="\u0633\u06cc\u067e\u0627\u0631\u0647 : "+ app.metaData.EnglishToArabic(no1);
					else JuzNo="\u0633\u06cc\u067e\u0627\u0631\u06d0 : "+ app.metaData.EnglishToArabic(no1)+" - "+app.metaData.EnglishToArabic(no2);
					// Element 3 of getAudioPath is taken as the local file, whose existence later
					// decides play versus download.
					File f=new File(PQD.getAudioPath(i,j)[3]);
					audInfo.add(new audioInf(no,audiName,ayas,resID, JuzNo,f,i,j,Integer.parseInt(s[s.length-2])));

				}catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}

		}


		aAdapter = new AudioListAdapter();
		setListAdapter(aAdapter);

	}

	@SuppressWarnings("unused")
	private boolean hasPermission(String isAskedFirstTime) {
		try{

			if( ExternalStorageUtil.isExternalStorageMounted()){

				int permissionCheck = ContextCompat.checkSelfPermission(mContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if(permissionCheck == PackageManager.PERMISSION_GRANTED) {
					return true;
				}
				if (permissionCheck != PackageManager.PERMISSION_GRANTED && "no".equals(isAskedFirstTime)) {
					ActivityCompat.requestPermissions((Activity)mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					return true;
				}
				Toast.makeText(mContext, "Allow the app to play audio ", Toast.LENGTH_LONG).show();
			}

		} catch(Exception ex){
			Toast.makeText(mContext, "Allow the app to play audio "+ ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return false;
	}
	private class AudioHolder {
		ImageView  RemoveIcon,AudioLogo,SuraNameImage;
		TextView JuzNo,partAyas,SuraNumber;
	}

	public class AudioListAdapter extends BaseAdapter {
		 /**
		  * One holder field is shared and reassigned on every getView call, so it only holds the
		  * row currently being bound.
		  */
		 AudioHolder holder;
		@Override
		public int getCount() {

			return audInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return audInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new AudioHolder();

				convertView =((Activity)mContext).getLayoutInflater().inflate(R.layout.audio_list_adapter, null);

				holder.RemoveIcon=(ImageView)convertView.findViewById(R.id.suraAudioDeleteIcon);
				holder.AudioLogo =(ImageView)convertView.findViewById(R.id.suraAudioIcon);
				holder.SuraNameImage =(ImageView)convertView.findViewById(R.id.SuraNameImage);
				holder.JuzNo=(TextView)convertView.findViewById(R.id.JuzNoAudio);
				holder.JuzNo.setTypeface(app.mFonts.setTypefaceNoName());
				holder.partAyas=(TextView)convertView.findViewById(R.id.AudioAyas);
				holder.partAyas.setTypeface(app.mFonts.setTypefaceNoName()); 
				holder.SuraNumber=(TextView)convertView.findViewById(R.id.suraAudioNo);


				convertView.setTag(holder);	
			} else {
				holder = (AudioHolder) convertView.getTag();
			}

			// Listeners are rebound on every call because recycled rows would otherwise keep the
			// position of the row they last showed.
			holder.RemoveIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doDeleteAudio(position);
					
				}
			});

			// File existence is checked each time a row is bound, so notifyDataSetChanged after a
			// download or delete updates the icon and the tap action.
			if(audInfo.get(position).path.exists()){
				holder.AudioLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audio_ready));
				holder.AudioLogo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent mIntent=new Intent(mContext,AyasDisplayActivity.class);
						mIntent.putExtra("SURA", audInfo.get(position).suraIndex);
						mIntent.putExtra("AYA",audInfo.get(position).stratAya);
						mIntent.putExtra("PAGING", Paging.SURA);	
						// POSITION is the 0-based sura index, while PASHTO_AUDIO passes the
						// 0-based part index.
						mIntent.putExtra("POSITION", audInfo.get(position).suraIndex-1);
						mIntent.putExtra("PASHTO_AUDIO", audInfo.get(position).partIndex);
						app.goToActvity(mIntent,mContext);
					}
				});
			}else{
				holder.AudioLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.audio_not));
				holder.AudioLogo.setOnClickListener(new View.OnClickListener() {
					@Override	
					public void onClick(View v) {
						fromSoundFrag=true;
						PQD.DiologViewPartOne1(audInfo.get(position).suraIndex,audInfo.get(position).partIndex);
					}
				});

			}

			holder.SuraNumber.setText(audInfo.get(position).No);
			holder.SuraNameImage.setImageDrawable(getActivity().getResources().getDrawable(audInfo.get(position).ImageId));
			holder.JuzNo.setText(audInfo.get(position).juzNo);
			holder.partAyas.setText(audInfo.get(position).Ayas);

			return convertView;
		}

	}

	/**
	 * Holds one list row: display labels, drawable id, local file, 1-based sura, 0-based part and
	 * first aya.
	 */
	private class audioInf{
		 public String No,Name,Ayas,juzNo;
		 public int ImageId;public File path;
		 public int suraIndex,partIndex,stratAya;
		 public audioInf(String no, String na, String aya, int id, String jno,File p,int si,int pi,int sAya){
			 No=no;Name=na;Ayas=aya;ImageId=id;juzNo=jno;path=p;
			 suraIndex=si;partIndex=pi;stratAya=sAya;
		 }
	 }
	/**
	 * If the part's file exists, asks for confirmation before deleting it; otherwise only shows a
	 * toast.
	 */
	private void doDeleteAudio(final int position) {
		final File f=audInfo.get(position).path;
		if(f.exists()){
			final String msg1 =audInfo.get(position).No+"  "+audInfo.get(position).Name;
			final String msg2 = msg1+"\n"+" \u062f \u0696\u063a \u0628\u06bc\u0647 \u0627\u06cc\u0633\u062a\u0647 \u06a9\u0693\u0647 \u0633\u0648\u0647  ";

			DialogInterface.OnClickListener diologlistner =new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface Dialog, int which) {

					// The file is deleted only when the positive button is pressed; refreshing the
					// adapter then redraws the row with the not-downloaded icon.
					f.delete();
					aAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(),app.mFonts.StringStyle( msg2), Toast.LENGTH_SHORT).show();
				}
			};

			new AlertDialog.Builder(getActivity())
			.setCancelable(true)
			.setTitle(app.mFonts.StringStyleWithColor(msg1,R.color.Indigo))
			.setIcon(getActivity().getResources().getDrawable(R.drawable.logo)) 
			.setMessage(app.mFonts.StringStyleWithColor("  \u062f \u0696\u063a \u0628\u06bc\u0647 \u0627\u06cc\u0633\u062a\u0647 \u06a9\u0648\u0644 \u063a\u0648\u0627\u0693\u0626\u061f " ,R.color.Indigo))
			.setPositiveButton(app.mFonts.StringStyleWithColor(getResources().getString(R.string.delete),R.color.Indigo),diologlistner)
			.setNegativeButton(app.mFonts.StringStyleWithColor(getResources().getString(R.string.no),R.color.Indigo), null)
			.show();

		}else{
			final String msg3 =audInfo.get(position).No+"  "+audInfo.get(position).Name+"\n"+" \u062f \u0696\u063a \u0628\u06bc\u0647 \u0646\u0633\u062a\u0647! ";
			Toast.makeText(getActivity(), app.mFonts.StringStyle(msg3), Toast.LENGTH_SHORT).show();

		}
	}
}
