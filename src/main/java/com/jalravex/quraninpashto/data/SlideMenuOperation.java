/*
 * Shows a settings dialog from the slide menu that, depending on the selection number, lets the
 * user pick a translation (3), an Arabic or translation font (4), or an Arabic or translation text
 * size (5). The constructors copy their arguments into static fields and then show the nested
 * TrasDialog. Its onCreateDialog reads those fields to build the matching AlertDialog. Choices are
 * written into App.app.config, and font and size changes also clear FontCache. When the dialog
 * stops, the config is saved and the lists named by the caller tag are refreshed, or all data is
 * reloaded for any other tag.
 */
package com.jalravex.quraninpashto.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.adapters.SlideMenuOperationAdpter;
import com.jalravex.quraninpashto.fragments.Sura_Aya_Fragment;
import com.jalravex.quraninpashto.fragments.Sura_Juz_Fragmnet;
import com.jalravex.quraninpashto.model.FontCache;
import com.jalravex.quraninpashto.model.MetaData;
import com.jalravex.quraninpashto.model.NativeRenderer;

import java.io.IOException;

public class SlideMenuOperation {
    private static SlideMenuOperationAdpter mAdapter;
    static FragmentManager mFm;
    /**
     * Holds the built dialog so onStart and the slider listener can reach its positive button; it
     * is static because TrasDialog is a static nested class.
     */
    private static AlertDialog dialog;
    private static SeekBar mSeekBar;
    private static TextView mTextSizeView,mText;
    /**
     * The seek bar range is 0 to 40; with the FIXED_TEXT_SIZE offset of 10, the selectable sizes
     * run from 10 to 50.
     */
    private static final int FIXED_MAX_SIZE = 40;
    private static final int FIXED_TEXT_SIZE = 10;
    /**
     * Last size chosen on the slider. It is static, so it keeps the previous dialog's value until
     * the slider moves again, which is why OK stays disabled until then.
     */
    private static int ReturnSize = 0;
    /**
     * Menu entry: 3 picks a translation, 4 a font and 5 a text size; any other value builds a
     * dialog with only the icon.
     */
    private static int mSelection;
    /**
     * 0 targets the Arabic text and any other value targets the translation text, for both fonts
     * and sizes.
     */
    private static int childPosition;
    /**
     * Caller tag checked in onStop to decide which lists to refresh.
     */
    private static String mActivity;

    /**
     * Defaults restored by the neutral button: 20 for Arabic, 18 for translation.
     */
    private static float mOrgTextSize = 20;
    private static float mOrgTextSizeTrans = 18;
    private static Context mContext;

    /**
     * The fields are static, so each new instance replaces the values that the next TrasDialog to
     * be built will read.
     */
    public SlideMenuOperation(Context con, FragmentManager fm, int _selection, int _child, String mActvty) {
        mContext = con;
        mSelection = _selection;
        childPosition = _child;
        mActivity = mActvty;
        showDialog(fm);
    }

    /**
     * childPosition is set to 0 here, so selections 4 and 5 act on the Arabic font and size.
     */
    public SlideMenuOperation(Context con, FragmentManager fm, int _selection, String mActvty) {
        mContext = con;
        mSelection = _selection;
        childPosition = 0;
        mActivity = mActvty;
        showDialog(fm);
    }

    private void showDialog(FragmentManager fm) {
        // The tag is only a fragment manager tag; all settings reach the dialog through the static
        // fields rather than through arguments.
        new TrasDialog().show(fm, "Alert Dialog Fragment");
    }

    public static class TrasDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
            ad.setIcon(R.drawable.logo);
            switch (mSelection) {
                case 3:
                    mAdapter = new SlideMenuOperationAdpter(getActivity(),MetaData.mTranslations,3);
                    ad.setTitle(App.app.mFonts.StringStyleWithColor("ژباړه غوره کړئ", R.color.Indigo));
                    // The current config index pre-checks the matching row; tapping a row stores
                    // its index and closes the list.
                    ad.setSingleChoiceItems(mAdapter, App.app.config.translation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.app.config.translation = which;
                            dialog.dismiss();
                        }
                    });
                    break;
                case 4:
                    if (childPosition == 0) {
                        mAdapter = new SlideMenuOperationAdpter(getActivity(),MetaData.mArabicFonts,4);
                        ad.setTitle(App.app.mFonts.StringStyleWithColor("\u062f \u0639\u0631\u0628\u064a \u0645\u062a\u0646 \u0628\u06bc\u0647 \u063a\u0648\u0631\u0647 \u06a9\u0693\u0626", R.color.Indigo));
                        ad.setSingleChoiceItems(mAdapter, App.app.config.fontArabic, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.app.config.fontArabic = which;

                                try {
                                    // Reads the font file at the same index as the chosen row from
                                    // assets/fonts and passes it to the native renderer, so the
                                    // name array and the row array must line up by index.
                                    NativeRenderer.loadFont(getActivity().getAssets().open("fonts/" + MetaData.mArabiFontNames[which]));

                                    // Cleared so text cached with the previous font is rendered
                                    // again.
                                    FontCache.getInstance().clearCache();
                                } catch (IOException e) {
                                    // On a read failure the trace is printed, but the index stays
                                    // saved and the dialog still closes.
                                    e.printStackTrace();
                                }

                                dialog.dismiss();
                            }
                        });
                    } else {
                        mAdapter = new SlideMenuOperationAdpter(getActivity(),MetaData.mTransFonts,5);
                        ad.setTitle(App.app.mFonts.StringStyleWithColor("\u062f \u0698\u0628\u0627\u0693\u064a \u0644\u06cc\u06a9\u0628\u06bc\u0647 \u063a\u0648\u0631\u0647 \u06a9\u0693\u0626", R.color.Indigo));
                        ad.setSingleChoiceItems(mAdapter, App.app.config.fontTranslation, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Constructs a FontTextView with the chosen translation font name,
                                // then records the index.
                                new FontTextView(mContext,MetaData.mTransFontNames[which]);
                                App.app.config.fontTranslation = which;
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case 5:
                    if (childPosition == 0) {
                        ad.setTitle(App.app.mFonts.StringStyleWithColor("د عربي متن اندازه وټاکئ", R.color.Indigo));
                        // The preview uses the first Arabic font entry as sample text at the
                        // current Arabic size.
                        ad.setView(createView(App.app.metaData.mArabicFonts[0], App.app.config.fontSizeArabic));
                    } else {
                        ad.setTitle(App.app.mFonts.StringStyleWithColor("\u062f \u0698\u0628\u0627\u0693\u064a \u062f \u0645\u062a\u0646 \u0627\u0646\u062f\u0627\u0632\u0647 \u0648\u067c\u0627\u06a9\u0626", R.color.Indigo));
                        ad.setView(createView("\u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645 \u067e\u0647 \u067e\u069a\u062a\u0648", App.app.config.fontSizeTranslation));
                    }
                    ad.setNegativeButton(App.app.mFonts.StringStyle("لغوه"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    ad.setNeutralButton(App.app.mFonts.StringStyle("\u0644\u0648\u0645\u0693\u0646\u06cd \u0628\u06bc\u0647"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets only the size for the text chosen by childPosition, for
                            // example Arabic back to 20.
                            if (childPosition == 0)
                                App.app.config.fontSizeArabic=(int) mOrgTextSize;
                            else
                                App.app.config.fontSizeTranslation=(int) mOrgTextSizeTrans;

                            FontCache.getInstance().clearCache();
                            dialog.dismiss();
                        }
                    });
                    ad.setPositiveButton(App.app.mFonts.StringStyle("هو"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // ReturnSize is only meaningful once the slider has moved, which
                            // onStart enforces by disabling this button.
                            if (childPosition == 0)
                                App.app.config.fontSizeArabic = ReturnSize;
                            else
                                App.app.config.fontSizeTranslation = ReturnSize;



                            FontCache.getInstance().clearCache();
                            dialog.dismiss();
                        }
                    });
                    break;
            }
            // Kept in the static field before returning so onStart can find the positive button.
            dialog = ad.create();
            return dialog;
        }

        /**
         * Builds preview text, a size label and a seek bar; moving the bar updates the preview,
         * the label and ReturnSize together.
         */
        private View createView(String mString, int fontSize) {
            LinearLayout mContainer = new LinearLayout(getActivity());
            mContainer.setOrientation(LinearLayout.VERTICAL);
            mTextSizeView = new TextView(getActivity());
            mText = new TextView(getActivity());

            mTextSizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            mTextSizeView.setText(App.app.mFonts.StringStyle("اندازه : " + App.app.metaData.EnglishToArabic(fontSize) + " ٪"));

            mText.setText(App.app.mFonts.StringStyle(mString));
            mText.setTextSize(fontSize);
            mText.setPadding(10, 5, 20, 5);
            mTextSizeView.setPadding(5, 5, 20, 5);
            mTextSizeView.setTextSize(30);

            mSeekBar = new SeekBar(getActivity());
            mSeekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.prograss_bar));
            mSeekBar.setMax(FIXED_MAX_SIZE);

            // the seek bar's zero position stands for the smallest selectable text size
            mSeekBar.setProgress(fontSize - FIXED_TEXT_SIZE);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mTextSizeView.setText(App.app.mFonts.StringStyle("اندازه : " + App.app.metaData.EnglishToArabic(progress + FIXED_TEXT_SIZE) + " ٪"));
                    mText.setTextSize(progress + FIXED_TEXT_SIZE);
                    // Example: progress 25 gives size 35, which the OK button would then store.
                    ReturnSize = progress + FIXED_TEXT_SIZE;
                    // Enabling OK only here means it can save only a size produced by this
                    // dialog's slider.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            });
            mContainer.addView(mText);
            mContainer.addView(mTextSizeView);
            mContainer.addView(mSeekBar);
            return mContainer;
        }
        @Override
        public void onStart() {
            super.onStart();
            // Starts disabled so OK cannot store a stale ReturnSize before the slider is touched.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }

        @Override
        public void onStop() {
            super.onStop();

            // Runs on every stop, whether the user confirmed, cancelled or dismissed the dialog.
            App.app.config.save(getActivity());

            // The tag picks which lists redraw with the new settings: the sura and juz lists for
            // Main, the aya list for AyasDisplayActivity; otherwise all data is reloaded.
            if(mActivity=="Main")
            {
                Sura_Juz_Fragmnet.sAdapter.notifyDataSetChanged();
                Sura_Juz_Fragmnet.jAdapter.notifyDataSetChanged();
            }
            else if(mActivity=="AyasDisplayActivity")
                Sura_Aya_Fragment.dAdapter.notifyDataSetChanged();
            else
                App.app.loadAllData();
        }
    }
}
