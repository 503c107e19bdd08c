/*
 * Stand-in for the channel platform SDK, which cannot be had here (see README): a plain sign-in
 * and billing stand-in.
 */
package com.zqhy.sdk.model;

public class GameDataParams {
    public String username;
    public String token;
    public int serverid;
    public String servername;
    public long role_id;
    public String role_name;
    public int game_level;
    /** 1: entered a server, 2: level up. */
    public int op;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRole_id(long role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
