/*
 * Runs the app's tafsir and audio downloads against a local com.sun HttpServer whose address goes
 * into the quraninpashto.server property, then checks files on disk, row icons, dialogs, toasts
 * and started intents. served counts every request, so a test can show that nothing more was
 * fetched. Some results arrive only later, so waitFor polls a condition while idling the looper,
 * and yes presses the latest dialog's positive button. Playback runs on Robolectric's
 * ShadowMediaPlayer: holds tells it each file's length, and after advances the main looper's clock
 * before reading a label.
 */
package com.jalravex.quraninpashto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.activities.AyasDisplayActivity;
import com.jalravex.quraninpashto.activities.Main;
import com.jalravex.quraninpashto.downloads.PashtoQuranDownloader;
import com.jalravex.quraninpashto.fragments.SoundFragment;
import com.jalravex.quraninpashto.fragments.TafsirFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tafsir and audio downloads from a local server, and playing a part. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Shared by all tests; the port is kept so that serve(port) can restart on the address already
     * written into the property.
     */
    private static HttpServer server;
    private static int port;
    private static final AtomicInteger served = new AtomicInteger();

    @BeforeClass
    public static void up() throws IOException {
        // Port 0 lets the system choose a free port, and serve records the port it actually got.
        serve(0);
        // Set before any activity is started; MetaDataTest shows that MetaData builds its links
        // from this property when it is constructed.
        System.setProperty("quraninpashto.server", "http://127.0.0.1:" + port + "/");
    }

    @AfterClass
    public static void down() {
        server.stop(0);
        // Cleared so that later test classes get the default links.
        System.clearProperty("quraninpashto.server");
    }

    /**
     * Serves a few bytes for every file; 114-1-6.mp3 comes short, 113-1-5.mp3 is missing and
     * juz04.pdf breaks off midway.
     */
    private static void serve(int p) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        server.createContext("/", (HttpExchange x) -> {
            // Counted before any branch, so 404s and broken transfers count as fetches too.
            served.incrementAndGet();
            String path = x.getRequestURI().getPath();
            byte[] body = ("fake file " + path).getBytes("UTF-8");
            if (path.endsWith("/113-1-5.mp3")) {
                // Length -1 sends the 404 with no body.
                x.sendResponseHeaders(404, -1);
            } else if (path.endsWith("/juz04.pdf")) {
                // Length 0 means a chunked body; throwing before close leaves the chunked stream
                // unfinished, so the client sees a transfer that breaks off.
                x.sendResponseHeaders(200, 0);
                x.getResponseBody().write(body);
                x.getResponseBody().flush();
                throw new IOException("connection lost");
            } else {
                // For 114-1-6.mp3, Content-Length promises 100 bytes more than are written, so the
                // client reaches end of stream short of the announced size.
                x.sendResponseHeaders(200, body.length + (path.endsWith("/114-1-6.mp3") ? 100 : 0));
                x.getResponseBody().write(body);
            }
            x.close();
        });
        server.start();
        // Holds the real port when 0 was asked for.
        port = server.getAddress().getPort();
    }

    @Test
    public void tafsirRowAsksDownloadsOpensAndRemoves() throws Exception {
        Main m = main();
        ListView list = fragment(m, TafsirFragment.class).getListView();
        File pdf = new File(App.app.DATA_S_PATH + "Tafsir/juz01.pdf");
        // Juz 1 has no file yet, so a question appears, and its message gives the size from
        // metaData.mTafsirSize[0] in MB.
        list.performItemClick(tafsirRow(0, list), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains(App.app.metaData.mTafsirSize[0] + " MB"));
        yes();
        assertPdfOpened(m, pdf);
        boolean progressed = false;
        // Scans every dialog shown so far, because the progress dialog has already closed by the
        // time the PDF is opened.
        for (Dialog d : ShadowDialog.getShownDialogs())
            progressed |= d instanceof ProgressDialog && ((ProgressDialog) d).getProgress() == 100;
        assertTrue(progressed);
        // A fresh row now shows the downloaded icon.
        assertEquals(R.drawable.download_ok2, icon(tafsirRow(0, list), R.id.tafsirDownload));

        // again: opened at once, nothing asked or fetched
        int fetched = served.get();
        // With the file on disk, a second tap opens it at once, and the served count stays
        // unchanged.
        list.performItemClick(tafsirRow(0, list), 0, 0);
        assertPdfOpened(m, pdf);
        assertEquals(fetched, served.get());

        // Remove asks first: the PDF is still there until the answer.
        tafsirRow(0, list).findViewById(R.id.tafsirRemove).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pdf.exists());
        yes();
        assertFalse(pdf.exists());
        assertEquals(R.drawable.download2, icon(tafsirRow(0, list), R.id.tafsirDownload));

        // juz 2 has no file: only a toast says so
        tafsirRow(1, list).findViewById(R.id.tafsirRemove).performClick();
        // Juz 2 has no file, so no new dialog opens (the latest is still the earlier question) and
        // only a toast appears.
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\u0646\u0633\u062a\u0647"));
    }

    @Test
    public void tafsirWithServerDownFailsTwiceThenSaysNoInternet() throws Exception {
        Main m = main();
        ListView list = fragment(m, TafsirFragment.class).getListView();
        // With the server stopped, every connection fails; the finally block restarts it on the
        // same port so the property stays valid for later tests.
        server.stop(0);
        try {
            list.performItemClick(tafsirRow(2, list), 2, 2);
            yes();
            // NotworkingNow's title: "internet problem"
            waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
                    .contains("\u0633\u062a\u0648\u0646\u0632\u0647"));
        } finally {
            serve(port);
        }
        // Two progress dialogs mean one attempt and one retry before the no-internet alert.
        int attempts = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog)
                attempts++;
        assertEquals(2, attempts);
        assertFalse(new File(App.app.DATA_S_PATH + "Tafsir/juz03.pdf").exists());

        // juz 4 breaks off midway, and so does the retry: no part is kept to be opened as whole
        list.performItemClick(tafsirRow(3, list), 3, 3);
        // Juz 4's body breaks off midway each time; once the alert shows, juz04.pdf must not
        // exist.
        yes();
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
                .contains("\u0633\u062a\u0648\u0646\u0632\u0647"));
        assertFalse(new File(App.app.DATA_S_PATH + "Tafsir/juz04.pdf").exists());
    }

    @Test
    public void soundTabDownloadsPartPlaysItAndDeletesIt() throws Exception {
        Main m = main();
        // Navigation item 0 brings up the sound tab, whose fragment the next line looks for.
        m.getActionBar().setSelectedNavigationItem(0);
        AppRun.idle();
        ListView list = fragment(m, SoundFragment.class).getListView();
        File mp3 = new File(App.app.DATA_S_PATH + "Audio/001-1-7.mp3");
        // Row 0 of the static adapter is sura 1's part covering ayas 1 to 7, which is saved as
        // 001-1-7.mp3.
        View row = SoundFragment.aAdapter.getView(0, null, list);
        assertEquals(R.drawable.audio_not, icon(row, R.id.suraAudioIcon));
        row.findViewById(R.id.suraAudioIcon).performClick();
        yes();
        // The toast marks the end of the download.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(mp3.exists());
        row = SoundFragment.aAdapter.getView(0, null, list);
        assertEquals(R.drawable.audio_ready, icon(row, R.id.suraAudioIcon));

        // With the file ready, the same icon starts the aya page with PASHTO_AUDIO 0.
        row.findViewById(R.id.suraAudioIcon).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(AyasDisplayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("PASHTO_AUDIO", -1));
        // The length is registered before the page starts, so the player knows the file lasts 60
        // s.
        holds(mp3, 60000);
        AyasDisplayActivity page = AppRun.start(AyasDisplayActivity.class, intent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.buttomPalyBar).getVisibility());
        View elapsed = page.findViewById(R.id.songCurrentDurationLabel);
        ImageView play = page.findViewById(R.id.btnPlay);
        // The elapsed label drops the fraction: 3.5 s shows 0:03. Forward jumps 5 s to 0:08 and
        // backward returns to 0:03; while paused the time stays at 0:03, and after resuming, 2 s
        // later it reads 0:05.
        assertEquals("0:03", after(3500, elapsed));
        page.findViewById(R.id.btnForward).performClick();
        assertEquals("0:08", after(200, elapsed));
        page.findViewById(R.id.btnBackward).performClick();
        assertEquals("0:03", after(200, elapsed));
        play.performClick();
        assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals("0:03", after(2000, elapsed));
        play.performClick();
        assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals("0:05", after(2000, elapsed));
        // another app takes the sound, gives it back and takes it again: each loss pauses
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) page.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A transient loss pauses at 0:05, gain resumes to 0:06 a second later, and a second loss
        // holds 0:06 with the play icon shown.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("0:05", after(1000, elapsed));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("0:06", after(1000, elapsed));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("0:06", after(1000, elapsed));
        assertEquals(R.drawable.btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Delete also asks first, and the row's icon returns to audio_not after yes.
        row.findViewById(R.id.suraAudioDeleteIcon).performClick();
        assertTrue(mp3.exists());
        yes();
        assertFalse(mp3.exists());
        assertEquals(R.drawable.audio_not, icon(SoundFragment.aAdapter.getView(0, null, list), R.id.suraAudioIcon));
    }

    @Test
    public void ayaPageAudioButtonPlaysShownPartOrOffersItAndStops() throws Exception {
        // Only part 1 of sura 2 is put on disk, as an empty file; both parts get lengths, 60 s and
        // 120 s, so that the one played can be told apart by its total time.
        AppRun.splash();
        String audio = App.app.DATA_S_PATH + "Audio/";
        File first = new File(audio + "002-1-141.mp3"), shown = new File(audio + "002-142-252.mp3");
        first.getParentFile().mkdirs();
        new FileOutputStream(first).close();
        holds(first, 60000);
        holds(shown, 120000);
        Intent intent = new Intent(App.app, AyasDisplayActivity.class).putExtra("SURA", 2)
                .putExtra("AYA", 150).putExtra("PAGING", 1).putExtra("POSITION", 1);
        // a window the user has tapped: the list shows aya 150 at its top
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AyasDisplayActivity page = AppRun.start(AyasDisplayActivity.class, intent);
        View bar = page.findViewById(R.id.buttomPalyBar);

        // aya 150 is in part 2, not on disk: the missing parts 2 and 3 are offered
        shadowOf(page).clickMenuItem(R.id.QariAudio);
        AppRun.idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(offer).getItems().length);
        shadowOf(offer).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(shown.exists());
        assertEquals(View.GONE, bar.getVisibility());

        // The second press plays the part now on disk, and the total label counts down: 120000 ms
        // less about 100 ms shows "- 1:59". A third press stops playback and hides the bar.
        shadowOf(page).clickMenuItem(R.id.QariAudio);
        AppRun.idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // part 2 lasts 2:00 (part 1 would show 0:59 left)
        assertEquals("- 1:59", after(100, page.findViewById(R.id.songTotalDurationLabel)));
        shadowOf(page).clickMenuItem(R.id.QariAudio);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void audioDownloadKeepsOnlyWholeFiles() throws Exception {
        Main m = main();
        File dir = new File(App.app.DATA_S_PATH + "Audio");
        // Built directly on Main so that DiologViewPartOne1 can be called for any sura without its
        // list row.
        PashtoQuranDownloader downloader = new PashtoQuranDownloader(m);
        // fewer bytes than Content-Length: no file, not even a partial one
        downloader.DiologViewPartOne1(114, 0);
        yes();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The short 114-1-6.mp3 transfer ends with a toast but leaves the Audio folder empty.
        assertEquals(0, dir.list().length);

        // an error answer: the no-connection alert, and no file
        downloader.DiologViewPartOne1(113, 0);
        yes();
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())
                .contains("\u0646\u0634\u062a\u0647"));
        assertEquals(0, dir.list().length);

        // offline: the alert at once, nothing asked
        shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Counting the dialogs shows that exactly one new one, the alert, opens when there is no
        // active network.
        int shown = ShadowDialog.getShownDialogs().size();
        downloader.DiologViewPartOne1(112, 0);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).contains("\u0646\u0634\u062a\u0647"));
    }

    /**
     * Starts Main with the Intent returned by AppRun.splash.
     */
    private static Main main() throws Exception {
        return AppRun.start(Main.class, AppRun.splash());
    }

    /**
     * Returns the first fragment of the given type in the support fragment manager, or fails the
     * test if none is attached.
     */
    private static <T extends Fragment> T fragment(Main m, Class<T> type) {
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError(type + " not shown");
    }

    private static View tafsirRow(int juz, ListView list) {
        return TafsirFragment.tAdapter.getView(juz, null, list);
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, which is how the row
     * icons are compared.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits until some activity has been started, then expects a VIEW intent of type
     * application/pdf on the file's URI.
     */
    private static void assertPdfOpened(Activity a, File pdf) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());
    }

    /** Tells Robolectric's media player how long the file plays. */
    private static void holds(File f, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Moves the main looper's clock forward by ms, running the tasks that fall due, then reads the
     * label.
     */
    private static String after(long ms, View label) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return ((TextView) label).getText().toString();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    /**
     * Gives up after 20 s; each round idles the app and then sleeps 50 ms so that other threads
     * can post their results.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppRun.idle();
            Thread.sleep(50);
        }
    }
}
