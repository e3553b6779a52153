/*
 * Static helpers for the own ad library: picking one material config from a list by a selection
 * mode, locating an already downloaded material file, checking for a large screen, and filling
 * device identifier placeholders in an ad URL.
 */
package com.ralbetec.jalnoren.ad.own.internal.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.apibase.util.OkDownloadUtil;
import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.EncryptUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;
import com.ralbetec.jalnoren.ad.own.internal.bean.AdOwnMaterialConfig;
import com.ralbetec.jalnoren.download.okhttp.DownloadStatus;
import com.ralbetec.jalnoren.network.util.DeviceHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class OwnAdUtils {

    /**
     * Returns null for an empty list, and a null list throws NullPointerException. chooseType 1
     * picks uniformly at random, 2 picks the lowest materialValue, and any other value, including
     * 0, falls to the weighted default.
     */
    public static AdOwnMaterialConfig selectMaterial(int chooseType, List<AdOwnMaterialConfig> materialConfigs) {
        if (materialConfigs.isEmpty()) {
            return null;
        }
        AdOwnMaterialConfig config;
        int count = materialConfigs.size();
        switch (chooseType) {
            default:
                //依比例，按照权重抽取
                WeightHelper<AdOwnMaterialConfig> weightHelper = new WeightHelper<>();
                // When WeightHelper's sum for the list is 0, an index is drawn uniformly instead
                // of by weight.
                if (weightHelper.getSum(materialConfigs) == 0) {
                    config = materialConfigs.get((int) (Math.random() * count));
                } else {
                    config = weightHelper.getRandomWithWeight(materialConfigs);
                }
                break;
            case 1:
                // 随机
                int randomIndex = (int) (Math.random() * count); // 0,1,... count-1
                config = materialConfigs.get(randomIndex);
                break;
            case 2:
                // 选择权重最低的素材
                int minIndex = 0;
                int minWeight = materialConfigs.get(0).materialValue;
                for (int i = 1; i < count; i++) {
                    int weightValue = materialConfigs.get(i).materialValue;
                    // Strict comparison keeps the first of equal minimums, so materialValue 5, 2,
                    // 2 selects index 1.
                    if (minWeight > weightValue) {
                        minIndex = i;
                        minWeight = weightValue;
                    }
                }
                config = materialConfigs.get(minIndex);
                break;
        }
        return config;
    }

    /**
     * 获取已下载的素材本地路径
     *
     * @param context     上下文
     * @param materialUrl 广告URL
     * @return 本地路径
     */
    public static String getDownloadedPath(Context context, String materialUrl) {
        // Returns the stored path only when all of these hold: a download record exists, its path
        // is non-empty, the file exists, and either the record is STATE_DONE or OkDownloadUtil
        // reports the URL COMPLETED.
        try {
            // 判断本地是否已存在该素材,已存在退出方法
            BaseDBHelper baseDBHelper = BaseDBHelper.getInstance(context);
            AdDownloadBean bean = DownloadDao.getInstance(baseDBHelper).queryAdDownloadBean(2, "", materialUrl);
            if (bean != null) {
                String path = bean.path;
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        // A file that exists but passes neither completion check is deleted and
                        // null is returned, so an incomplete file is never handed out.
                        if (bean.state == AdDownloadBean.STATE_DONE || DownloadStatus.COMPLETED == OkDownloadUtil.queryDownloadStatus(materialUrl)) {
                            return path;
                        } else {
                            //删除本地文件
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the database lookup, is printed, and the method
            // returns null as it does for a missing file.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断当前设备屏幕是 平板还是手机
     *
     * @param context 上下文
     * @return true为平板, false为手机
     */
    public static boolean isLargeScreen(Context context) {
        // SCREENLAYOUT_SIZE_MASK isolates the size class. Android orders small < normal < large <
        // xlarge, so both large and xlarge return true.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String appendDeviceParams(Context context, String url) {
        // Null or empty input yields an empty string rather than a URL.
        if (url == null || url.isEmpty()) {
            return "";
        }
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        // The OAID stays empty unless the configured callback exists and returns a non-empty
        // value; the empty string is still substituted and hashed below.
        String oaid = "";
        AdConfig.IOaidCallBack oaidCallBack = JalnoRenAd.getInstance().getAdConfig().getOaidCallBack();
        if (oaidCallBack != null) {
            String oaidCallbackOaid = oaidCallBack.getOaid();
            if (!TextUtils.isEmpty(oaidCallbackOaid)) {
                oaid = oaidCallbackOaid;
            }
        }
        String imeiValue = DeviceHelper.getIMEI();
        String macValue = DeviceHelper.getMacAddress();
        String androidIDValue = DeviceHelper.getAndroidID(context);
        // Each identifier fills two literal placeholders: one with the URL-encoded raw value and
        // one with its MD5 string from EncryptUtils. Matching is exact and case-sensitive, and a
        // placeholder absent from the URL leaves it unchanged.
        url = url.replace("{_OAID_}", URLEncoder.encode(oaid));
        url = url.replace("{_OAIDMD5_}", EncryptUtils.encryptMD5ToString(oaid));
        url = url.replace("{_IMEI_}", URLEncoder.encode(imeiValue));
        url = url.replace("{_IMEIMD5_}", EncryptUtils.encryptMD5ToString(imeiValue));
        url = url.replace("{_MAC_}", URLEncoder.encode(macValue));
        url = url.replace("{_MACMD5_}", EncryptUtils.encryptMD5ToString(macValue));
        url = url.replace("{_DID_}", URLEncoder.encode(androidIDValue));
        url = url.replace("{_DIDMD5_}", EncryptUtils.encryptMD5ToString(androidIDValue));
        // The package name is inserted without URL encoding.
        url = url.replace("{_Package_}", context.getPackageName());
        return url;
    }
}
