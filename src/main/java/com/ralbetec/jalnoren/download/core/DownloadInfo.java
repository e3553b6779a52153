package com.ralbetec.jalnoren.download.core;

/** What a download fetched, as its listener hears of it; no listener reads anything of it. */
public class DownloadInfo {
}
