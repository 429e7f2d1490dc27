/*
 * A clickable text span that, when tapped, reads back the exact text it covers and compares it
 * with the fixed entries of mWords to pick an action. The actions are opening a web page, opening
 * a social page through an installed app or the browser, composing an email, or showing a styled
 * dialog built from VerificationTxt. The span keeps the Context given at construction and uses it
 * for every startActivity call, resource lookup and dialog. Matching is by exact string equality,
 * so a tap acts only when the span covers text identical to one of the first four entries.
 */
package com.jalravex.quraninpashto.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;

public class WordsInStrings extends ClickableSpan {
    /**
     * onClick compares by index: entry 0 opens a web page, 1 the social page, 2 composes email, 3
     * shows the dialog; text matching entry 4 or nothing reaches only the print at the end of
     * onClick.
     */
    public static String[] mWords = {
            "\u062a\u0646\u0632\u06cc\u0644",
            "MQB Apps",
            "\u0628\u0631\u06d0\u069a\u0646\u0627 \u0644\u06cc\u06a9",
            "\u062a\u0635\u062f\u06cc\u0642 \u0644\u06cc\u06a9",
            "\u0642\u0631\u0622\u0646\u0640\u06a9\u0631\u06cc\u0645 \u067e\u0647 \u067e\u069a\u062a\u0648"
    };
    /**
     * Used for starting activities, reading resources and building the dialog, so it must be a
     * Context able to do all three.
     */
    public Context context;
    /**
     * Overwritten on each tap of entry 0; it holds no state between clicks.
     */
    private Intent mIntent;
    /**
     * Begins with the same characters as findword in Verification, so indexOf finds the heading at
     * index 0 and styling covers only that first line.
     */
    private String VerificationTxt = "\u062a\u0635\u0640\u062f\u06cc\u0642 \u0644\u06cc\u06a9\n\n" +
            "\u0628\u0633\u0645 \u0627\u0644\u0644\u0647 \u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u0631\u062d\u06cc\u0645\n" +
            "\u0646\u062d\u0645\u062f\u0647 \u0648\u0646\u0635\u0644\u064a \u0648\u0646\u0633\u0644\u0645 \u0639\u0644\u06cc \u0631\u0633\u0648\u0644\u0647 \u0627\u0644\u06a9\u0631\u06cc\u0645\n\n" +
            "\u062f\u0631\u0646\u0648 \u0644\u0648\u0633\u062a\u0648\u0646\u06a9\u0648! \u0648\u06cc\u0627\u0693\u0645\u060c \u0686\u064a \u062a\u0627\u0646\u062f \u0631\u0648\u06bc \u0627\u0646\u062f\u064a\u060c \u0647\u0685\u0627\u0646\u062f \u0627\u0648 \u062f \u069a\u06a9\u0644\u064a \u0639\u0642\u06cc\u062f\u06d0 \u067e\u0647 \u06ab\u06d0\u06bc\u0647 \u0633\u0645\u0628\u0627\u0644 \u0681\u0648\u0627\u0646 \u0627\u062d\u0645\u062f \u0648\u0644\u064a \u0646\u0648\u0631\u064a \u062f \u062f\u06cc\u0646 \u0633\u0631\u0647 \u062f \u0645\u06cc\u0646\u064a \u067e\u0647 \u062e\u0627\u0637\u0631 \u0645\u0633\u0644\u0645\u0627\u0646\u0627\u0646\u0648 \u062a\u0647 \u062f \u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645 \u062f \u0631\u0648\u0627\u0646\u064a \u062a\u0631\u062c\u0645\u06d0 \u062f \u0627\u0633\u0627\u0646\u06cd \u0644\u067e\u0627\u0631\u0647 \u06cc\u0648 \u0633\u0627\u0641\u067c\u0648\u06d0\u0631 \u062c\u0648\u0693 \u06a9\u0693\u06cc \u062f\u0626\u060c \u0686\u064a \u067e\u0647 \u067c\u06cc\u0644\u06cc\u0641\u0648\u0646\u0648 \u06a9\u064a \u0628\u0647 \u06a9\u0627\u0631 \u06a9\u0648\u064a. \u0646\u0648\u0645\u0648\u0693\u064a \u0681\u0648\u0627\u0646 \u062f \u0642\u0631\u0622\u0646 \u06a9\u0631\u06cc\u0645 \u062f \u0633\u067e\u06d0\u0685\u0644\u0648 \u0627\u0644\u0641\u0627\u0638\u0648 \u0633\u0631\u0647 \u062f \u0642\u0631\u0622\u0646\u06a9\u0631\u06cc\u0645 \u0645\u0634\u0647\u0648\u0631\u0647 \u0627\u0648 \u0645\u0639\u062a\u0645\u062f\u0647 \u062a\u0631\u062c\u0645\u0647\u060c \u0686\u064a \u0645\u0648\u0644\u0648\u06cc \u0642\u06cc\u0627\u0645 \u0627\u0644\u062f\u06cc\u0646 \u06a9\u0634\u0627\u0641 \u06a9\u0693\u06d0\u060c \u06cc\u0648 \u0681\u0627\u06cc \u06a9\u0693\u06d0 \u062f\u0647. \u062f \u069a\u0647 \u0627\u0637\u0645\u0646\u0627\u0646 \u0627\u0648 \u06a9\u0631\u0647 \u06a9\u062a\u0646\u064a  \u0644\u067e\u0627\u0631\u0647 \u06cc\u06d0 \u062f \u0631\u062d\u0645\u0627\u0646\u06cc\u0647 \u0645\u062f\u0631\u0633\u06d0 \u062f \u062a\u0627\u0644\u06cc\u0641 \u0627\u0648 \u062a\u0631\u062c\u0645\u06d0 \u0685\u0627\u0646\u06ab\u064a \u062a\u0647 \u0631\u0627\u0648\u0627\u0633\u062a\u0648\u0644\u061b  \u062f \u0646\u0648\u0645\u0648\u0693\u064a \u0633\u0627\u0641\u067c\u0648\u06cc\u0631 \u062f \u062a\u0631\u062c\u0645\u06d0 \u0627\u0648 \u0627\u06cc\u0627\u062a\u0648\u0646\u0648 \u0634\u0644 \u0628\u0631\u062e\u064a \u0648\u06a9\u062a\u0644 \u0633\u0648\u06d0\u060c \u06cc\u0639\u0646\u064a \u0634\u0644 \u0627\u06cc\u0627\u062a\u0648\u0646\u0647 \u0628\u06d0\u0644\u0627\u0628\u06d0\u0644 \u0681\u0627\u06cc\u0648\u0646\u0647 \u0648\u06a9\u062a\u0644 \u0633\u0648\u0644\u061b \u0689\u06d0\u0631\u0647 \u067e\u0647 \u0632\u0693\u0647 \u067e\u0648\u0631\u064a \u0648\u0647 \u0627\u0648 \u06a9\u0648\u0645\u0647 \u063a\u0644\u0637\u064a \u064a\u06d0 \u0646\u0647 \u062f\u0631\u0644\u0648\u062f\u0647\u061b \u0681\u06a9\u0647 \u0646\u0648 \u0646\u0648\u0645\u0648\u0693\u06cc \u0633\u0627\u0641\u067c\u0648\u06cc\u0631 \u062f \u062a\u0627\u0644\u06cc\u0641 \u0627\u0648 \u062a\u0631\u062c\u0645\u06d0 \u063a\u0693\u064a \u062a\u0635\u062f\u06cc\u0642\u0648\u064a. " +
            "\u0647\u06cc\u0644\u0647 \u062f\u0647\u060c \u062a\u0627\u0633\u0648 \u06ab\u067c\u0647 \u0681\u0646\u064a \u067e\u0648\u0631\u062a\u0647 \u06a9\u0693\u0626\u061b \u06a9\u0647 \u0627\u062d\u06cc\u0627\u0646\u064b\u0627 \u06a9\u0648\u0645\u0647 \u0646\u06cc\u0645\u06ab\u0693\u062a\u06cc\u0627 \u067e\u0647 \u0646\u0638\u0631 \u062f\u0631\u0633\u064a \u0627\u0648 \u06cc\u0627 \u0647\u0645 \u062f\u0631\u062a\u0647 \u062f \u069a\u0647 \u0627\u0633\u0627\u0646\u062a\u06cc\u0627 \u0644\u067e\u0627\u0631\u0647 \u06a9\u0648\u0645 \u0646\u0638\u0631 \u0648\u0644\u0631\u0626\u060c \u0644\u0637\u0641\u0627\u064b \u06cc\u06d0 \u062f \u0646\u0648\u0631\u064a \u0635\u0627\u062d\u0628 \u0633\u0631\u0647 \u0634\u0631\u06cc\u06a9 \u06a9\u0693\u0626 \u0627\u0648 \u067e\u0647 \u062e\u0627\u0635\u0648 \u062f\u064f\u0639\u0627\u0648\u0648 \u06a9\u064a \u06cc\u06d0 \u06cc\u0627\u062f \u06a9\u0693\u0626.\n\n" +
            "\u0648\u0645\u0646 \u0627\u0644\u0644\u0647 \u0627\u0644\u062a\u0648\u0641\u06cc\u0642\u060c\n\n" +
            "\u06f1\u06f3\u06f9\u06f4/\u06f2/\u06f2 \u0647\u0640 \u0634 \n" +
            "\u0645\u0648\u0644\u0648\u06cc \u0633\u0644\u064a\u0645 \u0635\u0627\u0641\u064a\n" +
            "\u0631\u062d\u0645\u0627\u0646\u06cc\u0647 \u0627\u0633\u0644\u0627\u0645\u064a\u0647 \u0645\u062f\u0631\u0633\u0647\u060c \u06a9\u0646\u062f\u0647\u0627\u0631";


    public WordsInStrings(Context mContext) {
        context = mContext;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets only the color and does not call the base method, so the linked word is drawn in
        // the link color without the default underline.
        ds.setColor(ds.linkColor);
    }

    @Override
    public void onClick(View widget) {
        // The cast holds when the span sits in a TextView whose text is Spanned, which is how
        // clickable spans reach onClick.
        TextView tv = (TextView) widget;
        Spanned s = (Spanned) tv.getText();
        // Passing this returns the range of this exact span instance, so two spans in the same
        // text each read their own word.
        int start = s.getSpanStart(this);
        int end = s.getSpanEnd(this);
        // For example, a span set from 10 to 18 yields the eight characters at those positions,
        // which are then compared with mWords.
        String theWord = s.subSequence(start, end).toString();

        // The comparisons never use i, so the first pass decides: a match runs its action and
        // breaks, and no match repeats the same checks five times and falls through.
        for (int i = 0; i < mWords.length; i++) {
            if (theWord.equals(mWords[0])) { // Tanzil
                mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tanzil.net"));
                context.startActivity(mIntent);
                break;
            } else if (theWord.equals(mWords[1])) { // MQB Apps
                getOpenFacebookIntent(context);
                break;
            } else if (theWord.equals(mWords[2])) { // E-mail
                SendEmail();
                break;
            } else if (theWord.equals(mWords[3])) { // Verification
                Verification();
                break;
            }
        }

        // Runs for every tap, matched or not, writing the tapped text to standard output.
        System.out.println(" Click : " + theWord);
    }


    /**
     * ACTION_SENDTO with a mailto URI limits the choice to email apps; the recipient goes in
     * EXTRA_EMAIL as a one-element array.
     */
    private void SendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
        // Starts nothing when no app can handle the intent, so the tap is silently ignored instead
        // of raising ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    //  -------------------------------------------------------------         Open FaceBook
    public static void getOpenFacebookIntent(Context context) {

        String FB_PAGE_URL = "https://www.facebook.com/examplepage";
        String FB_PAGE_ID = "fb://profile/1000000000";

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the catch block that opens the page URL in any viewer.
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            // Installed versions at or above this code get the page URL wrapped in an app-specific
            // URI; lower versions get the profile-id URI instead.
            if (versionCode >= 3002850) {
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + FB_PAGE_URL);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FB_PAGE_ID)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FB_PAGE_URL)));
        }
    }

    /**
     * Builds a SpannableString from VerificationTxt, styles its heading, then shows it in a
     * cancelable dialog with one quit button.
     */
    private void Verification() {

        String findword = "\u062a\u0635\u0640\u062f\u06cc\u0642 \u0644\u06cc\u06a9";
        SpannableString WordtoSpan = new SpannableString(VerificationTxt);
        int start = VerificationTxt.indexOf(findword);
        // For example, if start is 0 and findword has 9 characters, the spans cover 0 to 9.
        int end = start + findword.length();
        // The color, size and alignment spans share the same start and end, so the heading is
        // recolored, drawn at 1.5 times the normal size and centered, while the body keeps default
        // styling.
        WordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.actionBar)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both the message and the quit label pass through App.app.mFonts before display;
        // setCancelable(true) lets back or an outside tap close the dialog as well as the button.
        new AlertDialog.Builder(context)
                .setIcon(context.getResources().getDrawable(R.drawable.logo))
                .setMessage(App.app.mFonts.StringStyle(WordtoSpan))
                .setNegativeButton(App.app.mFonts.StringStyleWithColor(context.getResources().getString(R.string.quit), R.color.Indigo), onAboutDialog)
                .setCancelable(true)
                .show();

    }


    /**
     * Created once per span as a field initializer, so it exists before the constructor body runs;
     * it only dismisses the dialog it is attached to.
     */
    private final DialogInterface.OnClickListener onAboutDialog =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
}
