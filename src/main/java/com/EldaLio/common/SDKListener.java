package com.EldaLio.common;

/**
 * Implemented by the game and set on LSDK; receives every result the SDK sends: 0 init success,
 * 1 init failure, 1001 login (a LoginDao), 6 logout from the float menu.
 */
public interface SDKListener {
    void onResult(int code, Object obj);
}
