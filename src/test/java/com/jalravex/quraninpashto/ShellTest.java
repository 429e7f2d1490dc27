/*
 * Drives the app's opening flow and main screen under Robolectric and checks both what a user
 * would see and what gets stored. Each test starts from the splash activity, or from Main launched
 * with the intent the splash hands on. It then acts through the drawer, tabs, dialogs or text
 * spans and asserts on started intents, view contents and the config read back from storage. The
 * private helpers share that flow: drawer opens the side menu, picks a row and returns the latest
 * alert dialog, and frames pumps the main looper so the drawer's slide finishes. saved loads a
 * fresh Config, so assertions see what was written rather than what is in memory.
 */
package com.jalravex.quraninpashto;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.AboutActivity;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.activities.BookmarkActivity;
import com.jalravex.quraninpashto.activities.Main;
import com.jalravex.quraninpashto.activities.SearchActivity;
import com.jalravex.quraninpashto.activities.SplashScreenActivity;
import com.jalravex.quraninpashto.data.WordsInStrings;
import com.jalravex.quraninpashto.model.Config;
import com.jalravex.quraninpashto.model.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start (splash, Main), the drawer, the settings it opens, the fonts, the Duas tab and About. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void firstRunUnpacksOnceThenEveryRunOpensMain() throws Exception {
        // The text database must be absent before the first splash run, so that run has to create
        // it.
        File db = new File(App.app.getQuranUthmaniTextPath());
        assertFalse(db.exists());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.spalsh_screen_progress_layout).getVisibility());
        // The splash may start Main only after unpacking finishes, so next polls; if nothing is
        // started within 60 seconds it returns null and getComponent throws.
        assertEquals(Main.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(db.exists());
        assertTrue(App.app.quranText.isLoaded());

        // Keeping the modification time lets the second run prove the file was not rewritten.
        long stamp = db.lastModified();
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // On the second run there is nothing to unpack, so the progress layout is expected to be
        // hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.spalsh_screen_progress_layout).getVisibility());
        assertEquals(Main.class.getName(), next(splash).getComponent().getClassName());
        assertEquals(stamp, db.lastModified());
    }

    @Test
    public void mainShowsTabsListsAndTheAboutDialogOnce() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        ActionBar bar = main.getActionBar();
        String[] titles = {"\u062a\u0644\u0627\u0648\u062a (\u0696\u063a)", "\u062f\u064f\u0639\u0640\u0627\u0648\u064a",
                "\u062a\u0641\u0633\u0640\u06cc\u0631", "\u0698\u0628\u0640\u0640\u0627\u0693\u0647"};
        // Tab titles are compared in order, one entry of titles per tab.
        assertEquals(4, bar.getTabCount());
        for (int i = 0; i < 4; i++)
            assertEquals(titles[i], bar.getTabAt(i).getText().toString());
        assertEquals(114, ((ListView) main.findViewById(R.id.suraList)).getAdapter().getCount());
        assertEquals(30, ((ListView) main.findViewById(R.id.juzList)).getAdapter().getCount());

        // The about dialog is expected on first launch; confirming it must set the stored about
        // flag, and a second Main must then add no fragment under that tag.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(about.isShowing());
        assertTrue(saved().about);
        Main again = AppRun.start(Main.class, new Intent(main, Main.class));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment"));
    }

    @Test
    public void drawerOpensAtTheRightAndEachEntryLeadsOn() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        // Drawer rows 0 to 2 and row 8 each start an activity, while rows 3 to 7 open dialogs
        // instead.
        Class<?>[] screens = {Main.class, BookmarkActivity.class, SearchActivity.class};
        for (int i = 0; i < 3; i++) {
            drawer(main, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        drawer(main, 8);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // translation, Arabic font, translation font: lists of 4, 4 and 2 choices
        int[] choices = {4, 4, 2};
        for (int i = 0; i < 3; i++) {
            AlertDialog d = drawer(main, 3 + i);
            assertEquals(choices[i], d.getListView().getAdapter().getCount());
            d.dismiss();
        }
        // Arabic size (20) and translation size (18) on a seek bar starting at 10
        for (int i = 0; i < 2; i++) {
            AlertDialog d = drawer(main, 6 + i);
            // Expected progress is 10 - 2 * i, so row 6 gives 10 and row 7 gives 8, which is each
            // size minus the bar's base.
            assertEquals(10 - 2 * i, find(d.getWindow().getDecorView(), SeekBar.class).getProgress());
            d.dismiss();
        }
        // Lets any work queued by the dismissals run before the test ends.
        AppRun.idle();
    }

    @Test
    public void chosenTranslationAndSizeAreSavedAndShownOnTheAyaPage() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        // Picks choice 3 in the translation dialog, then sets the Arabic size bar to 20, which by
        // the same offset is expected to mean size 30, checked below.
        shadowOf(drawer(main, 3)).clickOnItem(3);
        AlertDialog size = drawer(main, 6);
        find(size.getWindow().getDecorView(), SeekBar.class).setProgress(20);
        size.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        App.app.config = new Config(); // a restart starts with nothing in memory
        // The splash run that follows has to bring the choices back from storage, since the
        // in-memory config was just replaced.
        AppRun.splash();

        View row = ayaRow();
        TextView en = (TextView) row.findViewById(R.id.EnUrTxt);
        assertEquals(View.VISIBLE, en.getVisibility());
        assertEquals("In the name of Allah, the Entirely Merciful, the Especially Merciful", en.getText().toString());
        // Converts 30 sp to pixels with the display metrics and allows 0.01 for float rounding.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, main.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) row.findViewById(R.id.arabicTxt)).getTextSize(), 0.01f);
    }

    @Test
    public void eachArabicFontLoadsIsSavedAndGivesItsDigits() throws Exception {
        Intent start = AppRun.splash();
        ActivityController<Main> c = Robolectric.buildActivity(Main.class, start).setup();
        AppRun.idle();
        Main main = c.get();
        // one[f] is the digit expected at the end of the first aya when font f is chosen.
        String[] one = {"\u06f1", "\u0661", "\u0661", "1"};
        for (int f = 0; f < 4; f++) {
            // Opening and closing the asset throws an IOException if that font file is not
            // packaged, so each font is proved present before it is picked.
            main.getAssets().open("fonts/" + MetaData.mArabiFontNames[f]).close();
            shadowOf(drawer(main, 4)).clickOnItem(f);
            AppRun.idle();
            assertEquals(f, saved().fontArabic);
            String arabic = ((TextView) ayaRow().findViewById(R.id.arabicTxt)).getText().toString();
            assertTrue(arabic, arabic.startsWith("\u0628\u0650\u0633"));
            // The first aya must end with a space, the number for that font and the two bracket
            // characters.
            assertTrue(arabic, arabic.endsWith(" \uFD3F" + one[f] + "\uFD3E"));
        }
        shadowOf(drawer(main, 5)).clickOnItem(1);
        AppRun.idle();
        assertEquals(1, saved().fontTranslation);
        // Two pause and resume cycles check that the lifecycle callbacks still run without error
        // after the font changes.
        c.pause().resume().pause().resume();
    }

    @Test
    public void duasTabListsGroupsAndOpensTheirAyas() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        main.getActionBar().getTabAt(1).select();
        AppRun.idle();
        ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.lvExp);
        ExpandableListAdapter a = groups.getExpandableListAdapter();
        assertEquals(4, a.getGroupCount());
        View group = a.getGroupView(0, false, null, groups);
        assertEquals("د هدایت او بښنې دعاګانې",
                ((TextView) group.findViewById(R.id.DuaName)).getText().toString());
        assertEquals("۷", ((TextView) group.findViewById(R.id.DuaNo)).getText().toString());

        // Child 1 of group 0 must carry the reference (3:8), and clicking it must start the aya
        // page with SURA 3 and AYA 8.
        groups.expandGroup(0);
        String child = ((TextView) a.getChildView(0, 1, false, null, groups).findViewById(R.id.DuaItem)).getText().toString();
        assertTrue(child, child.startsWith("[") && child.contains(" : ۸]\n") && child.contains("(3:8)"));
        // performItemClick takes a flat list position, got by packing group and child and mapping
        // it through getFlatListPosition, because expanded groups shift the positions.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(3, page.getIntExtra("SURA", 0));
        assertEquals(8, page.getIntExtra("AYA", 0));
        AyaPageTest.assertShownBelowHeader(AppRun.start(AyasDisplayActivity.class, page), 3, 8);

        // the closing dua is text only and opens nothing
        groups.collapseGroup(0);
        groups.expandGroup(3);
        // Child 3 of group 3 is passed as the last child and must hold the closing dua text from
        // metaData.
        String khatm = ((TextView) a.getChildView(3, 3, true, null, groups).findViewById(R.id.DuaItem)).getText().toString();
        assertEquals(App.app.metaData.mDuaKhatm, khatm);
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 3)), 0);
        // Null means the click started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersionAndTextAndItsLinkedWordsLeadOn() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        drawer(main, 8);
        AboutActivity about = AppRun.start(AboutActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("نسخه :1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        TextView text = (TextView) about.findViewById(R.id.about);
        assertEquals(App.app.metaData.aboutText, text.getText().toString());
        Spanned s = (Spanned) text.getText();
        // Finds the clickable span over the first linked word and calls its onClick directly
        // rather than through a touch.
        for (WordsInStrings word : s.getSpans(0, s.length(), WordsInStrings.class))
            if (s.subSequence(s.getSpanStart(word), s.getSpanEnd(word)).toString().equals(WordsInStrings.mWords[0]))
                word.onClick(text);
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // That word must open a view intent carrying this address.
        assertEquals("http://tanzil.net", link.getDataString());
    }

    /** Opens the drawer from the menu button, picks a row, checks the drawer closes; returns the dialog shown. */
    private static AlertDialog drawer(Main main, int row) {
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView list = (ListView) main.findViewById(R.id.drawer_list);
        // frames runs after opening and again after the click, so the slide completes before
        // isDrawerOpen is checked.
        shadowOf(main).clickMenuItem(R.id.menu);
        frames(layout);
        assertTrue(layout.isDrawerOpen(Gravity.RIGHT));
        // Passes a freshly built row view, with the row number as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        frames(layout);
        assertFalse(layout.isDrawerOpen(Gravity.RIGHT));
        // For rows that only start an activity this returns whatever dialog was shown last, or
        // null, and callers ignore it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The host's frames, which the drawer's slide runs on (Robolectric draws none). */
    private static void frames(View v) {
        // Twenty steps of 50 ms advance the looper one second in all, calling computeScroll each
        // step so the drawer's scroller moves.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.computeScroll();
        }
        AppRun.idle();
    }

    private static View ayaRow() {
        // Opens the page for sura 1, aya 1 and returns adapter position 1, the row the callers
        // read the first aya from.
        Intent i = new Intent(App.app, AyasDisplayActivity.class)
                .putExtra("PAGING", 1).putExtra("SURA", 1).putExtra("AYA", 1).putExtra("POSITION", 0);
        ListView lv = (ListView) AppRun.start(AyasDisplayActivity.class, i).findViewById(android.R.id.list);
        return lv.getAdapter().getView(1, null, lv);
    }

    private static Config saved() {
        // A new Config loaded from the app reflects only what was saved, not the live
        // App.app.config.
        Config c = new Config();
        c.load(App.app);
        return c;
    }

    /**
     * Depth-first search that checks v itself before its children and returns the first match, or
     * null if none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null)
                    return t;
            }
        return null;
    }

    private static Intent next(Activity a) throws InterruptedException {
        Intent next;
        // A 60-second deadline bounds the polling so a splash that never moves on cannot hang the
        // test.
        long end = System.currentTimeMillis() + 60000;
        while ((next = shadowOf(a).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            AppRun.idle();
            Thread.sleep(50);
        }
        return next;
    }
}
