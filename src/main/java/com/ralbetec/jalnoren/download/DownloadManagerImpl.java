/*
 * A base class for DownloadManager.download: override only the outcomes you need. statusCode is
 * the HTTP code or -1, and content is the reason phrase or the exception message.
 */
package com.ralbetec.jalnoren.download;

import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;

/** Hears the end of a download, on the main thread; each method does nothing unless overridden. */
public class DownloadManagerImpl {
    public void onCompleted(BaseDownloadTask task, DownloadInfo downloadInfo) {
    }

    public void onFailed(BaseDownloadTask task, DownloadInfo downloadInfo, int statusCode, String content) {
    }
}
