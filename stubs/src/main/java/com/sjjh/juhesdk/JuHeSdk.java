package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the JuHe channel SDK, a sign-in and billing service that can't be had here. It has
 * one channel and one guest account made for the run. Every call is logged under the tag
 * "JuHeSdk"; every answer comes on the main thread after a short delay, as after a network round
 * trip. Billing answers unpaid unless a test has called approveNextPayForTest.
 */
public class JuHeSdk {
    public static final String TAG = "JuHeSdk";
    private static final long ANSWER_DELAY_MS = 300;
    private static final String CHANNEL_ID = "1";
    private static final String CHANNEL_NAME = "juhe";
    private static final JuHeSdk instance = new JuHeSdk();

    private final String guestId = UUID.randomUUID().toString();
    private boolean signedIn = false;
    private boolean fromBox = false;
    private boolean payNextPaid = false;

    public static JuHeSdk getInstance() {
        return instance;
    }

    private void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ANSWER_DELAY_MS);
    }

    public void doJuHeInit(Activity activity, final OnInitCallBack callBack) {
        Log.i(TAG, "doJuHeInit");
        answer(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    info.put("channel_id", CHANNEL_ID);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callBack.onInitSuccess(info);
            }
        });
    }

    public void doJuHeLogin(final OnLoginCallBack callBack) {
        Log.i(TAG, "doJuHeLogin");
        answer(new Runnable() {
            @Override
            public void run() {
                signedIn = true;
                String juheUserId = guestId.substring(0, 8);
                callBack.onLoginSuccess(new JuHeUserInfo(CHANNEL_ID, CHANNEL_NAME, guestId.substring(24),
                        juheUserId, "guest_" + juheUserId, UUID.randomUUID().toString()));
            }
        });
    }

    public void doJuHeLogout(final OnLogoutCallBack callBack) {
        Log.i(TAG, "doJuHeLogout");
        answer(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    signedIn = false;
                    callBack.onLogoutSuccess("logged out");
                } else {
                    callBack.onLogoutFailed("nobody is signed in");
                }
            }
        });
    }

    /** The next payment, and only that one, is paid. For tests alone. */
    public void approveNextPayForTest() {
        payNextPaid = true;
    }

    public void doJuHePay(JuHePayInfo payInfo, final OnPayCallBack callBack) {
        Log.i(TAG, "doJuHePay " + payInfo);
        final boolean paid = payNextPaid;
        payNextPaid = false;
        answer(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callBack.onPaySuccess("paid");
                } else {
                    callBack.onPayFailed("-1", "unpaid", "no billing service here");
                }
            }
        });
    }

    public void doJuHeAppExit(final OnAppExitCallBack callBack) {
        Log.i(TAG, "doJuHeAppExit");
        answer(new Runnable() {
            @Override
            public void run() {
                // The channel has no exit dialog of its own, so the game shows one.
                callBack.GameExit();
            }
        });
    }

    public void doJuHeSubmitGameData(JuHeGameData data, String type) {
        Log.i(TAG, "doJuHeSubmitGameData " + type + " " + data);
    }

    public void onCreate(Activity activity) {
        fromBox = activity.getIntent().getBooleanExtra("juhe_from_box", false);
        Log.i(TAG, "onCreate fromBox=" + fromBox);
    }

    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        if (fromBox) {
            listener.openFromBox();
        }
    }

    public void onStart(Activity activity) { Log.i(TAG, "onStart"); }
    public void onResume(Activity activity) { Log.i(TAG, "onResume"); }
    public void onPause(Activity activity) { Log.i(TAG, "onPause"); }
    public void onStop(Activity activity) { Log.i(TAG, "onStop"); }
    public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
    public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
    public void onBackPressed(Activity activity) { Log.i(TAG, "onBackPressed"); }
    public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent " + intent); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void doJuHeShowFloat() { Log.i(TAG, "doJuHeShowFloat"); }
    public void doJuHeHideFloat() { Log.i(TAG, "doJuHeHideFloat"); }
    public void doJuHeShowGameCenter() { Log.i(TAG, "doJuHeShowGameCenter"); }
    public void hideJuHeAgeFitView() { Log.i(TAG, "hideJuHeAgeFitView"); }
}
