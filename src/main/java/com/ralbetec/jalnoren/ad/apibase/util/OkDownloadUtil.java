/*
 * Tracks each URL's status in a static in-memory map. startDownload marks a URL DOWNLOADING, and
 * the download library's callbacks move it to COMPLETED or FAILED. Only a completed download
 * writes a record, with state done, into the same download records DownloadUtil uses, and
 * VideoUtil reads them.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.download.DownloadManager;
import com.ralbetec.jalnoren.download.DownloadManagerImpl;
import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.okhttp.DownloadStatus;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads ad materials (type 1 video, 2 audio) into the app's files through the download
 * library, one download a URL at a time; a finished one is recorded in the download records as
 * done.
 */
public class OkDownloadUtil {
    private static final Map<String, DownloadStatus> statuses = new ConcurrentHashMap<>();

    public static void startDownload(Context context, String url, int type) {
        // A URL that is already downloading is skipped, but one that completed or failed starts
        // again. A null or empty URL does nothing.
        if (TextUtils.isEmpty(url) || statuses.get(url) == DownloadStatus.DOWNLOADING) {
            return;
        }
        // The callbacks capture the application context, not the caller's context.
        Context appContext = context.getApplicationContext();
        statuses.put(url, DownloadStatus.DOWNLOADING);
        // The file name is the MD5 helper's result for the URL, so the same URL maps to the same
        // file under ad_material in the app's files folder.
        File file = new File(new File(appContext.getFilesDir(), "ad_material"), MD5.md5(url));
        DownloadManager.download(url, file.getAbsolutePath(), new DownloadManagerImpl() {
            @Override
            public void onCompleted(BaseDownloadTask task, DownloadInfo downloadInfo) {
                AdDownloadBean bean = new AdDownloadBean();
                bean.type = type;
                // The type passed in, this uniqueId and the URL are what VideoUtil's lookup
                // matches.
                bean.uniqueId = "";
                bean.url = url;
                bean.path = file.getAbsolutePath();
                bean.state = AdDownloadBean.STATE_DONE;
                DownloadDao.getInstance(BaseDBHelper.getInstance(appContext)).saveAdDownloadBean(bean);
                statuses.put(url, DownloadStatus.COMPLETED);
            }

            @Override
            public void onFailed(BaseDownloadTask task, DownloadInfo downloadInfo, int statusCode, String content) {
                // A failure writes no record, and the next startDownload for this URL tries again.
                statuses.put(url, DownloadStatus.FAILED);
            }
        });
    }

    /**
     * The state of this run's download of the URL; null when none started.
     */
    public static DownloadStatus queryDownloadStatus(String url) {
        return url == null ? null : statuses.get(url);
    }
}
