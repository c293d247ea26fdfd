/*
 * Replays a script of Unity's messages against MainActivity and echoes what comes back. play
 * builds the activity from -D flags and feeds in each script line. After each line it drains the
 * main looper so delayed SDK answers land, then calls printNew. The three printed* fields are
 * cursors shared by play and printNew, so each SDK call, Unity message and dialog is printed only
 * once.
 */
package com.nordevik.android.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sjjh.juhesdk.JuHeSdk;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Unity's part. It launches MainActivity with the launch extras given as -D
 * properties (Il2cpp, installpath, cachedpath, juhe_from_box), then reads the file named by
 * -Dmessages line by line: "doAction <json>", "SetData <json>", or "pick <uri>" for the picture
 * picked while the gallery is open. After each line it lets the main looper run and prints every
 * message Unity received, the calls the JuHe SDK stand-in logged and any dialog the activity shows.
 * mvn -q test -Dtest=UnityHostExample -Dmessages=example/messages.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private int printedMessages = 0;
    private int printedSdkCalls = 0;
    private AlertDialog printedDialog = null;

    @Test
    public void play() throws Exception {
        // Boolean.getBoolean reads a system property, so an unset flag is false. An unset path
        // property puts a null extra.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("Il2cpp", Boolean.getBoolean("Il2cpp"))
                .putExtra("installpath", System.getProperty("installpath"))
                .putExtra("cachedpath", System.getProperty("cachedpath"))
                .putExtra("juhe_from_box", Boolean.getBoolean("juhe_from_box"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The looper has not been drained yet, so this shows the launch's SDK calls, and the
        // delayed init answer appears only after the first script line.
        printNew();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages", "example/messages.txt")))) {
            // Blank lines and lines starting with # are skipped.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The line is split at the first space only, so JSON containing spaces stays whole in
            // parts[1].
            String[] parts = line.split(" ", 2);
            switch (parts[0]) {
                case "doAction":
                    activity.doAction(parts[1]);
                    break;
                case "SetData":
                    activity.SetData(parts[1]);
                    break;
                case "pick":
                    // This takes the next pending startActivityForResult and removes it, so each
                    // pick needs its own earlier OpenGallery.
                    ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
                    if (gallery == null) {
                        throw new IllegalStateException("pick: the gallery is not open");
                    }
                    // The picked URI is always delivered as a successful result.
                    shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                            new Intent().setData(Uri.parse(parts[1])));
                    break;
                default:
                    throw new IllegalArgumentException("not a message: " + line);
            }
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            printNew();
        }
    }

    private void printNew() {
        List<ShadowLog.LogItem> sdkCalls = ShadowLog.getLogsForTag(JuHeSdk.TAG);
        // Starting from the saved cursor prints only the log lines added since the last call.
        for (; printedSdkCalls < sdkCalls.size(); printedSdkCalls++) {
            System.out.println("JuHeSdk: " + sdkCalls.get(printedSdkCalls).msg);
        }
        List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; printedMessages < received.size(); printedMessages++) {
            System.out.println("Unity < " + received.get(printedMessages).msg);
        }
        // getLatestAlertDialog keeps returning the same dialog, so comparing it with printedDialog
        // is what stops it being printed after every line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != printedDialog) {
            printedDialog = dialog;
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
