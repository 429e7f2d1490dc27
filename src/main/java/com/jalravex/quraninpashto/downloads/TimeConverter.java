package com.jalravex.quraninpashto.downloads;

import java.util.Locale;

/**
 * Converts between milliseconds and the time strings of the audio player.
 */
public class TimeConverter {

    /**
     * "m:ss", or "h:mm:ss" when there are hours. For example, 65000 gives "1:05" and 3723000
     * gives "1:02:03". Negative values count as 0.
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Milliseconds of a time string: "m:ss", "h:mm:ss" or plain seconds ("0" gives 0). The seconds
     * may have a fraction, e.g. "1:02.5". A null, empty or unreadable string gives 0, so the audio
     * plays from its start.
     */
    public int TimeToMiliSeconds(String time) {
        if (time == null || time.trim().length() == 0)
            return 0;
        String[] parts = time.trim().split(":");
        if (parts.length > 3)
            return 0;
        try {
            double seconds = 0;
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i].trim();
                // only the seconds field may have a fraction
                double v = (i == parts.length - 1) ? Double.parseDouble(p) : Long.parseLong(p);
                if (v < 0 || Double.isNaN(v) || Double.isInfinite(v))
                    return 0;
                seconds = seconds * 60 + v;
            }
            double ms = Math.rint(seconds * 1000);
            return ms > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) ms;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
