package com.sjjh.callback;

/** Stand-in for the JuHe channel SDK's callback OnPayCallBack. */
public interface OnPayCallBack {
    void onPaySuccess(String msg);
    void onPayFailed(String errorCode, String errorMsg, String errorExt);
}
