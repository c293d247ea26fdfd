package com.sjjh.callback;

/** Stand-in for the JuHe channel SDK's callback OnLogoutCallBack. */
public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);
    void onLogoutFailed(String msg);
}
