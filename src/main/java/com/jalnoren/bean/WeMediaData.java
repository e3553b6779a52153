/*
 * Has no setters or constructor arguments, so its fields are filled by Gson through CommonConfig's
 * nineLogo list; any key absent from the JSON leaves its field null. All values, tag and linkUnify
 * included, are strings.
 */
package com.jalnoren.bean;

/** One promoted app of the more-games wall, read from the config. */
public class WeMediaData {
    private String appKey;
    private String appName;
    /** An asset path under res/img/, or a file or URL. */
    private String localImagePath;
    /** "1" new, "2" hot. */
    private String tag;
    private String targetLink;
    /** "1" opens the link in the browser, anything else in the in-app web page. */
    private String linkUnify;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getTag() {
        return tag;
    }

    public String getTargetLink() {
        return targetLink;
    }

    public String getLinkUnify() {
        return linkUnify;
    }
}
