/*
 * Reads each core's cpufreq/cpuinfo_max_freq under /sys/devices/system/cpu and keeps the largest
 * value.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CpuUtils {

    /**
     * The highest maximum frequency of the device's cores, in kHz; 0 when the system does not say.
     */
    public static long getMaxCpuFreq() {
        long max = 0;
        // The pattern admits cpu0, cpu1 and so on, but not directories such as cpufreq or cpuidle;
        // a null list means the directory could not be read.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        if (cpus == null) {
            return 0;
        }
        for (File cpu : cpus) {
            File freq = new File(cpu, "cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(freq))) {
                // A core whose file is missing or not a number is skipped; cores of 1800000 and
                // 2400000 give 2400000.
                max = Math.max(max, Long.parseLong(reader.readLine().trim()));
            } catch (Exception ignored) {
            }
        }
        return max;
    }
}
