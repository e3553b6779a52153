/*
 * Builds report data from a loaded native ad and decides, once per process, whether this device
 * reports it. buildMaterial copies title, description, icon, first image and unit identifiers,
 * returning null for missing data or for WEMEDIA and OWN providers. shouldUseMaterial reads the
 * enabled flag and the percentage rate and stores its decision in status for later calls.
 */
package com.ralbetec.jalnoren.ad.strategy.material;

import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.network.encrypt.MD5;
import com.ralbetec.jalnoren.network.util.DeviceHelper;

public class MaterialHelper {

    /**
     * -1 means undecided, 1 means report and 2 means never report; once 1 or 2 is stored, later
     * changes to enabled or rate have no effect.
     */
    private static int status = -1;
    public static boolean enabled;
    public static int rate;

    public static MaterialReportData buildMaterial(BAdInfo info) {
        if (info == null || info.getAdNativeBean() == null || info.getAdUnit() == null || info.getAdUnit().getAdProviderType() == null) {
            return null;
        }

        AdProviderType adProviderType = info.getAdUnit().getAdProviderType();
        if (AdProviderType.WEMEDIA.equals(adProviderType) || AdProviderType.OWN.equals(adProviderType)) {
            return null;
        }

        AdNativeBean nativeBean = info.getAdNativeBean();
        AdPlacement.AdUnit unit = info.getAdUnit();
        if (nativeBean == null || nativeBean.getContent() == null) {
            return null;
        }

        AdNativeContentBean content = nativeBean.getContent();
        String image = null;
        if (content.getImgList() != null && !content.getImgList().isEmpty()) {
            image = content.getImgList().get(0);
        }
        return new MaterialReportData(
                content.getTitle(),
                content.getDescription(),
                content.getIcon(),
                image,
                unit.getAdProviderType().getName(),
                unit.getAppId(),
                unit.getUnitId(),
                unit.getPlacementId()
        );
    }

    public static boolean shouldUseMaterial() {
        if (status != -1) {
            return status == 1;
        }
        if (!enabled) {
            status = 2;
            return false;
        }
        try {
            if (rate <= 0 || rate > 100) {
                LogUtil.i(() -> "MaterialHelper rate:" + rate + ", status:false");
                status = 2;
                return false;
            }
            if (rate == 100) {
                status = 1;
                LogUtil.i(() -> "MaterialHelper rate:" + rate + ", status:true");
                return true;
            }
            // 按 androidId 的 MD5 末两位十六进制值做抽样
            int threshold = rate * 256 / 100;
            // The threshold is rate * 256 / 100 in integer arithmetic, and the sample is the last
            // two hex digits of the hash, 0 to 255. Rate 30 gives 76, so samples 0 to 75 pass,
            // about 29.7 percent of devices.
            String androidId = DeviceHelper.getAndroidID(JalnoRenAd.getInstance().getContext());
            String md5 = MD5.md5(androidId);
            String substring = md5.substring(md5.length() - 2);
            int sample = Integer.valueOf(substring, 16);
            if (sample >= 0 && sample < threshold) {
                status = 1;
                LogUtil.i(() -> "MaterialHelper rate:" + rate + ", status:true");
                return true;
            } else {
                LogUtil.i(() -> "MaterialHelper rate:" + rate + ", status:false");
                return false;
            }
        } catch (Exception e) {
            // Any exception while hashing or parsing fixes status at 2.
            e.printStackTrace();
            status = 2;
            return false;
        }
    }
}
