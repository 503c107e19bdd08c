/*
 * Stand-in for the channel platform SDK, which cannot be had here (see README): a plain sign-in
 * and billing stand-in.
 */
package com.zqhy.sdk.ui;

import android.content.Context;

/**
 * The platform's own float window. The stand-in shows nothing; it only remembers the last call.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    /** "shown", "hidden" or "destroyed"; null before the first call. */
    public String state;

    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void showFloat() {
        state = "shown";
    }

    public void hideFloat() {
        state = "hidden";
    }

    public void destroyFloat() {
        state = "destroyed";
    }
}
