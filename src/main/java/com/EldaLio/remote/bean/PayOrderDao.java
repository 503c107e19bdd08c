/*
 * Plain holder for the order the game passes to FuseSDK.payment, with a getter and setter for each
 * field and no checks. All fields are text and stay null unless set. GameExample fills everything
 * except serverName, for example amount "6.00", subject "60 gems" and orderId "order-1", so
 * serverName stays null there.
 */
package com.EldaLio.remote.bean;

/**
 * An order the game pays through FuseSDK.payment; amount is a decimal text such as "6.00".
 */
public class PayOrderDao {
    private String amount;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The text that describes what is bought, for example "60 gems".
     */
    private String subject;
    /**
     * The game's own order id, for example "order-1".
     */
    private String orderId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
