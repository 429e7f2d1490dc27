/*
 * Lets the user search the Quran text or a chosen translation for a word, or jump straight to an
 * aya by sura number or sura name plus aya number. A query submitted in the action-bar SearchView
 * arrives in onQueryTextSubmit, which strips combining marks and then picks a path from the number
 * checkbox. In number mode SearchAyaNo and searchAyaNoWithSura check the tokens against sura
 * metadata and either call gotoSura or show an error through AyaNoSearchError. In word mode the
 * first token is wrapped in '%' wildcards in searchWords, and SearchEngine runs the lookup off the
 * UI thread, filling myResult for SearchedList, which highlights matches. The fields tableName,
 * searchWords and myResult are shared by the listeners, the background task and the adapter.
 */
package com.jalravex.quraninpashto.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.model.Paging;

import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity registers itself as the SearchView's query and close listener in setupSearchView,
 * so submits reach onQueryTextSubmit.
 */
@SuppressLint({"InflateParams", "RtlHardcoded"})
public class SearchActivity extends BaseActivity implements OnQueryTextListener, OnCloseListener
{
	// Created in onCreateOptionsMenu, so it is null until the options menu has been built.
	private SearchView searchView;
	private MenuItem searchViewItem;
	// Shared message area for hints, validation errors and the result count; several methods
	// change its colour, size, gravity and padding, and getInfoForSearch resets them.
	private TextView tResurt;
	private RadioGroup radioGroup;
	private RadioButton rQuran, rPashto;
	private CheckBox SearchAyaNo;
	// Either "quran" or a translation table name; the background search reads it, and the adapter
	// uses it to pick a row font.
	private String tableName;
	// Holds the first query token between '%' characters, e.g. "abc" becomes "%abc%";
	// arabic_custom relies on exactly one character at each end.
	private String searchWords; // after spliting and removing diapine.

	// Hint shown while number mode is checked; onPause shows it again.
	private final String InfoForAyaNo="\u062f \u06cc\u0648 \u0622\u06cc\u062a \u062f \u0644\u067c\u0648\u0646 \u0644\u067e\u0627\u0631\u0647\u060c \u0644\u0648\u0645\u0693\u06cc \u062f \u0633\u0648\u0631\u062a \u0634\u0645\u0627\u0631\u0647 \u06cc\u0627 \u064a\u06d0 \u0646\u0648\u0645 \u0627\u0648 \u0648\u0631 \u067e\u0633\u06d0 \u062f \u0622\u06cc\u062a \u0634\u0645\u0627\u0631\u0647 \u062f\u0627\u062e\u0644\u0647 \u06a9\u0693\u0626.  \u062f \u0628\u06cc\u0644\u06ab\u064a \u067e\u0647 \u0689\u0648\u0644:  10 15\n"
			+ "\u067e\u0647 \u067e\u0648\u0631\u062a\u0647 \u0645\u062b\u0627\u0644 \u06a9\u064a   15 \u062f \u0633\u0648\u0631\u062a \u0627\u0648 10 \u062f \u0622\u064a\u062a \u0634\u0645\u0627\u0631\u0647 \u062f\u0647. \n" + "\u06cc\u0627 \u062f \u0645\u062b\u0627\u0644 \u067e\u0647 \u0689\u0648\u0644: \u0627\u0644\u0628\u0642\u0631\u0647  22\n"
			+ "\u0627\u0644\u0628\u0642\u0631\u0647 \u062f \u0633\u0648\u0631\u062a \u0646\u0648\u0645 \u0627\u0648 22 \u062f \u0622\u06cc\u062a \u0634\u0645\u0627\u0631\u0647 \u062f\u0647. \u0628\u0627\u06cc\u062f \u062f \u0633\u0648\u0631\u062a \u062f \u0646\u0648\u0645 \u0627\u0648 \u0622\u06cc\u062a \u062f \u0634\u0645\u0627\u0631\u06d0 \u062a\u0631 \u0645\u0646\u0681 \u0641\u0627\u0635\u0644\u0647 \u0634\u062a\u0648\u0646 \u0648\u0644\u0631\u064a.";

	// Hint for word mode, shown at start-up and whenever the mode returns to word search.
	private final String InfoForWord="\u062f \u06a9\u0644\u0645\u06d0 \u0644\u067c\u0648\u0646: \u062f \u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645 \u067e\u0647 \u0639\u0631\u0628\u064a \u0645\u062a\u0646 \u06a9\u064a \u06cc\u0627 \u067e\u0647 \u0698\u0628\u0627\u0693\u0647 \u06a9\u064a \u06a9\u0644\u0645\u0647 \u0644\u067c\u0648\u0644\u0627\u06cc \u0633\u0626.\n"
			+ ".\u06a9\u0647 \u0686\u064a\u0631\u064a \u06cc\u0648 \u0627\u06cc\u062a \u062f \u0634\u0645\u0627\u0631\u06d0 \u0644\u0645\u062e\u064a \u0644\u067c\u0648\u0626\u060c \u0646\u0648 \u062f \u0634\u0645\u0627\u0631\u06d0 \u062e\u0627\u0646\u0647 \u0648\u067c\u067e\u0648\u0626";

	// Application object that supplies fonts, config, sura metadata and the Quran text loader used
	// throughout.
	private App app;
	private ListView lv;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		super.onCreateDrawer();
		actionBar.setDisplayHomeAsUpEnabled(true); //back button.
		actionBar.setHomeButtonEnabled(true);

		app=(App)getApplication();
		mActivity="SearchActivity";
		lv=(ListView)findViewById(R.id.SearchedData);

		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.footer, null, false);
		TextView footerView=(TextView)v.findViewById(R.id.txtFooter);
		ImageView im=(ImageView)v.findViewById(R.id.goUp);
		footerView.setText(app.mFonts.StringStyle("\u067e\u0627\u06cc"));
		app.metaData.blink(im);

		// Scroll the list back to the top when the footer arrow is clicked.
		im.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v){
				lv.setSelection(0);
			}
		});
		// The footer is added before any adapter is set, which older ListView versions require. It is
		// added as not selectable, so a tap on it opens no result.
		lv.addFooterView(v, null, false);	

		actionBar.setDisplayShowHomeEnabled(false);
		tResurt=(TextView)findViewById(R.id.result);

		// Word mode is the default, so its hint is the first text shown.
		getInfoForSearch(InfoForWord);

		radioGroup=(RadioGroup)findViewById(R.id.mRadioGroup);
		// The Arabic option is checked before the change listener is attached further down, so
		// this call runs no listener; tableName is set at the end of onCreate instead.
		radioGroup.check(R.id.arabicRadio); 
		rQuran=(RadioButton)radioGroup.findViewById(R.id.arabicRadio);
		rQuran.setText(app.mFonts.StringStyleWithColor("\u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645", R.color.DarkBlue));
		rPashto=(RadioButton)radioGroup.findViewById(R.id.pashtoRadio);
		rPashto.setText(app.mFonts.StringStyleWithColor("\u0698\u0628\u0627\u0693\u0647", R.color.DarkBlue));
		SearchAyaNo=(CheckBox)findViewById(R.id.SearchNo);
		SearchAyaNo.setText(app.mFonts.StringStyleWithColor("\u0634\u0645\u0627\u0631\u0647", R.color.DarkBlue));

		SearchAyaNo.setChecked(false); // enable input as word.
		SearchAyaNo.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("RtlHardcoded")
			@Override
			public void onClick(View v) 
			{
				// Only the hint text changes here; the list is made visible again only when a
				// later word search finds results.
				if(SearchAyaNo.isChecked())
				{
					getInfoForSearch(InfoForAyaNo);
					// The result list is hidden while the number hint shows.
					lv.setVisibility(View.GONE);
				}
				else
					getInfoForSearch(InfoForWord);			
			}
		});

		// The position indexes myResult directly; the footer is added as not selectable, so
		// positions stay inside the list.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				Intent myInt=new Intent(SearchActivity.this, AyasDisplayActivity.class);
				myInt.putExtra("PAGING", Paging.SURA);
				myInt.putExtra("SURA", myResult.get(position).sura); 
				myInt.putExtra("AYA", myResult.get(position).aya); 
				// The zero-based sura index, e.g. sura 2 gives position 1, the same extras that
				// gotoSura sends.
				myInt.putExtra("POSITION", myResult.get(position).sura-1);
				myInt.putExtra("FORM", true);
				app.goToActvity(myInt, SearchActivity.this);	 
			}
		});

		// Changing the source resets to word mode and picks the table for the next search.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SearchAyaNo.setChecked(false);// enable input as word.
				getInfoForSearch(InfoForWord);
				if (checkedId==R.id.pashtoRadio){
					// Translation index 0 to 3 maps to a table name; any other value leaves
					// tableName as it was.
					switch (app.config.translation) {
					case 0:
						tableName="pashto"; 
						break;
					case 1:
						tableName="farsi";
						break;
					case 2:
						tableName="urdu";
						break;
					case 3:
						tableName="english";
						break;
					}
				} else
					if (checkedId==R.id.arabicRadio)
						tableName="quran";
			}
		});

		// Because the Arabic option was checked above, this always yields "quran" when onCreate
		// runs.
		tableName=(radioGroup.getCheckedRadioButtonId()==R.id.arabicRadio)? "quran":"pashto";

	}

	// This resets colour, alignment and padding that error and result messages change, then shows
	// the text.
	private void getInfoForSearch(String info) {
		tResurt.setText(app.mFonts.StringStyle(info));
		tResurt.setTextColor(getResources().getColor(R.color.Black));
		tResurt.setGravity(Gravity.RIGHT); 
		tResurt.setPadding(5, 5, 20, 5);
		tResurt.setVisibility(View.VISIBLE);
	}



	// Builds the search menu item, styles its SearchView, links it to the searchable configuration
	// and opens it expanded.
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		this.getMenuInflater().inflate(R.menu.search_menu, menu);

		searchViewItem = menu.findItem(R.id.search);
		searchViewItem.setVisible(true);

		SearchManager searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
		searchView=(SearchView)searchViewItem.getActionView();
		searchView.setQueryHint(app.mFonts.StringStyle("\u0644\u067c\u0648\u0646 ..."));
		searchView.setSubmitButtonEnabled(true);


		// Internal platform view ids are looked up by name, since they are not exposed as
		// constants.
		int Id= searchView.getContext().getResources().getIdentifier("android:id/search_go_btn", null,null);
		ImageView im=(ImageView)searchView.findViewById(Id);
		im.setImageResource(android.R.drawable.ic_menu_search);


		// The plate and its text view are null-checked, so their colours are skipped when a
		// platform build lacks those ids.
		int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlate = searchView.findViewById(searchPlateId);
		if (searchPlate != null) {
			searchPlate.setBackgroundColor(getResources().getColor(R.color.White));
			int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView searchText = (TextView) searchPlate.findViewById(searchTextId);
			if (searchText != null) {
				searchText.setTextColor(Color.BLACK);
				searchText.setHintTextColor(Color.GRAY);                
			}
		}

		if (searchView != null)
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Shows the search field already expanded instead of as a collapsed icon.
		searchView.onActionViewExpanded();

		setupSearchView();
		return super.onCreateOptionsMenu(menu);
	}     

	private void setupSearchView()
	{
		SearchManager searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
		if(searchManager!=null)
		{
			List<SearchableInfo>searchables=searchManager.getSearchablesInGlobalSearch();

			for(SearchableInfo inf :searchables){
				if(inf.getSuggestAuthority()!=null)
					inf.getSuggestAuthority().startsWith("applications");
			}
		}
		// From here on, submits go to onQueryTextSubmit and the close button to onClose.
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
	}

	// The home arrow closes the activity with a slide animation; every other item goes to the base
	// class.
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled=false;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			// Called right after finish so the exit uses these animations instead of the default
			// ones.
			overridePendingTransition(R.anim.slide_left_show,R.anim.slide_left_hide);
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	// Returning false keeps the SearchView's default handling; searching happens only on submit.
	@Override
	public boolean onQueryTextChange(String newText) { return false; }

	// Returning false lets the SearchView clear and collapse as usual.
	@Override
	public boolean onClose() { return false; }

	// In number mode the number hint is written back at a smaller size, replacing any error text
	// left from a failed lookup.
	@Override
	protected void onPause()
	{
		super.onPause();
		if(SearchAyaNo.isChecked()){
			tResurt.setText(app.mFonts.StringStyle(InfoForAyaNo));
			tResurt.setTextColor(getResources().getColor(R.color.Black));
			tResurt.setTextSize(15.0F);
		}//endif
	}

	@Override
	public boolean onQueryTextSubmit(String query) 
	{
		// The info text is hidden until a result or error sets it visible again.
		tResurt.setVisibility(View.GONE);
		// remove diapine here.
		String temp = Normalizer.normalize(query, Form.NFKD).replaceAll("\\p{M}", "") ;
		// NFKD splits each letter from its combining marks and \p{M} then drops all marks, so a
		// voweled word compares as bare letters; the checkbox then picks the number or word path.
		if(SearchAyaNo.isChecked()){
			SearchAyaNo(temp);
		}//endif
		else
		{
			// Only the first space-separated token is searched; a leading space makes that token
			// empty, so the length check rejects it.
			String search[]=temp.split(" ");
			// A first token shorter than three characters is rejected with a red message and no
			// search runs.
			if(search[0].length()<3){
				tResurt.setText(app.mFonts.StringStyle("\u0644\u063a\u062a \u0628\u0627\u06cc\u062f \u062a\u0631 \u062f\u0631\u0648 \u062a\u0648\u0631\u0648 \u06a9\u0645 \u0646\u0647 \u0648\u064a!"));
				tResurt.setTextColor(getResources().getColor(R.color.Red));
				tResurt.setTextSize(20);
				tResurt.setVisibility(View.VISIBLE);
			}
			else
			{
				// E.g. a query of "abc def" searches with "%abc%"; the later words are ignored.
				searchWords = "%"+search[0] +"%";
				SearchEngine load= new SearchEngine();
				// The whole normalized query goes to the task, which uses it only to skip purely
				// numeric input.
				load.execute(temp); // let the Engine works asynchronously. 
			} //endElse
		} // end BigElse
		System.out.println("qurey : " + temp); 
		// Removing focus from the field keeps the results area uncovered.
		searchView.clearFocus();	 
		return false;
	}
	// This returns false for an empty string. Character.isDigit also accepts non-ASCII digits such
	// as Arabic-Indic ones, which Integer.parseInt parses too.
	public static boolean isNumeric(String str)
	{
		for(char c : str.toCharArray()){
			if(!Character.isDigit(c)) 
				return false;
		}
		return str.length() > 0;
	}

	// One search hit: sura and aya numbers plus the text that is shown with the match highlighted.
	public class SearchResult
	{
		public int sura;
		public int aya;
		public String searched;
		public SearchResult(int s, int a, String b)
		{
			sura = s;
			aya = a;
			searched = b;
		}
	}

	// Replaced by the list that getSearch returns, not filled in place, so each adapter must be
	// built from the current reference.
	List<SearchResult> myResult=new ArrayList<SearchResult>();

	// Runs the word search on a worker thread; onPreExecute and onPostExecute run on the UI thread
	// around it.
	public class SearchEngine extends AsyncTask<String, Void, Void>
	{
		ProgressDialog pdgs = null;

		@Override
		protected void onPreExecute()
		{
			// Old hits vanish at once because the list is cleared and an empty adapter is attached
			// before searching.
			myResult.clear();
			lv.setAdapter(new SearchedList(myResult));
			// Indeterminate, non-cancelable progress dialog, dismissed in onPostExecute.
			pdgs=ProgressDialog.show(SearchActivity.this, "", app.mFonts.StringStyle("\u0644\u0637\u0641\u0627\u064b \u0645\u0646\u062a\u0638\u0631 \u0633\u0626 ..."), true, false);
		}

		@Override
		protected Void doInBackground(String... search) 
		{	
			/***** Actually the search is done here ************************/
			if(!isNumeric(search[0]))
			{
				// The text must load from its path first; if loading fails, myResult stays empty.
				if ( app.quranText.load(SearchActivity.this, app.getQuranUthmaniTextPath()) )
				{
					myResult = app.quranText.getSearch(searchWords,tableName,true);
				}//End BigIf
			}
			return null;
		}//end back...

		@Override
		protected void onPostExecute(Void unused)
		{
			pdgs.dismiss();
			// An empty result shows a toast and shows tResurt again, which still holds the text it
			// had before the submit.
			if(myResult.size()!=0)
			{
				// A new adapter is needed because the one from onPreExecute holds the old, cleared
				// list.
				lv.setAdapter(new SearchedList(myResult));
				lv.setVisibility(View.VISIBLE);
				StringBuilder res =app.metaData.EnglishToArabic(myResult.size());
				tResurt.setText(app.mFonts.StringStyle("\u062f \u0645\u0648\u0646\u062f\u0644 \u0633\u0648\u0648 \u06a9\u0644\u0645\u0648 \u0634\u0645\u06d0\u0631 : "+ res ));
				tResurt.setTextColor(getResources().getColor(R.color.Black));
				// Centred here; getInfoForSearch puts the gravity back to right for hints.
				tResurt.setGravity(Gravity.CENTER);
				tResurt.setVisibility(View.VISIBLE);
			}
			else
			{
				Toast.makeText(SearchActivity.this,app.mFonts.StringStyle("\u0644\u063a\u062a \u0648 \u0646\u0647 \u0645\u0648\u0646\u062f\u0644 \u0633\u0648!"), Toast.LENGTH_LONG).show();
				tResurt.setVisibility(View.VISIBLE);
			}
		}
	}

	// Expects exactly two space-separated tokens. "name number" goes to searchAyaNoWithSura;
	// "number number" such as "2 5" is checked against sura 2's aya count and opens that aya;
	// other token kinds report (0, 0), and any other token count reports (-1, -1).
	private void SearchAyaNo(String qry)
	{
		String []Qarray=qry.split(" ");
		if(Qarray.length==2)
		{
			if( !isNumeric(Qarray[0]) && isNumeric(Qarray[1]))
			{
				searchAyaNoWithSura(Qarray);
			} //endFirstIf
			else
			{	
				if(isNumeric(Qarray[0]) && isNumeric(Qarray[1]))
				{
					int sura=Integer.parseInt(Qarray[0]);
					// Only suras 1 to 114 pass; e.g. 115 goes to AyaNoSearchError(115, aya), which
					// shows the allowed-range message.
					if(sura<=0 || sura >=115) // realistic sura No.
					{
						AyaNoSearchError(sura,Integer.parseInt(Qarray[1]));
						return;
					}
					int ayas=app.metaData.getSura(Integer.parseInt(Qarray[0])).Ayas; 
					// The aya must be from 1 to that sura's aya count; otherwise the count message
					// for that sura is shown.
					if(Integer.parseInt(Qarray[1]) > 0 && Integer.parseInt(Qarray[1])<=ayas)
						gotoSura(Integer.parseInt(Qarray[0]), Integer.parseInt(Qarray[1]));
					else
					{
						AyaNoSearchError(sura,Integer.parseInt(Qarray[1]));
						return;
					}
				}
				else
					AyaNoSearchError(0,0); // when input string is not expected for Ayas.
			} //endElse2
		}//endIfSize
		else
			AyaNoSearchError(-1, -1);
	}

	// Walks suras 1 to getSuraCount and compares the last word of each Arabic name, normalized the
	// same way as the query, with the first token.
	private void searchAyaNoWithSura(String[] Qarray)
	{
		boolean search=false;
		for(int i=1;i<=app.metaData.getSuraCount();i++)
		{
			String suraName[]=app.metaData.getSura(i).ArabicName.split(" ");
				String name=suraName[suraName.length-1];

				//remove diapine here.
				name =Normalizer.normalize(name , Form.NFKD).replaceAll("\\p{M}", "") ;
				// if the name ends with a teh marbuta, change it into heh.
				if(name.charAt(name.length()-1)=='\u0629')
					name = name.replace(name.charAt(name.length()-1), '\u0647');
				// Both sides have U+0674 removed, so it makes no difference to the match.
				name = name.replaceAll("\u0674", "");
				// The token is normalized again on every pass and written back into the array;
				// repeating it leaves the value unchanged.
				String temp=Normalizer.normalize(Qarray[0] , Form.NFKD).replaceAll("\\p{M}", "") ;
				Qarray[0]=temp.replaceAll("\u0674", "");
				// The first matching name decides: a valid aya opens it, and an out-of-range aya
				// stops the loop so the (-1, -1) error shows.
				if(name.equals(Qarray[0]))
				{
					int ayas=app.metaData.getSura(i).Ayas; 
					if(Integer.parseInt(Qarray[1]) > 0 && Integer.parseInt(Qarray[1])<=ayas)
					{
						gotoSura(i, Integer.parseInt(Qarray[1]));
						search=true;
						break ;
					}
					else
						break; // no need to continue with the loop;
				}
		}
		if(!search)
			AyaNoSearchError(-1, -1);
	}

	// The arguments select the message. (-1, -1) means no sura matched or the token count was
	// wrong. (0, 0) means the tokens were not numeric. A sura from 1 to 114 reports that sura's
	// aya count against the given aya; any other sura reports the allowed range.
	private void AyaNoSearchError(int sura, int aya)
	{
		// Whichever branch runs, the message then gets the same red, large and visible styling
		// below.
		tResurt.setText("");
		if(sura==-1 && aya==-1)
			tResurt.setText(app.mFonts.StringStyle(" \u0622\u06cc\u062a \u0648\u0646\u0647 \u0645\u0648\u0646\u062f\u0644 \u0633\u0648!! \n" 
					+"\u0644\u0637\u0641\u0627\u064b \u0633\u0648\u0631\u062a \u0627\u0648 \u062f \u0622\u06cc\u062a \u0634\u0645\u0627\u0631\u0647 \u067e\u0647 \u067e\u0627\u0645 \u06a9\u064a \u0648\u0646\u06cc\u0633\u0626. \u062f \u0633\u0648\u0631\u062a \u0627\u0648 \u062f \u0622\u06cc\u062a \u062f \u0634\u0645\u0627\u0631\u06d0 \u062a\u0631 \u0645\u0646\u0681 \u0628\u0627\u06cc\u062f \u06cc\u0648 \u0633\u067e\u06d0\u0633 \u0641\u0627\u0635\u0644\u0647 \u0634\u062a\u0648\u0646 \u0648\u0644\u0631\u064a!\n"));
		else
			if(sura==0 && aya==0)
				tResurt.setText(app.mFonts.StringStyle(" \u0622\u06cc\u062a \u0648\u0646\u0647 \u0645\u0648\u0646\u062f\u0644 \u0633\u0648!! \n"
						+"\u062f \u0622\u06cc\u062a \u0634\u0645\u0627\u0631\u0647 \u0628\u0627\u06cc\u062f \u0639\u062f\u062f \u0648\u064a!"));
			else
				if(sura >= 1 && sura <=114)
				{
					tResurt.setText(app.mFonts.StringStyle(" \u0622\u06cc\u062a \u0648\u0646\u0647 \u0645\u0648\u0646\u062f\u0644 \u0633\u0648!! \n"
							+ sura + ". \u0633\u0648\u0631\u062a  " + app.metaData.getSura(sura).Ayas +" \u0622\u06cc\u062a\u0648\u0646\u0647 \u0644\u0631\u064a\u060c \u062e\u0648 \u062a\u0627\u0633\u0648 \u062f \u0622\u06cc\u062a \u0634\u0645\u0627\u0631\u0647 " + aya + " \u062f\u0627\u062e\u0644\u0647 \u06a9\u0693\u06d0 \u062f\u0647!! "));
				}
				else
					tResurt.setText(app.mFonts.StringStyle(" \u0622\u06cc\u062a \u0648\u0646\u0647 \u0645\u0648\u0646\u062f\u0644 \u0633\u0648!! \n"
							+"\u062f \u0633\u0648\u0631\u062a \u0634\u0645\u0627\u0631\u0647 \u0628\u0627\u06cc\u062f \u062f \u06f1 \u0627\u0648 \u06f1\u06f1\u06f4 \u062a\u0631 \u0645\u0646\u0681 \u0648\u064a\u060c \u062e\u0648 \u062a\u0627\u0633\u0648 \u062f \u0633\u0648\u0631\u062a \u0634\u0645\u0627\u0631\u0647 " + sura + " \u062f\u0627\u062e\u0644\u0647 \u06a9\u0693\u06d0 \u062f\u0647!!! "));
		tResurt.setTextColor(getResources().getColor(R.color.Red));
		tResurt.setTextSize(20);
		tResurt.setVisibility(View.VISIBLE);
	}

	// Sends the same extras as a tap on a result row, with POSITION as the zero-based sura index.
	private void gotoSura(int sura, int aya)
	{
		Intent myInt = new Intent(SearchActivity.this,AyasDisplayActivity.class);
		myInt.putExtra("PAGING", Paging.SURA);
		myInt.putExtra("SURA", sura);
		myInt.putExtra("AYA", aya);
		myInt.putExtra("POSITION", sura-1);
		myInt.putExtra("FORM", true);
		app.goToActvity(myInt,SearchActivity.this);
	}

	// Adapter over the list reference it was given; each search builds a new one.
	private class SearchedList extends BaseAdapter
	{

		List <SearchResult> Sr;
		public SearchedList(List <SearchResult> s)	{
			this.Sr=s;	}
		@Override
		public int getCount() { return Sr.size(); }

		@Override
		public Object getItem(int position){ return Sr.get(position); }

		@Override
		public long getItemId(int position){ return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder; 
			// Rows are inflated once and their text views cached in the tag, so recycled rows skip
			// findViewById.
			if(convertView == null)
			{
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.search_data_adapter,null); //layout location
				holder.SuraAyaNo = (TextView) convertView.findViewById(R.id.SerchedSuraAyaNo);
				holder.SuraAyaNo.setTypeface(app.mFonts.setTypefaceXBZar());
				holder.text = (TextView) convertView.findViewById(R.id.SerchedText);
				// The text font depends on tableName when the row is inflated: the Quran table
				// gets the same font as the label, and translations get another.
				if(tableName.equals("quran"))
					holder.text.setTypeface(app.mFonts.setTypefaceXBZar());
				else
					holder.text.setTypeface(app.mFonts.setTypefaceNoName());
				convertView.setTag(holder);	
			}
			else
				holder = (Holder) convertView.getTag();
			// start getting serched text.
			Spannable ss = getText(position);
			int suraNo=Sr.get(position).sura;
			StringBuilder ayaNo = app.metaData.EnglishToArabic(Sr.get(position).aya);
			// Shows the sura's Arabic name and the aya number as converted by EnglishToArabic,
			// between square brackets.
			holder.SuraAyaNo.setText("[ "+app.metaData.getSura(suraNo).ArabicName +" : " + ayaNo + "] ");
			holder.text.setText(ss);
			return convertView;
		}

		/** To pass searchword spanned. */
		private Spannable getText(int position)
		{
			Spannable WordtoSpan = new SpannableString(Sr.get(position).searched); 
			// The pattern is rebuilt from searchWords for each row, and every match's group 1, the
			// whole word, is coloured blue.
			Matcher matcher = Pattern.compile(arabic_custom()).matcher(Sr.get(position).searched);
			while(matcher.find())
			{
				WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE),matcher.start(1),matcher.end(1),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			}
			return WordtoSpan;
		}

		/** Builds a pattern for the whole word containing the search word, allowing diacritics between its letters. */
		private String arabic_custom()
		{
			String str_Ar = "(\\w*";
			// E.g. "%abc%" gives "(\w*", then a, b and c each followed by optional marks, then
			// "\w*)"; the loop runs only over the inner characters.
			for(int x=1;x<searchWords.length()-1 ; x++) // skip the surrounding '%' wildcards.
			{
				// Pattern.quote makes each letter literal, so regex symbols typed in the query
				// match as text.
				str_Ar = str_Ar+Pattern.quote(""+searchWords.charAt(x))+"([\u064B-\u065F\u0610-\u061E\u06D5-\u06ED])*";
			}
			str_Ar=str_Ar+"\\w*)"; // to select comne words like "قَالَ" ( conatins قَ)
			return str_Ar;
		}

		/**
		 * Caches a row's label and text views for reuse through the view tag.
		 */
		private class Holder{ TextView SuraAyaNo; TextView text; }
	}

}
