package com.sjjh.callback;

/** Stand-in for the JuHe channel SDK's callback OnAppExitCallBack. */
public interface OnAppExitCallBack {
    void GameExit();
    void ChannelSDKExit();
}
