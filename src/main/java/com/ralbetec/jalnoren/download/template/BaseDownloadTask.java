package com.ralbetec.jalnoren.download.template;

import com.ralbetec.jalnoren.download.core.DownloadInfo;

/** A download under way. */
public class BaseDownloadTask {
    private final DownloadInfo info;

    public BaseDownloadTask(DownloadInfo info) {
        this.info = info;
    }
}
