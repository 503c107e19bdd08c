package com.EldaLio.common;

/**
 * Implemented by the game and set through FuseSDK.setUserListener; told when the account logs out.
 */
public interface UserApiListenerInfo {
    void onLogout(Object obj);
}
