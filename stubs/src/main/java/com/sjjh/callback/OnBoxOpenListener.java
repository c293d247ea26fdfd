package com.sjjh.callback;

/** Stand-in for the JuHe channel SDK's callback OnBoxOpenListener. */
public interface OnBoxOpenListener {
    void openFromBox();
}
