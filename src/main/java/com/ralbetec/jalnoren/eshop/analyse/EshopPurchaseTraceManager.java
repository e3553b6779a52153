/*
 * Callers reach the single PurchaseTrace through get().getImp(). Each trace method records one
 * event through AnalysisManager.recordEvent: a verify result as "eshop_verify" with "success" or
 * "fail", and an exposure with its position as text. Position 3 and name X, for example, record
 * ("eshop_exposure", "3", X).
 */
package com.ralbetec.jalnoren.eshop.analyse;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

/** Traces the steps of a shop purchase (parental check, exposures) into the app's analytics. */
public final class EshopPurchaseTraceManager {
    private static final EshopPurchaseTraceManager INSTANCE = new EshopPurchaseTraceManager();

    /**
     * Created with the manager and never replaced, so every caller shares this one tracer.
     */
    private final PurchaseTrace imp = new PurchaseTrace();

    private EshopPurchaseTraceManager() {
    }

    public static EshopPurchaseTraceManager get() {
        return INSTANCE;
    }

    public PurchaseTrace getImp() {
        return imp;
    }

    public static final class PurchaseTrace {
        public void onVerifySuccess() {
            AnalysisManager.recordEvent("eshop_verify", "success");
        }

        public void onVerifyFail() {
            AnalysisManager.recordEvent("eshop_verify", "fail");
        }

        public void onExposure(int position, String adPositionName) {
            AnalysisManager.recordEvent("eshop_exposure", String.valueOf(position), adPositionName);
        }
    }
}
