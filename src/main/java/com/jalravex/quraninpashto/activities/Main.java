/*
 * Builds the home screen: a custom action bar title and four action bar tabs kept in step with a
 * ViewPager over four fragments. Swiping a page selects the matching tab. Selecting a tab moves
 * the pager, recolours the tab labels and closes the drawer. The current page is saved across
 * recreation and defaults to page 3. An About dialog is shown on every creation until the user
 * presses its quit button, which sets and saves config.about. Back asks for confirmation before
 * finishing, and resume and pause report app activation and deactivation to AppEventsLogger.
 */
package com.jalravex.quraninpashto.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.data.WordsInStrings;
import com.jalravex.quraninpashto.fragments.DuaFargment;
import com.jalravex.quraninpashto.fragments.SoundFragment;
import com.jalravex.quraninpashto.fragments.Sura_Juz_Fragmnet;
import com.jalravex.quraninpashto.fragments.TafsirFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"NewApi", "RtlHardcoded"})
public class Main extends BaseActivity implements ActionBar.TabListener, View.OnClickListener {
    // Bundle key under which the current pager page is saved and restored.
    private static final String PAGE = "page";
    // Tab whose label is coloured as selected at first, before any tab event; it matches the
    // default page 3.
    public static int startTab = 3;
    // Tab labels, in the same order as the PagerAdapter positions 0 to 3.
    String[] titles = {"\u062a\u0644\u0627\u0648\u062a (\u0696\u063a)", "\u062f\u064f\u0639\u0640\u0627\u0648\u064a",
            "\u062a\u0641\u0633\u0640\u06cc\u0631", "\u0698\u0628\u0640\u0640\u0627\u0693\u0647"};
    private ViewPager viewPager;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        super.onCreateDrawer();
        mActivity = "Main";
        // initialize the Actionbar
        actionBar.setCustomView(R.layout.custom_actionbar);
        TextView mytitle = (TextView) actionBar.getCustomView().findViewById(R.id.title_text);
        mytitle.setText(App.app.mFonts.StringStyleForTilte("\u0642\u0631\u0622\u0646\u0640\u0640\u06a9\u0631\u06cc\u0645 \u067e\u0647 \u067e\u069a\u0640\u062a\u0648"));
        mytitle.setVisibility(View.VISIBLE);
        actionBar.setDisplayShowCustomEnabled(true);
        // This replaces all display options, so the title and the up arrow are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        // Enable viewPager and set its adapter
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Set Tab listener and initializing Tab
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added unselected; the page listener below keeps the tab selection in step with
        // the pager.
        actionBar.addTab(actionBar.newTab().setTabListener(this).setText(titles[0]), 0, false);
        actionBar.addTab(actionBar.newTab().setTabListener(this).setText(titles[1]), 1, false);
        actionBar.addTab(actionBar.newTab().setTabListener(this).setText(titles[2]), 2, false);
        actionBar.addTab(actionBar.newTab().setTabListener(this).setText(titles[3]), 3, false);

        // Searching from the parent of the content view reaches the action bar's tab strip, which
        // lies outside the content view.
        ViewParent root = findViewById(android.R.id.content).getParent();
        setCustomFontToActionBarTab(root, startTab);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the user swipes between pages.
                actionBar.setSelectedNavigationItem(position);
            }
        });
        // restore the saved page
        int page = 3;
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt(PAGE);
        }
        viewPager.setCurrentItem(page);
        // Shown on every onCreate until config.about has been set through the dialog's quit
        // button.
        if (!App.app.config.about) {
            new About().show(fm, "Alert Dialog Fragment");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
    }

    // saves the current page
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key so recreation returns to the same page.
        outState.putInt(PAGE, viewPager.getCurrentItem());
    }

    // ///// this is a part of about ///////// //
    @SuppressLint("InflateParams")
    public static class About extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.about_alertdlog, null);
            TextView version = (TextView) dialoglayout.findViewById(R.id.version);
            TextView about = (TextView) dialoglayout.findViewById(R.id.about);

            try {
                // If the package lookup fails, the version view keeps whatever text its layout
                // gives it.
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version.setText(App.app.mFonts.StringStyle("\u0646\u0633\u062e\u0647 :" + packageInfo.versionName));

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Needed so the clickable spans set by StyleMatchers respond to taps.
            about.setMovementMethod(LinkMovementMethod.getInstance());
            about.setText(App.app.mFonts.StringStyle(StyleMatchers()));
            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
            ad.setIcon(R.drawable.logo);
            ad.setTitle(App.app.mFonts.StringStyleWithColor("\u062f \u0633\u0627\u0641\u067c\u0648\u06d0\u0631 \u067e\u0647 \u0627\u0693\u0647",
                    R.color.Indigo));
            ad.setView(dialoglayout);
            ad.setPositiveButton(App.app.mFonts.StringStyleWithColor(getActivity().getResources().getString(R.string.quit),
                    R.color.Indigo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only this button records the flag. Closing the dialog any other way leaves
                    // it unset, so the dialog appears again next time.
                    App.app.config.about = true;
                    App.app.config.save(getActivity());
                    dialog.dismiss();
                }
            });
            return ad.create();
        }

        private SpannableString StyleMatchers() {
            // All offsets below are found in the same aboutText string, so they line up with this
            // SpannableString.
            SpannableString WordtoSpan = new SpannableString(App.app.metaData.aboutText);
            for (String str : WordsInStrings.mWords) {
                // Only the first occurrence of each word gets a span, and a word not in the text
                // none. mWords[4] is enlarged and coloured; every other word gets a WordsInStrings
                // span.
                int s = App.app.metaData.aboutText.indexOf(str);
                int e = s + str.length();
                if (s < 0) {
                    continue;
                }
                if (str.equals(WordsInStrings.mWords[4])) {
                    // Text typed at either edge does not extend the span.
                    WordtoSpan.setSpan(new RelativeSizeSpan(1.2f), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkBlue)),
                            s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    WordtoSpan.setSpan(new WordsInStrings(getActivity()), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // highlight the headings that start a line and end with a colon
            Pattern pattern = Pattern.compile("\n(.*?):");
            Matcher matcher = pattern.matcher(App.app.metaData.aboutText);
            while (matcher.find()) {
                String str = matcher.group(1);
                int s = matcher.start(1);
                int e = s + str.length();
                WordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkBlue)), s, e,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A factor of 1.0 leaves the text size unchanged; only the colour above changes
                // how the heading looks.
                WordtoSpan.setSpan(new RelativeSizeSpan(1.0f), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return WordtoSpan;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.menu:
                // The drawer is the one on the right edge.
                if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                } else {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(Main.this)
                .setIcon(R.drawable.logo)
                .setTitle(
                        App.app.mFonts.StringStyleWithColor(getResources().getString(R.string.confirm_quit),
                                R.color.Indigo))
                .setPositiveButton(
                        App.app.mFonts.StringStyleWithColor(getResources().getString(R.string.delete),
                                R.color.Indigo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Switches back to sensor-driven orientation before the activity finishes.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        finish();
                    }
                })
                .setNegativeButton(
                        App.app.mFonts.StringStyleWithColor(getResources().getString(R.string.no),
                                R.color.Indigo), null).show();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        // Moves the pager to the chosen tab and recolours the labels so only the selected tab
        // shows the highlight colour.
        viewPager.setCurrentItem(tab.getPosition());
        ViewParent root = findViewById(android.R.id.content).getParent();
        setCustomFontToActionBarTab(root, tab.getPosition());
        if (mDrawerLayout.isDrawerOpen(mDrawer)) {
            mDrawerLayout.closeDrawer(mDrawer);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1) {
    }

    // finds the action bar tab strip and colours the selected tab's text
    private boolean setCustomFontToActionBarTab(Object root, int index) {
        if (root instanceof HorizontalScrollView) {
            ViewGroup p = (ViewGroup) root;
            if (p.getChildAt(0) instanceof LinearLayout) {
                LinearLayout child = (LinearLayout) p.getChildAt(0);
                for (int i = 0; i < child.getChildCount(); i++) {
                    LinearLayout linearChild = (LinearLayout) child.getChildAt(i);
                    TextView TabText = (TextView) linearChild.getChildAt(0);
                    if (index == i) {
                        TabText.setTextColor(getResources().getColor(R.color.BlueViolet));
                    } else {
                        TabText.setTextColor(getResources().getColor(R.color.Gray));
                    }
                    TabText.setTypeface(App.app.mFonts.setTypefaceNoName());
                }
                return true;
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) root;
            // The content view's subtree is skipped, so scroll views inside the pages are never
            // taken for the tab strip.
            if (p.getId() != android.R.id.content) {
                for (int i = 0; i < p.getChildCount(); i++) {
                    if (setCustomFontToActionBarTab(p.getChildAt(i), index)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Positions 0 to 3 map to the four page fragments; other positions would give null, and
    // getCount keeps the pager within that range. FragmentPagerAdapter calls getItem only when the
    // fragment for a position is not already held by the fragment manager.
    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new SoundFragment();
                    break;
                case 1:
                    fragment = new DuaFargment();
                    break;
                case 2:
                    fragment = new TafsirFragment();
                    break;
                case 3:
                    fragment = new Sura_Juz_Fragmnet();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        } // number of pages
    }
}
