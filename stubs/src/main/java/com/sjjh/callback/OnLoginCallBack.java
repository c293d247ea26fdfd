package com.sjjh.callback;

import com.sjjh.utils.JuHeUserInfo;

/** Stand-in for the JuHe channel SDK's callback OnLoginCallBack. */
public interface OnLoginCallBack {
    void onLoginSuccess(JuHeUserInfo userInfo);
    void onLoginFailed(String errorCode, String errorMsg, String errorExt);
    void onLogoutSuccess(String msg);
}
