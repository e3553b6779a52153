/*
 * Binds the feedback success dialog's layout, whose root must be a FrameLayout, and exposes its
 * one required child as contentView. inflate inflates the layout detached, attaches it only when
 * asked, then binds it.
 */
package com.jalnoren.plugin.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.shop.R;

/** View binding for the member_dialog_customer_feedback_success layout. */
public final class MemberDialogCustomerFeedbackSuccessBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final View contentView;

  private MemberDialogCustomerFeedbackSuccessBinding(FrameLayout rootView, View contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberDialogCustomerFeedbackSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberDialogCustomerFeedbackSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.member_dialog_customer_feedback_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberDialogCustomerFeedbackSuccessBinding bind(@NonNull View rootView) {
    // With only one required view, no labeled block is needed: a missing contentView throws at
    // once, naming its resource.
    int id = R.id.contentView;
    View contentView = ViewBindings.findChildViewById(rootView, id);
    if (contentView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast fails with ClassCastException if the layout's root is not a FrameLayout.
    return new MemberDialogCustomerFeedbackSuccessBinding((FrameLayout) rootView, contentView);
  }
}
