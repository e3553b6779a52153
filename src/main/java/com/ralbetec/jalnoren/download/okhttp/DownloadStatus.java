/*
 * Three states of a download: in progress and its two outcomes.
 */
package com.ralbetec.jalnoren.download.okhttp;

/**
 * The state of a file download.
 */
public enum DownloadStatus {
    DOWNLOADING,
    COMPLETED,
    FAILED
}
