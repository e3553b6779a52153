/*
 * startDownload either downloads at once or routes through the caller's IConfirming. In the
 * confirming case, the confirm branch must call downloading itself, because the wrapper here only
 * clears the open flag and forwards the answer. downloading enqueues a DownloadManager request and
 * saves an AdDownloadBean with the returned id, which queryDownloadState looks up later. The
 * static dialogShowing flag is set before a confirmation is handed out and cleared on its cancel
 * or confirm.
 */
package com.ralbetec.jalnoren.ad.apibase.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ralbetec.jalnoren.ad.apibase.interfaces.DownloadDialogInterface;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.SystemDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.DownloadDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.io.File;

/**
 * Downloads apps with the system's download manager, each recorded under its package, after the
 * user confirms where the app asks for it.
 */
public class DownloadUtil {
    /**
     * Volatile, so a read on another thread sees the latest set or clear. One flag serves every
     * confirmation, so any answer clears it.
     */
    private static volatile boolean dialogShowing;

    /**
     * Asks the user through the dialog its caller shows; it calls downloading and the
     * interface's onConfirm, or the interface's onCancel.
     */
    public interface IConfirming {
        void onConfirming(Context context, SystemDownloadBean bean, DownloadDialogInterface ddi, boolean fromEnterFromBackConfirm);
    }

    /**
     * Downloads the app at once when it needs no confirmation or nothing is there to ask;
     * otherwise the confirmation is shown, and open until it is answered.
     */
    public static void startDownload(Context context, SystemDownloadBean bean, DownloadDialogInterface ddi,
                                     boolean fromEnterFromBackConfirm, IConfirming confirming) {
        // When no confirmation is wanted, or there is no IConfirming to ask, the download starts
        // here. ddi then hears onConfirm as though the user had agreed, and ddi may be null
        // throughout.
        if (!bean.isDownloadConfirm() || confirming == null) {
            downloading(context, bean);
            if (ddi != null) {
                ddi.onConfirm();
            }
            return;
        }
        // Set before the callback so isDialogShowing is true while the confirmation is up. The
        // wrapper below clears it on either answer before passing the answer on to ddi.
        dialogShowing = true;
        DownloadDialogInterface answered = new DownloadDialogInterface() {
            @Override
            public void onShow() {
                if (ddi != null) {
                    ddi.onShow();
                }
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                if (ddi != null) {
                    ddi.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                dialogShowing = false;
                if (ddi != null) {
                    ddi.onConfirm();
                }
            }
        };
        // onShow is sent from here, before the IConfirming is called, not by the caller's dialog.
        answered.onShow();
        confirming.onConfirming(context, bean, answered, fromEnterFromBackConfirm);
    }

    /**
     * Hands the download to the system, into the app's download folder, and records it.
     */
    public static long downloading(Context context, SystemDownloadBean bean) {
        // The file is named after the bean's unique id, so uniqueId 42 becomes 42.apk in the app's
        // external Download folder. The same id always maps to the same path.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), bean.getUniqueId() + ".apk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getUrl()))
                .setTitle(bean.getName())
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(bean.isShowNotification()
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the system's id for this download. That id is stored in the record and
        // returned, and queryDownloadState needs it.
        long id = manager.enqueue(request);
        AdDownloadBean record = new AdDownloadBean();
        record.type = bean.getType();
        record.uniqueId = bean.getUniqueId();
        record.url = bean.getUrl();
        record.path = file.getAbsolutePath();
        record.downloadId = id;
        // The record keeps the type, unique id, URL, path and download id; its state is not set
        // here.
        DownloadDao.getInstance(BaseDBHelper.getInstance(context)).saveAdDownloadBean(record);
        return id;
    }

    /**
     * Whether a confirmation is open.
     */
    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    /**
     * The system's status of the download (DownloadManager.STATUS_*); -1 when it has none.
     */
    public static int queryDownloadState(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor and skips the close if it is null. When there is no
        // row for the id, the method falls through to -1.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        }
        return -1;
    }
}
