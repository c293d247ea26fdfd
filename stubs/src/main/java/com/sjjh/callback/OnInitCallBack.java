package com.sjjh.callback;

import org.json.JSONObject;

/** Stand-in for the JuHe channel SDK's callback OnInitCallBack. */
public interface OnInitCallBack {
    void onInitSuccess(JSONObject info);
    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
