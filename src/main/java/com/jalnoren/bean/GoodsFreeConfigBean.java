/*
 * Holds one goods' free-window settings in private fields, each written by its own setter with no
 * checks or logic. Start and end are long millisecond values stored as given, and userTag is an
 * int code.
 */
package com.jalnoren.bean;

/** A goods' free window as the shop's config gives it: type 0 free from startDate to endDate (ms) for userTag's users. */
public class GoodsFreeConfigBean {
    private long startDate;
    private long endDate;
    /** 0 all users, 1 non-members, 2 members. */
    private int userTag;
    private int freeType;
    private String freeConfig;

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setUserTag(int userTag) {
        this.userTag = userTag;
    }

    public void setFreeType(int freeType) {
        this.freeType = freeType;
    }

    public void setFreeConfig(String freeConfig) {
        this.freeConfig = freeConfig;
    }
}
