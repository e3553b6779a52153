package com.ralbetec.jalnoren.download.template;

/** A download under way. */
public class BaseDownloadTask {
}
