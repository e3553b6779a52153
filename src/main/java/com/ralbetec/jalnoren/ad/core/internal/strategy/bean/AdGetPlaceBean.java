/*
 * Collects device traits for the placement request: performance level, CPU frequency, memory,
 * process count and age.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * The device values sent with the placement request, as query parameters.
 */
public class AdGetPlaceBean {
    /**
     * The fields have setters and no getters, and each stays zero until its setter is called.
     */
    private int phoneLevel;
    private float CPUFreq;
    private float totalMemory;
    private int processCount;
    private int age;

    public void setPhoneLevel(int phoneLevel) {
        this.phoneLevel = phoneLevel;
    }

    public void setCPUFreq(float CPUFreq) {
        this.CPUFreq = CPUFreq;
    }

    public void setTotalMemory(float totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setProcessCount(int processCount) {
        this.processCount = processCount;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
