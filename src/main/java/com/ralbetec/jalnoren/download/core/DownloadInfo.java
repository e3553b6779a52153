package com.ralbetec.jalnoren.download.core;

/** What a download fetched: from where, to which file, how many bytes. */
public class DownloadInfo {
    private final String url;
    private final String localPath;
    private long size;

    public DownloadInfo(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
