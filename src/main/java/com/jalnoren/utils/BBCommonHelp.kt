/*
 * Each download's file is named by the MD5 of its URL under a cache subfolder, so a later request
 * for the same URL reuses it. A cache hit answers at once on the caller's thread. A miss downloads
 * on ThreadManager and answers through HandlerUtil. Layout sizing scales autolayout units by
 * AutoLayout's unit size.
 */
package com.jalnoren.utils

import android.view.View
import com.jalnoren.app.App
import com.ralbetec.jalnoren.base.proxy.ThreadManager
import com.ralbetec.jalnoren.network.encrypt.MD5
import com.ralbetec.jalnoren.utils.HandlerUtil
import com.superdo.magina.autolayout.AutoLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Common helpers: downloads to the app's cache, view sizes in autolayout units. */
object BBCommonHelp {

    /**
     * Downloads url once into the cache folder dir, on a worker thread; callback hears the file's path
     * on the main thread, or an empty path when the download failed.
     */
    fun downloadFile(dir: String, url: String, tag: String, callback: (String) -> Unit) {
        val file = File(File(App.get().cacheDir, dir), MD5.md5(url))
        // A hit calls back synchronously, unlike a download's posted callback. An empty file
        // counts as missing and is fetched again.
        if (BBFileUtil.checkFile(file.path)) {
            callback(file.path)
            return
        }
        ThreadManager.run {
            val path = try {
                // A new OkHttpClient is built for each download, and tag labels the request.
                OkHttpClient().newCall(Request.Builder().url(url).tag(tag).build()).execute().use { response ->
                    val body = response.body()
                    // A non-2xx status or a missing body gives "" without creating the folder.
                    if (!response.isSuccessful || body == null) "" else {
                        file.parentFile?.mkdirs()
                        // The inner use closes the file stream, and the outer use closes the
                        // response and its body.
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        file.path
                    }
                }
            } catch (e: Exception) {
                BBLogUtil.e(tag, "download failed: $url $e")
                ""
            }
            HandlerUtil.post { callback(path) }
        }
    }

    /** Sets the view's size, given in autolayout units. */
    fun adapterViewForAutoLayout(view: View, width: Float, height: Float) {
        // A view that has no layout params yet is left unchanged.
        val params = view.layoutParams ?: return
        // For example, width 100 with a unit size of 1.5 gives 150 px; the fraction is cut off,
        // not rounded.
        params.width = (width * AutoLayout.getUnitSize()).toInt()
        params.height = (height * AutoLayout.getUnitSize()).toInt()
        view.layoutParams = params
    }
}
