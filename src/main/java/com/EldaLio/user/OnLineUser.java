/*
 * Plain holder for the role now playing: its role id and name, server id and name, and the
 * account's user name. Each field is text, has a getter and setter, and stays null unless set; no
 * checks are made.
 */
package com.EldaLio.user;

/**
 * The role that is playing now.
 */
public class OnLineUser {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String userName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
