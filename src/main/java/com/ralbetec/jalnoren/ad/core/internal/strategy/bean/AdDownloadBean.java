/*
 * Holds one row of the download table as DownloadDao reads and writes it; type, unique id and URL
 * together identify the row.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * One download's record: its type (1 video, 2 audio, 3 app), package ("" for materials), URL,
 * file, state (8 done) and the system download's id.
 */
public class AdDownloadBean {
    public static final int STATE_DONE = 8;

    public int type;
    public String uniqueId;
    public String url;
    public String path;
    public int state;
    public long downloadId;
}
