/*
 * Hosts the Unity player and bridges it to the JuHeSdk singleton: Unity hands JSON strings to
 * doAction, SetData and pay, and every reply goes back through SendMessage as a JSON object whose
 * "resultCode" says what happened and whose "data" carries the payload. Role and server details
 * are kept in static UserInfo fields, which doAction and SetData fill and which the payment and
 * role-report methods read. SDK initialization starts from onCreate, so Unity's "init" action may
 * arrive first; isInit and m_initAsked make sure Unity still hears about success later. Lifecycle
 * events, activity results and permission results are forwarded to the SDK, and most SDK calls are
 * wrapped in runOnUiThread.
 */
package com.nordevik.android.platform;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.android.platform.utils.SDKUtils;
import com.nordevik.android.platform.utils.XMUtils;
import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.update.utils.Boostrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set to true only in onInitSuccess and back to false in onInitFailed. While it is false,
     * login() does nothing at all, and the "init" action answers with CODE_INIT_FAILED.
     */
    private boolean isInit = false;
    /**
     * These codes go into the "resultCode" field of messages to Unity. The init, login, logout and
     * pay codes come in success and failure pairs, and Unity tells them apart by number alone.
     */
    public static final int CODE_INIT_SUCCESS = 1;
    public static final int CODE_INIT_FAILED = 2;

    public static final int CODE_LOGIN_SUCCESS = 101;
    public static final int CODE_LOGIN_FAILED = 100;

    public static final int CODE_LOGINOUT_SUCCESS = 102;
    public static final int CODE_LOGINOUT_FAILED = 103;

    public static final int CODE_PAY_SUCCESS = 201;
    public static final int CODE_PAY_FAILED = 200;
    /**
     * Sent from onActivityResult after a gallery pick, with the resolved path under
     * data.imagePath.
     */
    public static final int CODE_PHOTO_PATH = 5001;
    public static final int CODE_NOTCH_SIZE = 6001;

    public static final int CODE_INNER_LOGIN_SUCCESS = 301;
    public static final int CODE_INNER_LOGIN_FAILED = 300;

    /**
     * Answers the "channelLabel" action, with the label under data.value.
     */
    public static final int CODE_CHANNEL_LABEL = 666;
    /**
     * Answers the "39_667" action, with m_is39_667 under data.value.
     */
    public static final int CODE_IS_39_667 = 667;
    /**
     * Sent after the "39_668" action has called doJuHeShowGameCenter.
     */
    public static final int CODE_39_668 = 668;
    public static final int CODE_39_669 = 668;
    public static final int CODE_39_700 = 700;
    public static final int CODE_FB_SHARE = 2003;
    public static final int CODE_INNER_LOGINOUT_SUCCESS = 302;
    public static final int GCODE_TIKTOK_BIND_CHECK = 2001;
    public static final int GCODE_TIKTOK_BIND = 2002;
    public static final int GCODE_VIPINFO_REPORT_CHECK = 2004;
    public static final int GCODE_VIPINFO_REPORT = 2005;
    public static final int GCODE_FIREBASE_TOKEN = 2006;


    /**
     * Reset to false on each "login" action and set to true only when that action carries
     * "launcher" equal to "1".
     */
    protected Boolean m_isLauncher = false;
    /**
     * Turned on by the box-open listener registered in onCreate and never turned off here, so it
     * stays true for the rest of the process once the listener has fired.
     */
    protected Boolean m_is39_667 = false;
    /**
     * Holds the cpOrderId of the most recent pay call. The same value is also placed in the pay
     * info's extra field.
     */
    private String orderId;
    private int isEnterServer = 0;
    /**
     * Records that Unity asked for init before the SDK had finished. onInitSuccess pushes a
     * success message only when this is true, so Unity is not sent an answer it never asked for.
     */
    private boolean m_initAsked = false;

    /**
     * Request code of OpenGallery's pick, by which onActivityResult knows a photo result.
     */
    private static final int PHOTO_REQUEST_CODE = 1;
    private static int notchwidth28 = 0;
    private static int notchheight28 = 0;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"};

    /**
     * Read from juhe_config.xml in onCreate. It becomes the second part of the productCode built
     * on login success.
     */
    public static String juhe_appid = "";

    /**
     * Taken from the launching Intent's "Il2cpp" extra. When the extra is absent it stays false,
     * and the two path fields keep their empty strings.
     */
    private Boolean m_isIl2Cpp = false;
    private String m_installedPath = "";
    private String m_cachedPath = "";

    /**
     * Order matters here: the optional native-library setup runs before super.onCreate, which is
     * where UnityPlayerActivity sets up the Unity player. The window cutout mode, the config read
     * and SDK setup follow, and the SDK's onCreate runs before its listener is registered and
     * before Init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SDKUtils.LogInfo("onCreate");

        Intent intent = getIntent();
        m_isIl2Cpp = intent.getBooleanExtra("Il2cpp", false);
        if (m_isIl2Cpp) {

            m_installedPath = intent.getStringExtra("installpath");
            m_cachedPath = intent.getStringExtra("cachedpath");
            SDKUtils.LogInfo("执行H O O K");
            // Receives the install and cache paths from the Intent. It is placed ahead of
            // super.onCreate so that it happens before the Unity player is created.
            Boostrap.InitNativeLibBeforeUnityPlay(m_installedPath, m_cachedPath);
        }

        super.onCreate(savedInstanceState);

        // layoutInDisplayCutoutMode exists only from API 28, so this guard keeps older devices
        // from touching it. SHORT_EDGES lets the game draw into a cutout along the short edges of
        // the screen.
        if (Build.VERSION.SDK_INT >= 28) {
            SDKUtils.LogInfo("28以上设置刘海显示");
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }


        juhe_appid = SDKUtils.readXmlConfig(this, "juhe_config.xml", "JuHe_AppId");
        SDKUtils.LogInfo("JuHe_AppId = " + juhe_appid);

        JuHeSdk.getInstance().onCreate(this);

        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            @Override
            public void openFromBox() {
                m_is39_667 = true;
                SDKUtils.LogInfo("本次打开游戏是从盒子中启动的");
            }
        });

        // onCreate already runs on the UI thread, and Activity.runOnUiThread runs the Runnable at
        // once in that case. Init therefore starts before onCreate returns, and Init itself posts
        // the SDK call the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 取配置的appid
                 */
                XMUtils.getManifestMeta(MainActivity.this, "Bugly_AppID");
                SDKUtils.LogInfo("正式调用sdk初始化");
                Init();
            }
        });
    }

    /**
     * The activity's own back handling runs first, and the SDK is told about the back press after
     * it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);
    }

    /**
     * Each lifecycle override below calls super first and then forwards the event to the SDK
     * through runOnUiThread. Lifecycle callbacks already arrive on the UI thread, so the forward
     * runs right away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKUtils.LogInfo("onResume");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onResume(MainActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtils.LogInfo("onPause");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onPause(MainActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.LogInfo("onStop");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onStop(MainActivity.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.LogInfo("onRestart");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onRestart(MainActivity.this);
            }
        });
    }

    /**
     * super.onDestroy runs before the SDK is told, so the SDK sees the activity already past its
     * own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onDestroy(MainActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onStart(MainActivity.this);
            }
        });
    }

    /**
     * The Intent is final so the Runnable can hand it to the SDK. getIntent() is not updated here.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onNewIntent(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
                // Only results tagged with PHOTO_REQUEST_CODE that carry an Intent are handled. If
                // the path resolves to null, JSONObject.put drops the key, so Unity receives
                // {"resultCode":5001,"data":{}}.
                if (PHOTO_REQUEST_CODE == requestCode && (null != data)) {
                    JSONObject jo;
                    try {
                        Uri uri = data.getData();
                        String imagePath = getImagePath(uri);
                        SDKUtils.LogInfo(imagePath);

                        jo = new JSONObject();
                        JSONObject Info = new JSONObject();
                        Info.put("imagePath", imagePath);
                        jo.put("resultCode", CODE_PHOTO_PATH);
                        jo.put("data", Info);

                        SendMessage(jo.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Resolves a picked image to a file-system path. A null uri gives null. A uri with no scheme
     * or a file scheme gives its raw path. A content uri gives the DATA column of the first row.
     * Any other scheme, or a content uri with no row or no DATA column, gives null.
     */
    private String getImagePath(Uri uri) {
        if (null == uri) {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();
        if (null == scheme) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // The projection asks only for the DATA column. A null cursor leaves path null, and
            // Unity is then sent no imagePath.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (null != cursor) {
                int nPhotoColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (nPhotoColumn >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(nPhotoColumn);
                }
                // The cursor is closed whether or not a row was read, on every branch that
                // obtained one.
                cursor.close();
            }
        }
        return path;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Expects {"type":"action","data":{"id":...,...}}; any other "type" is dropped silently. A
     * missing required key throws JSONException, which is only printed, so Unity gets no reply.
     * The unknown-id default branch also sends nothing back.
     */
    public void doAction(String jData) {

        SDKUtils.LogInfo("doAction" + " jData:" + jData);
        try {
            JSONObject jo = new JSONObject(jData);
            if (!jo.getString("type").equals("action")) return;

            // From here on jo is the inner "data" object. The init replies below write into it, so
            // they echo the request's fields. For example, {"id":"init"} before success comes back
            // as {"id":"init","resultCode":2,"data":""}.
            jo = jo.getJSONObject("data");
            String actStr = jo.getString("id");

            SDKUtils.LogInfo("Unity called method (" + actStr + ")");
            switch (actStr) {
                case "init":
                    if (isInit) {
                        jo.put("resultCode", CODE_INIT_SUCCESS);
                        jo.put("data", "");
                        SendMessage(jo.toString());
                    } else {
                        jo.put("resultCode", CODE_INIT_FAILED);
                        jo.put("data", "");
                        SendMessage(jo.toString());
                        // Set only on the not-yet-initialized path, so that onInitSuccess later
                        // sends the real success message along with channel_id.
                        m_initAsked = true;
                    }
                    break;
                case "login":
                    SDKUtils.LogInfo("this.login()");
                    // Both flags are reset before being read, so a request without "launcher" or
                    // "openlog", or with any value other than "1", turns them off again.
                    m_isLauncher = false;
                    if (jo.has("launcher") && jo.getString("launcher").equals("1")) {
                        m_isLauncher = true;
                    }

                    // SDKUtils.isOpenLog is static, so this flag outlives the login request that
                    // set it.
                    SDKUtils.isOpenLog = false;
                    if (jo.has("openlog") && jo.getString("openlog").equals("1")) {
                        SDKUtils.isOpenLog = true;
                    }

                    SDKUtils.LogInfo("this.login====> " + jo.has("launcher"));
                    SDKUtils.LogInfo("this.login " + m_isLauncher + " " + jo.optString("launcher"));
                    login();
                    break;
                case "logout":
                    logout();
                    break;
                case "pay":
                    // The whole original jData string is passed on, not jo, because pay parses
                    // again from the top through data.value.
                    pay(jData);
                    break;
                case "exit":
                    exit();
                    break;
                case "createrole":
                    // rName, rId and cTime are required, while rLevel is optional and leaves the
                    // earlier level in place when absent. The name and id are stored before cTime
                    // is read, so a request missing cTime still changes UserInfo but sends no
                    // report.
                    UserInfo.m_RoleName = jo.getString("rName");
                    UserInfo.m_RoleUid = jo.getString("rId");
                    if (jo.has("rLevel")) {
                        UserInfo.m_Level = jo.getInt("rLevel");
                    }
                    String ct = jo.getString("cTime");
                    CreateRole(UserInfo.m_RoleName, UserInfo.m_RoleUid, ct);
                    break;
                case "register":
                    Register();
                    break;
                case "loginrole":
                    // The optional fields keep their previous UserInfo values when absent, while
                    // cTime and uTime must be present. LoginRole then reports only if role id,
                    // role name and server name are all non-empty, and the server name comes
                    // solely from SetData's "servername".
                    UserInfo.m_RoleName = jo.getString("rName");
                    UserInfo.m_RoleUid = jo.getString("rId");
                    if (jo.has("rLevel")) {
                        UserInfo.m_Level = jo.getInt("rLevel");
                    }
                    if (jo.has("rRLevel")) {
                        UserInfo.m_RLevel = jo.getInt("rRLevel");
                    }
                    if (jo.has("vipLv")) {
                        UserInfo.m_VIPLevel = jo.getInt("vipLv");
                    }
                    if (jo.has("fightPower")) {
                        UserInfo.fightPower = jo.getInt("fightPower");
                    }
                    if (jo.has("ybSum")) {
                        UserInfo.ybSum = jo.getInt("ybSum");
                    }
                    if (jo.has("guildName")) {
                        UserInfo.m_GuildName = jo.getString("guildName");
                    }
                    if (jo.has("joinGuildTime")) {
                        UserInfo.joinGuildTime = jo.getString("joinGuildTime");
                    }
                    String cct = jo.getString("cTime");
                    String ut = jo.getString("uTime");
                    LoginRole(cct, ut);
                    break;
                case "logoutrole":
                    LogoutRole();
                    break;
                case "levelup":
                    // This fills UserInfo the same way as "loginrole". The report itself reads
                    // these fields when the posted Runnable runs.
                    UserInfo.m_RoleName = jo.getString("rName");
                    UserInfo.m_RoleUid = jo.getString("rId");
                    if (jo.has("rLevel")) {
                        UserInfo.m_Level = jo.getInt("rLevel");
                    }
                    if (jo.has("rRLevel")) {
                        UserInfo.m_RLevel = jo.getInt("rRLevel");
                    }
                    if (jo.has("vipLv")) {
                        UserInfo.m_VIPLevel = jo.getInt("vipLv");
                    }
                    if (jo.has("fightPower")) {
                        UserInfo.fightPower = jo.getInt("fightPower");
                    }
                    if (jo.has("ybSum")) {
                        UserInfo.ybSum = jo.getInt("ybSum");
                    }
                    if (jo.has("guildName")) {
                        UserInfo.m_GuildName = jo.getString("guildName");
                    }
                    if (jo.has("joinGuildTime")) {
                        UserInfo.joinGuildTime = jo.getString("joinGuildTime");
                    }
                    // "nTime" is required.
                    LevelUp(jo.getLong("nTime"));
                    break;
                // No role id or name is read here, so the report uses whatever role identity
                // earlier actions or SetData left in UserInfo.
                case "joinguild":
                    if (jo.has("vipLv")) {
                        UserInfo.m_VIPLevel = jo.getInt("vipLv");
                    }
                    if (jo.has("fightPower")) {
                        UserInfo.fightPower = jo.getInt("fightPower");
                    }
                    if (jo.has("ybSum")) {
                        UserInfo.ybSum = jo.getInt("ybSum");
                    }
                    if (jo.has("guildName")) {
                        UserInfo.m_GuildName = jo.getString("guildName");
                    }
                    if (jo.has("joinGuildTime")) {
                        UserInfo.joinGuildTime = jo.getString("joinGuildTime");
                    }
                    JoinGuild();
                    break;
                // Accepted with no effect, so it never reaches the default branch's error log.
                case "prower":
                    break;
                // The picked image's path reaches Unity later through onActivityResult, not as a
                // reply to this action.
                case "OpenGallery":
                    OpenGallery();
                    break;
                case "channelLabel":
                    // This reply is a fresh object, unlike the init replies, so it carries only
                    // resultCode and data. For example, a label "abc" gives
                    // {"resultCode":666,"data":{"value":"abc"}}.
                    String channelLabel = XMUtils.getChannelLabel(this);
                    JSONObject json = new JSONObject();
                    JSONObject subJson = new JSONObject();
                    subJson.put("value",channelLabel);
                    json.put("resultCode",CODE_CHANNEL_LABEL);
                    json.put("data",subJson);
                    SendMessage(json.toString());
                    SDKUtils.LogInfo("获取channellabel=" + channelLabel);
                    break;
                case "39_667":
                    json = new JSONObject();
                    subJson = new JSONObject();
                    // Reports true only if the SDK's box-open listener fired earlier in this
                    // process.
                    subJson.put("value",m_is39_667);
                    json.put("resultCode",CODE_IS_39_667);
                    json.put("data",subJson);
                    SendMessage(json.toString());
                    SDKUtils.LogInfo("39_667" + m_is39_667);
                    break;
                case "39_668":
                    // The reply's value is always true, whatever the SDK call does, so it only
                    // confirms that the call was made.
                    JuHeSdk.getInstance().doJuHeShowGameCenter();
                    json = new JSONObject();
                    subJson = new JSONObject();
                    subJson.put("value",true);
                    json.put("resultCode",CODE_39_668);
                    json.put("data",subJson);
                    SendMessage(json.toString());
                    SDKUtils.LogInfo("invoke 39_668");
                    break;
                case "39_669":
                    // As with "39_668", the reply is sent straight after the SDK call with a fixed
                    // value of true.
                    JuHeSdk.getInstance().hideJuHeAgeFitView();
                    json = new JSONObject();
                    subJson = new JSONObject();
                    subJson.put("value",true);
                    json.put("resultCode",CODE_39_669);
                    json.put("data",subJson);
                    SendMessage(json.toString());
                    SDKUtils.LogInfo("invoke 39_669");
                    break;
            default:
                    SDKUtils.LogError("Can't find method (" + actStr + ") the unity has called");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Init SDK
     */
    public void Init() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo.ClearData();
                SDKUtils.LogInfo("sdkInit");
                JuHeSdk.getInstance().doJuHeInit(MainActivity.this, new OnInitCallBack() {
                    @Override
                    public void onInitSuccess(JSONObject info) {
                        JSONObject jo;
                        //init success so setting is true
                        SDKUtils.LogInfo("onInitSuccess");
                        isInit = true;
                        if (m_initAsked) {
                            jo = new JSONObject();
                            try {
                                JSONObject nInfo = new JSONObject();
                                // Only channel_id is passed on from the SDK's info, and only when
                                // it is present. Otherwise data is an empty object.
                                if (info.has("channel_id")) {
                                    nInfo.put("channel_id", info.getString("channel_id"));
                                }
                                jo.put("resultCode", CODE_INIT_SUCCESS);
                                jo.put("data", nInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // jo was created before the try, so a put failure still sends whatever
                            // keys were written, possibly an empty object.
                            SendMessage(jo.toString());
                        }
                    }

                    @Override
                    public void onInitFailed(String errorCode,
                                             String errorMsg, String errorExt) {
                        JSONObject jo = new JSONObject();
                        try {
                            JSONObject nInfo = new JSONObject();
                            nInfo.put("errorCode", errorCode);
                            nInfo.put("errorMsg", errorMsg);
                            nInfo.put("errorExt", errorExt);
                            jo.put("resultCode", CODE_INIT_FAILED);
                            jo.put("data", nInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SendMessage(jo.toString());

                        // isInit is cleared after the failure message is sent. Login stays blocked
                        // until a later Init succeeds.
                        isInit = false;
                        SDKUtils.LogInfo("onInitFailure:" + errorMsg);
                    }
                });
            }
        });

    }

    /**
     * login SDK
     */
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.LogInfo("SDK Login" + isInit);
                if (isInit) {
                    SDKUtils.LogInfo("Do SDK Login");
                    JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
                        @Override
                        public void onLoginSuccess(JuHeUserInfo userInfo) {
                            String logstr = " getChannel_id = " + userInfo.getChannel_id();
                            logstr += " getChannel_name = " + userInfo.getChannel_name();
                            logstr += " getChannel_userid = " + userInfo.getChannel_userid();
                            logstr += " getCode = " + userInfo.getCode();
                            logstr += " getMsg = " + userInfo.getMsg();
                            logstr += " getJuhe_nickname = " + userInfo.getJuhe_nickname();
                            logstr += " getJuhe_userid = " + userInfo.getJuhe_userid();
                            logstr += " getJuhe_username = " + userInfo.getJuhe_username();
                            SDKUtils.LogInfo(logstr);

                            String channelUserId = userInfo.getChannel_userid();
                            UserInfo.m_UserID = userInfo.getJuhe_userid();
                            UserInfo.m_UserName = userInfo.getJuhe_username();
                            UserInfo.m_Token = userInfo.getJuhe_token();

                            JSONObject jo = new JSONObject();

                            try {
                                JSONObject Info = new JSONObject();
                                jo.put("resultCode", CODE_LOGIN_SUCCESS);
                                String channelLabel = XMUtils.getChannelLabel(MainActivity.this);
                                // Joined with "&" in this order: SDK user id, juhe_appid, channel
                                // user id, then the literal "juhe". For example, "u1", "a9" and
                                // "c7" give "u1&a9&c7&juhe".
                                String productCode = userInfo.getJuhe_userid() + "&" + juhe_appid
                                        + "&" + channelUserId + "&juhe";
                                Info.put("userName", UserInfo.m_UserName);
                                Info.put("uid", UserInfo.m_UserID);
                                Info.put("token", UserInfo.m_Token);
                                Info.put("channelLabel", channelLabel);
                                Info.put("productCode", productCode);
                                jo.put("data", Info);

                            } catch (JSONException e) {
                                // If building the payload fails, resultCode and data are
                                // overwritten to the failure form, but keys already written to jo
                                // stay in it.
                                try {
                                    jo.put("resultCode", CODE_LOGIN_FAILED);
                                    jo.put("data", "");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();

                            }
                            SendMessage(jo.toString());
                            // The floating view is shown even when the reply was switched to
                            // CODE_LOGIN_FAILED above.
                            JuHeSdk.getInstance().doJuHeShowFloat();
                        }

                        @Override
                        public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
                            JSONObject jo = new JSONObject();

                            SDKUtils.LogError("SDK Login Failed, erorcode=" + errorCode + " errormsg=" + errorMsg + " errorext=" + errorExt);

                            try {
                                jo.put("resultCode", CODE_LOGIN_FAILED);
                                jo.put("data", "");
                                jo.put("msg", "erorcode=" + errorCode +
                                        " errormsg=" + errorMsg +
                                        " errorext=" + errorExt);
                                SendMessage(jo.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onLogoutSuccess(String msg) {
                            SDKUtils.LogInfo("onLogoutSuccess " + msg);
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("resultCode", CODE_LOGINOUT_SUCCESS);
                                jo.put("data", "");
                                jo.put("msg", msg);
                                SendMessage(jo.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //注销后要隐藏悬浮球
                            JuHeSdk.getInstance().doJuHeHideFloat();

                        }
                    });
                }//if(isInit)
            }
        });
    }

    /**
     * pay SDK
     */
    public void pay(String jData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SDKUtils.LogInfo("Pay " + jData);

                    JSONObject jo = new JSONObject(jData);
                    jo = jo.getJSONObject("data");
                    jo = jo.getJSONObject("value");

                    orderId = jo.getString("orderId");

                    String roleUid = UserInfo.m_RoleUid;
                    String roleName = UserInfo.m_RoleName;
                    String serverId = UserInfo.m_ServerId + "";
                    String productName = jo.getString("productName");
                    String productID = jo.getString("productId");
                    String productDes = jo.getString("productDes");
                    int productNumber = jo.getInt("productNumber");
                    int productPrice = jo.getInt("productPrice");

                    // 未传productId时，用清单中的前缀加价格拼出
                    if (productID.isEmpty()) {
                        // For example, a manifest prefix "p_" and a productPrice of 600 give the
                        // product id "p_600".
                        productID = XMUtils.getManifestMeta(MainActivity.this, "PRODUCTID_STR") + productPrice;
                    }

                    SDKUtils.LogInfo(orderId + "***" + roleUid + "***" + roleName + "***" + serverId + "***" + productName + "***" + productID + "***" + productDes + "***" + productNumber + "*realPayMoney=*" + productPrice);

                    // 构造支付信息
                    JuHePayInfo payInfo = new JuHePayInfo();
                    payInfo.setProductName(productName);
                    payInfo.setProductId(productID);
                    payInfo.setCpOrderId(orderId);
                    payInfo.setProductDesc(productDes);
                    // The SDK takes price and count as strings, so the ints are turned into
                    // decimal text, for example 600 becomes "600".
                    payInfo.setProductPrice(productPrice + "");
                    payInfo.setProductNumber(productNumber + "");

                    payInfo.setExtra(orderId);
                    payInfo.setRoleId(UserInfo.m_RoleUid);
                    payInfo.setRoleName(UserInfo.m_RoleName);
                    payInfo.setRoleLevel(UserInfo.m_Level + "");
                    payInfo.setServerId(UserInfo.m_ServerId + "");
                    payInfo.setServerName(UserInfo.m_ServerName);

                    // 调用支付接口
                    JuHeSdk.getInstance().doJuHePay(payInfo, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String msg) {
                            SDKUtils.LogInfo("pay_success:" + msg);
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("resultCode", CODE_PAY_SUCCESS);
                                jo.put("data", "");
                                SendMessage(jo.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPayFailed(String errorCode, String errorMsg, String errorExt) {
                            SDKUtils.LogInfo("pay_failure" + " errormsg = " + errorMsg + " errorcode = " + errorCode);
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("resultCode", CODE_PAY_FAILED);
                                jo.put("data", "");
                                jo.put("msg", "errorCode: " + errorCode + ", errorMsg: " + errorMsg + ", errorExt: " + errorExt);
                                SendMessage(jo.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    SDKUtils.LogInfo(e.getMessage());
                }
            }
        });
    }

    /**
     * logout
     */
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
                    @Override
                    public void onLogoutSuccess(String msg) {
                        SDKUtils.LogInfo("onLogoutSuccess");
                        UserInfo.ClearData();
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("resultCode", CODE_LOGINOUT_SUCCESS);
                            jo.put("data", "");
                            jo.put("msg", msg);
                            SendMessage(jo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //注销后要隐藏悬浮球
                        JuHeSdk.getInstance().doJuHeHideFloat();
                    }

                    @Override
                    public void onLogoutFailed(String msg) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("resultCode", CODE_LOGINOUT_FAILED);
                            jo.put("data", "");
                            jo.put("msg", msg);
                            SendMessage(jo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    //EXIT
    public void exit(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
                    @Override
                    public void GameExit() {
                        SDKUtils.LogInfo ("GameExit");

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(XMUtils.getManifestMeta(MainActivity.this, "Exit_Title"));
                        builder.setMessage(XMUtils.getManifestMeta(MainActivity.this, "Exit_Msg"));
                        // The positive button has an empty handler, so pressing it only dismisses
                        // the dialog and the game keeps running.
                        builder.setPositiveButton(XMUtils.getManifestMeta(MainActivity.this, "Exit_Msg2"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing will happen when clicked
                            }
                        });
                        builder.setNegativeButton(XMUtils.getManifestMeta(MainActivity.this, "Exit_Msg3"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finish() is followed by killing this process and System.exit.
                                // Nothing placed after these calls in the handler would run.
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                        // A cancelable dialog lets the back key dismiss it, the same as choosing
                        // to stay.
                        builder.setCancelable(true);
                        builder.show();
                    }
                    @Override
                    public void ChannelSDKExit() {
                        SDKUtils.LogInfo("ChannelSDKExit");
                    }
                });
            }
        });
    }

    public void UpdateUserGoods(String jData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    public void Register() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The two times are passed through as given, with no conversion.
     */
    public void LoginRole(String createRoleTime, String updateRoleTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three must be non-empty. m_ServerName is set only by SetData("servername"),
                // so until then role logins are skipped without any log.
                if(!UserInfo.m_RoleUid.equals("") && !UserInfo.m_RoleName.equals("") && !UserInfo.m_ServerName.equals("")) {
                    SDKUtils.LogInfo("LoginRole:" + UserInfo.m_RoleUid + "---" + UserInfo.m_RoleName + "---" + UserInfo.m_Level + "---" + UserInfo.m_ServerId + "---" + UserInfo.m_ServerName + "---" + UserInfo.m_GuildName + "---" + UserInfo.joinGuildTime);
                    SDKUtils.LogInfo("LoginRole:" + "createRoleTime=" + createRoleTime + "  updateRoleTime=" + updateRoleTime);

                    JuHeGameData data = new JuHeGameData();
                    data.setRoleCreateTime("" + createRoleTime); // 创建角色时间，10位数时间戳
                    data.setRoleId(UserInfo.m_RoleUid);
                    data.setRoleLevel("" + UserInfo.m_Level);
                    data.setRoleName(UserInfo.m_RoleName);
                    data.setServerId("" + UserInfo.m_ServerId);
                    data.setServerName(UserInfo.m_ServerName);
                    data.setRoleVip("" + UserInfo.m_VIPLevel);
                    data.setRolePower("" + UserInfo.fightPower);// 战力
                    data.setRoleParty("" + UserInfo.m_GuildName);
                    data.setRoleBalance("" + UserInfo.ybSum);   // 角色拥有的货币
                    data.setRoleReincarnation("" + UserInfo.m_RLevel);//角色转生数
                    // The join time is attached as enter_party_time only when both guild name and
                    // join time are set. Otherwise no extend info is sent.
                    if (!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("enter_party_time", UserInfo.joinGuildTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        data.setExtendInfo(json);
                    }
                    JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
                }
            }
        });
    }

    public void LogoutRole() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.LogInfo("LogoutRole:");
            }
        });
    }

    /**
     * CreateRole SDK
     */
    public void CreateRole(String roleName, String roleId, String createRoleTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKUtils.LogInfo("CreateRole:" + roleName + ":" + roleId + ":" + createRoleTime + ":" + UserInfo.m_ServerId + ":" + UserInfo.m_ServerName + ":" + UserInfo.m_Level);
                String ct = createRoleTime;
                // "action" and "0" are replaced with the current time in seconds. For example,
                // 1234567890123 ms divided by 1000 gives "1234567890".
                if (ct.equals("action") || ct.equals("0"))
                    ct =  System.currentTimeMillis()/1000+"";
                SDKUtils.LogInfo("CreateRole:" + ct);
                JuHeGameData data = new JuHeGameData();
                data.setRoleCreateTime(ct); // 创建角色时间，10位数时间戳
                data.setRoleId(roleId);
                data.setRoleLevel("" + UserInfo.m_Level);
                data.setRoleName(roleName);
                data.setServerId("" + UserInfo.m_ServerId);
                data.setServerName(UserInfo.m_ServerName);
                data.setRoleVip("" + UserInfo.m_VIPLevel);
                data.setRolePower("" + UserInfo.fightPower);// 战力
                data.setRoleParty("" + UserInfo.m_GuildName);
                data.setRoleBalance("" + UserInfo.ybSum);   // 角色拥有的货币
                data.setRoleReincarnation("" + UserInfo.m_RLevel);  // 角色转生数
                JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
            }
        });

    }

    /**
     * nowTime from the request's "nTime" is placed in the role-create-time field of this report.
     */
    public void LevelUp(long nowTime) {
        //notify Level up data
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKUtils.LogInfo("LevelUp:"+UserInfo.m_Level+"  ntime="+String.valueOf(nowTime));
                JuHeGameData data = new JuHeGameData();
                data.setRoleCreateTime(String.valueOf(nowTime)); // 创建角色时间，10位数时间戳
                data.setRoleId(UserInfo.m_RoleUid);
                data.setRoleLevel("" + UserInfo.m_Level);
                data.setRoleName(UserInfo.m_RoleName);
                data.setServerId("" + UserInfo.m_ServerId);
                data.setServerName(UserInfo.m_ServerName);
                data.setRoleVip("" + UserInfo.m_VIPLevel);
                data.setRolePower("" + UserInfo.fightPower);// 战力
                data.setRoleParty("" + UserInfo.m_GuildName);
                data.setRoleBalance("" + UserInfo.ybSum);   // 角色拥有的货币
                data.setRoleReincarnation("" + UserInfo.m_RLevel);  // 角色转生数
                if (!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("enter_party_time", UserInfo.joinGuildTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data.setExtendInfo(json);
                }
                JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
            }
        });
    }

    /**
     * Reports with whatever role id and name UserInfo holds, since "joinguild" does not set them.
     */
    public void JoinGuild() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.LogInfo("上报申请行会成功："+UserInfo.m_GuildName+","+ UserInfo.joinGuildTime);
                // Only reports when both guild name and join time are non-empty.
                if (!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime)) {
                    JuHeGameData data = new JuHeGameData();
                    data.setRoleId(UserInfo.m_RoleUid);
                    data.setRoleLevel("" + UserInfo.m_Level);
                    data.setRoleName(UserInfo.m_RoleName);
                    data.setServerId("" + UserInfo.m_ServerId);
                    data.setServerName(UserInfo.m_ServerName);
                    data.setRoleVip("" + UserInfo.m_VIPLevel);
                    data.setRolePower("" + UserInfo.fightPower);// 战力
                    data.setRoleParty("" + UserInfo.m_GuildName);
                    data.setRoleBalance("" + UserInfo.ybSum);   // 角色拥有的货币
                    data.setRoleReincarnation("" + UserInfo.m_RLevel);  // 角色转生数
                    JSONObject json = new JSONObject();
                    try {
                        json.put("enter_party_time", UserInfo.joinGuildTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    data.setExtendInfo(json);
                    JuHeSdk.getInstance().doJuHeSubmitGameData(data, JuHeConstants.JUHE_DATA_JOIN_GUILD);
                }
            }
        });

    }

    /**
     * Every reply to Unity goes to the GameObject "SDKMsgDecoder", method "DataDecoder", as one
     * JSON string. If the scene has no such object, the message is not delivered.
     */
    private void SendMessage(String jData)
    {
        SDKUtils.LogInfo("SendMsg2Unity: "+jData);
        UnityPlayer.UnitySendMessage("SDKMsgDecoder", "DataDecoder", jData);
    }

    /**
     * Expects {"data":{"id":key,"value":...}}; getString also turns a numeric value into text.
     * Unknown keys are ignored. For example, serverid "12" sets m_ServerId to 12, which pay and
     * the role reports then send as "12".
     */
    public void SetData(String jData) {
        SDKUtils.LogInfo("SetData:" + jData);

        try {
            JSONObject jo = new JSONObject(jData);
            jo = jo.getJSONObject("data");
            String key = jo.getString("id");
            String value = jo.getString("value");
            SDKUtils.LogInfo("SetData === " + key + "----------" + value);
            switch (key) {
                case "level":
                    UserInfo.m_Level = Integer.parseInt(value);
                    break;
                case "rolename":
                    UserInfo.m_RoleName = value;
                    break;
                case "roleid":
                    UserInfo.m_RoleUid = value;
                    break;
                case "serverid":
                    UserInfo.m_ServerId = Integer.parseInt(value);
                    break;
                case "servername":
                    UserInfo.m_ServerName = value;
                    break;
                case "rolevip":
                    UserInfo.m_VIPLevel = Integer.parseInt(value);
                    break;
                case "guildName":
                    UserInfo.m_GuildName = value;
                    break;
                case "roleGold":
                    UserInfo.roleGold = value;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SDKUtils.LogInfo(e.getMessage());
        }
    }

    /**
     * The label is fetched twice, once for the log and once for the value returned.
     */
    public String getChannelLabel(){
        SDKUtils.LogInfo("getChannelLabel:" + XMUtils.getChannelLabel(this));
        return XMUtils.getChannelLabel(this);
    }

    /*
    打开相册
     */
    private void OpenGallery(){
        SDKUtils.LogInfo("OpenGallery");
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }
    // 监听器
    private static PermissionListener mListener;

    /**
     * 申请运行时权限(动态权限)
     * @param permissions 需要申请的权限
     * @param listener 监听器
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {

        mListener = listener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            SDKUtils.LogInfo("需要申请的权限=" + permission);
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            } else {
                if (mListener != null) {
                    mListener.granted();
                }
            }
        }

        SDKUtils.LogInfo("动态申请权限长度：" + permissionList.size());

        if (!permissionList.isEmpty()) {
            SDKUtils.LogInfo("" + permissionList.size());
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            SDKUtils.LogInfo("动态权限列表为空,正式调用sdk初始化");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.LogInfo("权限结果："+permissions);

        // The result is forwarded only to the SDK. mListener is not called from here.
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
