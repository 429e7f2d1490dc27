package com.jalravex.quraninpashto.model;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Locale;

/**
 * Fixed facts of the Quran (suras, juzs, rukus, hizb quarters, sajdahs) and the lookups built on
 * them, plus the texts, links and font names that the screens show. Numbers follow the Hafs lists
 * of the npm package quran-meta 6.0.17; sura names come from quran-json 3.1.2.
 */
public class MetaData {

    /**
     * System property that points audio and tafsir downloads at another server, e.g.
     * "http://127.0.0.1:8123/". Read once, when a MetaData is constructed.
     */
    private static final String SERVER_PROPERTY = "quraninpashto.server";

    private static final int SURA_COUNT = 114;
    private static final int JUZ_COUNT = 30;

    /**
     * One aya, by 1-based sura and aya. Callers also use aya 0 for a sura header row and -1 for
     * the footer row.
     */
    public static class Mark {
        public int sura;
        public int aya;

        public Mark(int sura, int aya) {
            this.sura = sura;
            this.aya = aya;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof Mark))
                return false;
            Mark m = (Mark) o;
            return sura == m.sura && aya == m.aya;
        }

        @Override
        public int hashCode() {
            return 31 * sura + aya;
        }
    }

    public static class SuraInfo {
        public String ArabicName;
        public int Ayas;
        // 1 for Makki, 2 for Madani
        public int Type;
        public int Rukus;
        // number of sajdah ayas in the sura
        public int Sajadah;

        SuraInfo(String arabicName, int ayas, int type, int rukus, int sajadah) {
            ArabicName = arabicName;
            Ayas = ayas;
            Type = type;
            Rukus = rukus;
            Sajadah = sajadah;
        }
    }

    /**
     * Where a juz starts in the audio: the sura, the 1-based audio part of that sura, and the
     * time inside the part ("0" is its start).
     */
    public static class mAudiosForJuzs {
        public int sura;
        public int part;
        public String startTime;

        mAudiosForJuzs(int sura, int part, String startTime) {
            this.sura = sura;
            this.part = part;
            this.startTime = startTime;
        }
    }

    // aya count of each sura
    private static final int[] SURA_AYAS = {
            7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99, 128, 111, 110, 98,
            135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85,
            54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11,
            11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25,
            22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3, 6,
            3, 5, 4, 5, 6
    };

    // 1 for a Makki sura, 2 for a Madani one
    private static final int[] SURA_TYPE = {
            1, 2, 2, 2, 2, 1, 1, 2, 2, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 2, 1, 1, 1, 1, 1,
            1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 1, 1, 2, 1, 2, 2,
            2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1
    };

    // sura and aya where each juz starts
    private static final int[] JUZ_START = {
            1, 1, 2, 142, 2, 253, 3, 93, 4, 24, 4, 148, 5, 82, 6, 111, 7, 88, 8, 41, 9, 93, 11, 6,
            12, 53, 15, 1, 17, 1, 18, 75, 21, 1, 23, 1, 25, 21, 27, 56, 29, 46, 33, 31, 36, 28,
            39, 32, 41, 47, 46, 1, 51, 31, 58, 1, 67, 1, 78, 1
    };

    // sura and aya where each of the 240 hizb quarters starts
    private static final int[] QUARTER_START = {
            1, 1, 2, 26, 2, 44, 2, 60, 2, 75, 2, 92, 2, 106, 2, 124, 2, 142, 2, 158, 2, 177, 2, 189,
            2, 203, 2, 219, 2, 233, 2, 243, 2, 253, 2, 263, 2, 272, 2, 283, 3, 15, 3, 33, 3, 52,
            3, 75, 3, 93, 3, 113, 3, 133, 3, 153, 3, 171, 3, 186, 4, 1, 4, 12, 4, 24, 4, 36, 4, 58,
            4, 74, 4, 88, 4, 100, 4, 114, 4, 135, 4, 148, 4, 163, 5, 1, 5, 12, 5, 27, 5, 41, 5, 51,
            5, 67, 5, 82, 5, 97, 5, 109, 6, 13, 6, 36, 6, 59, 6, 74, 6, 95, 6, 111, 6, 127, 6, 141,
            6, 151, 7, 1, 7, 31, 7, 47, 7, 65, 7, 88, 7, 117, 7, 142, 7, 156, 7, 171, 7, 189, 8, 1,
            8, 22, 8, 41, 8, 61, 9, 1, 9, 19, 9, 34, 9, 46, 9, 60, 9, 75, 9, 93, 9, 111, 9, 122,
            10, 11, 10, 26, 10, 53, 10, 71, 10, 90, 11, 6, 11, 24, 11, 41, 11, 61, 11, 84, 11, 108,
            12, 7, 12, 30, 12, 53, 12, 77, 12, 101, 13, 5, 13, 19, 13, 35, 14, 10, 14, 28, 15, 1,
            15, 50, 16, 1, 16, 30, 16, 51, 16, 75, 16, 90, 16, 111, 17, 1, 17, 23, 17, 50, 17, 70,
            17, 99, 18, 17, 18, 32, 18, 51, 18, 75, 18, 99, 19, 22, 19, 59, 20, 1, 20, 55, 20, 83,
            20, 111, 21, 1, 21, 29, 21, 51, 21, 83, 22, 1, 22, 19, 22, 38, 22, 60, 23, 1, 23, 36,
            23, 75, 24, 1, 24, 21, 24, 35, 24, 53, 25, 1, 25, 21, 25, 53, 26, 1, 26, 52, 26, 111,
            26, 181, 27, 1, 27, 27, 27, 56, 27, 82, 28, 12, 28, 29, 28, 51, 28, 76, 29, 1, 29, 26,
            29, 46, 30, 1, 30, 31, 30, 54, 31, 22, 32, 11, 33, 1, 33, 18, 33, 31, 33, 51, 33, 60,
            34, 10, 34, 24, 34, 46, 35, 15, 35, 41, 36, 28, 36, 60, 37, 22, 37, 83, 37, 145, 38, 21,
            38, 52, 39, 8, 39, 32, 39, 53, 40, 1, 40, 21, 40, 41, 40, 66, 41, 9, 41, 25, 41, 47,
            42, 13, 42, 27, 42, 51, 43, 24, 43, 57, 44, 17, 45, 12, 46, 1, 46, 21, 47, 10, 47, 33,
            48, 18, 49, 1, 49, 14, 50, 27, 51, 31, 52, 24, 53, 26, 54, 9, 55, 1, 56, 1, 56, 75,
            57, 16, 58, 1, 58, 14, 59, 11, 60, 7, 62, 1, 63, 4, 65, 1, 66, 1, 67, 1, 68, 1, 69, 1,
            70, 19, 72, 1, 73, 20, 75, 1, 76, 19, 78, 1, 80, 1, 82, 1, 84, 1, 87, 1, 90, 1, 94, 1,
            100, 9
    };

    // sura and aya of each sajdah
    private static final int[] SAJDAH = {
            7, 206, 13, 15, 16, 50, 17, 109, 19, 58, 22, 18, 22, 77, 25, 60, 27, 26, 32, 15, 38, 24,
            41, 38, 53, 62, 84, 21, 96, 19
    };

    // per sura, the last aya of each of its rukus
    private static final int[][] RUKU_ENDS = {
            {7},
            {7, 20, 29, 39, 46, 59, 61, 71, 82, 86, 96, 103, 112, 121, 129, 141, 147, 152, 163, 167,
             176, 182, 188, 196, 210, 216, 221, 228, 231, 235, 242, 248, 253, 257, 260, 266, 273,
             281, 283, 286},
            {9, 20, 30, 41, 54, 63, 71, 80, 91, 101, 109, 120, 129, 143, 148, 155, 171, 180, 189,
             200},
            {10, 14, 22, 25, 33, 42, 50, 59, 70, 76, 87, 91, 96, 100, 104, 112, 115, 126, 134, 141,
             152, 162, 171, 176},
            {5, 11, 19, 26, 34, 43, 50, 56, 66, 77, 86, 93, 100, 108, 115, 120},
            {10, 20, 30, 41, 50, 55, 60, 70, 82, 90, 94, 100, 110, 121, 129, 140, 144, 150, 154, 165},
            {10, 25, 31, 39, 47, 53, 58, 64, 72, 84, 93, 99, 108, 126, 129, 141, 147, 151, 157, 162,
             171, 181, 188, 206},
            {10, 19, 28, 37, 44, 48, 58, 64, 69, 75},
            {6, 16, 24, 29, 37, 42, 59, 66, 72, 80, 89, 99, 110, 118, 122, 129},
            {10, 20, 30, 40, 53, 60, 70, 82, 92, 103, 109},
            {8, 24, 35, 49, 60, 68, 83, 95, 109, 123},
            {6, 20, 29, 35, 42, 49, 57, 68, 79, 93, 104, 111},
            {7, 18, 26, 31, 37, 43},
            {6, 12, 21, 27, 34, 41, 52},
            {15, 25, 44, 60, 79, 99},
            {9, 21, 25, 34, 40, 50, 60, 65, 70, 76, 83, 89, 100, 110, 119, 128},
            {10, 22, 30, 40, 52, 60, 70, 77, 84, 93, 100, 111},
            {12, 17, 22, 31, 44, 49, 53, 59, 70, 82, 101, 110},
            {15, 40, 50, 65, 82, 98},
            {24, 54, 76, 89, 104, 115, 128, 135},
            {10, 29, 41, 50, 75, 93, 112},
            {10, 22, 25, 33, 38, 48, 57, 64, 72, 78},
            {22, 32, 50, 77, 92, 118},
            {10, 20, 26, 34, 40, 50, 57, 61, 64},
            {9, 20, 34, 44, 60, 77},
            {9, 33, 52, 69, 104, 122, 140, 159, 175, 191, 227},
            {14, 31, 44, 58, 66, 82, 93},
            {13, 21, 28, 42, 50, 60, 75, 88},
            {13, 22, 30, 44, 51, 63, 69},
            {10, 19, 27, 40, 53, 60},
            {11, 19, 34},
            {11, 22, 30},
            {8, 20, 27, 34, 40, 52, 58, 68, 73},
            {9, 21, 30, 36, 45, 54},
            {7, 14, 26, 37, 45},
            {12, 32, 50, 67, 83},
            {21, 74, 113, 138, 182},
            {14, 26, 40, 64, 88},
            {9, 21, 31, 41, 52, 63, 70, 75},
            {9, 20, 27, 37, 50, 60, 68, 78, 85},
            {8, 18, 25, 32, 44, 54},
            {9, 19, 29, 43, 53},
            {15, 25, 35, 45, 56, 67, 89},
            {29, 42, 59},
            {11, 21, 26, 37},
            {10, 20, 26, 35},
            {11, 19, 28, 38},
            {10, 17, 26, 29},
            {10, 18},
            {15, 29, 45},
            {23, 46, 60},
            {28, 49},
            {25, 32, 62},
            {22, 40, 55},
            {25, 45, 78},
            {38, 74, 96},
            {10, 19, 25, 29},
            {6, 13, 22},
            {10, 17, 24},
            {6, 13},
            {9, 14},
            {8, 11},
            {8, 11},
            {10, 18},
            {7, 12},
            {7, 12},
            {14, 30},
            {33, 52},
            {37, 52},
            {35, 44},
            {20, 28},
            {19, 28},
            {19, 20},
            {31, 56},
            {30, 40},
            {22, 31},
            {40, 50},
            {30, 40},
            {26, 46},
            {42},
            {29},
            {19},
            {36},
            {25},
            {22},
            {17},
            {19},
            {26},
            {30},
            {20},
            {15},
            {21},
            {11},
            {8},
            {8},
            {19},
            {5},
            {8},
            {8},
            {11},
            {11},
            {8},
            {3},
            {9},
            {5},
            {4},
            {7},
            {3},
            {6},
            {3},
            {5},
            {4},
            {5},
            {6}
    };

    // Arabic sura names
    private static final String[] SURA_NAMES = {
            "الفاتحة", "البقرة", "آل عمران", "النساء", "المائدة", "الأنعام", "الأعراف", "الأنفال",
            "التوبة", "يونس", "هود", "يوسف", "الرعد", "ابراهيم", "الحجر", "النحل", "الإسراء",
            "الكهف", "مريم", "طه", "الأنبياء", "الحج", "المؤمنون", "النور", "الفرقان", "الشعراء",
            "النمل", "القصص", "العنكبوت", "الروم", "لقمان", "السجدة", "الأحزاب", "سبإ", "فاطر",
            "يس", "الصافات", "ص", "الزمر", "غافر", "فصلت", "الشورى", "الزخرف", "الدخان", "الجاثية",
            "الأحقاف", "محمد", "الفتح", "الحجرات", "ق", "الذاريات", "الطور", "النجم", "القمر",
            "الرحمن", "الواقعة", "الحديد", "المجادلة", "الحشر", "الممتحنة", "الصف", "الجمعة",
            "المنافقون", "التغابن", "الطلاق", "التحريم", "الملك", "القلم", "الحاقة", "المعارج",
            "نوح", "الجن", "المزمل", "المدثر", "القيامة", "الانسان", "المرسلات", "النبإ",
            "النازعات", "عبس", "التكوير", "الإنفطار", "المطففين", "الإنشقاق", "البروج", "الطارق",
            "الأعلى", "الغاشية", "الفجر", "البلد", "الشمس", "الليل", "الضحى", "الشرح", "التين",
            "العلق", "القدر", "البينة", "الزلزلة", "العاديات", "القارعة", "التكاثر", "العصر",
            "الهمزة", "الفيل", "قريش", "الماعون", "الكوثر", "الكافرون", "النصر", "المسد", "الإخلاص",
            "الفلق", "الناس"
    };

    private static final SuraInfo[] SURAS = new SuraInfo[SURA_COUNT];

    static {
        for (int i = 0; i < SURA_COUNT; i++) {
            int sajdahs = 0;
            for (int k = 0; k < SAJDAH.length; k += 2)
                if (SAJDAH[k] == i + 1)
                    sajdahs++;
            SURAS[i] = new SuraInfo(SURA_NAMES[i], SURA_AYAS[i], SURA_TYPE[i], RUKU_ENDS[i].length, sajdahs);
        }
    }

    // Juz names by the opening words they are traditionally called by
    public final String[] JuzNames = {
            "الم", "سيقول", "تلك الرسل", "لن تنالوا", "والمحصنات", "لا يحب الله", "وإذا سمعوا",
            "ولو أننا", "قال الملأ", "واعلموا", "يعتذرون", "وما من دابة", "وما أبرئ", "ربما",
            "سبحان الذي", "قال ألم", "اقترب للناس", "قد أفلح", "وقال الذين", "أمن خلق",
            "اتل ما أوحي", "ومن يقنت", "وما لي", "فمن أظلم", "إليه يرد", "حم", "قال فما خطبكم",
            "قد سمع الله", "تبارك الذي", "عم"
    };

    // Pashto ordinals; the screens add "سپاره" after them
    public final String[] JuzPashtoNames = {
            "لومړۍ", "دویمې", "دریمې", "څلورمې", "پنځمې", "شپږمې", "اوومې", "اتمې", "نهمې", "لسمې",
            "یوولسمې", "دولسمې", "دیارلسمې", "څوارلسمې", "پنځلسمې", "شپاړسمې", "اوولسمې", "اتلسمې",
            "نولسمې", "شلمې", "یوویشتمې", "دوه ویشتمې", "درویشتمې", "څلرویشتمې", "پنځه ویشتمې",
            "شپږویشتمې", "اووه ویشتمې", "اته ویشتمې", "نهه ویشتمې", "دېرشمې"
    };

    // Sura names for the header drawn with fonts/bsml.ttf
    public final String[] SuraNamesFonts = SURA_NAMES.clone();

    // Order must match the switch in AyaChoiceOperationsDialog: share, SMS, copy, bookmark
    public final String[] mAyaChoiceOperations = {
            "شریکول", "پیغام لیږل", "کاپي کول", "نښان ایښودل"
    };

    // Translation picker, in the order of mTranslationsEn
    public static final String[] mTranslations = {
            "پښتو", "فارسي (دري)", "اردو", "انګلیسي"
    };

    // DB table of each translation
    public static final String[] mTranslationsEn = {"pashto", "farsi", "urdu", "english"};

    // Arabic font picker; [0] is also the sample text of the Arabic size dialog
    public static final String[] mArabicFonts = {
            "بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ", "حفص", "قلم", "زر"
    };

    // font files under assets/fonts/, by the index of mArabicFonts
    public static final String[] mArabiFontNames = {"qalam.ttf", "hafs.ttf", "me_quran.ttf", "XBZar.ttf"};

    // Translation font picker: bold face, then regular face
    public static final String[] mTransFonts = {"پنډه لیکبڼه", "عادي لیکبڼه"};

    // font files under assets/pashto/, by the index of mTransFonts
    public static final String[] mTransFontNames = {"Bahij Uthman Taha-Bold.ttf", "Bahij Uthman Taha-Regular.ttf"};

    public final String[] mDuaNames = {
            "د هدایت او بښنې دعاګانې",
            "د دنیا او آخرت د خیر دعاګانې",
            "د مور، پلار او کورنۍ دعاګانې",
            "د قبولیت او ختم دعاګانې"
    };

    // {sura, aya} of each dua per group; {0, 0} stands for mDuaKhatm
    private static final int[][][] DUA_ITEMS = {
            {{1, 6}, {3, 8}, {3, 16}, {3, 147}, {3, 193}, {7, 23}, {23, 118}},
            {{2, 201}, {2, 250}, {2, 286}, {18, 10}, {20, 114}, {28, 24}},
            {{14, 40}, {14, 41}, {17, 24}, {25, 74}},
            {{2, 127}, {2, 128}, {7, 126}, {0, 0}}
    };

    public final String mDuaKhatm = "د قرآنکریم د ختم دعا: ای الله! زموږ دا تلاوت قبول کړه.";

    /**
     * Must hold every entry of WordsInStrings.mWords (they are looked up by indexOf), and each
     * "\n<heading>:" line gets its heading coloured.
     */
    public final String aboutText =
            "\u0642\u0631\u0622\u0646\u0640\u06a9\u0631\u06cc\u0645 \u067e\u0647 \u067e\u069a\u062a\u0648\n\n" +
            "د الله تعالی په نوم. په دې اپلیکیشن کې د قرآنکریم ایتونه له پښتو ژباړې سره لوستل کېږي.\n" +
            "\nسرچینه: د عربي متن لپاره \u062a\u0646\u0632\u06cc\u0644 وګورئ.\n" +
            "\nجوړونکی: MQB Apps\n" +
            "\nاړیکه: خپل نظرونه موږ ته د \u0628\u0631\u06d0\u069a\u0646\u0627 \u0644\u06cc\u06a9 له لارې ولیږئ.\n" +
            "\nکتنه: د ژباړې \u062a\u0635\u062f\u06cc\u0642 \u0644\u06cc\u06a9 دلته لوستلای سئ.";

    // Tafsir PDF of each juz, and its size in MB ("?" where unknown)
    public final String[] mTafsirUrl = new String[JUZ_COUNT];
    public final String[] mTafsirSize = new String[JUZ_COUNT];

    private final String audioLink;

    public MetaData() {
        String server = System.getProperty(SERVER_PROPERTY);
        String tafsirLink;
        if (server != null && server.trim().length() > 0) {
            server = server.trim();
            if (!server.endsWith("/"))
                server += "/";
            audioLink = server + "quran_audios/";
            tafsirLink = server + "quran_tafsir/";
        } else {
            audioLink = Paging.AudioLink;
            tafsirLink = Paging.TafirLink;
        }
        for (int i = 0; i < JUZ_COUNT; i++)
            mTafsirUrl[i] = tafsirLink + String.format(Locale.US, "juz%02d.pdf", i + 1);
        Arrays.fill(mTafsirSize, "?");
    }

    public int getSuraCount() {
        return SURA_COUNT;
    }

    // sura is 1-based
    public SuraInfo getSura(int sura) {
        return SURAS[sura - 1];
    }

    // true when (s1, a1) comes before (s2, a2)
    private static boolean before(int s1, int a1, int s2, int a2) {
        return s1 < s2 || (s1 == s2 && a1 < a2);
    }

    /**
     * Paging 1 (sura) gives the sura itself, paging 2 (juz) the juz (1 to 30) that holds the aya.
     */
    public int find(int paging, int sura, int aya) {
        if (paging != Paging.JUZ)
            return sura;
        int juz = 1;
        while (juz < JUZ_COUNT && !before(sura, aya, JUZ_START[2 * juz], JUZ_START[2 * juz + 1]))
            juz++;
        return juz;
    }

    // first aya of sura n (paging 1) or of juz n (paging 2), n 1-based
    public Mark getMarkStart(int paging, int n) {
        if (paging == Paging.JUZ)
            return new Mark(JUZ_START[2 * (n - 1)], JUZ_START[2 * (n - 1) + 1]);
        return new Mark(n, 1);
    }

    // last aya of sura n (paging 1) or of juz n (paging 2), n 1-based
    public Mark getMarkEnd(int paging, int n) {
        if (paging == Paging.JUZ) {
            if (n >= JUZ_COUNT)
                return new Mark(SURA_COUNT, SURA_AYAS[SURA_COUNT - 1]);
            // the aya just before the next juz starts
            int sura = JUZ_START[2 * n];
            int aya = JUZ_START[2 * n + 1];
            if (aya > 1)
                return new Mark(sura, aya - 1);
            return new Mark(sura - 1, SURA_AYAS[sura - 2]);
        }
        return new Mark(n, SURA_AYAS[n - 1]);
    }

    public boolean findSajadahs(int sura, int aya) {
        for (int k = 0; k < SAJDAH.length; k += 2)
            if (SAJDAH[k] == sura && SAJDAH[k + 1] == aya)
                return true;
        return false;
    }

    /**
     * At the last aya of a ruku, the number of that ruku within its sura (from 1), else 0.
     */
    public int findRukuNo(int sura, int aya) {
        if (sura < 1 || sura > SURA_COUNT)
            return 0;
        int[] ends = RUKU_ENDS[sura - 1];
        for (int i = 0; i < ends.length; i++)
            if (ends[i] == aya)
                return i + 1;
        return 0;
    }

    /**
     * At the first aya of a hizb quarter: 1, 2 or 3 for the first, second and third quarter marks
     * of a hizb, 4 where a new hizb begins (1:1 included). Else 0.
     */
    public int findRubs(int sura, int aya) {
        for (int q = 0; q < QUARTER_START.length / 2; q++)
            if (QUARTER_START[2 * q] == sura && QUARTER_START[2 * q + 1] == aya)
                return q % 4 == 0 ? 4 : q % 4;
        return 0;
    }

    // The number in Persian-style Arabic-Indic digits (U+06F0..U+06F9)
    public StringBuilder EnglishToArabic(int number) {
        StringBuilder sb = new StringBuilder(Integer.toString(number));
        for (int i = 0; i < sb.length(); i++) {
            char ch = sb.charAt(i);
            if (ch >= '0' && ch <= '9')
                sb.setCharAt(i, (char) ('\u06f0' + (ch - '0')));
        }
        return sb;
    }

    // Fades the view out and in again, without end
    public void blink(ImageView view) {
        if (view == null)
            return;
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    // First aya of each audio part of the sura: its first aya and every juz start inside it
    private static int[] partStarts(int sura) {
        int count = 1;
        for (int j = 0; j < JUZ_COUNT; j++)
            if (JUZ_START[2 * j] == sura && JUZ_START[2 * j + 1] > 1)
                count++;
        int[] starts = new int[count];
        starts[0] = 1;
        int k = 1;
        for (int j = 0; j < JUZ_COUNT; j++)
            if (JUZ_START[2 * j] == sura && JUZ_START[2 * j + 1] > 1)
                starts[k++] = JUZ_START[2 * j + 1];
        return starts;
    }

    /**
     * Audio part URLs of the sura, in order. Each file name ends in "-<firstAya>-<lastAya>.mp3",
     * e.g. "002-142-252.mp3".
     */
    public String[] getSuraUrl(int sura) {
        int[] starts = partStarts(sura);
        String[] urls = new String[starts.length];
        for (int i = 0; i < starts.length; i++) {
            int last = i + 1 < starts.length ? starts[i + 1] - 1 : SURA_AYAS[sura - 1];
            urls[i] = audioLink + String.format(Locale.US, "%03d-%d-%d.mp3", sura, starts[i], last);
        }
        return urls;
    }

    // juz is 0-based
    public mAudiosForJuzs getJuzAudio(int juz) {
        int sura = JUZ_START[2 * juz];
        int aya = JUZ_START[2 * juz + 1];
        int[] starts = partStarts(sura);
        int part = 1;
        for (int i = 0; i < starts.length; i++)
            if (starts[i] == aya)
                part = i + 1;
        return new mAudiosForJuzs(sura, part, "0");
    }

    public String[] returnPashtSuraAudioParts(int sura) {
        return getSuraUrl(sura);
    }

    // group is 0-based, an index of mDuaNames
    public int[][] getDuaItems(int group) {
        return DUA_ITEMS[group];
    }

} //End Class
