/*
 * Turns an image view into the home-screen subscription entry, but only when SubscribePao.plugin
 * is non-null; otherwise enterBtn stays null and show() and hide() return at once. show() makes
 * the button visible, sends the exposure events once per instance, then loads the artwork. A
 * bundled static drawable is laid out first, then replaced either by a remote-configured image or,
 * when none is configured or any download or load step fails, by the bundled SVGA animation. All
 * resizing keeps the button's measured height and derives the width from the artwork's aspect
 * ratio.
 */
package com.jalnoren.plugin.magicview.subscribe

import android.text.TextUtils
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.bean.SubscribeEventType
import com.jalnoren.managers.BBImageLoader
import com.jalnoren.plugin.magicview.R
import com.jalnoren.plugins.pao.SubscribePao
import com.jalnoren.utils.BBCommonHelp
import com.jalnoren.utils.BBFileUtil
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.SoundUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widget.image.BBImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager
import com.ralbetec.jalnoren.core.image.listener.ImageLoaderListener
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean
import com.ralbetec.jalnoren.utils.BBAnimatorUtil
import com.superdo.magina.autolayout.AutoLayout

class SubscribeEntry(view: BBImageView) {
    private val tag = "SubscribeEnterManager"
    private var enterBtn: BBImageView? = null
    /**
     * Set after the first show() so exposure analytics are reported only once per instance,
     * however often show() runs.
     */
    private var exposed = false

    init {
        if (SubscribePao.plugin != null) {
            this.enterBtn = view
            enterBtn?.setOnTouchListener(BBAnimatorUtil.OnScaleAndSoundTouchListener())
        }
    }

    fun show() {
        val enterBtn = enterBtn ?: return
        enterBtn.visibility = View.VISIBLE
        if (!exposed) {
            SubscribePao.sendEntryExposureEvent(
                SubscribeSourceRouteBean("首页", "首页订阅入口")
            )
            AnalysisManager.aiolos()
                .recordEvent("P23425039_D8C7_2AA5_DB60_241C11303B0D", SubscribeEventType.EXPOSURE.des)
            exposed = true
        }
        loadEntryImage()
    }

    private fun loadEntryImage() {
        val enterBtn = enterBtn ?: return
        val entryImage = ConfigManager.getInstance()
            .getConfig("matrix_Overseas_Home_Vip_Entrance", "entryImage", null, String::class.java)
        // Posted so enterBtn.height is measured before sizing; the static drawable stays in place
        // while the remote image or SVGA loads.
        enterBtn.post {
            adjustStaticImage(enterBtn)
        }

        // Without a configured image, or when it fails to load, the bundled SVGA animation is shown instead.
        if (TextUtils.isEmpty(entryImage)) {
            decodeSvgaEntry(enterBtn)
        } else {
            // The file is downloaded first, and its local path is read only to get the image's
            // pixel size; the view itself is loaded from the URL below.
            BBCommonHelp.downloadFile("bbad", entryImage, tag, { path ->
                if (BBFileUtil.checkFile(path)) {
                    BBImageLoader.loadImageWithWH(path, { pair ->
                        enterBtn.post {
                            val unitSize = AutoLayout.getUnitSize()
                            val heightPx = enterBtn.height / unitSize
                            // Width follows the image's aspect ratio at the button's height in
                            // AutoLayout units, e.g. a 300x100 image with heightPx 60 gives
                            // widthPx 180.
                            val widthPx = pair.first.toFloat() * heightPx / pair.second.toFloat()
                            BBCommonHelp.adapterViewForAutoLayout(enterBtn, widthPx, heightPx)
                            BBImageLoader.loadImage(
                                enterBtn,
                                entryImage,
                                ImageLoadConfig.Builder().setPlaceHolderResId(R.drawable.magic_view_vip_static).build(),
                                object : ImageLoaderListener {
                                    override fun onSuccess() {
                                    }

                                    // A remote image that fails to display is replaced by the SVGA
                                    // animation, not left as the placeholder.
                                    override fun onError() {
                                        showSvgaFallback(enterBtn)
                                    }
                                }
                            )
                        }
                    }, {
                        showSvgaFallback(enterBtn)
                    })
                } else {
                    showSvgaFallback(enterBtn)
                }
            })
        }

        // The listener is set again on every show(), which replaces the earlier one rather than
        // stacking.
        this.enterBtn?.setOnClickListener {
            onEntryClick(it)
        }
    }

    fun hide() {
        if (enterBtn == null) return
        // Sound effects are released, which covers the sound played by the scale-and-sound touch
        // listener.
        SoundUtil.get().releaseEffect()
        enterBtn?.visibility = View.INVISIBLE
    }

    companion object {
        private fun adjustStaticImage(enterBtn: BBImageView) {
            val image = UIUtil.getDrawable(R.drawable.magic_view_vip_static)
            val imageWidth = image.intrinsicWidth
            val imageHeight = image.intrinsicHeight
            val unitSize = AutoLayout.getUnitSize()
            val heightPx = enterBtn.height / unitSize
            // Multiplying before dividing keeps precision if the operands are integers, e.g. a
            // 200x80 drawable at heightPx 40 gives widthPx 100.
            val widthPx = imageWidth * heightPx / imageHeight
            BBCommonHelp.adapterViewForAutoLayout(enterBtn, widthPx, heightPx)
            enterBtn.setImageDrawable(image)
        }

        fun showSvgaFallback(imageView: BBImageView) {
            decodeSvgaEntry(imageView)
        }

        private fun onEntryClick(view: View) {
            // Rapid repeated taps are dropped, so only one click event is recorded and one
            // subscription page is opened.
            if (ClickUtils.isFastDoubleClick()) {
                return
            }
            AnalysisManager.aiolos()
                .recordEvent("P23425039_D8C7_2AA5_DB60_241C11303B0D", SubscribeEventType.CLICK.des)
            // Uses the same route bean as the exposure event, so exposure and click are tied to
            // the same source.
            SubscribePao.toSubscribe(
                App.get().curAct,
                SubscribeSourceRouteBean("首页", "首页订阅入口"),
                false
            )
        }

        private fun decodeSvgaEntry(enterBtn: BBImageView) {
            // The asset is decoded again on every fallback; onError does nothing, so on failure
            // the static drawable stays visible.
            SVGAParser(App.get()).decodeFromAssets(
                "subscribe_entry.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        enterBtn.post {
                            // A hide() since show() keeps the button hidden.
                            if (enterBtn.visibility != View.VISIBLE) return@post
                            val videoWidth = videoItem.videoSize.width.toInt()
                            val videoHeight = videoItem.videoSize.height.toInt()
                            val unitHeight = AutoLayout.getUnitSize()
                            val heightPx = enterBtn.height / unitHeight
                            // Same sizing rule as the static image, e.g. a 750x250 video at
                            // heightPx 60 gives widthPx 180.
                            val widthPx = videoWidth * heightPx / videoHeight
                            BBCommonHelp.adapterViewForAutoLayout(enterBtn, widthPx, heightPx)
                            videoItem.antiAlias = true
                            enterBtn.setVideoItem(videoItem)
                            enterBtn.visibility = View.VISIBLE
                            enterBtn.startAnimation()
                        }
                    }

                    override fun onError() {
                    }
                })
        }
    }
}
