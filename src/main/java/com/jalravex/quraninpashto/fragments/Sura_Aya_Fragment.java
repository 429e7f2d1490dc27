/*
 * Shows the ayas of one sura or one juz as a list, lets the user step to the neighbouring unit or
 * pick one from a dialog, and plays a stored Pashto audio part from a bar at the bottom. onCreate
 * reads the arguments; onCreateView wires the header controls and calls getMarks, which resolves
 * the unit's start and end marks and puts a new shared DisplayAdapter on the list. playPashtoAudio
 * finds the audio part whose file name range covers the first visible aya. CheckAudio plays that
 * file if it exists, and otherwise the downloader is asked for it. ButtonClicked is the common
 * teardown: it hides the bar, resets the flags and releases the static MediaPlayer.
 */
package com.jalravex.quraninpashto.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.BaseActivity;
import com.jalravex.quraninpashto.adapters.DisplayAdapter;
import com.jalravex.quraninpashto.data.AyaChoiceOperationsDialog;
import com.jalravex.quraninpashto.data.ExternalStorageUtil;
import com.jalravex.quraninpashto.downloads.PashtoQuranDownloader;
import com.jalravex.quraninpashto.downloads.TimeConverter;
import com.jalravex.quraninpashto.model.MetaData.Mark;
import com.jalravex.quraninpashto.model.MetaData.mAudiosForJuzs;
import com.jalravex.quraninpashto.model.Paging;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * List of ayas for one sura (Paging.SURA) or one juz (Paging.JUZ), with playback of the matching
 * Pashto audio part in a bottom bar. Several fields are static, so their state is shared by every
 * instance of this fragment.
 */
@SuppressLint("ResourceAsColor")
public class Sura_Aya_Fragment extends ListFragment implements android.media.AudioManager.OnAudioFocusChangeListener
{
	public static final String SURA = "SURA";
	public static final String AYA = "AYA";
	public static final String START = "START";
	public static final String END = "END";
	public static final String POSITION = "POSITION";
	public static final String SPINNER = "SPINNER";
	public static final String PAGING = "PAGING";
	/**
	 * Bundle key read in onCreate; its string value is FORM, not FROM, so callers must put that
	 * exact string.
	 */
	public static final String FROM = "FORM";
	public static final String PASHTO_AUDIO = "PASHTO_AUDIO";
	private Context mContext;
	private int mSura;
	private int mAya;
	private int suraIndex;
	/**
	 * Zero-based index of the shown unit, 0 to 113 for suras or 0 to 29 for juz; getMarks receives
	 * mPosition + 1.
	 */
	public static int mPosition;
	/**
	 * Zero-based picker entry to highlight and scroll to; set before the picker opens and again
	 * after a choice.
	 */
	private static int SuraJuzNo = 0;
	private static int mPaging;
	private Mark mStart, mEnd;
	private View view;
	public static DisplayAdapter dAdapter;
	private static TextView juzName, suraName;
	public static TextView ActionBarTilte;
	/**
	 * Audio part index from the PASHTO_AUDIO argument; while it is 0 or more, onResume plays that
	 * part, after which playPashtoAudio sets it back to -1.
	 */
	public static int pAudio = -1;
	private App app;
	private ImageView lA, rA;
	public static ListView lv;
	private List<String> arrayList;
	private AlertDialog dialog;
	public static boolean HeadlerFinished = false;
	private ProgressDialog pDialog;
	/**
	 * One player for all instances; replaced in AudioPalyer and released by ButtonClicked and
	 * onDestroy.
	 */
	private static MediaPlayer mp;
	private PashtoQuranDownloader PQD;
	private TimeConverter utils;
	private Handler mHandler = new Handler();
	private Handler mNamesHandler = new Handler();
	private Notification notificationBuilder;
	private NotificationManager notificationManager;
	private RelativeLayout.LayoutParams params;
	private Intent notificationIntent;
	private ImageButton btnPlay, btnForward, btnBackward;
	private TextView songCurrentDurationLabel, songTotalDurationLabel;
	private View buttomPalyBarView;
	private PendingIntent pendingIntent;
	private MenuItem item;
	/**
	 * Playback state: 0 reset, 1 paused by the user, 2 playing, 3 paused by focus loss;
	 * onAudioFocusChange resumes only from 3, so a user pause stays paused when focus returns.
	 */
	private static int isPause = 0;
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds
	private AudioManager mAudioManager;
	/**
	 * Offset handed to CheckAudio; "0" or empty starts at the beginning, anything else goes
	 * through TimeConverter.TimeToMiliSeconds in onPrepared.
	 */
	private String AudioStartTime = "0";
	/**
	 * List row of the last tapped aya, forwarded to AyaChoiceOperationsDialog.
	 */
	private static int ayaPositon;

	public static final Sura_Aya_Fragment newInstance()
	{
		Sura_Aya_Fragment frag = new Sura_Aya_Fragment();
		// An empty Bundle keeps getArguments non-null; keys the caller does not add read back as 0
		// in onCreate.
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// onCreate uses app for the notification service, so both references are cached here
		// first.
		mContext = getActivity();
		app = (App) getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		notificationManager = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mPaging = getArguments().getInt(PAGING);
		mSura = getArguments().getInt(SURA);
		mAya = getArguments().getInt(AYA);
		suraIndex = mSura;
		getArguments().getBoolean(FROM);
		mPosition = getArguments().getInt(POSITION);
		getArguments().getBoolean(SPINNER);
		// A missing PASHTO_AUDIO key reads as 0, which is at least 0, so onResume will try part 0.
		pAudio = getArguments().getInt(PASHTO_AUDIO);
		// The instance is kept across configuration changes, so onCreate and its argument reads
		// are not repeated then.
		setRetainInstance(true);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Focus is requested for the music stream; changes arrive in onAudioFocusChange, and
		// onDestroy gives the focus back.
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getListView().setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_LEFT);
		}

		// view was set in onCreateView, which runs before onActivityCreated.
		buttomPalyBarView = view.findViewById(R.id.buttomPalyBar);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Needed so that onCreateOptionsMenu runs and the audio menu item gets stored in item.
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// CheckAudio and DownloadAudio use PQD, so it must exist before onResume can start
		// playback.
		PQD = new PashtoQuranDownloader(mContext);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (pAudio >= 0)
			playPashtoAudio();
		// dAdapter is static and was last set by getMarks; refreshing it picks up changes made
		// while paused.
		dAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears DisplayAdapter's static header state so another list starts without stale names.
		DisplayAdapter.sName = null;
		DisplayAdapter.juzNo = 0;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Leaving the screen stops and hides playback when BaseActivity.CheckAudio is set.
		if (BaseActivity.CheckAudio)
			ButtonClicked();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mp != null)
		{
			// Callbacks are removed before release so the time task does not query a released
			// player.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mp.release();
		}
		mNamesHandler.removeCallbacks(mUpdateNames);
		mAudioManager.abandonAudioFocus(this);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.sura_aya_fragment, container, false);
		lv = (ListView) view.findViewById(android.R.id.list);
		lv.setHeaderDividersEnabled(true);

		View header = view.findViewById(R.id.headerLayout0);
		header.setVisibility(ListView.VISIBLE);
		lA = (ImageView) header.findViewById(R.id.suraLA);
		rA = (ImageView) header.findViewById(R.id.suraRA);
		suraName = (TextView) header.findViewById(R.id.headerSura);
		suraName.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				arrayList = new ArrayList<String>();
				String title = "سورت غوره کړئ";

				// Builds one entry per sura, 1 to getSuraCount, as its number in Arabic digits, a
				// dash and its Arabic name.
				for (int i = 1; i <= app.metaData.getSuraCount(); i++)
					arrayList.add(app.metaData.EnglishToArabic(i) + " - " + app.metaData.getSura(i).ArabicName);

				// mStart.sura is 1-based and the picker is 0-based, so sura 2 highlights entry 1.
				SuraJuzNo = mStart.sura - 1;
				SuraJuzChoiceDialog(arrayList, title, Paging.SURA);
			}
		});
		juzName = (TextView) header.findViewById(R.id.headerJuz);
		juzName.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				String mJuz;
				arrayList = new ArrayList<String>();
				String title = "سپاره غوره کړئ";

				String[] JuzArray = app.metaData.JuzPashtoNames;
				for (int i = 0; i < JuzArray.length; i++)
				{
					mJuz = JuzArray[i];
					// String.replace(char, char) replaces every occurrence of the name's last
					// character, not only the last position; the first name is left as it is.
					if (i != 0)
						mJuz = mJuz.replace(mJuz.charAt(mJuz.length() - 1), 'ه');
					arrayList.add(mJuz + " سپاره ");
				}

				// find returns the 1-based juz holding the unit's start mark; 1 is subtracted for
				// the 0-based picker.
				SuraJuzNo = app.metaData.find(Paging.JUZ, mStart.sura, mStart.aya) - 1;
				SuraJuzChoiceDialog(arrayList, title, Paging.JUZ);
			}
		});

		lA.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// Forward with wrap-around: in sura paging, 113 becomes -1 and then 0, so after
				// sura 114 comes sura 1; juz 30 wraps to juz 1 the same way.
				switch (mPaging)
				{
				case Paging.SURA:
					if (mPosition == 113)
						mPosition = -1;
					mPosition++;
					getMarks(mPosition + 1);
					break;

				case Paging.JUZ:
					if (mPosition == 29)
						mPosition = -1;
					mPosition++;
					getMarks(mPosition + 1);
					break;
				case 0:
					break;
				default:
					break;
				}
				// Audio of the previous unit is stopped, and the next unit starts from aya 1.
				ButtonClicked();
				mAya = 1;
			}
		});

		rA.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// Backward with wrap-around: at 0, mPosition becomes 114 and then 113, so before
				// sura 1 comes sura 114; juz use 30 and 29.
				switch (mPaging)
				{
				case Paging.SURA:
					if (mPosition == 0)
						mPosition = 114;
					mPosition--;
					getMarks(mPosition + 1);
					break;

				case Paging.JUZ:
					if (mPosition == 0)
						mPosition = 30;
					mPosition--;
					getMarks(mPosition + 1);
					break;
				// A paging of 0, as from a missing PAGING argument, leaves the list unchanged.
				case 0:
					break;
				default:
					break;
				}
				mAya = 1;
				ButtonClicked();
			}
		});
		// find turns the incoming sura and aya into the 1-based unit number in the current paging.
		getMarks(app.metaData.find(mPaging, mSura, mAya));
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// findPosition depends on mStart, which getMarks has just set.
		lv.setSelection(findPosition(mSura, mAya));
		return view;
	}

	/** paging is the picker's own (suras or juz). It replaces mPaging only when an entry is chosen. */
	private void SuraJuzChoiceDialog(final List<String> arrayList2, String tappName, final int paging)
	{
		dialog = new AlertDialog.Builder(mContext)
				.setTitle(app.mFonts.StringStyleWithColor(tappName, R.color.Indigo))
				.setIcon(mContext.getResources().getDrawable(R.drawable.logo))
				.setAdapter(new SuraJuzChoiceAdapter(arrayList2), null)

				.setNegativeButton(
						app.mFonts.StringStyleWithColor("لغوه يې کړئ", R.color.actionBar),
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).create();

		// With the null adapter listener, taps are handled by the item click listener set below.
		dialog.getListView().setItemsCanFocus(false);
		dialog.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Posted so the selection is applied after the dialog list has laid out its rows.
		dialog.getListView().post(new Runnable()
		{
			@Override
			public void run()
			{
				dialog.getListView().setSelection(SuraJuzNo);
			}
		});
		
		dialog.getListView().setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)

			{
				CheckedTextView textView = (CheckedTextView) view;
				// In single-choice mode the list marks the tapped row checked before calling this
				// listener, so a normal tap passes this test.
				if (textView.isChecked())
				{
					pDialog = ProgressDialog.show(
							mContext,
							"",
							App.app.mFonts.StringStyleWithColor("لطفاً منتظر سئ ...",
									R.color.Indigo));
					// The worker thread waits 50 ms so the progress dialog can appear before the
					// list is rebuilt on the UI thread.
					new Thread()
					{
						public void run()
						{
							try
							{
								// wait needs the thread to own the monitor of this, so the call
								// sits inside synchronized (this).
								synchronized (this)
								{
									wait(50);
									((Activity) mContext).runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											// mPaging is set before getMarks because getMarks
											// reads it; position is 0-based, so entry 0 loads unit
											// 1.
											mPaging = paging;
											getMarks(position + 1);
											SuraJuzNo = position;
											mPosition = SuraJuzNo;
											// Audio from the old unit is stopped, because its part
											// no longer matches the list.
											ButtonClicked();
										}

									});
								}
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}

							pDialog.dismiss();
						}
					}.start();
					dialog.dismiss();
				}
			}

		});

		dialog.show();
	}

	private Mark getMarks(int mPos)
	{
		// mPos is 1-based; the adapter gets mPos - 1, while suraIndex keeps mPos, so in juz paging
		// it holds the juz number.
		mStart = App.app.metaData.getMarkStart(mPaging, mPos);
		mEnd = App.app.metaData.getMarkEnd(mPaging, mPos);
		dAdapter = new DisplayAdapter(mContext, mPaging, mStart, mEnd, mPos - 1, suraName, juzName);
		suraIndex = mPos;
		lv.setAdapter(dAdapter);
		return mStart;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// In sura paging, row 0 is ignored; in juz paging, every row is passed on.
		Mark mark = (Mark) l.getItemAtPosition(position);
		if (mPaging == Paging.JUZ)
			Onclick(mark, position);
		else if (position > 0)
			Onclick(mark, position);
	}

	private void Onclick(Mark m, int position)
	{
		// Rows whose mark has aya 0 open nothing; the dialog receives the unit index, the tapped
		// row and the paging.
		if (m.aya > 0)
		{
			ayaPositon = position;
			Bundle args = new Bundle();
			args.putInt(AyaChoiceOperationsDialog.mPOSTION, mPosition);
			args.putInt(AyaChoiceOperationsDialog.mAYAPOSITION, ayaPositon);
			args.putInt(AyaChoiceOperationsDialog.mPAGING, mPaging);
			DialogFragment DF = AyaChoiceOperationsDialog.newInstance(m);
			DF.setArguments(args);
			DF.show(getFragmentManager(), "Alert Dialog Fragment");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// item is kept so CheckAudio and ButtonClicked can change its icon later.
		item = menu.findItem(R.id.QariAudio);
		item.setVisible(true);
		if (On)
			item.setIcon(mContext.getResources().getDrawable(R.drawable.audio_on));
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.QariAudio:
			// The menu item toggles playback: it stops audio when On is set, otherwise it starts
			// the part for the current view.
			if (On)
				ButtonClicked();
			else
				playPashtoAudio();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Counts list rows from the unit start: each sura passed adds a header row plus its ayas,
	 * minus the ayas before the start. For a start of (2,142), a target of (3,1) and 286 ayas in
	 * sura 2, pos = 1+286-142 = 145, then 145 + (1-0-1) = 145.
	 */
	private int findPosition(int mSura, int mAya)
	{
		int pos = 0;
		int start = mStart.aya;
		// An aya 1 start counts no ayas as skipped; with start (2,1), aya 5 gives row 5 and aya 1
		// gives row 0.
		if (start == 1)
			start = 0;
		for (int i = mStart.sura; i < mSura; i++)
		{
			pos += (1 + App.app.metaData.getSura(i).Ayas) - start;
			start = 0;
		}

		pos += (mAya - start) - (mAya == 1 ? 1 : 0);
		return pos;
	}

	private class SuraJuzChoiceAdapter extends BaseAdapter
	{

		private List<String> arrayList;

		public SuraJuzChoiceAdapter(List<String> arrayList2)
		{
			arrayList = arrayList2;
		}

		@Override
		public int getCount()
		{
			return arrayList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
			{
				holder = new Holder();
				convertView = inflater.inflate(
						android.R.layout.simple_list_item_multiple_choice, null);
				holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
				holder.text.setTypeface(app.mFonts.setTypefaceNoName());
				holder.text.setTextSize(20);
				convertView.setTag(holder);
			}
			else
				holder = (Holder) convertView.getTag();
			// Only the current entry is made clickable and checked, so its own view takes a tap
			// instead of the list; the other rows alternate white and very light yellow by even
			// and odd position.
			if (SuraJuzNo == position)
			{
				holder.text.setClickable(true);
				((ListView) parent).setItemChecked(position, true);
				holder.text.setBackgroundColor(mContext.getResources().getColor(R.color.Yellow));
				holder.text.setText(app.mFonts.StringStyleWithColor(arrayList.get(position),
						R.color.Black));
			}
			else
			{
				holder.text.setClickable(false);
				holder.text.setBackgroundColor((position % 2) == 0 ? mContext.getResources()
						.getColor(R.color.White) : mContext.getResources().getColor(
						R.color.VeryLightYellow));
				holder.text.setText(app.mFonts.StringStyleWithColor(arrayList.get(position),
						R.color.Indigo));

			}
			return convertView;
		}

		private class Holder
		{
			CheckedTextView text;
		}

	}

	/**
	 * Uses the first visible row's mark, turning aya 0 rows into aya 1 so that a file range lookup
	 * can match.
	 */
	public Mark getCurrentPositionM()
	{
		int pos = lv.getFirstVisiblePosition();
		Mark mark = (Mark) dAdapter.getItem(pos);
		if (mark.aya == 0)
			mark.aya = 1;
		return mark;
	}

	@SuppressLint("NewApi")
	private void playPashtoAudio()
	{
		// Plays the requested part once, then clears pAudio so later resumes do not replay it.
		if (pAudio >= 0)
		{
			if (!CheckAudio(suraIndex, mAya, pAudio, ""))
				DownloadAudio(suraIndex);
			pAudio = -1;
		}
		else if (mPaging == Paging.JUZ)
		{
			// The juz's audio entry, looked up by zero-based juz index suraIndex - 1.
			mAudiosForJuzs m = App.app.metaData.getJuzAudio(suraIndex - 1);
			Mark mark = getCurrentPositionM();
			String[] urls = App.app.metaData.getSuraUrl(mark.sura);
			int start, end;
			for (int j = 0; j < urls.length; j++)
			{
				String Name = urls[j];
				try
				{
					Name = new File(new URI(Name).getPath()).getName();
					// A URL ending in x-12-25.mp3 loses its extension and is split on dashes; its
					// last two fields make the part cover ayas 12 to 25.
					String[] sp = Name.substring(0, Name.lastIndexOf(".")).split("-");
					start = Integer.parseInt(sp[sp.length - 2]);
					end = Integer.parseInt(sp[sp.length - 1]);

					if (mark.aya >= start && mark.aya <= end)
					{
						if (m.sura == mark.sura)
						{
							// When the visible aya is in the part where the juz begins, playback
							// starts at that juz's startTime rather than at the part's first aya.
							if (j == m.part - 1)
							{
								if (!CheckAudio(mark.sura, mark.aya, j, m.startTime))
									DownloadAudio(mark.sura);
							}
							else
							{
								if (!CheckAudio(mark.sura, start, j, ""))
									DownloadAudio(mark.sura);
							}
						}
						else
						{
							if (!CheckAudio(mark.sura, start, j, ""))
								DownloadAudio(mark.sura);
						}
						// The first part whose range matches is used; any later ones are not
						// checked.
						break;
					}
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			Mark m = getCurrentPositionM();
			String[] urls = App.app.metaData.getSuraUrl(m.sura);
			int start, end;
			for (int j = 0; j < urls.length; j++)
			{
				String Name = urls[j];
				try
				{
					Name = new File(new URI(Name).getPath()).getName();
					String[] sp = Name.substring(0, Name.lastIndexOf(".")).split("-");
					start = Integer.parseInt(sp[sp.length - 2]);
					end = Integer.parseInt(sp[sp.length - 1]);

					if (m.aya >= start && m.aya <= end)
					{
						// Here suraIndex equals the sura number, because sura paging passes the
						// 1-based sura to getMarks.
						if (!CheckAudio(m.sura, start, j, ""))
							DownloadAudio(suraIndex);
						break;
					}
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void DownloadAudio(int suraIndex)
	{
		PQD.Downloader(suraIndex);
	}

	@SuppressWarnings("unused")
	private boolean hasPermission(String isAskedFirstTime)
	{
		try
		{
			if (ExternalStorageUtil.isExternalStorageMounted())
			{
				int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(
						mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED)
					return true;
				if (!(hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED)
						&& isAskedFirstTime == "no")
				{
					ActivityCompat.requestPermissions((Activity) mContext,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							1);
					return true;
				}
				else
					Toast.makeText(mContext, "Allow the app to play audio ", Toast.LENGTH_LONG)
							.show();
			}
		}
		catch (Exception ex)
		{
			Toast.makeText(mContext, "Allow the app to play audio " + ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * True while the audio bar is active; it sets the menu icon and the direction of the menu
	 * toggle.
	 */
	private boolean On = false;

	@SuppressLint("NewApi")
	private boolean CheckAudio(int suraIn, int aya, int part, String sTime)
	{
		// Element 3 of getAudioPath is treated as the local file path; if that file is missing the
		// method returns false, and the caller then downloads.
		String path = PQD.getAudioPath(suraIn, part)[3];
		boolean Flag = false;
		if (new File(path).exists())
		{
			View v = view.findViewById(R.id.buttomPalyBar);
			AudioStartTime = sTime;
			AudioPalyer(path, suraIndex, part);
			v.setVisibility(AdapterView.VISIBLE);
			((Activity) mContext).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (item != null)
						item.setIcon(mContext.getResources().getDrawable(R.drawable.audio_on));
				}
			});
			On = true;
			// The bottom margin leaves room for the play bar, which ButtonClicked removes again.
			params.setMargins(0, 0, 0, 60);
			lv.setLayoutParams(params);
			lv.requestFocusFromTouch();
			lv.setSelection(findPosition(suraIn, aya));
			Flag = true;
		}
		return Flag;
	}

	@SuppressLint("NewApi")
	private void ButtonClicked()
	{
		params.setMargins(0, 0, 0, 0);
		// Resets the UI and flags, then stops the time updates before releasing the player.
		item.setIcon(mContext.getResources().getDrawable(R.drawable.audio_ready));
		buttomPalyBarView.setVisibility(AdapterView.GONE);
		pAudio = -1;
		On = false;
		isPause = 0;
		if (mp != null)
		{
			mHandler.removeCallbacks(mUpdateTimeTask);
			mp.release();
		}
	}

	private void AudioPalyer(String path, int sura, int part)
	{
		// Each call makes a new MediaPlayer and rebinds the bar's buttons; the button handlers
		// read the static mp.
		View v = view.findViewById(R.id.buttomPalyBar);
		v.setVisibility(AdapterView.VISIBLE);
		PQD = new PashtoQuranDownloader(mContext);
		utils = new TimeConverter();
		btnPlay = (ImageButton) v.findViewById(R.id.btnPlay);
		btnForward = (ImageButton) v.findViewById(R.id.btnForward);
		btnBackward = (ImageButton) v.findViewById(R.id.btnBackward);
		songCurrentDurationLabel = (TextView) v.findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) v.findViewById(R.id.songTotalDurationLabel);
		mp = new MediaPlayer();
		mp.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				Toast.makeText(mContext, app.mFonts.StringStyle("پای      "), Toast.LENGTH_SHORT)
						.show();
				btnPlay.setImageResource(R.drawable.btn_play);
			}
		});

		playSong(path);
		App.app.metaData.returnPashtSuraAudioParts(sura);

		/* By Button Click, Play or pause the song from media player */
		btnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mp.isPlaying())
				{
					if (mp != null)
					{
						mp.pause();
						isPause = 1;
						btnPlay.setImageResource(R.drawable.btn_play);
					}
				}
				else if (mp != null)
				{
					mp.start();
					isPause = 2;
					btnPlay.setImageResource(R.drawable.btn_pause);
				}
			}
		});

		btnForward.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int currentPosition = mp.getCurrentPosition();
				// Forward seeks are capped at the duration; at 58000 ms of 60000, it seeks to
				// 60000.
				if ((currentPosition + seekForwardTime) <= mp.getDuration())
				{
					mp.seekTo(currentPosition + seekForwardTime);
				}
				else
				{
					mp.seekTo(mp.getDuration());
				}
			}
		});

		btnBackward.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int currentPosition = mp.getCurrentPosition();
				// Backward seeks stop at 0; at 3000 ms, 3000 - 5000 is negative, so it seeks to 0.
				if ((currentPosition - seekBackwardTime) >= 0)
				{
					mp.seekTo(currentPosition - seekBackwardTime);
				}
				else
				{
					mp.seekTo(0);
				}
			}
		});

	}

	public void playSong(String path)
	{
		try
		{
			// reset returns the player to its idle state so setDataSource can be called.
			mp.reset();
			mp.setDataSource(path);
			mp.prepare();
			mp.setOnPreparedListener(new OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					// Playback starts and then jumps to AudioStartTime; the time labels are
					// updated and isPause set to 2 only if it is really playing.
					mp.start();
					if (!AudioStartTime.equals("0") && !AudioStartTime.equals(null)
							&& !AudioStartTime.equals(""))
						mp.seekTo(utils.TimeToMiliSeconds(AudioStartTime));
					else
						mp.seekTo(0);
					if (mp.isPlaying())
					{
						updateProgressBar();
						isPause = 2;
					}

				}
			});
			btnPlay.setImageResource(R.drawable.btn_pause);

		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private Runnable mUpdateNames = new Runnable()
	{

		@Override
		public void run()
		{
			// Reschedules itself every second until onDestroy removes it.
			mNamesHandler.postDelayed(this, 1000);
		}

	};

	public void updateProgressBar()
	{
		// The first label refresh comes after 100 ms; mUpdateTimeTask then keeps rescheduling
		// itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the elapsed and remaining time labels every 100 ms.
	 * */
	private Runnable mUpdateTimeTask = new Runnable()
	{
		public void run()
		{
			long elapsed;
			long remaining;
			// The remaining time is shown with a leading minus.
			elapsed = mp.getCurrentPosition();
			remaining = mp.getDuration() - mp.getCurrentPosition();
			// For a 60000 ms part at 15000 ms, the remaining label shows 45000 ms and the elapsed
			// label 15000 ms, each formatted by TimeConverter.
			songTotalDurationLabel.setText("- " + utils.milliSecondsToTimer(remaining));
			songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(elapsed));

			// Runs until ButtonClicked or onDestroy removes it.
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		// Audio focus loss codes are negative and gains positive; on loss, playback pauses only if
		// it is playing, and it is marked 3 so a later gain can resume it.
		if (focusChange <= 0)
		{

			if (isPause == 2 && mp != null)
			{
				mp.pause();
				isPause = 3;
				btnPlay.setImageResource(R.drawable.btn_play);
			}
		}

		else if (isPause == 3 && mp != null)
		{
			mp.start();
			isPause = 2;
			btnPlay.setImageResource(R.drawable.btn_pause);
		}

	}

}
