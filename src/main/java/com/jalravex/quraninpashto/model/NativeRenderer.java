/*
 * Loads fonts into the native "render" library, which the static block loads when the class is
 * first used, and asks it to draw or measure text. The stream and path overloads read the whole
 * font into a byte array one byte at a time, hand it to the native byte-array loadFont, and print
 * IO errors instead of throwing them.
 */
package com.jalravex.quraninpashto.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text renderer backed by the native "render" library.
 */
public class NativeRenderer {

    static {
        System.loadLibrary("render");
    }

    public static void loadFont(InputStream is) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int cc;
        try {
            while ((cc = is.read()) != -1) os.write(cc);
            loadFont(os.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void loadFont(String path) {
        try {
            FileInputStream is = new FileInputStream(path);
            // Read errors are caught inside the stream overload, so this catch only sees a failed
            // open or close.
            loadFont(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param text    Text to render
     */
    public static native Bitmap renderText(String text, int maxSize);

    public static native int[] getTextExtent(String text, int maxSize);


    public static native void loadFont(byte[] data);
}
