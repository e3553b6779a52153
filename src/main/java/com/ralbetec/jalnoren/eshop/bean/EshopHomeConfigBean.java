/*
 * pageBgPic has no setter, so it comes only from the parsed config; localBgPath stays null until
 * it is set after the picture is saved.
 */
package com.ralbetec.jalnoren.eshop.bean;

/** The shop home page's remote config: its background picture, and where it was saved. */
public class EshopHomeConfigBean {
    private String pageBgPic;
    private String localBgPath;

    public String getPageBgPic() {
        return pageBgPic;
    }

    public String getLocalBgPath() {
        return localBgPath;
    }

    public void setLocalBgPath(String localBgPath) {
        this.localBgPath = localBgPath;
    }
}
