/*
 * Vertical layout of the nine-logo wall. When data arrives it inflates its layout, binds up to
 * nine items to LogoTagView slots, reports the whole list to GoogleAdPao, optionally starts two
 * SVGA animations and begins a repeating pulse on the play button. The pulse is driven by
 * mHandler: each MSG_ANIMATE runs startLogoAnimation, which plays the scale set and queues the
 * next message 3600 ms later, until onDetachedFromWindow clears the queue. Pressing the play
 * button enlarges it and plays the hit sound, and releasing it exits the wall.
 */
package com.jalnoren.plugin.ninelogo.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.jalnoren.bean.CommonConfig
import com.jalnoren.bean.WeMediaData
import com.jalnoren.plugin.ninelogo.R
import com.jalnoren.plugin.ninelogo.databinding.NineLogoVerticalActivityBinding
import com.jalnoren.plugins.pao.GoogleAdPao
import com.opensource.svgaplayer.SVGAParser
import com.ralbetec.jalnoren.base.proxy.ThreadManager

@SuppressLint("ViewConstructor")
class NineLogoVerticalMainView(context: Context, exitAction: Runnable) :
    BaseAdWallMainView(context, exitAction), View.OnTouchListener {
    /**
     * Slot i holds the LogoTagView bound to list item i; slots whose view was not found, or that
     * lie beyond the list size, stay null.
     */
    private val mViews = arrayOfNulls<LogoTagView>(MAX_LOGOS)
    private var mBinding: NineLogoVerticalActivityBinding? = null

    companion object {
        private const val MSG_ANIMATE = 0x001
        private const val MAX_LOGOS = 9
        private const val ANIMATION_DELAY = 3600L
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this view, so
     * MSG_ANIMATE is handled there.
     */
    private var mHandler: Handler? = Handler { message: Message ->
        when (message.what) {
            MSG_ANIMATE -> {
                startLogoAnimation()
            }
        }
        false
    }

    private val scaleAnimation: List<Animation>
        /**
         * 缩放动画
         */
        get() {
            // A getter, so every pulse builds fresh animation objects. The four steps start at
            // offsets 0, 150, 392 and 542 ms and end at 600 ms. Each keeps its end scale
            // (fillAfter), and the set composes them. The net size is therefore 0.7 × 1.69 × 0.75
            // × 1.13 ≈ 1.00: the button shrinks, overshoots, dips, then settles near its original
            // size.
            val animations: MutableList<Animation> = ArrayList()
            var time = 0
            val amplifyAmin1 = ScaleAnimation(
                1f, 0.7f, 1f, 0.7f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            amplifyAmin1.duration = 150
            amplifyAmin1.fillAfter = true
            amplifyAmin1.startOffset = time.toLong()
            time += (amplifyAmin1.duration).toInt()

            val amplifyAmin2 = ScaleAnimation(
                1f, 1.69f, 1f, 1.69f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            amplifyAmin2.duration = 242
            amplifyAmin2.fillAfter = true
            amplifyAmin2.startOffset = time.toLong()
            time += (amplifyAmin2.duration).toInt()

            val amplifyAmin3 = ScaleAnimation(
                1f, 0.75f, 1f, 0.75f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            amplifyAmin3.duration = 150
            amplifyAmin3.fillAfter = true
            amplifyAmin3.startOffset = time.toLong()
            time += (amplifyAmin3.duration).toInt()

            val amplifyAmin4 = ScaleAnimation(
                1f, 1.13f, 1f, 1.13f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            amplifyAmin4.duration = 58
            amplifyAmin4.fillAfter = true
            amplifyAmin4.startOffset = time.toLong()
            animations.add(amplifyAmin1)
            animations.add(amplifyAmin2)
            animations.add(amplifyAmin3)
            animations.add(amplifyAmin4)
            return animations
        }

    /**
     * 数据加载完成
     */
    override fun renderData(list: List<WeMediaData>) {
        //此处创建View，并依托数据渲染UI
        val binding = NineLogoVerticalActivityBinding.inflate(LayoutInflater.from(context))
        mBinding = binding
        addView(binding.root)
        binding.nineLogoPlayBtn.setOnTouchListener(this)
        // maxLogo is min(list.size, 9). With 12 items the first nine are bound; with 5 items five
        // are bound and slots six to nine are left untouched.
        var maxLogo = MAX_LOGOS
        if (list.size <= MAX_LOGOS) {
            maxLogo = list.size
        }
        for (i in 0 until maxLogo) {
            val data = list[i]
            // Slot views are found by resource name: the prefix plus the 1-based index, so item i
            // goes to the view named with i + 1.
            val viewId = resources.getIdentifier(
                AdWallView.ICON_ID_PREFIX + (i + 1), "id", context.packageName
            )
            val item = findViewById<LogoTagView>(viewId)
            // When no view is found the item is skipped without failing, and its mViews slot stays
            // null.
            item?.let {
                item.tag = list[i]
                item.bind(presenter, data, i) //显示并修改相关数据
                mViews[i] = item
            }
        }
        // Reports the full list, including items past the ninth that got no slot.
        ThreadManager.run {
            showRecommendAd(list)
        }
        // The first pulse starts 3600 ms after rendering; later ones are queued by
        // startLogoAnimation itself.
        mHandler?.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_DELAY)
        //底部小鸟和qiqi动画
        if (!CommonConfig.get().wallViewHideSvga) {
            SVGAParser(context).decodeFromAssets("svga/ninelogo_bird_bones.svga",
                BirdSvgaCallback(binding))
            SVGAParser(context).decodeFromAssets("svga/ninelogo_qiqi_bones.svga",
                QiqiSvgaCallback(binding))
        }
    }

    private fun showRecommendAd(showList: List<WeMediaData>) {
        GoogleAdPao.showNineLogoRecommend(showList)
    }

    private fun startLogoAnimation() {
        // Passing true makes all four steps share the set's interpolator.
        val animation = AnimationSet(true)
        val animations = scaleAnimation
        for (a in animations) {
            animation.addAnimation(a)
        }
        mBinding?.nineLogoPlayBtn?.startAnimation(animation)
        // Re-queues itself, so the pulse repeats every 3600 ms while messages are not cleared.
        mHandler?.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_DELAY)
    }

    override fun onDetachedFromWindow() {
        // Removing every pending message ends the pulse loop once the view leaves the window.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // A press enlarges the view to 1.1, stops any running pulse on the play button and plays
        // the hit sound. A release restores the size and exits for the play button. A cancel
        // restores the size and restarts the pulse at once.
        if (event.action == MotionEvent.ACTION_DOWN) {
            view.scaleX = 1.1f
            view.scaleY = 1.1f
            //play按钮
            if (view.id == R.id.nine_logo_play_btn) {
                mBinding?.nineLogoPlayBtn?.clearAnimation()
            }
            BaseAdWallMainView.playHitSound()
        } else if (event.action == MotionEvent.ACTION_UP) {
            view.scaleX = 1.0f
            view.scaleY = 1.0f
            onPlayClicked(view)
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            view.scaleX = 1.0f
            view.scaleY = 1.0f
            if (view.id == R.id.nine_logo_play_btn) {
                startLogoAnimation()
            }
        }
        // Consuming every event, including ACTION_DOWN, is what lets this listener receive the
        // later ACTION_UP or ACTION_CANCEL.
        return true
    }

    private fun onPlayClicked(v: View) {
        // Only the play button closes the wall, through exit from the base class.
        if (v.id == R.id.nine_logo_play_btn) {
            exit()
        }
    }
}
