package com.ralbetec.jalnoren.ad.core;

/**
 * An ad error: the SDK code and message, plus the provider's own code and message (the two
 * last constructor arguments, which callers fill with the network's code and text).
 */
public class AdError {
    private String code;
    private String msg;
    private String placementId;
    private String entryId;
    private boolean renderError;
    private boolean showTimeout;

    public AdError(String code, String msg, String placementId, String entryId) {
        this.code = code;
        this.msg = msg;
        this.placementId = placementId;
        this.entryId = entryId;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getEntryId() {
        return entryId;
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
        if (other == null) {
            return;
        }
        code = other.code;
        msg = other.msg;
        placementId = other.placementId;
        entryId = other.entryId;
        renderError = other.renderError;
        showTimeout = other.showTimeout;
    }

    /**
     * The error as one line of text (not Throwable's method).
     */
    public String printStackTrace() {
        return "code:" + code + ",msg:" + msg + ",subCode:" + placementId + ",subMsg:" + entryId;
    }

    @Override
    public String toString() {
        return printStackTrace();
    }
}
