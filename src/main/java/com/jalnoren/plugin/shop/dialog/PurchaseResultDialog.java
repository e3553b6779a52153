/*
 * Shows the outcome of a purchase as a dialog, with its look chosen once in the constructor from
 * the result type. A failure shows the fail image and title, a visible close icon and a retry
 * button, plus the message when one is given. Any other type shows the success image, title and
 * okay button, with the close icon and description hidden. The action button only forwards clicks
 * to the listener passed to setClickListener, which may be set after construction.
 */
package com.jalnoren.plugin.shop.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.plugin.shop.R;
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.ralbetec.jalnoren.baseservice.template.BaseDialog;
import com.ralbetec.jalnoren.eshop.widget.DialogButtonLayout;

import jonathanfinerty.once.Once;

/**
 * Function: purchase result dialog
 */
public class PurchaseResultDialog extends BaseDialog {
    private static final String resultTag = "PurchaseResultDialog";
    /**
     * Integer constants for the int result parameters below; any value other than FAILURE is shown
     * as success.
     */
    public @interface ResultType {
        int SUCCESS = 0;
        int FAILURE = 1;
    }
    private View.OnClickListener clickListener;

    private TextView titleText;
    private TextView descriptionText;

    private ImageView closeIcon;
    private ImageView topImage;
    private DialogButtonLayout buttonLayout;
    private AutoStrokeTextView actionButton;
    private final String message;

    private View topView;
    private View contentLayout;

    public PurchaseResultDialog(Context context, String message, @ResultType int resultType) {
        super(context, R.style.Dialog);
        this.message = message;
        setContentView(R.layout.shop_dialog_purchase_result);
        setupViews(resultType);
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }


    private void setupViews(@ResultType int resultType) {
        topView = findViewById(R.id.viewTop);

        titleText = findViewById(R.id.tvTitle);

        descriptionText = findViewById(R.id.tvDes);
        closeIcon = findViewById(R.id.ivClose);
        buttonLayout = findViewById(R.id.llBtn);
        actionButton = findViewById(R.id.tvBtn);
        topImage = findViewById(R.id.ivTop);

        ShapeBuilder.create()
                .radius(50.0F)
                .solid(R.color.white)
                .build(topView);

        // The description is hidden first and shown again only when message is non-empty, so a
        // null or empty message leaves it hidden.
        if (resultType == ResultType.FAILURE) {
            descriptionText.setVisibility(View.GONE);
            topImage.setImageResource(R.drawable.eshop_ic_dialog_pay_fail);
            titleText.setText(R.string.eshop_purchase_failed);
            closeIcon.setVisibility(View.VISIBLE);
            actionButton.setText(" " + getContext().getString(R.string.eshop_retry) + " ");

            if (!TextUtils.isEmpty(message)) {
                descriptionText.setText(message);
                descriptionText.setVisibility(View.VISIBLE);
            }
        } else {
            topImage.setImageResource(R.drawable.eshop_ic_dialog_pay_success);
            actionButton.setText(" " + getContext().getString(R.string.eshop_dialog_okay_txt) + " ");
            descriptionText.setVisibility(View.GONE);
            titleText.setText(R.string.eshop_purchase_success);
            closeIcon.setVisibility(View.GONE);
        }

        closeIcon.setOnClickListener(v -> {
            // Returns early if Once reports this tag done within the last 500 ms.
            if (Once.beenDone(500L, resultTag)) return;
            dismiss();
        });

        buttonLayout.setOnClickListener(v -> {
            if (Once.beenDone(500L, resultTag)) return;
            // Read at click time, so a listener set after construction is used; with none set, the
            // click does nothing.
            View.OnClickListener listener = clickListener;
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
