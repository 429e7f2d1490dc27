package com.jalravex.quraninpashto;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.quraninpashto.activities.Main;
import com.jalravex.quraninpashto.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Android is the host and Robolectric stands in for it. Launches the
 * launcher activity as Android does, lets it run (unpacking the data on a first run) until it
 * starts Main, then prints what Main shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = main.getActionBar();
        System.out.println("== Main ==");
        for (int i = 0; i < bar.getTabCount(); i++)
            System.out.println("tab " + i + ": " + bar.getTabAt(i).getText());
        ListView suras = (ListView) main.findViewById(R.id.suraList);
        ListAdapter adapter = suras.getAdapter();
        for (int i = 0; i < 5; i++)
            System.out.println(texts(adapter.getView(i, null, suras)).trim());
    }

    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + " ";
        String s = "";
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
