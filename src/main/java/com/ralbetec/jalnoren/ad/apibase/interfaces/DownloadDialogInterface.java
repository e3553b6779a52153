/*
 * Callbacks through which DownloadUtil reports that a confirmation was shown, cancelled or
 * confirmed.
 */
package com.ralbetec.jalnoren.ad.apibase.interfaces;

/**
 * The steps of an app download's confirmation.
 */
public interface DownloadDialogInterface {
    void onShow();

    void onCancel();

    void onConfirm();
}
