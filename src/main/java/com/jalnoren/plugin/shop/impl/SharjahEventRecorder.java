/*
 * Forwards statistics events to the shared manager with an empty string as the second argument,
 * and prints and swallows any Exception so a recording failure does not reach the caller.
 */
package com.jalnoren.plugin.shop.impl;

import com.ralbetec.jalnoren.baseservice.impl.SharjahManager;
import com.ralbetec.jalnoren.eshop.analyse.sharjah.ISharjahEvent;

import java.util.Map;

/**
 * Function: Sharjah Statistics Event Interface
 */
public class SharjahEventRecorder implements ISharjahEvent {

    @Override
    public void recordEvent(String page, String[] classification,
                            Map<String,String> attributeMap){
        try{
            SharjahManager.getInstance().recordEvent(page, "", classification, attributeMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
