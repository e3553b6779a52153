/*
 * Getter-only and parsed along with ProductDetailBean. Absent keys read as 0, so freeType and
 * userTag default to the type-0, all-users case, and freeConfig is kept as unparsed text.
 */
package com.ralbetec.jalnoren.eshop.page.shop.bean;

/** A goods' free window: type 0 is free from startDate to endDate (ms) for the users of userTag. */
public class GoodsFreeConfigBean {
    private int freeType;
    private long startDate;
    private long endDate;
    /** 0 all users, 1 non-members, 2 members. */
    private int userTag;
    private String freeConfig;

    public int getFreeType() {
        return freeType;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getUserTag() {
        return userTag;
    }

    public String getFreeConfig() {
        return freeConfig;
    }
}
