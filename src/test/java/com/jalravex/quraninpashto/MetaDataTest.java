/*
 * Checks MetaData's tables and lookups on a plain JVM, with no Android class: juz lookup and start
 * and end marks with the first argument 1 or 2, ruku, quarter and sajdah marks, audio part links,
 * juz audio starts and TimeConverter's time strings. The audio test reads aya ranges from the part
 * file names to prove that each sura's parts are contiguous and cover all its ayas. It also sets
 * the quraninpashto.server property around one new MetaData to show that links come from it at
 * construction.
 */
package com.jalravex.quraninpashto;

import com.jalravex.quraninpashto.downloads.TimeConverter;
import com.jalravex.quraninpashto.model.MetaData;
import com.jalravex.quraninpashto.model.Paging;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Quran's facts and lookups in MetaData (no Android class is needed for them). */
public class MetaDataTest {

    /**
     * Built without the server property, so its links keep the default Paging.AudioLink and
     * TafirLink prefixes.
     */
    private final MetaData m = new MetaData();

    @Test
    public void juzLookupAndStartAndEndMarks() {
        // With 2 as the first argument, 2:141 is in juz 1 and 2:142 in juz 2; with 1, sura 5 gives
        // 5.
        assertEquals(1, m.find(2, 2, 141));
        assertEquals(2, m.find(2, 2, 142));
        assertEquals(29, m.find(2, 77, 50));
        assertEquals(30, m.find(2, 78, 1));
        assertEquals(30, m.find(2, 114, 6));
        assertEquals(5, m.find(1, 5, 3));

        // With the first argument 2 the marks bound a juz, for example juz 1 runs from 1:1 to
        // 2:141; with 1 they bound a sura, so sura 114 runs from 1 to 6.
        assertEquals("1:1", s(m.getMarkStart(2, 1)));
        assertEquals("2:141", s(m.getMarkEnd(2, 1)));
        assertEquals("16:128", s(m.getMarkEnd(2, 14)));
        assertEquals("78:1", s(m.getMarkStart(2, 30)));
        assertEquals("114:6", s(m.getMarkEnd(2, 30)));
        assertEquals("114:1", s(m.getMarkStart(1, 114)));
        assertEquals("114:6", s(m.getMarkEnd(1, 114)));

        // Each decimal digit becomes its Eastern Arabic-Indic digit.
        assertEquals("۱۱۴", m.EnglishToArabic(114).toString());
    }

    @Test
    public void rukuQuarterAndSajdahMarks() {
        // Only certain ayas give a ruku number: 2:7 gives 1, 2:286 gives 40, and 2:8 gives 0.
        assertEquals(1, m.findRukuNo(2, 7));
        assertEquals(0, m.findRukuNo(2, 8));
        assertEquals(40, m.findRukuNo(2, 286));
        assertEquals(1, m.findRukuNo(114, 6));

        // Quarter marks give 1 to 4 at 2:26, 2:44, 2:60 and 2:75, 0 at 2:27, and 4 at 1:1.
        assertEquals(4, m.findRubs(1, 1));
        assertEquals(1, m.findRubs(2, 26));
        assertEquals(2, m.findRubs(2, 44));
        assertEquals(3, m.findRubs(2, 60));
        assertEquals(4, m.findRubs(2, 75));
        assertEquals(0, m.findRubs(2, 27));

        assertTrue(m.findSajadahs(32, 15));
        assertFalse(m.findSajadahs(32, 16));
        assertTrue(m.findSajadahs(96, 19));
    }

    @Test
    public void audioPartsCoverEachSuraAndJuzAudioStartsAtItsJuz() {
        // next starts at 1 for each sura; every part must begin at next and end no earlier than it
        // begins. Sura 2 moves next from 1 to 142 to 253 and so on, until it equals the aya count
        // plus one.
        for (int sura = 1; sura <= 114; sura++) {
            int next = 1;
            for (String url : m.getSuraUrl(sura)) {
                assertTrue(url, url.startsWith(Paging.AudioLink));
                int[] r = range(url);
                assertEquals(url, next, r[0]);
                assertTrue(url, r[1] >= r[0]);
                next = r[1] + 1;
            }
            assertEquals("sura " + sura, m.getSura(sura).Ayas + 1, next);
        }
        // For each juz index 0 to 29, the audio's sura and the first aya of its part must equal
        // the juz start mark, and its start time must be "0".
        for (int j = 0; j < 30; j++) {
            MetaData.mAudiosForJuzs a = m.getJuzAudio(j);
            MetaData.Mark start = m.getMarkStart(2, j + 1);
            assertEquals(start.sura, a.sura);
            assertEquals("juz " + (j + 1), start.aya, range(m.getSuraUrl(a.sura)[a.part - 1])[0]);
            assertEquals("0", a.startTime);
        }

        // Set only around the new MetaData; the finally clears it so m and later tests keep the
        // defaults.
        System.setProperty("quraninpashto.server", "http://127.0.0.1:8123");
        try {
            MetaData local = new MetaData();
            assertTrue(local.mTafsirUrl[29], local.mTafsirUrl[29].startsWith("http://127.0.0.1:8123/"));
            assertTrue(local.getSuraUrl(2)[1].startsWith("http://127.0.0.1:8123/"));
            // Part 2 of sura 2 starts at aya 142, as in the local link's name.
            assertEquals(142, range(local.getSuraUrl(2)[1])[0]);
        } finally {
            System.clearProperty("quraninpashto.server");
        }
        assertTrue(m.mTafsirUrl[0].startsWith(Paging.TafirLink));
    }

    @Test
    public void timeConverterReadsAndWritesPlayerTimes() {
        TimeConverter t = new TimeConverter();
        // 65000 ms is one minute five seconds, "1:05"; 3723000 ms adds an hour field, "1:02:03";
        // the parse goes back both ways and reads "0" as 0.
        assertEquals("1:05", t.milliSecondsToTimer(65000));
        assertEquals("1:02:03", t.milliSecondsToTimer(3723000));
        assertEquals(65000, t.TimeToMiliSeconds("1:05"));
        assertEquals(3723000, t.TimeToMiliSeconds("1:02:03"));
        assertEquals(0, t.TimeToMiliSeconds("0"));
    }

    private static String s(MetaData.Mark k) {
        return k.sura + ":" + k.aya;
    }

    /** First and last aya of an audio part, from its "-first-last.mp3" file name. */
    private static int[] range(String url) {
        // Example: ".../002-142-252.mp3" loses ".mp3", splits on "-", and its last two pieces give
        // 142 and 252.
        String[] p = url.substring(0, url.lastIndexOf('.')).split("-");
        return new int[] {Integer.parseInt(p[p.length - 2]), Integer.parseInt(p[p.length - 1])};
    }
}
