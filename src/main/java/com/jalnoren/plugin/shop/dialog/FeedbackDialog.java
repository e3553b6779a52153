/*
 * Shows a feedback form where the user enters contact details and a description, with a running
 * character count for the description, and posts both to the shop feedback service. The
 * constructor inflates the layout and wires the views in initViews. Its close and submit click
 * handlers share one Once key, so a tap on either within 500 ms of a marked tap is ignored.
 * submitFeedback checks connectivity and a non-blank description before building the request. A
 * response that reports success shows a toast and closes the dialog, while the failure paths leave
 * the form open.
 */
package com.jalnoren.plugin.shop.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.plugin.shop.R;
import com.jalnoren.plugin.shop.api.ShopApi;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.account.base.AccountManager;
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.ralbetec.jalnoren.baseservice.template.BaseDialog;
import com.jalnoren.utils.ToastUtil;
import com.ralbetec.jalnoren.bbnetwork.BBListResponse;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import jonathanfinerty.once.Once;

import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Function: Feedback
 */
public class FeedbackDialog extends BaseDialog {
    /**
     * Shared debounce key for both the close and the submit handler, so a tap on one also blocks
     * the other for the same window.
     */
    private final static String onceKey = "GoogleFeedbackDialog";

    public FeedbackDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.shop_dialog_feedback);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private EditText contactInput;
    private EditText descriptionInput;
    private TextView countText;
    private AutoStrokeTextView submitButton;

    private void initViews() {
        contactInput = findViewById(R.id.etContact);
        descriptionInput = findViewById(R.id.etDes);
        countText = findViewById(R.id.tvCount);
        submitButton = findViewById(R.id.tvBtn);
        // The label gets a space on each side before it is set as stroke text.
        submitButton.setStrokeText(" " + UIUtil.getString(R.string.eshop_txt_submit) + " ");
        // Gives the top view a white fill with radius 50.
        ShapeBuilder.create()
                .radius(50.0F)
                .solid(R.color.white)
                .build(findViewById(R.id.viewTop));

        // One drawable instance is set as the background of both input containers below.
        GradientDrawable drawable = ShapeBuilder.create()
                .radius(20.0F)
                .solid(R.color.shop_color_dialog_et)
                .stroke(1.0F, R.color.shop_color_dialog_et_stoke)
                .build();
        findViewById(R.id.llEmail).setBackground(drawable);
        findViewById(R.id.llDes).setBackground(drawable);
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            // Drops the tap if the key was marked within the last 500 ms, then marks it, so a
            // quick second tap is ignored.
            if (Once.beenDone(500L, onceKey)) return;
            Once.markDone(onceKey);
            dismiss();
        });

        findViewById(R.id.llBtn).setOnClickListener(v -> {
            if (Once.beenDone(500L, onceKey)) return;
            Once.markDone(onceKey);
            submitFeedback();
        });

        // Only afterTextChanged does any work: it refreshes the counter with the new length.
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount(s.length());
            }
        });
        // Sets the counter to 0/300 before any text is typed, since the watcher fires only on
        // changes.
        updateCount(0);
    }

    private void submitFeedback() {
        // With no network, shows the error toast and sends nothing.
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.eshop_net_error);
            return;
        }
        String user_discription = descriptionInput.getText().toString();
        // Rejects an empty string and one of only whitespace; three spaces, for example, trim to
        // empty. Text that passes is sent untrimmed.
        if (TextUtils.isEmpty(user_discription) || TextUtils.isEmpty(user_discription.trim())) {
            ToastUtil.showToastShort(getContext().getString(R.string.eshop_user_feedback_hint));
        } else {

            // Builds the body from the account phone, the app name and the raw contact and
            // description text; the contact may be empty.
            RequestBody requestBody = NetUtil.createRequestBody()
                    .addParameter("tel", AccountManager.getUserData().getPhone())
                    .addParameter("app_name", ApkUtil.getAppName())
                    .addParameter("contact", contactInput.getText().toString())
                    .addParameter("discription", descriptionInput.getText().toString())
                    .build();

            // The request runs on the io scheduler and its callbacks run on the main thread.
            ShopApi.INSTANCE.getService().feedback(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BBResponseObserver<BBListResponse<Object>>() {
                        @Override
                        public void onSuccess(BBListResponse<Object> response) {
                            super.onSuccess(response);
                            // Told and closed once the server took it; else the form keeps the text.
                            if (response.isSuccess()) {
                                ToastUtil.showToastShort(getContext().getString(R.string.eshop_feedback_success));
                                dismiss();
                            }
                        }

                        @Override
                        public void onFail(Response<BBListResponse<Object>> response, Throwable e) {
                            super.onFail(response, e);
                            ToastUtil.showToastShort(R.string.eshop_net_error);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                        }

                        @Override
                        public void onSuccess(Response<BBListResponse<Object>> response) {
                            super.onSuccess(response);
                        }
                    });
        }
    }

    /**
     * Shows the length against a fixed 300, so 42 characters reads 42/300; this method does not
     * shorten the text.
     */
    private void updateCount(int count) {
        countText.setText(count + "/" + "300");
    }
}
