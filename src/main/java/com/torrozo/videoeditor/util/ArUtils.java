/*
 * Answers every AR support query with false, whatever context is passed in.
 */
package com.torrozo.videoeditor.util;

import android.content.Context;

public class ArUtils {

    public static boolean isArSupported(Context context) {
        return false;
    }

    public static void loadFirstModel(Context context) {

    }
}
