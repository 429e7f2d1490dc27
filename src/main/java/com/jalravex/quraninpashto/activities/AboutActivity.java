/*
 * Builds the about screen: it fills four text views with the app's version name, a styled about
 * text, a clickable HTML link and a footer, and sets a custom title in the action bar. The about
 * text comes from App.app.metaData.aboutText. StyleMatchers adds spans to it for each entry of
 * WordsInStrings.mWords and for each line heading, and the result then goes through
 * App.app.mFonts.StringStyle. The up arrow closes the activity.
 */
package com.jalravex.quraninpashto.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.data.WordsInStrings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity extends BaseActivity {

	private TextView version, about,privacy,footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);
		// Runs after setContentView so the base-class drawer setup works on this layout; the
		// actionBar used below comes from the base class.
		super.onCreateDrawer();

		mActivity = "AboutActivity";

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.custom_actionbar);

		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
		title.setText(App.app.mFonts.StringStyleForTilte("\u062f \u0633\u0627\u0641\u067c\u0648\u06d0\u0631 \u067e\u0647 \u0627\u0693\u0647"));
		title.setVisibility(View.VISIBLE);

		actionBar.setDisplayHomeAsUpEnabled(true);
		version = (TextView) findViewById(R.id.version);
		about = (TextView) findViewById(R.id.about);
		privacy = (TextView) findViewById(R.id.privacy);
		footer = (TextView) findViewById(R.id.footer);
		
		try {
			
			// The version name is read from this app's own package; if the lookup fails, the
			// exception is only logged and the version view keeps its layout text.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText(App.app.mFonts.StringStyle("\u0646\u0633\u062e\u0647 :"+info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The movement method has to be set for spans in the text to receive taps; the privacy
		// view gets the same.
		about.setMovementMethod(LinkMovementMethod.getInstance());
		about.setText(App.app.mFonts.StringStyle(StyleMatchers()));
		privacy.setMovementMethod(LinkMovementMethod.getInstance());
		String text=" <a href='https://appmaker.example/policy/quran_in_pashto_privacy_policy.html'> Privacy Policy </a>";
		// Html.fromHtml turns the anchor into a URLSpan, which the movement method set above opens
		// on tap.
		privacy.setText(Html.fromHtml(text));
		
		footer.setText(App.app.mFonts.StringStyle("\u067e\u0627\u06cc"));
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Builds the about text with its spans. They are exclusive at both ends, so text typed at either
	 * edge is not covered by the span.
	 */
	private SpannableString StyleMatchers(){

		SpannableString WordtoSpan = new SpannableString(App.app.metaData.aboutText);

		// Each word is found only at its first occurrence in the about text, so later repeats stay
		// unstyled.
		for(String singleword: WordsInStrings.mWords) {
			int startIndex = App.app.metaData.aboutText.indexOf(singleword);
			int endIndex = startIndex + singleword.length();

			// The entry at index 4 gets 1.2 times size and DarkBlue color, and every other entry
			// gets a new WordsInStrings span.
			if (singleword.equals(WordsInStrings.mWords[4])) {
				if(startIndex<0)startIndex=0;
				WordtoSpan.setSpan(new RelativeSizeSpan(1.2f),startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkBlue)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else 
				WordtoSpan.setSpan(new WordsInStrings(this), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



		}

		// Highlight each line's heading, i.e. the text between a newline and the following colon
		Pattern pattern = Pattern.compile("\n(.*?):");
		Matcher matcher = pattern.matcher(App.app.metaData.aboutText);
		// A dot never matches a newline, so each match ends at the first colon on its line: for
		// "\nEmail: x", group 1 is "Email". RelativeSizeSpan(1f) leaves that heading's size
		// unchanged.
		while (matcher.find()) { 
			String linestr=matcher.group(1);
			int startIndex = App.app.metaData.aboutText.indexOf(linestr);
			int endIndex = startIndex + linestr.length();
			WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkBlue)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			WordtoSpan.setSpan(new RelativeSizeSpan(1f),startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}


		return WordtoSpan;
	}


}
