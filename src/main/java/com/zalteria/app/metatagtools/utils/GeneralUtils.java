package com.zalteria.app.metatagtools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers generals.
 */
public class GeneralUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Counts the words of a text, separated by spaces or commas.
     */
    public static int countWordsSeparate(String text) {
        int count = 0;
        for (String word : text.split("[\\s,]+")) {
            if (!word.isEmpty()) {
                count++;
            }
        }
        return count;
    }
}
