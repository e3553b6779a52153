/*
 * Holds typed references to the eight child views of the purchase result dialog layout plus its
 * root. The binding is built either by inflating that layout or by binding a view that is already
 * inflated. Both inflate overloads lead into bind, which looks up each child by ID in a fixed
 * order. It returns a binding only when all of them are found, and otherwise throws with the
 * resource name of the first ID that is missing.
 */
package com.jalnoren.plugin.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.shop.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView;
import com.ralbetec.jalnoren.eshop.widget.DialogButtonLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class ShopDialogPurchaseResultBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed through getRoot, which returns the concrete
   * layout type rather than a plain View.
   */
  private final AutoRelativeLayout rootView;

  public final ImageView ivClose;

  public final ImageView ivTop;

  public final DialogButtonLayout llBtn;

  public final AutoLinearLayout llContent;

  public final AutoStrokeTextView tvBtn;

  public final AutoTextView tvDes;

  public final AutoTextView tvTitle;

  public final View viewTop;

  private ShopDialogPurchaseResultBinding(AutoRelativeLayout rootView, ImageView ivClose,
      ImageView ivTop, DialogButtonLayout llBtn, AutoLinearLayout llContent,
      AutoStrokeTextView tvBtn, AutoTextView tvDes, AutoTextView tvTitle, View viewTop) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivTop = ivTop;
    this.llBtn = llBtn;
    this.llContent = llContent;
    this.tvBtn = tvBtn;
    this.tvDes = tvDes;
    this.tvTitle = tvTitle;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopDialogPurchaseResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShopDialogPurchaseResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches afterwards, so root stays the
    // inflated layout and not the parent that an attaching inflate would return. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.shop_dialog_purchase_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShopDialogPurchaseResultBinding bind(@NonNull View rootView) {
    // Keeps the ID of the latest lookup, so after a break it names the view that was not found.
    int id;
    // A null lookup breaks out of this labeled block, which skips the constructor and reaches the
    // throw below.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTop;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.llBtn;
      DialogButtonLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.llContent;
      AutoLinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvBtn;
      AutoStrokeTextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tvDes;
      AutoTextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // The cast requires the root to be an AutoRelativeLayout; any other root type throws
      // ClassCastException.
      return new ShopDialogPurchaseResultBinding((AutoRelativeLayout) rootView, ivClose, ivTop,
          llBtn, llContent, tvBtn, tvDes, tvTitle, viewTop);
    }
    // Turns the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
