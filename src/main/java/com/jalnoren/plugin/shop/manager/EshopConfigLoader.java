/*
 * Loads the in-app shop's remote settings and stores them in EshopConfigManager. loadConfigs only
 * registers a callback. When the config service reports a result, the VIP config is saved at once.
 * The home-page config is saved only after its background image has a local file. If the image is
 * already on disk, the config is saved synchronously; otherwise it is saved from the download's
 * completion or failure callback, so the VIP config can be stored before the home config.
 */
package com.jalnoren.plugin.shop.manager;

import com.jalnoren.app.C;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.StringUtil;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.download.DownloadManager;
import com.ralbetec.jalnoren.download.DownloadManagerImpl;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.eshop.bean.EshopHomeConfigBean;
import com.ralbetec.jalnoren.eshop.bean.EshopVipConfigBean;
import com.ralbetec.jalnoren.eshop.manager.EshopConfigManager;

public class EshopConfigLoader {

    private static volatile EshopConfigLoader instance;
    /**
     * Each background image is stored here under the name StringUtil.getFileName derives from its
     * URL, which is how checkFile finds an earlier download.
     */
    private static final String BG_DIR = C.Path.SELF_PATH + "/eshop/bg/";

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip
     * synchronization after creation without seeing a half-built instance.
     */
    public static EshopConfigLoader getInstance() {
        if (instance == null) {
            synchronized (EshopConfigLoader.class) {
                if (instance == null) {
                    instance = new EshopConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 保存商城主页的配置信息
     *
     * @param homeConfigBean EshopHomeConfigBean
     */
    private void saveHomeConfig(EshopHomeConfigBean homeConfigBean) {
        EshopConfigManager.get().setHomeConfigBean(homeConfigBean);
    }

    /**
     * 保存vip配置
     *
     * @param vipConfigBean EshopVipConfigBean
     */
    private void saveVipConfig(EshopVipConfigBean vipConfigBean) {
        EshopConfigManager.get().setVipConfigBean(vipConfigBean);
    }

    /**
     * 加载配置
     */
    public void loadConfigs() {
        // Both configs are read by key with a null default, so either bean may be null.
        ConfigManager.getInstance().addRequestCallback(result -> {
            // 加载主页配置
            EshopHomeConfigBean homeConfigBean = ConfigManager.getInstance().getConfig("matrix_InAppShop_Common", null, EshopHomeConfigBean.class);
            // 加载vip配置
            EshopVipConfigBean vipConfigBean = ConfigManager.getInstance().getConfig("matrix_InAppShop_VipLink", null, EshopVipConfigBean.class);
            // 保存Vip配置
            saveVipConfig(vipConfigBean);
            // 加载背景图片
            prepareBackground(homeConfigBean);
        });
    }

    /**
     * 准备背景图
     */
    private void prepareBackground(EshopHomeConfigBean homeConfig) {
        BBLogUtil.e("Halden", JsonUtil.toJson(homeConfig));
        // Without a home config nothing is saved, so EshopConfigManager keeps whatever home config
        // it already held.
        if (homeConfig == null) {
            return;
        }
        final String localFile = BG_DIR + StringUtil.getFileName(homeConfig.getPageBgPic());
        // A download runs only when the local file is missing; an existing file is attached
        // directly.
        if (!BBFileUtil.checkFile(localFile)) {
            DownloadManager.download(homeConfig.getPageBgPic(), localFile,
                    new DownloadManagerImpl() {
                        @Override
                        public void onCompleted(BaseDownloadTask task, DownloadInfo downloadInfo) {
                            super.onCompleted(task, downloadInfo);
                            homeConfig.setLocalBgPath(localFile);
                            saveHomeConfig(homeConfig);
                        }

                        @Override
                        public void onFailed(BaseDownloadTask task, DownloadInfo downloadInfo, int statusCode, String content) {
                            super.onFailed(task, downloadInfo, statusCode, content);
                            // A failed download still publishes the home config, only without a
                            // local background path set here.
                            saveHomeConfig(homeConfig);
                        }
                    });
        } else {
            homeConfig.setLocalBgPath(localFile);
            saveHomeConfig(homeConfig);
        }
    }
}
