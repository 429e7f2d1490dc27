/*
 * Robolectric tests that go through the splash screen into Main, tap a row of Main's sura or juz
 * list and check the AyasDisplayActivity page it starts: its intent extras, its adapter rows, the
 * wrap-around header arrows, the sura and juz pickers, and the ruku, sajdah and quarter badges.
 * The helpers find rows by their Mark in the DisplayAdapter, so rows are checked by sura and aya
 * rather than by list position. Every test builds its own Main, and a page exists only once open
 * has started it from the intent Main recorded.
 */
package com.jalravex.quraninpashto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.activities.Main;
import com.jalravex.quraninpashto.adapters.DisplayAdapter;
import com.jalravex.quraninpashto.model.MetaData.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The aya page opened from Main's lists, its arrows, pickers and badges. */
@RunWith(RobolectricTestRunner.class)
public class AyaPageTest {

    @Test
    public void suraRowOpensItsAyasInArabicWithTranslation() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        AyasDisplayActivity page = open(main, R.id.suraList, 1);
        Intent sent = page.getIntent();
        assertEquals(AyasDisplayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(2, sent.getIntExtra("SURA", 0));
        // Sura 2 has 286 ayas; the adapter adds a header row (aya 0) and a footer row, so the
        // count is 286 + 2 = 288.
        assertEquals(286 + 2, adapter(page).getCount());
        assertEquals("2:1-2:286", range(page));
        assertShownBelowHeader(page, 2, 1);
        assertEquals(View.VISIBLE, bismillah(page).getVisibility());
        assertTrue(((ImageView) bismillah(page)).getDrawable() != null);

        page = open(main, R.id.suraList, 0);
        DisplayAdapter a = adapter(page);
        assertEquals(7 + 2, a.getCount());
        assertEquals(View.GONE, bismillah(page).getVisibility());
        for (int aya = 1; aya <= 7; aya++) {
            View row = row(page, 1, aya);
            String arabic = text(row, R.id.arabicTxt);
            assertTrue(arabic, arabic.endsWith("\uFD3F" + (char) ('\u06f0' + aya) + "\uFD3E"));
            assertEquals(View.VISIBLE, row.findViewById(R.id.translationTxt).getVisibility());
            assertTrue(text(row, R.id.translationTxt).contains("(1:" + aya + ")"));
        }
        assertTrue(text(row(page, 1, 1), R.id.arabicTxt).startsWith("بِسۡمِ"));
        assertTrue(text(row(page, 1, 7), R.id.arabicTxt).startsWith("صِرَٰطَ"));
    }

    @Test
    public void juz30AndArrowsWrapAtTheEnds() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        // Row 29 is juz 30, and PAGING 2 is juz paging. The range runs from 78:1, where juz 30
        // starts, to 114:6, the last aya.
        AyasDisplayActivity page = open(main, R.id.juzList, 29);
        assertEquals(2, page.getIntent().getIntExtra("PAGING", 0));
        assertEquals("78:1-114:6", range(page));
        // From the last juz, suraLA wraps to juz 1, which ends at 2:141 because juz 2 starts at
        // 2:142; suraRA then wraps back to juz 30.
        click(page, R.id.suraLA);
        assertEquals("1:1-2:141", range(page));
        click(page, R.id.suraRA);
        assertEquals("78:1-114:6", range(page));

        page = open(main, R.id.suraList, 113);
        assertEquals("114:1-114:6", range(page));
        click(page, R.id.suraLA);
        assertEquals("1:1-1:7", range(page));
        click(page, R.id.suraRA);
        assertEquals("114:1-114:6", range(page));
    }

    @Test
    public void suraAndJuzPickersJumpToTheChoice() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        AyasDisplayActivity page = open(main, R.id.suraList, 1);
        // Picker entries are 0-based: sura entry 4 is sura 5 (120 ayas), and juz entry 2 is juz 3,
        // from 2:253 to 3:92 because juz 4 starts at 3:93.
        pick(page, R.id.headerSura, 4, "5:1-5:120");
        pick(page, R.id.headerJuz, 2, "2:253-3:92");

        // a cancelled picker, by its button or the back key, keeps the page's own paging
        page = open(main, R.id.suraList, 40);
        // Row 40 is sura 41; after the cancelled juz picker, suraLA must step by sura to
        // 42:1-42:53, not by juz. Row 4 is juz 5, so suraLA below gives juz 6, from 4:148 to 5:81.
        cancel(page, R.id.headerJuz, true);
        click(page, R.id.suraLA);
        assertEquals("42:1-42:53", range(page));
        page = open(main, R.id.juzList, 4);
        cancel(page, R.id.headerSura, false);
        click(page, R.id.suraLA);
        assertEquals("4:148-5:81", range(page));
    }

    @Test
    public void rukuSajdahAndQuarterBadgesStandOnTheirAyas() throws Exception {
        Main main = AppRun.start(Main.class, AppRun.splash());
        AyasDisplayActivity page = open(main, R.id.suraList, 1);
        // Ruku numbers within sura 2 show in Persian digits on the last aya of each ruku: ruku 1
        // ends at 2:7 and ruku 40 at 2:286; ayas 6 and 8 end no ruku, so their badge is hidden.
        assertEquals("۱", badge(page, 2, 7, R.id.ruku_number));
        assertEquals("۴۰", badge(page, 2, 286, R.id.ruku_number));
        assertEquals(null, badge(page, 2, 6, R.id.ruku_number));
        assertEquals(null, badge(page, 2, 8, R.id.ruku_number));

        page = open(main, R.id.suraList, 31);
        assertEquals("۩", badge(page, 32, 15, R.id.sajada_number));
        assertEquals(null, badge(page, 32, 14, R.id.sajada_number));
        assertEquals(null, badge(page, 32, 16, R.id.sajada_number));

        page = open(main, R.id.juzList, 0);
        // Juz 1 holds the first hizb, whose first, second and third quarter marks are at 2:26,
        // 2:44 and 2:60; each gets its own drawable.
        assertEquals(R.drawable.rub, background(row(page, 2, 26), R.id.rubs_number));
        assertEquals(R.drawable.nisf, background(row(page, 2, 44), R.id.rubs_number));
        assertEquals(R.drawable.suls, background(row(page, 2, 60), R.id.rubs_number));
        assertEquals(null, badge(page, 2, 25, R.id.rubs_number));
        assertEquals(null, badge(page, 2, 27, R.id.rubs_number));
    }

    /** Taps the row of Main's list and opens the page it starts. */
    private static AyasDisplayActivity open(Main main, int list, int row) {
        ListView l = (ListView) main.findViewById(list);
        // The row view comes straight from the adapter, so the tap does not depend on the list
        // having laid that row out.
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
        // Under Robolectric, Main's startActivity only records the intent; the page is built from
        // it here, and AppRun.start idles the main looper.
        return AppRun.start(AyasDisplayActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Taps the header view, scrolls the picker to the entry and taps it, waits for the jump. */
    private static void pick(Activity page, int header, int entry, String expected) throws Exception {
        click(page, header);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // setSelection scrolls to the entry and populateItems creates the child views; the child
        // index is the entry minus the first visible position.
        list.setSelection(entry);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(entry - list.getFirstVisiblePosition()), entry, entry);
        // The jump can finish only after queued work runs, so the main looper is idled every 50 ms
        // for up to 10 seconds until the range matches.
        long end = System.currentTimeMillis() + 10000;
        while (!range(page).equals(expected) && System.currentTimeMillis() < end) {
            AppRun.idle();
            Thread.sleep(50);
        }
        assertEquals(expected, range(page));
    }

    private static void cancel(Activity page, int header, boolean button) {
        click(page, header);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is closed either by its negative button or by the back key, as button
        // chooses.
        if (button)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        else
            dialog.onBackPressed();
        AppRun.idle();
        assertFalse(dialog.isShowing());
    }

    /** The row of sura:aya is on screen, its top not under the header bar. */
    static void assertShownBelowHeader(Activity page, int sura, int aya) {
        ListView l = list(page);
        View header = page.findViewById(R.id.headerLayout0);
        int[] bar = new int[2], row = new int[2];
        header.getLocationInWindow(bar);
        for (int i = 0; i < l.getChildCount(); i++)
            if (l.getItemAtPosition(l.getFirstVisiblePosition() + i).equals(new Mark(sura, aya))) {
                l.getChildAt(i).getLocationInWindow(row);
                // The row's top in window coordinates must be at or below the header bar's bottom,
                // its top plus its height.
                assertTrue(row[1] + " under " + bar[1], row[1] >= bar[1] + header.getHeight());
                return;
            }
        throw new AssertionError(sura + ":" + aya + " not on screen");
    }

    /** The Bismillah image of the first row, the sura's header row. */
    private static View bismillah(Activity page) {
        return adapter(page).getView(0, null, list(page)).findViewById(R.id.imgBismillah);
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        AppRun.idle();
    }

    private static ListView list(Activity page) {
        return (ListView) page.findViewById(android.R.id.list);
    }

    private static DisplayAdapter adapter(Activity page) {
        return (DisplayAdapter) list(page).getAdapter();
    }

    /** "sura:aya-sura:aya" of the first and last aya rows shown. */
    private static String range(Activity page) {
        DisplayAdapter a = adapter(page);
        // The range skips a header row (aya 0) at the start and always drops the footer row at the
        // end: for sura 2 the count is 288, so index 286 holds 2:286.
        Mark first = (Mark) a.getItem(0);
        if (first.aya == 0)
            first = (Mark) a.getItem(1);
        Mark last = (Mark) a.getItem(a.getCount() - 2);
        return first.sura + ":" + first.aya + "-" + last.sura + ":" + last.aya;
    }

    private static View row(Activity page, int sura, int aya) {
        DisplayAdapter a = adapter(page);
        // A linear search over every adapter item; getView with a null convertView builds a fresh
        // row for the match.
        for (int i = 0; i < a.getCount(); i++)
            if (((Mark) a.getItem(i)).equals(new Mark(sura, aya)))
                return a.getView(i, null, list(page));
        throw new AssertionError(sura + ":" + aya + " not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The badge's text if it is shown, else null. */
    private static String badge(Activity page, int sura, int aya, int id) {
        View row = row(page, sura, aya);
        // A hidden badge gives null, so callers can assert that it is absent.
        return row.findViewById(id).getVisibility() == View.VISIBLE ? text(row, id) : null;
    }

    private static int background(View row, int id) {
        View v = row.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        // getCreatedFromResId gives the drawable resource that the badge's background was loaded
        // from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
