/*
 * Registers a debug page with the DebugSystemManager whose buttons exercise shop flows. Two
 * buttons resolve shop protocol strings through a reflective static call and only log the result,
 * two show PurchaseResultDialog in SUCCESS or FAILURE mode on the current activity, and one opens
 * FeedbackDialog. Nothing appears until registerDebugPage is called, after which the page's init
 * adds the five buttons in a fixed order.
 */
package com.jalnoren.plugin.shop.utils

import android.view.View
import com.jalnoren.app.App
import com.jalnoren.plugin.shop.dialog.FeedbackDialog
import com.jalnoren.plugin.shop.dialog.PurchaseResultDialog
import com.jalnoren.utils.BBLogUtil
import com.ralbetec.jalnoren.ds.base.DebugSystemManager
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton
import com.jalnoren.utils.ToastUtil

/**
 * des: 调试
 */
object ShopDebugUtils {

    /********************** 添加矩阵商城调试页面 **********************/

    /**
     * 注册矩阵商城调试页面功能
     */
    fun registerDebugPage() {
        // A new MatrixShopDebugPage instance is built and added on every call.
        addDebugPage()
    }

    /**
     * 添加矩阵商城调试页面
     */
    private fun addDebugPage() {
        // 创建调试页面组
        val debugPageGroup = MatrixShopDebugPage()
        // 添加到调试系统管理器
        DebugSystemManager.getInstance().addPage(debugPageGroup)
    }


    /**
     * 通过openProtocol查询协议
     * @param protocol 协议（例:"jalnoren://account/openGoodsPage"）
     */
    private fun queryProtocol(protocol: String): String {
        try {
            // The class is looked up by name at run time, so this code compiles without it; if it
            // is absent, the ClassNotFoundException falls to the catch below.
            val platformSystem = Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem")
            // Invoking with a null receiver requires openProtocol to be static, and the second
            // argument is always the fixed string "3"; a null or non-String return makes the cast
            // throw, which the catch also handles.
            return platformSystem.getMethod("openProtocol", String::class.java, String::class.java)
                .invoke(null, protocol, "3") as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure ends here with an empty string, so the buttons log an empty URL instead of
        // crashing.
        return ""
    }

    /**
     * 矩阵商城调试页面组
     */
    class MatrixShopDebugPage : PageWidgetGroup("矩阵商城", "调试矩阵商城功能") {
        /**
         * Buttons are added, and so shown, in this order.
         */
        override fun init() {
            addWidget(GoodsPageButton())
            addWidget(GoodsDetailButton())
            addWidget(PurchaseSuccessButton())
            addWidget(PurchaseFailButton())
            addWidget(FeedbackEntryButton())
        }

        /**
         * 打开GoodsPage按钮
         */
        class GoodsPageButton : WidgetButton("打开商城") {

            override fun onClick() {
                val protocol = "jalnoren://account/openGoodsPage"
                // The resolved value only goes to the debug log; nothing is opened from it here.
                val openUrl = queryProtocol(protocol)
                BBLogUtil.d("$protocol $openUrl")

            }
        }

        /**
         * 打开商品详情按钮
         */
        class GoodsDetailButton : WidgetButton("打开商品详情") {

            override fun onClick() {
                // The part after '?' is a JSON object, with its quotes escaped for the Kotlin
                // string literal.
                val protocol = "jalnoren://account/openGoodsDetail?{\"moduleId\":\"26107\"}"
                val openUrl = queryProtocol(protocol)
                BBLogUtil.d("$protocol $openUrl")

            }
        }


        /**
         * 模拟购买成功按钮
         */
        class PurchaseSuccessButton : WidgetButton("购买成功") {
            /**
             * Differs from PurchaseFailButton only in the third argument, SUCCESS here and FAILURE there, and
             * in having no click listener.
             */
            override fun onClick() {
                // 弹出消费成功弹窗
                PurchaseResultDialog(App.get().curAct, "", PurchaseResultDialog.ResultType.SUCCESS).show()
            }
        }

        /**
         * 模拟购买失败按钮
         */
        class PurchaseFailButton : WidgetButton("购买失败") {
            override fun onClick() {
                // Builds the same dialog as the success button but in FAILURE mode, then attaches
                // a click listener before showing it.
                PurchaseResultDialog(App.get().curAct, "", PurchaseResultDialog.ResultType.FAILURE)
                    .apply {
                        setClickListener {
                            // The clicked view is passed along, but showRetryToast does not read
                            // it.
                            showRetryToast(it)
                        }
                    }.show()
            }

            /**
             * 展示失败重试提示
             */
            private fun showRetryToast(it: View?) {
                ToastUtil.showToastLong("失败重试")
            }
        }

        /**
         * 意见反馈按钮
         */
        class FeedbackEntryButton : WidgetButton("意见反馈") {
            /**
             * The dialog opens on whatever activity App reports as current, and no result is read
             * back.
             */
            override fun onClick() {
                //进入用户反馈弹窗
                FeedbackDialog(App.get().curAct).show()
            }
        }
    }
}
