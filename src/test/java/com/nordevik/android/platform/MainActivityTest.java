/*
 * Robolectric tests that drive MainActivity the way Unity does, sending JSON through doAction and
 * SetData and reading results back from two logs: the UnityPlayer tag shows what Unity received
 * and the JuHeSdk tag shows the calls the SDK saw. Most tests start through launch(), which drains
 * the main looper so the SDK's delayed init answer has already arrived. Tests that need the state
 * before init build the activity themselves without draining. Each test reads the logs from index
 * 0, which relies on Robolectric clearing ShadowLog between tests.
 */
package com.nordevik.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sjjh.juhesdk.JuHeSdk;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Each job of MainActivity as Unity and Android drive it; Unity's side as the example plays it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume, then every pending main-thread post is run, including
     * delayed ones, so SDK answers such as init have been delivered before the test acts.
     */
    private MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        return activity;
    }

    private MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * The fields text is spliced in right after the id, so it must be empty or begin with a comma.
     * Draining afterwards lets any delayed SDK answer produce its Unity reply before the caller
     * checks it.
     */
    private static void action(MainActivity activity, String id, String fields) {
        activity.doAction("{\"type\":\"action\",\"data\":{\"id\":\"" + id + "\"" + fields + "}}");
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /**
     * No drain is needed here, because the tests read the result straight from UserInfo right
     * after the call.
     */
    private static void setData(MainActivity activity, String key, String value) {
        activity.SetData("{\"data\":{\"id\":\"" + key + "\",\"value\":\"" + value + "\"}}");
    }

    /** What Unity has received, each message as JSON. */
    private static List<JSONObject> unity() throws Exception {
        // Each line is expected to read "SDKMsgDecoder.DataDecoder: <json>". The assertion fails
        // fast if anything else was sent to Unity, and the rest of the line is parsed as one JSON
        // object.
        List<JSONObject> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            assertTrue(item.msg.startsWith("SDKMsgDecoder.DataDecoder: "));
            received.add(new JSONObject(item.msg.substring("SDKMsgDecoder.DataDecoder: ".length())));
        }
        return received;
    }

    private static JSONObject lastReply() throws Exception {
        List<JSONObject> received = unity();
        // This throws IndexOutOfBoundsException when Unity has received nothing, so call it only
        // after a message that must be answered.
        return received.get(received.size() - 1);
    }

    /** The calls the JuHe SDK stand-in logged that start with prefix. */
    private static List<String> sdk(String prefix) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JuHeSdk.TAG)) {
            // Matching by prefix lets a caller pick one report type, such as "doJuHeSubmitGameData
            // roleLogin", out of a method's shared log lines.
            if (item.msg.startsWith(prefix)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    @Test
    public void launchHandsPathsToLoaderAndStartsSdkInit() throws Exception {
        // With Il2cpp set, launch passes the install and cache paths to the native loader, which
        // logs them as one space-separated line under the Boostrap tag.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("Il2cpp", true)
                .putExtra("installpath", "/data/app/game").putExtra("cachedpath", "/data/cache/game");
        launch(intent);
        assertEquals("InitNativeLibBeforeUnityPlay /data/app/game /data/cache/game",
                ShadowLog.getLogsForTag("Boostrap").get(0).msg);
        // The app id must already be in the static field after launch, and init must have been
        // started exactly once.
        assertEquals("1001", MainActivity.juhe_appid);
        assertEquals(1, sdk("doJuHeInit").size());
    }

    @Test
    public void initAnswersFailedThenPushesSuccessOrSuccessOnceDone() throws Exception {
        // This activity is built without draining, so the SDK's init answer is still pending when
        // Unity asks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        action(activity, "init", "");
        // The immediate reply is the failure code 2. Draining inside action then delivers the init
        // answer, and the activity pushes 1 with the channel_id the SDK reported.
        assertEquals(2, unity().get(0).getInt("resultCode"));
        assertEquals(1, unity().get(1).getInt("resultCode"));
        assertEquals("1", unity().get(1).getJSONObject("data").getString("channel_id"));

        // After a full launch the init answer is already in, so the last reply to a new init
        // request is success.
        action(launch(), "init", "");
        assertEquals(1, lastReply().getInt("resultCode"));
    }

    @Test
    public void loginAnswersUserAndProductCodeOnlyAfterInit() throws Exception {
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is sent without draining to an activity whose init has not answered, and it never
        // reaches the SDK's login.
        early.doAction("{\"type\":\"action\",\"data\":{\"id\":\"login\",\"launcher\":\"1\"}}");
        assertTrue(sdk("doJuHeLogin").isEmpty());

        MainActivity activity = launch();
        action(activity, "login", ",\"launcher\":\"1\",\"openlog\":\"1\"");
        JSONObject data = lastReply().getJSONObject("data");
        assertEquals(101, lastReply().getInt("resultCode"));
        assertEquals("juhe", data.getString("channelLabel"));
        // uid and token in the reply must match UserInfo, which shows the login reply is stored
        // before Unity is answered.
        assertEquals(UserInfo.m_UserID, data.getString("uid"));
        assertEquals(UserInfo.m_Token, data.getString("token"));
        // productCode is split on "&": the uid first, the app id 1001 second, a third field that
        // is not checked, then the channel label.
        String[] productCode = data.getString("productCode").split("&");
        assertEquals(data.getString("uid"), productCode[0]);
        assertEquals("1001", productCode[1]);
        assertEquals("juhe", productCode[3]);
        // A launcher value of "1" sets m_isLauncher; the next test shows that leaving the field
        // out keeps it false and still gets reply 101.
        assertTrue(activity.m_isLauncher);
    }

    @Test
    public void loginWithoutLauncherStillAnswers() throws Exception {
        MainActivity activity = launch();
        action(activity, "login", "");
        assertEquals(101, lastReply().getInt("resultCode"));
        assertFalse(activity.m_isLauncher);
    }

    @Test
    public void logoutClearsUserThenFailsWithNobodySignedIn() throws Exception {
        MainActivity activity = launch();
        action(activity, "login", "");
        // A role field set after login must be wiped as well, so logout clears the role data and
        // not just the account.
        setData(activity, "rolename", "Ayla");
        action(activity, "logout", "");
        assertEquals(102, lastReply().getInt("resultCode"));
        assertEquals("", UserInfo.m_RoleName);
        assertEquals("", UserInfo.m_Token);

        // The SDK now has nobody signed in, so a second logout is answered with 103 instead of
        // 102.
        action(activity, "logout", "");
        assertEquals(103, lastReply().getInt("resultCode"));
    }

    private static void pay(MainActivity activity, String productId) {
        // value is a nested JSON object rather than a string, and productNumber and productPrice
        // are sent as numbers.
        action(activity, "pay", ",\"value\":{\"orderId\":\"o1\",\"productName\":\"Gems\",\"productId\":\""
                + productId + "\",\"productDes\":\"60 gems\",\"productNumber\":1,\"productPrice\":6}");
    }

    @Test
    public void payReachesSdkWithRoleAndAnswersUnpaidOrPaid() throws Exception {
        MainActivity activity = launch();
        // The role fields are set first because pay copies them from UserInfo into the SDK's pay
        // info, as roleId, roleName, roleLevel, serverId and serverName in the logged call.
        setData(activity, "roleid", "r42");
        setData(activity, "rolename", "Ayla");
        setData(activity, "level", "9");
        setData(activity, "serverid", "7");
        setData(activity, "servername", "S7");
        // An empty productId is filled in before it reaches the SDK, while a given one such as
        // gems60 passes through unchanged. The orderId goes out as both cpOrderId and extra.
        pay(activity, "");
        // Without approval the SDK answers "unpaid", which reaches Unity as 200 with the SDK's
        // message in msg.
        assertEquals(200, lastReply().getInt("resultCode"));
        assertTrue(lastReply().getString("msg").contains("unpaid"));
        assertEquals("doJuHePay {productName=Gems, productId=com.nordevik.product_6, cpOrderId=o1,"
                + " productDesc=60 gems, productPrice=6, productNumber=1, extra=o1, roleId=r42, roleName=Ayla,"
                + " roleLevel=9, serverId=7, serverName=S7}", sdk("doJuHePay").get(0));

        // The approval covers one payment only: doJuHePay clears the flag as it is called, so any
        // pay after this one goes back to unpaid.
        JuHeSdk.getInstance().approveNextPayForTest();
        pay(activity, "gems60");
        assertEquals(201, lastReply().getInt("resultCode"));
        assertTrue(sdk("doJuHePay").get(1).contains("productId=gems60"));
    }

    @Test
    public void exitShowsTheGamesDialog() {
        MainActivity activity = launch();
        // Exit ends in the game's own two-button dialog, whose title, message and button texts are
        // all checked.
        action(activity, "exit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Choosing the positive button must close the dialog without finishing the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void roleReportsReachSdk() {
        MainActivity activity = launch();
        // This is in seconds, to match the unit of roleCreateTime in the createRole report.
        long before = System.currentTimeMillis() / 1000;
        // The cTime of "0" is not passed on: createRole reports the current time, so the test
        // checks that it lies between the clock readings taken before and after.
        action(activity, "createrole", ",\"rName\":\"Ayla\",\"rId\":\"r42\",\"cTime\":\"0\"");
        String created = sdk("doJuHeSubmitGameData createRole").get(0);
        // The regex keeps only the digits between "roleCreateTime=" and the next comma.
        long createTime = Long.parseLong(created.replaceAll(".*roleCreateTime=(\\d+),.*", "$1"));
        assertTrue(createTime >= before && createTime <= System.currentTimeMillis() / 1000);

        String role = ",\"rName\":\"Ayla\",\"rId\":\"r42\",\"guildName\":\"Wolves\",\"joinGuildTime\":\"1700000500\"";
        action(activity, "loginrole", role + ",\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"");
        // The first loginrole comes before any server name was set through SetData and is not
        // reported at all. The second one, after servername S7, is.
        assertTrue(sdk("doJuHeSubmitGameData roleLogin").isEmpty());
        setData(activity, "servername", "S7");
        action(activity, "loginrole", role + ",\"cTime\":\"1700000000\",\"uTime\":\"1700000100\"");
        assertTrue(sdk("doJuHeSubmitGameData roleLogin").get(0).contains("serverName=S7"));
        // joinGuildTime travels inside extendInfo as a small JSON object under enter_party_time.
        assertTrue(sdk("doJuHeSubmitGameData roleLogin").get(0).contains("extendInfo={\"enter_party_time\":\"1700000500\"}"));

        action(activity, "levelup", role + ",\"rLevel\":10,\"nTime\":1700000900");
        // For levelup, nTime is what lands in roleCreateTime and rLevel in roleLevel, alongside
        // the role id.
        assertTrue(sdk("doJuHeSubmitGameData roleLevelUp").get(0).contains("roleCreateTime=1700000900, roleId=r42, roleLevel=10"));
    }

    @Test
    public void joinGuildReportsToSdk() {
        MainActivity activity = launch();
        action(activity, "joinguild", ",\"guildName\":\"Wolves\",\"joinGuildTime\":\"1700000500\"");
        String report = sdk("doJuHeSubmitGameData joinGuild").get(0);
        // The joinguild report uses guildName as roleParty and the same extendInfo form that
        // loginrole uses.
        assertTrue(report.contains("roleParty=Wolves"));
        assertTrue(report.contains("extendInfo={\"enter_party_time\":\"1700000500\"}"));
    }

    @Test
    public void setDataLandsInUserInfo() {
        MainActivity activity = launch();
        setData(activity, "roleid", "r42");
        setData(activity, "rolename", "Ayla");
        setData(activity, "level", "12");
        setData(activity, "serverid", "7");
        setData(activity, "servername", "S7");
        setData(activity, "rolevip", "3");
        setData(activity, "guildName", "Wolves");
        setData(activity, "roleGold", "900");
        // A message without a value leaves the role name already set, which is why the joined
        // string still holds it.
        activity.SetData("{\"data\":{\"id\":\"rolename\"}}");
        // The numeric keys level, serverid and rolevip are parsed into the int fields; rolevip
        // fills m_VIPLevel.
        assertEquals("r42|Ayla|12|7|S7|3|Wolves|900", UserInfo.m_RoleUid + "|" + UserInfo.m_RoleName + "|"
                + UserInfo.m_Level + "|" + UserInfo.m_ServerId + "|" + UserInfo.m_ServerName + "|"
                + UserInfo.m_VIPLevel + "|" + UserInfo.m_GuildName + "|" + UserInfo.roleGold);
    }

    @Test
    public void channelLabelAndBoxAndGameCenterReplies() throws Exception {
        // Launching with juhe_from_box makes the SDK call the box-open listener, which the 39_667
        // reply reports as true; a plain launch reports false.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("juhe_from_box", true));
        action(activity, "channelLabel", "");
        assertEquals(666, lastReply().getInt("resultCode"));
        assertEquals("juhe", lastReply().getJSONObject("data").getString("value"));
        // The 666 reply carries the same label that getChannelLabel returns.
        assertEquals("juhe", activity.getChannelLabel());

        action(activity, "39_667", "");
        assertEquals(667, lastReply().getInt("resultCode"));
        assertTrue(lastReply().getJSONObject("data").getBoolean("value"));
        action(launch(), "39_667", "");
        assertFalse(lastReply().getJSONObject("data").getBoolean("value"));

        // 39_668 opens the game center and 39_669 hides the age-fit view. Both answer with code
        // 668 and value true.
        action(activity, "39_668", "");
        assertEquals(1, sdk("doJuHeShowGameCenter").size());
        assertEquals(668, lastReply().getInt("resultCode"));
        action(activity, "39_669", "");
        assertEquals(1, sdk("hideJuHeAgeFitView").size());
        assertEquals(668, lastReply().getInt("resultCode"));
        assertTrue(lastReply().getJSONObject("data").getBoolean("value"));
    }

    @Test
    public void galleryAnswersPickedPathAndNothingWhenCancelled() throws Exception {
        MainActivity activity = launch();
        action(activity, "OpenGallery", "");
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        assertEquals(1, gallery.requestCode);

        // A cancelled pick sends Unity nothing, yet the raw result still goes to the SDK: request
        // code 1, RESULT_CANCELED 0 and no data.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(unity().isEmpty());
        assertEquals("onActivityResult 1 0 null", sdk("onActivityResult").get(0));

        // A file: URI is answered with its path as it stands, under code 5001.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals(5001, lastReply().getInt("resultCode"));
        assertEquals("/sdcard/DCIM/a.jpg", lastReply().getJSONObject("data").getString("imagePath"));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "b.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A content URI that points at a real MediaStore row is resolved to the image's file path
        // under Pictures.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(lastReply().getJSONObject("data").getString("imagePath").matches("/.*/Pictures/b.*\\.jpg"));

        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "424242")));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals("{}", lastReply().getJSONObject("data").toString());
    }

    @Test
    public void permissionsAlreadyHeldAreGrantedAndTheRestRequested() {
        MainActivity activity = launch();
        // CAMERA is held before the request and RECORD_AUDIO is not.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        final int[] granted = {0};
        activity.requestRuntimePermissions(new String[]{"android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"}, new PermissionListener() {
            @Override
            public void granted() {
                granted[0]++;
            }
        });
        // granted fires at once and only for the permission already held, and only the missing one
        // is asked of the system.
        assertEquals(1, granted[0]);
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The system's answer is passed to the SDK unchanged, request code included.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.RECORD_AUDIO"}, new int[]{0});
        assertEquals("onRequestPermissionsResult 1 [android.permission.RECORD_AUDIO] [0]",
                sdk("onRequestPermissionsResult").get(0));
    }

    @Test
    public void lifecycleReachesSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A new intent, a full pause-stop-restart-resume cycle, a back press and teardown must
        // each reach the SDK once and in this order.
        controller.newIntent(new Intent("again")).pause().stop().restart().resume();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(JuHeSdk.TAG)) {
            // Only the first word of each log line is kept, so the arguments of calls such as
            // onNewIntent don't affect the comparison.
            calls.add(item.msg.split(" ")[0]);
        }
        // doJuHeInit sits between onCreate and onStart, so init starts while the activity is being
        // created.
        assertEquals(List.of("onCreate", "doJuHeInit", "onStart", "onResume", "onNewIntent", "onPause",
                "onStop", "onRestart", "onStart", "onResume",
                "onBackPressed", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void otherMessagesAnswerNothing() {
        MainActivity activity = launch();
        // A message of type event is ignored even with a known id, and so is an action whose data
        // has no id.
        activity.doAction("{\"type\":\"event\",\"data\":{\"id\":\"init\"}}");
        activity.doAction("{\"type\":\"action\",\"data\":{}}");
        // None of these ids may answer Unity.
        for (String id : new String[]{"register", "logoutrole", "prower", "fly"}) {
            action(activity, id, "");
        }
        assertTrue(ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty());
        // The unknown id fly must leave the last SDKUtils log line, naming the id.
        assertEquals("Can't find method (fly) the unity has called", ShadowLog.getLogsForTag("SDKUtils").get(
                ShadowLog.getLogsForTag("SDKUtils").size() - 1).msg);
    }
}
