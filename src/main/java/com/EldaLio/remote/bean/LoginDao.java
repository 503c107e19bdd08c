package com.EldaLio.remote.bean;

/**
 * The SDK server's answer to the fuse login.
 */
public class LoginDao {
    private String userCode;
    private String userName;
    private String token;

    public String getUserCode() {
        return userCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
