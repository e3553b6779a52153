/*
 * Builds the VIP web page addresses by appending a page file name to the URL of VIP_H5. VIP_H5 is
 * a BBDomain built with separate debug and release domains, both ending in a slash, so no
 * separator is added here.
 */
package com.jalnoren.utils.downloadutils;

import com.ralbetec.jalnoren.baseservice.net.BBDomain;

/** The addresses of the app's VIP web pages. */
public final class ApiManager {
    private static final BBDomain VIP_H5 = new BBDomain.Builder().setTitle("VIP")
            .setDebugDomain("https://h5-test.kidsapp.example/vip/")
            .setReleaseDomain("https://h5.kidsapp.example/vip/")
            .build();

    private ApiManager() {
    }

    public static String getVipH5Url() {
        return VIP_H5.getUrl() + "agreement.html";
    }

    public static String getVipDetailH5Url() {
        return VIP_H5.getUrl() + "details.html";
    }

    public static String getVipAutoPayAgreementH5Url() {
        return VIP_H5.getUrl() + "auto_pay_agreement.html";
    }
}
