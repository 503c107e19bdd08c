package com.EldaLio.config;

/**
 * Settings of this build of the SDK.
 */
public class AppConfig {
    /** The game's id on the SDK server, sent as gid. */
    public static String appId = "1001";
    public static String gameVer = "1.0.0";
    /** The channel, sent as agent. */
    public static int agent = 1;
    /** The game's key on the SDK server; requests are signed with SECRETTOKEN + appKey. */
    public static String appKey = "eldalio-app-key";
    public static final String SECRETTOKEN = "eldalio-secret-";
    /** The SDK server's base address, ending in a slash. Runs and tests set it to their server. */
    public static String BASE_URL = "http://localhost:8080/";
}
