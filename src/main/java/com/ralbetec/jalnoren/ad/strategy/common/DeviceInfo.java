/*
 * Static device probes for memory, core count, CPU frequency and screen size. getPerformanceLevel
 * combines them into a level from 1 to 5 plus a cpuLevel sub-bucket, and caches both for the rest
 * of the process, so getCpuLevel returns -1 until it has run. Failures are printed and replaced by
 * fallback values.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.util.CpuUtils;

public class DeviceInfo {
    private static long cachedTotalMemory = -1;
    private static int cachedPerformanceLevel = -1;
    private static int cpuLevel = -1;

    public static int getCpuLevel() {
        return cpuLevel;
    }

    /**
     * Returns MemoryInfo.totalMem in bytes, or 0 if the lookup throws, for example with a null
     * context.
     */
    public static long getTotalMemory(Context context) {
        // 系统内存信息
        long totalMemory = 0;
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;                  // 系统总内存；
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }

    public static float getCpuMaxFreq() {
        try {
            // Rounds to one decimal via tenths: a raw 2457600 gives 24.576, which rounds to 25,
            // and 2.5 is returned.
            int max = Math.round((CpuUtils.getMaxCpuFreq() / 1000000f) * 10); // 把一位小数，变成整数
            return max / 10f; // 返回一位小数
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1000; // throw exception,return big value
    }

    public static float getTotalMemoryGb() {
        try {
            ActivityManager am = (ActivityManager) JalnoRenAd.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // 1073741824 is 2^30, so a totalMem of 6000000000 bytes gives 5.588, which becomes 56
            // tenths, and 5.6 is returned.
            int totalMemory = Math.round((mi.totalMem / 1073741824f) * 10); // 把一位小数，变成整数
            return totalMemory / 10f; // 返回一位小数
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1000; // throw exception,return big value
    }

    public static int getPerformanceLevel() {
        if (cachedPerformanceLevel != -1) {
            return cachedPerformanceLevel;
        }

        try {
            // A 0 from a failed getTotalMemory is cached too, and it then counts as under 2.2 GiB.
            if (cachedTotalMemory == -1) {
                Context context = JalnoRenAd.getInstance().getContext();
                cachedTotalMemory = getTotalMemory(context);
            }
            int coreNum = 0;
            try {
                coreNum = Runtime.getRuntime().availableProcessors();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Four cores or fewer give level 1, whatever the memory.
            if (coreNum <= 4) {
                cachedPerformanceLevel = 1;
                cpuLevel = 1;
            } else if (cachedTotalMemory < 2.2 * 1024 * 1024 * 1024) {
                cachedPerformanceLevel = 1;
                cpuLevel = 2;
            } else if (isTablet() || cachedTotalMemory >= 3.2 * 1024 * 1024 * 1024) {
                if (coreNum < 8) {
                    if (cachedTotalMemory < 5L * 1024 * 1024 * 1024 && CpuUtils.getMaxCpuFreq() < 1.9e6) {
                        cachedPerformanceLevel = 1;
                        cpuLevel = 4;
                    } else if (cachedTotalMemory <= (long) (7.0 * 1024 * 1024 * 1024)) {
                        cachedPerformanceLevel = 2;
                        cpuLevel = 1;
                    } else if (cachedTotalMemory < (long) (9.0 * 1024 * 1024 * 1024)) {
                        cachedPerformanceLevel = 3;
                        cpuLevel = 1;
                    } else {
                        cachedPerformanceLevel = 3;
                        cpuLevel = 2;
                    }
                } else {
                    // With eight or more cores, the levels are 3, 4 and 5 for under 7 GiB, under 9
                    // GiB, and 9 GiB or more.
                    if (cachedTotalMemory < 5L * 1024 * 1024 * 1024 && CpuUtils.getMaxCpuFreq() < 1.9e6) {
                        cachedPerformanceLevel = 1;
                        cpuLevel = 5;
                    } else if (cachedTotalMemory < (long) (7.0 * 1024 * 1024 * 1024)) {
                        cachedPerformanceLevel = 3;
                        cpuLevel = 3;
                    } else if (cachedTotalMemory < (long) (9.0 * 1024 * 1024 * 1024)) {
                        cachedPerformanceLevel = 4;
                        cpuLevel = 1;
                    } else {
                        cachedPerformanceLevel = 5;
                        cpuLevel = 1;
                    }
                }
            } else {
                cachedPerformanceLevel = 1;
                cpuLevel = 3;
            }
        } catch (Exception e) {
            // Any exception here, for instance from isTablet or CpuUtils, yields level 4 with
            // cpuLevel 2, and that result is then cached.
            e.printStackTrace();
            cachedPerformanceLevel = 4;
            cpuLevel = 2;
        }
        return cachedPerformanceLevel;
    }

    /**
     * Falls back to 1000 on failure, unlike the 0 used inside getPerformanceLevel.
     */
    public static int getCpuCount() {
        int coreNum = 0;
        try {
            coreNum = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
            coreNum = 1000;
        }
        return coreNum;
    }

    public static boolean isTablet() {
        Configuration configuration = JalnoRenAd.getInstance().getContext().getResources().getConfiguration();
        // True for large and extra-large screen layouts. A null SDK context throws
        // NullPointerException here.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
