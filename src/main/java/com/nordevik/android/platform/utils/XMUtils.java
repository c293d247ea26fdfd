/*
 * Reads application meta-data from the manifest through the package manager. A missing package, a
 * manifest with no meta-data or an unknown name all come back as "", so callers can treat "" as
 * unset.
 */
package com.nordevik.android.platform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XMUtils {

    /**
     * Returns the value of the application's meta-data name as text, whatever type aapt stored it
     * as, or "" when it is absent.
     */
    public static String getManifestMeta(Context context, String name) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all, so it has to be
            // checked before the lookup.
            Object value = meta == null ? null : meta.get(name);
            // String.valueOf keeps numeric entries usable: an integer 42 stored by aapt comes back
            // as "42".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            SDKUtils.LogError("getManifestMeta " + name + ": " + e);
            return "";
        }
    }

    /**
     * This build's channel label, the meta-data Channel_Label.
     */
    public static String getChannelLabel(Context context) {
        return getManifestMeta(context, "Channel_Label");
    }
}
