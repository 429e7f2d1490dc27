/*
 * Lays out one sura or one juz of the Quran as a ListView with three row kinds: a sura header, an
 * aya row, and one closing footer. getCount and getItem map a flat list position to a
 * MetaData.Mark (sura, aya), where aya 0 marks a header and aya -1 marks the footer.
 * getItemViewType and getView both branch on that mark. Each aya row reads its Arabic text and
 * translation through static per-sura caches, reshapes the Arabic for the chosen font, and adds
 * juz, ruku, sajda and quarter badges. It also updates the fragment's title views through static
 * fields that all instances share.
 */
package com.jalravex.quraninpashto.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.data.FontTextView;
import com.jalravex.quraninpashto.downloads.Pdf_DownloaderAndReader;
import com.jalravex.quraninpashto.fragments.Sura_Aya_Fragment;
import com.jalravex.quraninpashto.model.Bookmark;
import com.jalravex.quraninpashto.model.MetaData;
import com.jalravex.quraninpashto.model.Paging;

import java.util.ArrayList;
import java.util.Hashtable;

public class DisplayAdapter extends BaseAdapter {

    /**
     * Last juz number written to the title view. It is 0 until the first aya row binds, which
     * forces the first update, and being static it carries over between adapter instances.
     */
    public static int juzNo = 0;
    /**
     * Last sura name written to the title view; setHeaderNamesInFrag compares it by reference.
     */
    public static String sName = null;
    /**
     * Title views of the most recently constructed adapter; being static, every instance writes to
     * the same pair.
     */
    private static TextView sText;
    private static TextView jText;

    /**
     * Per-sura Arabic text keyed by table name plus sura number; static, so it lives for the
     * process and is shared by all adapters.
     */
    private final static Hashtable<String, ArrayList<String>> QuranSuraCACHE = new Hashtable<String, ArrayList<String>>();

    /**
     * Per-sura translation text keyed by the translation setting plus sura number.
     */
    private final static Hashtable<String, ArrayList<String>> TransSuraCACHE = new Hashtable<String, ArrayList<String>>();

    private Context mContext;

    private App app;

    private LayoutInflater inflater;

    private MetaData.Mark mStart;

    private MetaData.Mark mEnd;

    /**
     * Paging.SURA or Paging.JUZ; it selects the header, footer, badge and quarter-marker behavior
     * in getView.
     */
    private int mPaging;

    /**
     * Index into JuzPashtoNames, used for the footer text in juz paging.
     */
    private int counter;

    private Pdf_DownloaderAndReader pdf;

    public DisplayAdapter(Context context, int paging, MetaData.Mark start, MetaData.Mark end, int pos, TextView sT, TextView jT) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        app = (App) mContext.getApplicationContext();

        mStart = start;
        mEnd = end;
        this.mPaging = paging;
        this.counter = pos;
        pdf = new Pdf_DownloaderAndReader(mContext);
        sText = sT;
        jText = jT;

        final String fontName = MetaData.mTransFontNames[App.app.config.fontTranslation];
        new FontTextView(mContext, fontName);
    }

    /**
     * Leaves every field null, so only getQuranAya and getTranAya, which rely on the static caches
     * and App.app, work on such an instance.
     */
    public DisplayAdapter() {
    }

    /**
     * Each sura fully inside the range adds its ayas plus one header. A range starting at aya 1
     * gets a header, but one starting mid-sura does not, because start becomes that aya. The final
     * sura adds its last aya minus start plus two (header and footer, or just the footer).
     * Example: for start (2,253) and end (3,92), sura 2 gives 286+1-253 = 34 rows for ayas
     * 253..286, and sura 3 gives 92+2 = 94 (header, 92 ayas, footer), for 128 in total.
     */
    @Override
    public int getCount() {
        // aya rows + a header per sura + footer
        int count = 0;
        int start = mStart.aya == 1 ? 0 : mStart.aya;
        for (int i = mStart.sura; i < mEnd.sura; i++) {
            count += app.metaData.getSura(i).Ayas + 1 - start;
            start = 0;
        }
        count += (mEnd.aya - start + 2);

        return count;
    }

    /**
     * Walks forward from the start sura, subtracting each sura's row count (Ayas - aya + 1) until
     * the position fits, then returns aya + position, so a result of aya 0 is that sura's header.
     * With start (2,253), position 33 gives (2,286), 34 gives (3,0) and 35 gives (3,1). The last
     * position is the footer, returned with aya -1 and the start sura.
     */
    @Override
    public Object getItem(int position) {

        // convert the inner position
        int sura = mStart.sura;
        int aya = mStart.aya == 1 ? 0 : mStart.aya;
        int mypos = position + 1;
        if (mypos != getCount()) {
            while (position > app.metaData.getSura(sura).Ayas - aya) {
                position -= app.metaData.getSura(sura).Ayas - aya + 1;
                sura++;
                aya = 0;
            }
            return new MetaData.Mark(sura, aya + position);
        } else {
            return new MetaData.Mark(sura, -1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // the following are the row types: header, footer and others
    @Override
    public int getItemViewType(int position) {
        // 1 is the footer, 0 a header and 2 an aya row. The ids stay below getViewTypeCount, so
        // the ListView hands getView only a recycled view of the same kind, and its tag then holds
        // the matching holder.
        if (position + 1 == getCount())
            return 1;
        else {
            return ((MetaData.Mark) getItem(position)).aya == 0 ? 0 : 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Shifts each ASCII digit into an Arabic digit block: font 0 adds 0x6c0 (U+06F0..U+06F9) and
     * fonts 1 and 2 add 0x630 (U+0660..U+0669), while any other font keeps ASCII digits. For every
     * font except 1, the string is then reversed, so 12 under font 0 becomes the digit for 2
     * followed by the digit for 1.
     */
    private String intToArabic(int n) {
        StringBuffer sb = new StringBuffer(Integer.toString(n));
        for (int i = 0; i < sb.length(); i++) {
            char ch = sb.charAt(i);
            switch (App.app.config.fontArabic) {
                case 0: ch += 0x6c0; break;
                case 1:
                case 2: ch += 0x630; break;
            }
            sb.setCharAt(i, ch);
        }
        // right to left for non uthmani texts
        if (App.app.config.fontArabic != 1)
            sb.reverse();

        return sb.toString();
    }

    /**
     * For font 0 only, three two-mark sequences are merged into single code points. For all fonts,
     * three marks are dropped, the sukun is inserted, and one two-code-point sequence becomes a
     * single code point. The removals run before the sukun rule, so a stripped mark no longer
     * separates a meem or noon from the character after it.
     */
    private String fixArabic(String s) {
        if (App.app.config.fontArabic == 0) {
            s = s.replaceAll("\u064f\u06e5", "\u0657");
            s = s.replaceAll("\u0650\u06e6", "\u0656");
            s = s.replaceAll("\u0627\u06e0", "\u0671");
        }
        s = s.replace("\u06ed", "");
        s = s.replace("\u06df", "");
        s = s.replaceAll("\u06e2", "");

        // add a sukun after meem or noon followed by a space, a letter or the end
        s = s.replaceAll("([\u0645\u0646])([ \u0627-\u064a]|$)", "$1\u0652$2");
        s = s.replaceAll("\u0640\u0654", "\u0626");
        return s;
    }

    /**
     * Holders keep the child views in the row's tag, so findViewById runs only when a row is
     * inflated and not on each recycle.
     */
    private static class HeaderRowHolder {
        TextView ayas, rukus;
        ImageView ImBismillauh, suraName;
        View suraInfo;
    }

    private static class AyaRowHolder {
        TextView ayaNo, JuzNo, RukuNo, arabicTxt, transTxt, EnUrTxt, tafsirLink, sajada, Rubs;
        ImageView bookmark;
    }

    private static class FooterRowHolder {
        TextView suraName;
        ImageView goUp;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The mark chooses the branch: aya 0 is a header, aya -1 the footer, and anything else an
        // aya row.
        final MetaData.Mark mark = (MetaData.Mark) getItem(position);

        // header row
        if (mark.aya == 0) {

            HeaderRowHolder holder;

            if (convertView == null) {
                holder = new HeaderRowHolder();
                convertView = inflater.inflate(R.layout.header_dispaly_adapter, null);
                holder.ImBismillauh = (ImageView) convertView.findViewById(R.id.imgBismillah);
                holder.ayas = (TextView) convertView.findViewById(R.id.ayas);
                holder.ayas.setTypeface(app.mFonts.setTypefaceNoName());
                holder.suraName = (ImageView) convertView.findViewById(R.id.suraNameImage);
                holder.rukus = (TextView) convertView.findViewById(R.id.rukus);
                holder.rukus.setTypeface(app.mFonts.setTypefaceNoName());
                holder.suraInfo = convertView.findViewById(R.id.LL);

                convertView.setTag(holder);
            } else {
                holder = (HeaderRowHolder) convertView.getTag();
            }

            // The sura name image and the aya and ruku counts appear only in juz paging, where
            // several suras share one list; the drawable is looked up by the name sname_<sura>.
            if (Paging.JUZ == mPaging) {
                holder.suraInfo.setVisibility(View.VISIBLE);
                final String suraName = "sname_" + String.valueOf(mark.sura);
                final int resID = mContext.getResources().getIdentifier(suraName, "drawable", mContext.getPackageName());

                holder.ayas.setText("آ : " + app.metaData.EnglishToArabic(app.metaData.getSura(mark.sura).Ayas));

                holder.suraName.setImageResource(resID);
                holder.rukus.setText("ع : " + app.metaData.EnglishToArabic(app.metaData.getSura(mark.sura).Rukus) + "\t");
            } else {
                holder.suraInfo.setVisibility(View.GONE);
            }

            // The Bismillah image is hidden for suras 1 and 9 and shown for the rest; visibility
            // is set both ways because the view may be recycled.
            if (mark.sura == 1 || mark.sura == 9) {
                holder.ImBismillauh.setVisibility(View.GONE);
            } else {
                holder.ImBismillauh.setVisibility(View.VISIBLE);
            }
        }
        // footer row
        else if (mark.aya == -1) {

            FooterRowHolder holder;

            if (convertView == null) {
                holder = new FooterRowHolder();
                convertView = inflater.inflate(R.layout.footer, null);
                holder.goUp = (ImageView) convertView.findViewById(R.id.goUp);
                holder.suraName = (TextView) convertView.findViewById(R.id.txtFooter);

                holder.suraName.setTypeface(app.mFonts.setTypefaceNoName());

                convertView.setTag(holder);
            } else {
                holder = (FooterRowHolder) convertView.getTag();
            }

            // Sura paging names the sura, while juz paging names the juz taken from counter.
            if (Paging.SURA == mPaging) {
                holder.suraName.setText("د " + app.metaData.getSura(mark.sura).ArabicName + " پای");
            } else {
                holder.suraName.setText("د " + app.metaData.JuzPashtoNames[counter] + " پارې پای");
            }

            app.metaData.blink(holder.goUp);

            // The listener is reattached on every bind; it scrolls the static list in
            // Sura_Aya_Fragment back to the first row.
            holder.goUp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Sura_Aya_Fragment.lv.setSelection(0);
                }
            });


        }
        // body row
        else {

            AyaRowHolder holder;

            if (convertView == null) {
                holder = new AyaRowHolder();
                convertView = inflater.inflate(R.layout.display_adapter, null);

                holder.ayaNo = (TextView) convertView.findViewById(R.id.aya_number);
                holder.JuzNo = (TextView) convertView.findViewById(R.id.juz_number);
                holder.RukuNo = (TextView) convertView.findViewById(R.id.ruku_number);
                holder.sajada = (TextView) convertView.findViewById(R.id.sajada_number);
                holder.Rubs = (TextView) convertView.findViewById(R.id.rubs_number);
                holder.arabicTxt = (TextView) convertView.findViewById(R.id.arabicTxt);
                holder.transTxt = (TextView) convertView.findViewById(R.id.translationTxt);
                holder.EnUrTxt = (TextView) convertView.findViewById(R.id.EnUrTxt);
                holder.tafsirLink = (TextView) convertView.findViewById(R.id.tafsirLink);
                holder.tafsirLink.setTypeface(App.app.mFonts.setTypefaceNoName());
                holder.tafsirLink.setTextColor(mContext.getResources().getColor(R.color.Blue));
                holder.bookmark = (ImageView) convertView.findViewById(R.id.bookmark);

                convertView.setTag(holder);
            } else {
                holder = (AyaRowHolder) convertView.getTag();
            }

            holder.ayaNo.setText("" + mark.aya);

            // In sura paging the badge appears only on the aya where a juz begins: find gives the
            // juz holding this aya, getMarkStart gives its first aya, and the two marks must be
            // equal.
            if (mPaging == Paging.SURA) {
                int juz = app.metaData.find(Paging.JUZ, mark.sura, mark.aya);
                MetaData.Mark juzMark = app.metaData.getMarkStart(Paging.JUZ, juz);
                if (mark.equals(juzMark)) {
                    holder.JuzNo.setText("" + app.metaData.EnglishToArabic(juz));
                    holder.JuzNo.setBackgroundResource(R.drawable.juz_no_icon1);
                    holder.JuzNo.setVisibility(View.VISIBLE);
                } else
                    holder.JuzNo.setVisibility(View.GONE);
            } else if (mPaging == Paging.JUZ) {
                if (mark.aya == 1) {
                    // In juz paging, the juz badge view instead shows the sura number, on aya 1
                    // only.
                    holder.JuzNo.setText("" + app.metaData.EnglishToArabic(mark.sura));
                    holder.JuzNo.setBackgroundResource(R.drawable.sura_no_icon);
                    holder.JuzNo.setVisibility(View.VISIBLE);
                } else
                    holder.JuzNo.setVisibility(View.GONE);
            }

            boolean sajadaOk = app.metaData.findSajadahs(mark.sura, mark.aya);

            if (sajadaOk) {
                holder.sajada.setVisibility(View.VISIBLE);
            } else
                holder.sajada.setVisibility(View.GONE);

            // findRukuNo returns 0 when no ruku number belongs on this aya.
            int ruku = app.metaData.findRukuNo(mark.sura, mark.aya);

            if (ruku != 0) {
                holder.RukuNo.setText("" + app.metaData.EnglishToArabic(ruku));
                holder.RukuNo.setVisibility(View.VISIBLE);
            } else
                holder.RukuNo.setVisibility(View.GONE);

            // Quarter markers are handled only in juz paging: values 1, 2 and 3 each choose a
            // drawable, and 4 hides the view.
            if (mPaging == Paging.JUZ) {
                int rub = app.metaData.findRubs(mark.sura, mark.aya);
                if (rub != 0) {
                    switch (rub) {
                        case 1:
                            holder.Rubs.setBackgroundResource(R.drawable.rub);
                            holder.Rubs.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.Rubs.setBackgroundResource(R.drawable.nisf);
                            holder.Rubs.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.Rubs.setBackgroundResource(R.drawable.suls);
                            holder.Rubs.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            holder.Rubs.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    holder.Rubs.setVisibility(View.GONE);
                }

            }

            // Arabic text from db
            String text = fixArabic(getQuranAya(mark.sura, mark.aya));
            // Appends the aya number, in the font's digits, between a pair of ornate parentheses;
            // the Arabic size below is in SP, while translation sizes are in DIP.
            text += " \uFD3F" + intToArabic(mark.aya) + "\uFD3E";

            holder.arabicTxt.setText(text);

            // Arabic Text size
            holder.arabicTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    App.app.config.fontSizeArabic);

            // translation text
            if (App.app.config.showTranslation) {

                // Translations 2 and 3 go to EnUrTxt with its own font, and all others go to
                // transTxt with the custom translation font. Exactly one of the two is visible, or
                // neither when translation is off.
                String TransText = getTranAya(mark.sura, mark.aya);

                // EnglishUrdu
                if (App.app.config.translation == 2
                        || App.app.config.translation == 3) {
                    holder.EnUrTxt.setText(TransText);
                    holder.EnUrTxt.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            App.app.config.fontSizeTranslation);
                    holder.EnUrTxt.setVisibility(View.VISIBLE);
                    holder.transTxt.setVisibility(View.GONE);
                }
                // other translations
                else {
                    // Applying custom font
                    FontTextView.applyCustomFont(holder.transTxt);
                    holder.transTxt.setText(TransText);
                    holder.transTxt.setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            App.app.config.fontSizeTranslation);
                    holder.transTxt.setVisibility(View.VISIBLE);

                    holder.EnUrTxt.setVisibility(View.GONE);
                }
            } else {
                holder.transTxt.setVisibility(View.GONE);
                holder.EnUrTxt.setVisibility(View.GONE);
            }

            // bookmarks check
            if (checkBookmark(mark.sura, mark.aya)) {
                holder.bookmark.setVisibility(View.VISIBLE);
            } else {
                holder.bookmark.setVisibility(View.GONE);
            }

            holder.tafsirLink.setText("[ تفســـیر ]");

            holder.tafsirLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // download the tafsir of the aya's juz
                    int juz = app.metaData.find(Paging.JUZ, mark.sura,
                            mark.aya);
                    // Juz numbers from find are 1-based, so the downloader receives the 0-based
                    // index.
                    pdf.download(juz - 1);
                }
            });

            // This runs on every aya-row bind, so the title views follow whichever aya row was
            // bound last.
            setHeaderNamesInFrag(mark);
        }

        return convertView;
    }

    /**
     * Writes the juz and sura names of the given aya to the static title views, skipping each
     * write when the cached juzNo or sName already matches. The juz name comes from JuzPashtoNames
     * at juz - 1. For any juz but 1, every occurrence of its last character becomes 'ه', since
     * String.replace(char, char) replaces all matches. sName matches only when the same array
     * element is fetched again.
     */
    private void setHeaderNamesInFrag(MetaData.Mark m) {
        int juzNo = app.metaData.find(Paging.JUZ, m.sura, m.aya);
        if (juzNo != DisplayAdapter.juzNo) {
            String mJuz = app.metaData.JuzPashtoNames[juzNo - 1];
            if (juzNo != 1) {
                mJuz = mJuz.replace(mJuz.charAt(mJuz.length() - 1), 'ه');
            }
            SpannableString s = app.mFonts.StringStyle(mJuz + " سپاره ");
            jText.setText(s);
            DisplayAdapter.juzNo = juzNo;
        }

        String suName = app.metaData.SuraNamesFonts[m.sura - 1];
        if (sName != suName) {
            sText.setText(app.mFonts.setTypefaceBSML(suName));
            sName = suName;
        }
    }

    /**
     * Probes each folder with an Item holding only the sura and aya, and returns true at the first
     * folder that contains it; with no folders it returns false.
     */
    private boolean checkBookmark(int sura, int aya) {
        boolean ret = false;
        for (int i = 0; i < App.app.bookmark.getFolderCount(); i++) {
            Bookmark.Folder f = App.app.bookmark.getFolder(i);
            if (f.checkItem(new Bookmark.Item(sura, aya, 0, 0, 0, null))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    // *************************************************************************

    /**
     * get Arabic text of the aya from DB
     *
     * @return String
     */
    public String getQuranAya(int sura, int aya) {
        // aya is 1-based and must lie in 1..Ayas of the sura. If the sura list is null, a fixed
        // Pashto error message is returned instead.
        ArrayList<String> ayas = getQuranSuraFromDB(sura);

        return ((ayas == null) ? "ستونزه واقع سول" : ayas
                .get(aya - 1));
    }

    //*************************************************************************

    /**
     * get suras ayas from DB tables and putting it in a cache arraylist
     */
    private ArrayList<String> getQuranSuraFromDB(int sura) {
        // Font 1 reads the uthmani table and every other font reads the quran table. The table
        // name is part of the key, so both scripts stay cached side by side.
        String table = App.app.config.fontArabic == 1 ? "uthmani" : "quran";
        String key = table + sura;

        // a sync cache to make things faster
        synchronized (QuranSuraCACHE) {
            // Locking the map makes check-then-put atomic, so two threads never both load the same
            // sura. Each key is read from the database at most once.
            if (!QuranSuraCACHE.containsKey(key)) {
                QuranSuraCACHE.put(key, App.app.quranText.getQuranSura(sura, table));
            }
            return QuranSuraCACHE.get(key);
        }
    }

    // *************************************************************************

    /**
     * get translation of the aya from DB
     *
     * @return String
     */
    public String getTranAya(int sura, int aya) {
        ArrayList<String> ayas = getTranSuraFromDB(sura);
        return ((ayas == null) ? "ستونزه واقع سول" : ayas
                .get(aya - 1));
    }

    // ****************************************************************************

    /**
     * get suras translation from DB tables and putting it in a cache arraylist
     */
    private ArrayList<String> getTranSuraFromDB(int sura) {
        // The key joins the translation setting and the sura, so switching translation loads fresh
        // text while earlier entries stay cached.
        String key = App.app.config.translation + "" + sura;

        // a sync cache to make things faster
        synchronized (TransSuraCACHE) {
            // Same check-and-load under the lock as the Arabic cache.
            if (!TransSuraCACHE.containsKey(key)) {
                TransSuraCACHE.put(key, App.app.quranText.getTransSura(sura));
            }
            return TransSuraCACHE.get(key);
        }
    }

}
