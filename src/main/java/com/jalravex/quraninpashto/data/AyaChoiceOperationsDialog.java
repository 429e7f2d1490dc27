/*
 * Shows a per-verse action dialog with share, SMS, copy and bookmark/unbookmark rows, titled with
 * the verse's chapter name and number. The verse comes from the static mark set by newInstance,
 * and the position values come from the fragment arguments read in onCreateDialog. Bookmark state
 * is checked once while the dialog is built, and that decides whether the fourth row deletes or
 * adds. Adding opens a folder chooser and, for a new folder, a name editor. Every change is saved
 * through app.bookmark and refreshed in Sura_Aya_Fragment.dAdapter.
 */
package com.jalravex.quraninpashto.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalravex.quraninpashto.R;
import com.jalravex.quraninpashto.activities.App;
import com.jalravex.quraninpashto.adapters.AyaChoiceOperationAdapter;
import com.jalravex.quraninpashto.adapters.DisplayAdapter;
import com.jalravex.quraninpashto.fragments.Sura_Aya_Fragment;
import com.jalravex.quraninpashto.model.Bookmark;
import com.jalravex.quraninpashto.model.MetaData;

@SuppressLint("InflateParams")
public class AyaChoiceOperationsDialog extends DialogFragment {
    public static String SURA = "SURA";
    public static String AYA = "AYA";
    /**
     * Argument keys read in onCreateDialog; Bundle.getInt returns 0 for any key the caller did not
     * put.
     */
    public static String mPOSTION="POSINTION";
    public static String mPAGING="PAGING";
    public static String mAYAPOSITION="ayaPOSTION";
    private App app;
    private DisplayAdapter da;
    /**
     * Static, so it is shared by every instance, and newInstance must run before the dialog is
     * created; a later newInstance replaces it for any dialog still open.
     */
    private static MetaData.Mark mark;
    /**
     * Also static and shared across instances; onCreateDialog overwrites them from each dialog's
     * arguments.
     */
    private static int mPosition,ayaPositon;
    private int mPaging;
    private AyaChoiceOperationAdapter cAdapter;
    private Context mContext;
    public AyaChoiceOperationsDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * Stores the mark statically rather than in the Bundle, so the returned arguments start empty
     * and the position keys read as 0 unless the caller adds them.
     */
    public static AyaChoiceOperationsDialog newInstance(MetaData.Mark mrk) {
        AyaChoiceOperationsDialog ACOD = new AyaChoiceOperationsDialog();
        Bundle args = new Bundle();
        mark=mrk;
        ACOD.setArguments(args);
        return ACOD;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateDialog, so mContext and app are set by the time the dialog
        // is built.
        mContext=getActivity();
        app=(App)getActivity().getApplication();
        
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle mArgs = getArguments();
        da = new DisplayAdapter();
        mPosition = mArgs.getInt(mPOSTION);
        mPaging = mArgs.getInt(mPAGING);
        ayaPositon = mArgs.getInt(mAYAPOSITION);

        AlertDialog.Builder dilalog = new AlertDialog.Builder(mContext);
        dilalog.setTitle(app.mFonts.StringStyle(formatMark(mark)))
                .setIcon(R.drawable.logo);
        // CheckBookmark runs here, before any click, so isBookmarked is already decided when row 3
        // is tapped. Passing -1 means no row starts checked.
        dilalog.setSingleChoiceItems(CheckBookmark(), -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    doShare(mark);
                    break;
                case 1:
                    smsSend(mark);
                    break;
                case 2:
                    doCopy(mark);
                    break;
                case 3:
                    if(isBookmarked){
                        doDeleteItem();
                    }else{
                        BookMark();
                    }
                    break;
                default:

                    break;
                }
                // Shown after every row, including share, SMS and copy, not only after bookmark
                // changes.
                Toast.makeText(mContext,app.mFonts.StringStyle("\u06a9\u0693\u0646\u0647 \u062a\u0631 \u0633\u0631\u0647 \u06a9\u06cc\u0696\u064a...."),Toast.LENGTH_SHORT).show();

                dialog.dismiss();

            }
        });
        dilalog.setNegativeButton(app.mFonts.StringStyle(getResources().getString(R.string.cancel)),new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        
        return dilalog.create();
    }
    @Override
    public void onStop() {
       super.onStop();
       // Refreshes the verse list on each stop so an added or removed bookmark shows there without
       // a reload.
       Sura_Aya_Fragment.dAdapter.notifyDataSetChanged();
    }
    private void doDeleteItem() {
        // The note is null here, so the match must come from sura, aya and the position fields,
        // assuming Remove compares those.
        Bookmark.Item it=new Bookmark.Item(mark.sura,mark.aya,mPaging,mPosition,ayaPositon,null);
        for (int i = 0; i < app.bookmark.getFolderCount(); i++) {
            Bookmark.Folder folder = app.bookmark.getFolder(i);
            // Stops at the first folder that reports a removal, so a verse saved in two folders
            // loses only one copy per delete; save runs whether or not anything was removed.
            if (folder.Remove(it)) {
                
                break;
            }
        }
        app.bookmark.save(mContext);
    }
    boolean isBookmarked=false;
    /**
     * Sets isBookmarked and picks the adapter flag: false when any folder already holds this
     * verse, true otherwise.
     */
    private AyaChoiceOperationAdapter CheckBookmark() {
        for (int i = 0; i < app.bookmark.getFolderCount(); i++) {
            Bookmark.Folder folder = app.bookmark.getFolder(i);
            if (folder.checkItem(new Bookmark.Item(mark.sura, mark.aya, mPaging, mPosition, ayaPositon, null))) {
                cAdapter = new AyaChoiceOperationAdapter(mContext, false);
                isBookmarked=true;
                break;
            }
        }
        if(!isBookmarked){
            cAdapter = new AyaChoiceOperationAdapter(mContext, true);
        }

        return cAdapter;
    }
    private void BookMark() {

        // Verse numbers of 0 or below get no bookmark and no folder dialog.
        if (mark.aya <= 0)
            return;
        View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.bookmark_note, null);
        final EditText note = (EditText)view.findViewById(R.id.bookNote);
        note.setTypeface(app.mFonts.setTypefaceNoName());
        note.setHint(app.mFonts.StringStyle("\u06cc\u0627\u062f\u0627\u069a\u062a"));
        // One slot more than the folder count; with 2 folders the array has 3 entries and index 2
        // is the create-new row.
        String[] folders = new String[app.bookmark.getFolderCount() + 1];
        for (int i = 0; i < app.bookmark.getFolderCount(); i++)
            folders[i] = app.bookmark.getFolder(i).getName();
        folders[folders.length-1] = getString(R.string.create_new);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Example: with 2 folders, which 0 or 1 picks an existing folder and which 2 opens
                // doCreateFolder. The note is read at click time, so text typed before choosing is
                // kept.
                if (which < app.bookmark.getFolderCount()) {
                    Bookmark.Folder folder = app.bookmark.getFolder(which);
                    addBookmark(mark, folder, note.getText().toString());
                } else {
                    doCreateFolder(mark, note.getText().toString());
                }
            }
        };
        new AlertDialog.Builder(mContext)
            .setTitle(app.mFonts.StringStyleWithColor(mContext.getResources().getString(R.string.select_folder),R.color.Indigo))
            .setView(view)
            .setItems(folders, listener)
            .show();
    }

    @SuppressLint("Recycle")
    private void doCreateFolder(final MetaData.Mark mark, final String text) {
        View view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.folder_editor, null);
        final EditText folderName = (EditText)view.findViewById(R.id.folder_name);
        folderName.setHint(app.mFonts.StringStyleWithColor(mContext.getResources().getString(R.string.folder_name_hint), R.color.Indigo));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty name closes the dialog without creating a folder or a bookmark.
                if (folderName.getText().length() > 0) {
                    // The new folder's number is count + 1, so with 3 folders it gets 4; the
                    // folder is added before the bookmark goes into it.
                    Bookmark.Folder folder = new Bookmark.Folder(folderName.getText().toString(), app.bookmark.getFolderCount() + 1);
                    app.bookmark.addFolder(folder);
                    addBookmark(mark, folder, text);
                }
            }
        };
        new AlertDialog.Builder(mContext)
            .setCancelable(true)
            .setTitle(app.mFonts.StringStyle(mContext.getResources().getString(R.string.create_folder_title)))
            .setView(view)
            .setPositiveButton(app.mFonts.StringStyle(mContext.getResources().getString(R.string.create_add)), listener)
            .setNegativeButton(app.mFonts.StringStyle(mContext.getResources().getString(R.string.cancel)), null)
            .show();
    }
    private void addBookmark(MetaData.Mark mark, Bookmark.Folder folder, String text) {

        // Stores the same five position values that CheckBookmark and doDeleteItem compare
        // against, plus the user's note.
        folder.add(new Bookmark.Item(mark.sura, mark.aya, mPaging, mPosition, ayaPositon, text));
        app.bookmark.save(mContext);

        String message = formatMark(mark)+" " + folder.getName() + " \u0644\u0633\u062a \u062a\u0647 \u062f\u0627\u062e\u0644 \u0633\u0648! "; 
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        Sura_Aya_Fragment.dAdapter.notifyDataSetChanged();
    }
    
    private String formatMark(MetaData.Mark mark) {
        // Example: aya 5 gives "[<Arabic sura name> : 5]", used as the dialog title, share subject
        // and copy/SMS header.
        return "["+app.metaData.getSura(mark.sura).ArabicName +" : " + mark.aya+"]";
    }

    private String formatContent(MetaData.Mark mark) {
        // Arabic text and translation come from DisplayAdapter, created in onCreateDialog, and are
        // separated by a blank line.
        String arabic = da.getQuranAya(mark.sura, mark.aya);
        String translation = da.getTranAya(mark.sura, mark.aya);
		return arabic + "\n\n" + translation;
	}

	private void doShare(MetaData.Mark mark) {

		String subject = formatMark(mark);
		String content = formatContent(mark) + "\n\n" + "Sample Studio";
        SpannableString title=app.mFonts.StringStyle(mContext.getResources().getString(R.string.share_via));
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser lets the user pick any app that accepts plain text; subject and body are
		// sent as standard extras.
		startActivity(Intent.createChooser(share, title));
	}

	@SuppressWarnings("deprecation")
	private void doCopy(MetaData.Mark mark)
	{
		String toCopy = formatMark(mark) + "\n\n" + formatContent(mark) + "\n\n" + "Sample Studio";
		// Uses the older android.text.ClipboardManager, which only takes plain text, so the copied
		// text carries no spans.
		ClipboardManager ClipMan = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipMan.setText(toCopy);
	}

	private void smsSend(MetaData.Mark mark)
	{
		String subject = formatMark(mark);
		String content = formatContent(mark) + "\n\n" + "Sample Studio";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The SMS MIME type with an empty address opens the messaging app with the body filled in;
		// a device without one throws ActivityNotFoundException, which is caught and shown as a
		// toast.
		intent.setType("vnd.android-dir/mms-sms");
		intent.putExtra("address", "");
		intent.putExtra("sms_body", subject + "\n\n" + content);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(getActivity(), "Your device can not send message!", Toast.LENGTH_SHORT).show();
		}
	}



}
