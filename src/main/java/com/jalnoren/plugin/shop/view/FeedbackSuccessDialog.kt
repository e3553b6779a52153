/*
 * Shows a brief confirmation after feedback is sent, with no background dimming, and closes itself
 * either after 1500 ms or when its content is tapped, whichever comes first.
 */
package com.jalnoren.plugin.shop.view

import android.content.Context
import android.os.Bundle
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.databinding.MemberDialogCustomerFeedbackSuccessBinding
import com.ralbetec.jalnoren.baseservice.template.BaseDialog

/**
 *  反馈后续接口upload成功的弹窗效果
 */
class FeedbackSuccessDialog(context: Context) : BaseDialog(context, R.style.Dialog) {

    private lateinit var binding: MemberDialogCustomerFeedbackSuccessBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before setupView, which reads contentView from it.
        binding = MemberDialogCustomerFeedbackSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupView()
    }

    private fun setupView() {
        // A dim amount of zero leaves the screen behind the dialog at full brightness.
        window?.setDimAmount(0F)//设置背景透明度
        //自动消失
        binding.contentView.postDelayed({ dismiss() }, 1500)
        //或者触摸消失
        binding.contentView.setOnClickListener { dismiss() }

    }

}
