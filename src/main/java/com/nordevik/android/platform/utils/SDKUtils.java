/*
 * Logging and asset-config helpers that never pass an exception to their caller. Info lines depend
 * on isOpenLog, error lines are always written, and readXmlConfig logs any open or parse failure
 * and turns it into "".
 */
package com.nordevik.android.platform.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public class SDKUtils {
    private static final String TAG = "SDKUtils";

    /**
     * Info lines are written only while this is on. Unity's "login" message sets it from its
     * "openlog" flag.
     */
    public static boolean isOpenLog = true;

    public static void LogInfo(String msg) {
        if (isOpenLog) {
            Log.i(TAG, msg);
        }
    }

    public static void LogError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Returns the text of element key in the XML file fileName under the app's assets, or "" when
     * the file or the key is missing.
     */
    public static String readXmlConfig(Context context, String fileName, String key) {
        // The try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(key);
            // Only the first element with that tag is used, and its text is trimmed, so <key> abc
            // </key> gives "abc"; an element that is present but empty also gives "".
            return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
        } catch (Exception e) {
            LogError("readXmlConfig " + fileName + ": " + e);
            return "";
        }
    }
}
