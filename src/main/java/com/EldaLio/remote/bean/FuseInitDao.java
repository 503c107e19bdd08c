package com.EldaLio.remote.bean;

/**
 * What the game hands to FuseSDK.init: its id and app key on the channel platform.
 */
public class FuseInitDao {
    private int pid;
    private String appkey;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
