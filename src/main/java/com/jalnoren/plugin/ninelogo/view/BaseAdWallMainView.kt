/*
 * Base view for the ad wall. Construction asks the presenter for data, and the subclass's
 * renderData draws it later; a looping background sound plays while the window is visible, and
 * subclasses close the wall through exit.
 */
package com.jalnoren.plugin.ninelogo.view

import android.content.Context
import android.view.ViewGroup
import com.jalnoren.app.AppGlobal
import com.jalnoren.bean.WeMediaData
import com.jalnoren.plugin.ninelogo.presenter.NineLogoPresenter
import com.jalnoren.plugin.ninelogo.presenter.WallPresenter
import com.jalnoren.utils.MediaPlayerUtil
import com.ralbetec.jalnoren.utils.HandlerUtil
import com.superdo.magina.autolayout.widget.AutoLinearLayout

/**
 * 广告墙主布局基类
 */
abstract class BaseAdWallMainView(context: Context, val onExit: Runnable) :
    AutoLinearLayout(context) {
    /**
     * Rendering is posted rather than called directly because initData runs from this class's init
     * block, before subclass properties such as mHandler and mViews are initialized.
     */
    protected val presenter: WallPresenter = NineLogoPresenter(object : WallDataListener {
        override fun onDataLoaded(list: List<WeMediaData>) {
            // 延迟到主线程队列中再渲染
            HandlerUtil.postTaskDelay({ renderData(list) }, 10L)
        }
    })
    abstract fun renderData(list: List<WeMediaData>)
    /**
     * Keeps the id returned for the looping background sound so stopBgSound can stop that one
     * sound; it stays -1 until playBgSound has run.
     */
    private var soundId = -1

    companion object {

        @JvmStatic
        fun playHitSound() {
            try {
                MediaPlayerUtil.getInstance().playSound(hitSoundPath, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 背景音
        private const val bgSoundPath = "sound/boxbg.ogg"

        private const val hitSoundPath = "sound/hit.ogg"
    }

    init {
        presenter.initData()
    }

    private fun playBgSound() {
        try {
            // Stopping every sound first means repeated VISIBLE events leave at most the newly
            // started background loop playing.
            MediaPlayerUtil.getInstance().stopAllSound()
            soundId = MediaPlayerUtil.getInstance().playSound(bgSoundPath, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopBgSound() {
        try {
            MediaPlayerUtil.getInstance().stopSound(soundId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun exit() {
        // onExit runs first; the view removes itself from its parent only when
        // AppGlobal.preLoadEngine is set and a parent exists.
        onExit.run()
        if (AppGlobal.preLoadEngine && parent != null) {
            (parent as ViewGroup).removeView(this)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // INVISIBLE matches neither branch, so the background loop keeps playing until the window
        // becomes GONE.
        when (visibility) {
            VISIBLE -> playBgSound()
            GONE -> stopBgSound()
        }
    }
}
