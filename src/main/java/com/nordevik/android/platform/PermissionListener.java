/*
 * The callback gets no argument, so a listener can count grants but cannot tell which permission
 * each one was for.
 */
package com.nordevik.android.platform;

/**
 * Told by MainActivity.requestRuntimePermissions about each permission already granted.
 */
public interface PermissionListener {
    void granted();
}
