/*
 * Passed to ShopCallback.gameCallback; its module id list has neither a getter nor a setter.
 */
package com.ralbetec.jalnoren.eshop.bean;

import java.util.List;

/** What the shop unlocked, sent to the game as JSON. */
public class EshopUnlockBean {
    private List<String> moduleIdList;
}
