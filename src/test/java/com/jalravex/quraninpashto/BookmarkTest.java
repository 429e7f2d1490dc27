/*
 * Drives the aya page's actions dialog and the Bookmarks screen under Robolectric, then checks the
 * shared App.app.bookmark model and also a freshly loaded Bookmark, so both the in-memory state
 * and the stored state are covered. The helpers chain the UI steps: tap opens the actions dialog
 * for a list row, bookmark clicks its fourth item, fills the note and picks a folder or the
 * picker's last entry, and answer fills the follow-up name dialog and confirms it. marked reads a
 * row's bookmark icon, so assertions follow what the list shows. Each test calls AppRun.splash
 * before it starts an activity.
 */
package com.jalravex.quraninpashto;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.activities.BookmarkActivity;
import com.jalravex.quraninpashto.fragments.Sura_Aya_Fragment;
import com.jalravex.quraninpashto.model.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The aya actions dialog (share, SMS, copy, bookmark) and the Bookmarks screen. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * Set by openSura1; the later reload of saved bookmarks uses it as its Context.
     */
    private AyasDisplayActivity page;

    private void openSura1() throws Exception {
        AppRun.splash();
        // Uses the same four extras that the Bookmarks screen is later checked to send, so the
        // page opens on sura 1's list.
        page = AppRun.start(AyasDisplayActivity.class, new Intent()
                .putExtra("PAGING", 1).putExtra("SURA", 1).putExtra("AYA", 1).putExtra("POSITION", 0));
    }

    /** Taps the row of the aya (row 0 is the sura's header) and returns the actions dialog. */
    private AlertDialog tap(int aya) {
        // The position and id both equal the aya because row 0 is the sura's header, so row n
        // holds aya n; idling first lets the dialog show before it is fetched.
        Sura_Aya_Fragment.lv.performItemClick(null, aya, aya);
        AppRun.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Builds item 3 with a fresh view from the dialog's adapter, so its text shows whether the
     * tapped aya is already bookmarked.
     */
    private static String label(AlertDialog actions) {
        ListView l = actions.getListView();
        return ((TextView) l.getAdapter().getView(3, null, l).findViewById(R.id.myOption)).getText().toString();
    }

    /** Chooses "bookmark", writes the note, and picks a folder or, for -1, "create new" with the name. */
    private static void bookmark(AlertDialog actions, String note, int pick, String name) {
        shadowOf(actions).clickOnItem(3);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) picker.findViewById(R.id.bookNote)).setText(note);
        // A negative pick takes the picker's last item, followed by answer with the folder name;
        // otherwise pick is a folder index, for example 0 for the first folder.
        shadowOf(picker).clickOnItem(pick < 0 ? shadowOf(picker).getItems().length - 1 : pick);
        if (pick < 0)
            answer(name);
        AppRun.idle();
    }

    /** Writes the name into the latest dialog's folder name, if any, and presses its positive button. */
    private static void answer(String name) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The second test passes null for confirmation dialogs, where only the positive button is
        // pressed.
        if (name != null)
            ((TextView) d.findViewById(R.id.folder_name)).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    private static boolean marked(int aya) {
        ListView lv = Sura_Aya_Fragment.lv;
        // A null convertView makes the adapter build a new row, so the icon reflects the current
        // bookmark state rather than a reused view.
        return lv.getAdapter().getView(aya, null, lv).findViewById(R.id.bookmark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bookmarkAndRemoveFromTheAyaDialog() throws Exception {
        openSura1();
        Bookmark bm = App.app.bookmark;
        AlertDialog actions = tap(1);
        // Before the aya is bookmarked, item 3 carries the metadata's option label at index 3;
        // once it is bookmarked, the remove label checked further down takes its place.
        assertEquals(App.app.metaData.mAyaChoiceOperations[3], label(actions));
        // Creating a folder named Dua with note n1 makes the first folder; the toast is expected
        // to name it.
        bookmark(actions, "n1", -1, "Dua");
        assertEquals(1, bm.getFolderCount());
        assertEquals("Dua", bm.getFolder(0).getName());
        assertEquals("n1", bm.getFolder(0).get(0).getNote());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Dua"));
        assertTrue(marked(1));
        // Only the tapped aya is marked; the next row stays plain.
        assertFalse(marked(2));

        // Picking index 0 adds to Dua, so the folder count stays 1 and its size becomes 2.
        bookmark(tap(2), "n2", 0, null); // the existing folder
        assertEquals(1, bm.getFolderCount());
        assertEquals(2, bm.getFolder(0).size());
        assertTrue(marked(2));

        // With an empty folder name nothing is created: still one folder of two items, and aya 3
        // stays unmarked.
        bookmark(tap(3), "n3", -1, ""); // an empty folder name
        assertEquals(1, bm.getFolderCount());
        assertEquals(2, bm.getFolder(0).size());
        assertFalse(marked(3));

        actions = tap(1);
        // Tapping an aya that is already bookmarked shows the remove label, and choosing it
        // unmarks aya 1 while aya 2 keeps its mark.
        assertEquals("نښان ایسته کړئ", label(actions));
        shadowOf(actions).clickOnItem(3);
        AppRun.idle();
        assertFalse(marked(1));
        assertTrue(marked(2));

        // A new Bookmark loaded from storage is independent of App.app.bookmark. The string traces
        // as sura 1, aya 2, note n2, mode 1 and mode position 0, which match the PAGING 1 and
        // POSITION 0 the page was opened with.
        Bookmark saved = new Bookmark();
        saved.load(page);
        assertEquals(1, saved.getFolderCount());
        assertEquals("Dua", saved.getFolder(0).getName());
        assertEquals(1, saved.getFolder(0).size());
        Bookmark.Item it = saved.getFolder(0).get(0);
        assertEquals("1:2 n2 1 0", it.getSura() + ":" + it.getAya() + " " + it.getNote() + " " + it.getMode() + " " + it.getModePosition());
    }

    @Test
    public void bookmarksScreenOpensRenamesAndDeletes() throws Exception {
        AppRun.splash();
        Bookmark bm = App.app.bookmark;
        // The folders are filled and added to the model before the screen starts, so the screen
        // has to read them when it opens.
        Bookmark.Folder a = new Bookmark.Folder("A", 1), b = new Bookmark.Folder("B", 2);
        a.add(new Bookmark.Item(2, 255, 2, 2, 40, "kursi"));
        a.add(new Bookmark.Item(1, 1, 1, 0, 1, "x"));
        b.add(new Bookmark.Item(18, 10, 1, 17, 10, "y"));
        bm.addFolder(a);
        bm.addFolder(b);
        BookmarkActivity ba = AppRun.start(BookmarkActivity.class, null);
        TextView head = (TextView) ba.findViewById(R.id.bmtext);
        // The heading counts two folders and three bookmarks.
        assertEquals("لستونه(2)، نښانونه (3)", head.getText().toString());
        ListView lv = (ListView) ba.findViewById(android.R.id.list);
        // The five rows are folder A at 0, its two items at 1 and 2, folder B at 3 and its item at
        // 4, which is why row 3 reads "2 . B" and row 1 holds the note kursi.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("2 . B", text(lv, 3, R.id.folder_name));
        assertEquals("kursi", text(lv, 1, R.id.myNote));
        String row = text(lv, 1, R.id.sura_name);
        // The sura cell begins with the item's index in Eastern Arabic-Indic digits and sura 2's
        // Arabic name, and it ends with aya 255 in the same digits.
        assertTrue(row, row.startsWith("۱.  " + App.app.metaData.getSura(2).ArabicName) && row.endsWith("۲۵۵"));

        // Tapping an item row starts the aya page with SURA 2, AYA 255, PAGING 2 and POSITION 2
        // taken from the stored item.
        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(ba).getNextStartedActivity();
        assertEquals(AyasDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2 255 2 2", next.getIntExtra("SURA", 0) + " " + next.getIntExtra("AYA", 0) + " "
                + next.getIntExtra("PAGING", 0) + " " + next.getIntExtra("POSITION", 0));

        // Tapping a folder row opens a rename dialog; the new name shows with its index as "1 .
        // Z".
        lv.performItemClick(null, 0, 0);
        answer("Z");
        assertEquals("1 . Z", text(lv, 0, R.id.folder_name));
        lv.performItemClick(null, 0, 0);
        // An empty name is refused, so the folder keeps Z.
        answer("");
        assertEquals("Z", a.getName());

        // A long click only asks; the item stays until the positive button is pressed.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        assertEquals(2, a.size()); // not before the answer
        answer(null);
        assertEquals(1, a.size());
        assertEquals(1, a.get(0).getAya());
        // After kursi is removed the rows shift to A, x, B and y, so row 2 is now folder B;
        // deleting it takes its item too, leaving one folder, one bookmark and two rows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        answer(null);
        assertEquals("لستونه(1)، نښانونه (1)", head.getText().toString());
        assertEquals(2, lv.getAdapter().getCount());

        // Reloading from the Bookmarks screen's Context shows that the rename and both deletions
        // were stored.
        Bookmark saved = new Bookmark();
        saved.load(ba);
        assertEquals(1, saved.getFolderCount());
        assertEquals("Z", saved.getFolder(0).getName());
        assertEquals(1, saved.getFolder(0).size());
    }

    /**
     * Builds a fresh row view and reads the text of one of its TextViews.
     */
    private static String text(ListView lv, int row, int id) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void shareSmsAndCopyCarryTheAya() throws Exception {
        openSura1();
        // Reads aya 1:2 straight from the database, the Arabic from quran and the translation from
        // pashto, to get the text that share, SMS and copy must carry. The three expected parts
        // are the bracketed sura and aya heading, the Arabic and the translation.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(App.app.getQuranUthmaniTextPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select q.text, p.text from quran q, pashto p where q.sura = 1 and q.aya = 2 and p.sura = 1 and p.aya = 2", null);
        c.moveToFirst();
        String[] parts = {"[" + App.app.metaData.getSura(1).ArabicName + " : 2]", c.getString(0), c.getString(1)};
        db.close();

        // Item 0 shares through a chooser that wraps the real intent; the heading goes in its
        // subject.
        shadowOf(tap(2)).clickOnItem(0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(parts[0], share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The heading from the subject is put in front of EXTRA_TEXT, so the shared text only has
        // to hold the Arabic and the translation in order.
        assertHolds(parts[0] + share.getStringExtra(Intent.EXTRA_TEXT), parts);

        // Item 1 is SMS: sms_body holds all three parts in order.
        shadowOf(tap(2)).clickOnItem(1);
        assertHolds(shadowOf(page).getNextStartedActivity().getStringExtra("sms_body"), parts);

        // Item 2 copies; the clipboard's first item holds all three parts in order.
        shadowOf(tap(2)).clickOnItem(2);
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertHolds(cm.getPrimaryClip().getItemAt(0).getText().toString(), parts);
    }

    /** The text holds the parts in their order. */
    private static void assertHolds(String text, String[] parts) {
        // Each part is searched from the end of the previous match, so the order counts, and
        // indexOf returns -1 for a missing part, which is below at. Example: "HAB" holds H, A, B;
        // "AHB" fails because after H only "B" is left.
        int at = 0;
        for (String p : parts) {
            assertTrue(p + " in " + text, text.indexOf(p, at) >= at);
            at = text.indexOf(p, at) + p.length();
        }
    }
}
