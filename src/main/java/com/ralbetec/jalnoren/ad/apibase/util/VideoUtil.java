/*
 * Finds a finished ad video through the download records that OkDownloadUtil writes, and reads a
 * frame from a video file.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.io.File;

/**
 * Video files of ad materials.
 */
public class VideoUtil {

    /**
     * The file of a video that OkDownloadUtil finished; null until then.
     */
    public static String getVideoDownloadPathOkHttp(Context context, String url) {
        // Type 1 and this uniqueId match what OkDownloadUtil stores for a video. A record whose
        // file has since been deleted still gives null.
        AdDownloadBean bean = DownloadDao.getInstance(BaseDBHelper.getInstance(context)).queryAdDownloadBean(1, "", url);
        if (bean == null || bean.state != AdDownloadBean.STATE_DONE || bean.path == null || !new File(bean.path).exists()) {
            return null;
        }
        return bean.path;
    }

    /**
     * The video's first frame; null when it can't be read.
     */
    public static Bitmap getFrameAtFirstTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 asks for the frame at the start, and the retriever may still return null if
            // it finds none.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The release is guarded so that a failure there does not replace the frame or null
            // already chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
