/*
 * Drives SearchActivity through the SearchView in its action bar and checks the results against a
 * direct SQL query on the same database file. search submits a word, waits for the progress dialog
 * to close, then compares the row count, the count text in Eastern Arabic-Indic digits, each row's
 * coloured span and the intent from tapping the middle row. assertOpens takes the next started
 * activity and checks the four extras the aya page receives. The last test covers the rejection of
 * short words and the "sura aya" number search with its error messages.
 */
package com.jalravex.quraninpashto;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.Normalizer;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search in the Quran text and in the translation, and aya-number search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Both are set by open before any search.
     */
    private SearchActivity sa;
    private SearchView sv;

    private void open() throws Exception {
        AppRun.splash();
        sa = AppRun.start(SearchActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the frame that makes the menu
        // The SearchView is found by walking the decor view's tree.
        sv = find(sa.getWindow().getDecorView());
    }

    /** The options menu's SearchView, shown in the action bar. */
    private static SearchView find(View v) {
        // Depth-first: the loop stops at the first SearchView found, and null comes back when
        // there is none.
        SearchView found = v instanceof SearchView ? (SearchView) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i));
        return found;
    }

    private String result() {
        return ((TextView) sa.findViewById(R.id.result)).getText().toString();
    }

    /** Submits the word, waits for the search, and checks list, count, colour and the tap. */
    private void search(String table, String column, String word) throws Exception {
        // Passing true submits the query, which starts the search.
        sv.setQuery(word, true);
        long end = System.currentTimeMillis() + 30000;
        // The loop continues while there is no dialog yet or the dialog is still showing, so it
        // ends only after the search's dialog has opened and closed, within 30 s.
        for (Dialog d; (d = ShadowDialog.getLatestDialog()) == null || d.isShowing(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            AppRun.idle();
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(App.app.getQuranUthmaniTextPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The same %word% LIKE should match the same ayas; requiring more than 10 keeps the
        // comparison from passing on a near-empty result.
        Cursor c = db.rawQuery("select sura, aya from " + table + " where " + column + " like ?", new String[]{"%" + word + "%"});
        int n = c.getCount();
        assertTrue(n > 10);
        ListView lv = (ListView) sa.findViewById(R.id.SearchedData);
        // The adapter has one more row than the results: the footer.
        assertEquals(n, lv.getAdapter().getCount() - 1);
        StringBuilder digits = new StringBuilder();
        // Each digit k becomes U+06F0 plus k, so a count of 42 is expected as "۴۲" at the end of
        // the result text.
        for (char ch : String.valueOf(n).toCharArray())
            digits.append((char) ('\u06f0' + ch - '0'));
        assertTrue(result(), result().endsWith(": " + digits));
        for (int i = 0; i < n; i++) {
            Spanned s = (Spanned) ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.SerchedText)).getText();
            ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            assertTrue("row " + i, spans.length > 0);
            String coloured = s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
            // The first coloured span is NFKD-normalized and its combining marks are removed, so
            // that diacritics in the text do not stop it from containing the plain word.
            assertTrue(coloured, Normalizer.normalize(coloured, Normalizer.Form.NFKD).replaceAll("\\p{M}", "").contains(word));
        }
        // Row n/2 and cursor row n/2 must name the same aya, so the list has to keep the table's
        // order.
        c.moveToPosition(n / 2);
        lv.performItemClick(null, n / 2, n / 2);
        assertOpens(c.getInt(0), c.getInt(1));
        c.close();
        db.close();
    }

    /**
     * The aya page is expected with PAGING 1 and POSITION set to sura minus 1.
     */
    private Intent assertOpens(int sura, int aya) {
        Intent next = shadowOf(sa).getNextStartedActivity();
        assertEquals(AyasDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sura, next.getIntExtra("SURA", 0));
        assertEquals(aya, next.getIntExtra("AYA", 0));
        assertEquals(1, next.getIntExtra("PAGING", 0));
        assertEquals(sura - 1, next.getIntExtra("POSITION", -1));
        return next;
    }

    @Test
    public void quranSearchListsColoursAndOpensEveryAyaWithTheWord() throws Exception {
        open();
        // Searches the quran table's clean column.
        search("quran", "clean", "رحيم");

        // a tap on the footer's text, below the last row, opens nothing
        ListView lv = (ListView) sa.findViewById(R.id.SearchedData);
        // setSelection scrolls the footer into view; the touch then lands at the centre of its
        // text, in list coordinates, with a down and an up 50 ms apart, followed by 500 ms of
        // idling.
        int footer = lv.getAdapter().getCount() - 1;
        lv.setSelection(footer);
        AppRun.idle();
        View text = lv.getChildAt(footer - lv.getFirstVisiblePosition()).findViewById(R.id.txtFooter);
        int[] at = new int[2], list = new int[2];
        text.getLocationInWindow(at);
        lv.getLocationInWindow(list);
        float x = at[0] - list[0] + text.getWidth() / 2f, y = at[1] - list[1] + text.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(sa).getNextStartedActivity());

        // An aya past the sura's end gives an empty string.
        assertEquals("", App.app.quranText.get(1, 8)); // sura 1 has 7 ayas
    }

    @Test
    public void translationSearchInEnglish() throws Exception {
        open();
        // Set before the radio click, which is then expected to search the english table that the
        // next line queries.
        App.app.config.translation = 3;
        sa.findViewById(R.id.pashtoRadio).performClick();
        search("english", "text", "mercy");
        // a word with a bracket, as the English text has
        search("english", "text", "[peo");
    }

    @Test
    public void shortWordAndAyaNumberSearch() throws Exception {
        open();
        TextView res = (TextView) sa.findViewById(R.id.result);
        // A two-letter word is refused at once: a red message, and no dialog is shown.
        sv.setQuery("رح", true);
        assertEquals("لغت باید تر درو تورو کم نه وي!", result());
        assertEquals(sa.getResources().getColor(R.color.Red), res.getCurrentTextColor());
        assertNull(ShadowDialog.getLatestDialog());

        // SearchNo switches to aya-number search and hides the result list.
        sa.findViewById(R.id.SearchNo).performClick();
        assertEquals(View.GONE, sa.findViewById(R.id.SearchedData).getVisibility());
        // "2 255" opens aya 2:255, and AyaPageTest's helper checks that the started page shows it
        // below the header.
        sv.setQuery("2 255", true);
        AyaPageTest.assertShownBelowHeader(AppRun.start(AyasDisplayActivity.class, assertOpens(2, 255)), 2, 255);
        // the name as the code's hint writes it, with heh for the final teh marbuta
        sv.setQuery("البقره 5", true);
        assertOpens(2, 5);

        // Each bad query starts no activity and shows a red message with the common prefix and its
        // own text: aya 300 beyond sura 2's 286, a non-numeric aya, an unknown sura name, a
        // missing sura and sura 115 out of range.
        String[][] errors = {
                {"2 300", "2. سورت  286 آیتونه لري، خو تاسو د آیت شماره 300 "},
                {"a b", "د آیت شماره باید عدد وي!"},
                {"abc 5", "لطفاً سورت او د آیت شماره په پام کي ونیسئ."},
                {" 5", "لطفاً سورت او د آیت شماره په پام کي ونیسئ."},
                {"115 1", "د سورت شماره باید د ۱ او ۱۱۴ تر منځ وي، خو تاسو د سورت شماره 115 "},
        };
        for (String[] e : errors) {
            sv.setQuery(e[0], true);
            assertNull(e[0], shadowOf(sa).getNextStartedActivity());
            assertTrue(e[0] + ": " + result(), result().startsWith(" آیت ونه موندل سو!! \n")
                    && result().contains(e[1]));
            assertEquals(sa.getResources().getColor(R.color.Red), res.getCurrentTextColor());
        }
    }
}
