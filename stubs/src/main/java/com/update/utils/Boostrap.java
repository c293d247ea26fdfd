package com.update.utils;

import android.util.Log;

/**
 * Stand-in for Unity's IL2CPP native-library loader: there are no native libraries here, so it
 * only logs the paths it is given.
 */
public class Boostrap {
    public static void InitNativeLibBeforeUnityPlay(String installedPath, String cachedPath) {
        Log.i("Boostrap", "InitNativeLibBeforeUnityPlay " + installedPath + " " + cachedPath);
    }
}
