/*
 * Stand-in for the channel platform SDK, which cannot be had here (see README): a plain sign-in
 * and billing stand-in.
 */
package com.zqhy.sdk.callback;

public interface LocalExitCallBack {
    void onLocalExit();
}
