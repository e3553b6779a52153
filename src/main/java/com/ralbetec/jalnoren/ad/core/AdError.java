/*
 * Carries an ad failure as an SDK code and message and a provider code and message. Two flags, for
 * render errors and show timeouts, change only through their setters and copy. With Gson, subCode
 * is read and written under the JSON name placementId and subMsg under entryId, while the other
 * fields keep their own names.
 */
package com.ralbetec.jalnoren.ad.core;

import com.google.gson.annotations.SerializedName;

/**
 * An ad error: the SDK code and message, plus the provider's own code and message (the two
 * last constructor arguments, which callers fill with the network's code and text).
 */
public class AdError {
    private String code;
    private String msg;
    @SerializedName("placementId")
    private String subCode;
    @SerializedName("entryId")
    private String subMsg;
    private boolean renderError;
    private boolean showTimeout;

    public AdError(String code, String msg, String subCode, String subMsg) {
        this.code = code;
        this.msg = msg;
        this.subCode = subCode;
        this.subMsg = subMsg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public boolean isRenderError() {
        return renderError;
    }

    public void setRenderError(boolean renderError) {
        this.renderError = renderError;
    }

    public boolean isShowTimeout() {
        return showTimeout;
    }

    public void setShowTimeout(boolean showTimeout) {
        this.showTimeout = showTimeout;
    }

    /**
     * Copies every value of the other error into this one.
     */
    public void copy(AdError other) {
        // A null source leaves this error unchanged. Otherwise all six fields are overwritten,
        // flags included.
        if (other == null) {
            return;
        }
        code = other.code;
        msg = other.msg;
        subCode = other.subCode;
        subMsg = other.subMsg;
        renderError = other.renderError;
        showTimeout = other.showTimeout;
    }

    /**
     * The error as one line of text (not Throwable's method).
     */
    public String printStackTrace() {
        // The two flags are left out. For example, new AdError("1", "x", "2", "y") gives
        // code:1,msg:x,subCode:2,subMsg:y, and a null field prints as null.
        return "code:" + code + ",msg:" + msg + ",subCode:" + subCode + ",subMsg:" + subMsg;
    }

    @Override
    public String toString() {
        return printStackTrace();
    }
}
