package com.jalravex.quraninpashto.downloads;

import java.util.Locale;

/**
 * Converts between milliseconds and the time strings of the audio player.
 */
public class TimeConverter {

    /**
     * "m:ss", or "h:mm:ss" when there are hours. For example, 65000 gives "1:05" and 3723000
     * gives "1:02:03".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Milliseconds of a time string: "m:ss", "h:mm:ss" or plain seconds ("0" gives 0).
     */
    public int TimeToMiliSeconds(String time) {
        int seconds = 0;
        for (String part : time.trim().split(":"))
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        return seconds * 1000;
    }
}
