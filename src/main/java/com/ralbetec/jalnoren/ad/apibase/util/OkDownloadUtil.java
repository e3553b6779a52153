package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;
import com.ralbetec.jalnoren.download.okhttp.DownloadStatus;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClientByCloned;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads ad materials (type 1 video, 2 audio) with OkHttp into the app's files, one download a
 * URL at a time; a finished one is recorded in the download records as done.
 */
public class OkDownloadUtil {
    private static final Map<String, DownloadStatus> statuses = new ConcurrentHashMap<>();

    public static void startDownload(Context context, String url, int type) {
        if (TextUtils.isEmpty(url) || statuses.get(url) == DownloadStatus.DOWNLOADING) {
            return;
        }
        Context appContext = context.getApplicationContext();
        statuses.put(url, DownloadStatus.DOWNLOADING);
        File dir = new File(appContext.getFilesDir(), "ad_material");
        File file = new File(dir, MD5.md5(url));
        new OkHttpClientByCloned().getBuilder().build().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                statuses.put(url, DownloadStatus.FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File part = new File(dir, file.getName() + ".part");
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("no folder " + dir);
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                        sink.writeAll(body.source());
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("not moved to " + file);
                    }
                    AdDownloadBean bean = new AdDownloadBean();
                    bean.type = type;
                    bean.uniqueId = "";
                    bean.url = url;
                    bean.path = file.getAbsolutePath();
                    bean.state = AdDownloadBean.STATE_DONE;
                    DownloadDao.getInstance(BaseDBHelper.getInstance(appContext)).saveAdDownloadBean(bean);
                    statuses.put(url, DownloadStatus.COMPLETED);
                } catch (IOException e) {
                    statuses.put(url, DownloadStatus.FAILED);
                }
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
