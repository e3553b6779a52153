/*
 * Holds the one deeplink a "Business" own ad hands to the app to handle.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

/**
 * The adConfig of a "Business" own ad: a deeplink the app handles.
 */
public class AdOwnBusiness {
    public String deeplink;
}
