/*
 * Collects a feedback description, limited to maxLength characters with a live count, plus an
 * optional contact, and posts both to ShopApi.feedback along with the account phone and app name.
 * onCreate inflates the binding and then calls setupStyles, which paints the backgrounds and calls
 * bindListeners. Close and submit share one click handler that ignores a repeat click on the same
 * view within a second. A successful response closes this dialog and opens FeedbackSuccessDialog,
 * while a failed one leaves it open and shows a toast.
 */
package com.jalnoren.plugin.shop.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.api.ShopApi
import com.jalnoren.plugin.shop.databinding.MemberDialogCustomerFeedbackBinding
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.ralbetec.jalnoren.account.base.AccountManager
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.ralbetec.jalnoren.baseservice.template.BaseDialog
import com.ralbetec.jalnoren.bbnetwork.BBListResponse
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jonathanfinerty.once.Once
import retrofit2.Response

class CustomerFeedbackDialog(context: Context) :
    BaseDialog(context, R.style.Dialog),
    View.OnClickListener {

    /**
     * Set in onCreate, and every other method reads it, so none of them may run before onCreate.
     */
    private lateinit var binding: MemberDialogCustomerFeedbackBinding
    /**
     * Used both for the count label and as the length limit enforced in afterTextChanged.
     */
    val maxLength: Int = 300//最大字数

    //设置控件样式
    private fun setupStyles() {
        // The content area and the input background get the same fill, a 1-unit border and radius
        // 20.
        ShapeBuilder.create()
            .solid(R.color.member_customer_feedback_bg)
            .stroke(1F, R.color.member_customer_feedback_border)
            .radius(20F)
            .build(binding.contentLayout)

        ShapeBuilder.create()
            .solid(R.color.member_customer_feedback_bg)
            .stroke(1F, R.color.member_customer_feedback_border)
            .radius(20F)
            .build(binding.inputBackground)

        // The submit button gets a four-stop gradient drawn from bottom to top, with a larger
        // radius of 53.
        ShapeBuilder.create()
            .gradient(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(
                    Color.parseColor("#F7C575"),
                    Color.parseColor("#F2BF6B"),
                    Color.parseColor("#FFD086"),
                    Color.parseColor("#FDDF96")
                ), null
            )
            .radius(53F)
            .build(binding.submitButton)

        // Listeners are attached only at the end of styling, so they rely on onCreate calling
        // setupStyles.
        bindListeners()
    }

    //设置监听
    private fun bindListeners() {
        binding.closeButton.setOnClickListener(this)
        binding.submitButton.setOnClickListener(this)
        binding.descriptionInput.addTextChangedListener(object : TextWatcher {
            private var previousText: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Records the text after each change, and afterTextChanged compares its length
                // with maxLength.
                previousText = s
            }

            override fun afterTextChanged(s: Editable) {
                // The count is updated before any trimming, so 12 characters shows "12/300字".
                showCount(s.length)
                selectionStart = binding.descriptionInput.selectionStart
                selectionEnd = binding.descriptionInput.selectionEnd
                // The !! relies on onTextChanged having run earlier for the same edit, which the
                // TextWatcher call order provides.
                if (previousText!!.length > maxLength) {
                    // Removes the span from one before the selection start up to the selection
                    // end, which drops the just-typed character when the cursor sits after it.
                    s.delete(selectionStart - 1, selectionEnd)
                    val tempSelection: Int = selectionEnd
                    // Resets the field to the trimmed text and then restores the cursor to the
                    // selection end that was read before the deletion.
                    binding.descriptionInput.setText(s)
                    binding.descriptionInput.setSelection(tempSelection)
                }

            }
        })

        // Shows "0/300字" before any typing happens.
        showCount(0)
    }

    //提交反馈（接入接口）
    private fun submitFeedback() {
        // Only a completely empty description is rejected, so text made only of spaces still
        // passes.
        if (TextUtils.isEmpty(binding.descriptionInput.text.toString())) {
            ToastUtil.toastShort(
                context.resources.getString(R.string.eshop_user_feedback_hint)
            )
            return
        }
        // The phone comes from the logged-in account data, the contact field may be empty, and the
        // parameter keys are sent exactly as written.
        val requestBody = NetUtil.createRequestBody()
            .addParameter("tel", AccountManager.getUserData().phone)
            .addParameter("app_name", ApkUtil.getAppName())
            .addParameter("contact", binding.contactInput.text.toString())
            .addParameter("discription", binding.descriptionInput.text.toString())
            .build()
        // The request runs on the IO scheduler and its callbacks arrive on the main thread, which
        // they need because they dismiss dialogs and show toasts.
        ShopApi.getService().feedback(requestBody).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BBResponseObserver<BBListResponse<Any>>() {
                override fun onSuccess(bbListResponse: BBListResponse<Any>) {
                    super.onSuccess(bbListResponse)
                    // A delivered response can still report failure, so isSuccess decides between
                    // closing and showing a toast.
                    if (bbListResponse.isSuccess) {
                        dismiss()
                        //接口成功弹框展示(点击或展示后，自动消失)
                        FeedbackSuccessDialog(context).show()
                    } else {
                        // The server's message is preferred, and the fixed text is used when that
                        // message is null or empty.
                        if (!TextUtils.isEmpty(bbListResponse.resultMessage)) {
                            ToastUtil.showToastShort(bbListResponse.resultMessage)
                        } else {
                            ToastUtil.showToastShort("提交反馈失败")
                        }

                    }
                }

                // Transport or parsing errors end here, and the dialog stays open so the user can
                // submit again.
                override fun onFail(bbListResponse: Response<BBListResponse<Any>>?, e: Throwable) {
                    super.onFail(bbListResponse, e)
                    ToastUtil.showToastShort("提交反馈失败")
                }

            })
    }

    override fun onClick(v: View) {
        // 防止重复点击
        if (Once.beenDone(1000L, v.id.toString())) {
            return
        }
        // Marking happens only after a click passes the check, so the one-second window starts
        // from the last accepted click.
        Once.markDone(v.id.toString())
        when (v) {
            binding.closeButton -> {
                dismiss()
            }

            binding.submitButton -> {
                submitFeedback()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupStyles runs, since styling and listeners both read
        // it.
        binding = MemberDialogCustomerFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupStyles()
    }

    //设置输入文字个数
    private fun showCount(num: Int) {
        // Builds labels such as "45/300字" from the current length and maxLength.
        binding.countText.text =
            num.toString() + "/" + maxLength + "字"
    }
}
