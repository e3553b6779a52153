/*
 * Holds the success flag, result code and message of a server answer; subclasses such as
 * AdPlacementResponse add the payload.
 */
package com.ralbetec.jalnoren.ad.core.bean;

/**
 * The envelope of an ad server answer.
 */
public class BaseResponseBean {
    private boolean success;
    private String resultCode;
    private String resultMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getResultCode() {
        return resultCode;
    }
}
