/*
 * Each call starts its own thread named "download" and fetches the URL synchronously with a newly
 * built client. It streams the body into a sibling file and then moves that file over the target.
 * The same empty task and info objects go to whichever listener method runs, and both paths post
 * through HandlerUtil.runOnUiThread.
 */
package com.ralbetec.jalnoren.download;

import com.ralbetec.jalnoren.download.core.DownloadInfo;
import com.ralbetec.jalnoren.download.template.BaseDownloadTask;
import com.ralbetec.jalnoren.utils.HandlerUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClientByCloned;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files in the background: the file is written beside its target and moved there once
 * whole; the listener hears the end on the main thread (status -1 when no answer came).
 */
public final class DownloadManager {
    private DownloadManager() {
    }

    public static void download(String url, String localPath, DownloadManagerImpl listener) {
        DownloadInfo info = new DownloadInfo();
        BaseDownloadTask task = new BaseDownloadTask();
        new Thread(() -> {
            // This stays -1 unless a response arrives; for example, an invalid URL makes
            // Request.Builder throw IllegalArgumentException before any call, so onFailed gets -1.
            int status = -1;
            String content;
            File target = new File(localPath);
            // For "/data/app.apk" the body lands in "/data/app.apk.part" first, so the target
            // never holds a half-written file.
            File part = new File(localPath + ".part");
            try (Response response = new OkHttpClientByCloned().getBuilder().build()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                status = response.code();
                if (response.isSuccessful() && response.body() != null) {
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream()) {
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    HandlerUtil.runOnUiThread(() -> listener.onCompleted(task, info));
                    // Returning skips the cleanup and onFailed below; try-with-resources still
                    // closes the response.
                    return;
                }
                // For a non-2xx answer such as 404, content is the HTTP reason phrase and onFailed
                // gets 404.
                content = response.message();
            } catch (IOException | IllegalArgumentException e) {
                // This is also reached when the copy or move fails after a 2xx answer, so onFailed
                // may get 200 with the exception's message; a null message becomes "null".
                content = String.valueOf(e.getMessage());
            }
            // Removes any partial file; deleting a file that doesn't exist just returns false.
            part.delete();
            // Effectively final copies, which the lambda requires.
            int code = status;
            String message = content;
            HandlerUtil.runOnUiThread(() -> listener.onFailed(task, info, code, message));
        }, "download").start();
    }
}
