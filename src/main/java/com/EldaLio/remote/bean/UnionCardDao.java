/*
 * Read-only holder for card details, with getters and no setters. From plain Java its six fields
 * can be filled only by reflection, such as a JSON library, and any field the source leaves out
 * stays null.
 */
package com.EldaLio.remote.bean;

/**
 * A UnionPay card as the SDK server describes it.
 */
public class UnionCardDao {
    private String card;
    private String type;
    private String mobile;
    private String name;
    private String IDCard;
    private String expDate;

    public String getCard() {
        return card;
    }

    public String getType() {
        return type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getIDCard() {
        return IDCard;
    }

    public String getExpDate() {
        return expDate;
    }
}
