/*
 * Sets up the e-shop library when the module is constructed and forwards shop refreshes to it. The
 * constructor gives the library its callback, account source and analytics recorder, then loads
 * the configs and registers the debug page. This setup runs again for each instance that is
 * constructed.
 */
package com.jalnoren.plugin.shop;

import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.shop.impl.SharjahEventRecorder;
import com.jalnoren.plugin.shop.impl.ShopAccountDataSource;
import com.jalnoren.plugin.shop.impl.ShopCallbackImpl;
import com.jalnoren.plugin.shop.manager.EshopConfigLoader;
import com.jalnoren.plugin.shop.utils.ShopDebugUtils;
import com.jalnoren.plugins.interfaces.IShop;
import com.ralbetec.jalnoren.eshop.ShopManager;

/**
 * The shop's module: joins the app to the e-shop library (its callback, account data and analytics
 * sink), loads the shop's configs and adds its debug page.
 */
public class PluginShop extends AppModule<IShop> implements IShop {
    /** The goods id that refreshes every item of the shop. */
    public static final String REFRESH_ALL = "TAG_REFRESH_ALL_ITEM";

    public PluginShop(Context context) {
        super(context);
        ShopManager.setShopCallback(ShopCallbackImpl.INSTANCE);
        ShopManager.setAccountDataSource(ShopAccountDataSource.getInstance());
        ShopManager.setSharjahEvent(new SharjahEventRecorder());
        EshopConfigLoader.getInstance().loadConfigs();
        ShopDebugUtils.INSTANCE.registerDebugPage();
    }

    /** Refreshes the shop's item of goodsId (REFRESH_ALL: every item). */
    public static void refresh(String goodsId) {
        ShopManager.refresh(goodsId);
    }

    @Override
    public void refreshData() {
        refresh(REFRESH_ALL);
    }

    @Override
    public String desc() {
        // desc returns the module name rather than a separate description.
        return AppModuleName.Shop;
    }

    @Override
    public IShop getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Shop;
    }
}
