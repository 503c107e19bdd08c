/*
 * Stand-in for the channel platform SDK, which cannot be had here (see README): a plain sign-in
 * and billing stand-in.
 */
package com.zqhy.sdk.model;

public class PayParams {
    public String username;
    public String token;
    public float amount;
    public String serverid;
    public String servername;
    public String role_id;
    public String role_name;
    public String product_name;
    public String extendsinfo;
}
