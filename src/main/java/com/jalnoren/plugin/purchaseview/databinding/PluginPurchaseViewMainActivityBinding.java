/*
 * Typed view binding for the purchase screen layout. inflate turns the layout into views, and bind
 * looks up each child by id once and exposes it as a final field. The root must be an
 * AutoRelativeLayout and is also exposed as layoutRoot. If any looked-up child is missing, bind
 * throws with the missing id's name, so every field of a returned binding is non-null.
 */
package com.jalnoren.plugin.purchaseview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.purchaseview.R;
import com.ralbetec.jalnoren.autolayout.widget.AutoRoundRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoLinearLayout;
import com.superdo.magina.autolayout.widget.AutoRelativeLayout;
import com.superdo.magina.autolayout.widget.AutoTextView;

public final class PluginPurchaseViewMainActivityBinding implements ViewBinding {
  /**
   * The inflated root handed out by getRoot; it is the same object as layoutRoot.
   */
  @NonNull
  private final AutoRelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivKeyPurchase;

  @NonNull
  public final ImageView ivKeyVideo;

  @NonNull
  public final ImageView ivPurchaseIcon;

  @NonNull
  public final ImageView ivVideoIcon;

  @NonNull
  public final AutoLinearLayout layoutBottom;

  @NonNull
  public final AutoRelativeLayout layoutFrame;

  @NonNull
  public final AutoLinearLayout layoutMiddle;

  @NonNull
  public final AutoRoundRelativeLayout layoutPurchase;

  @NonNull
  public final AutoRoundRelativeLayout layoutReward;

  @NonNull
  public final AutoRoundRelativeLayout layoutRewardBg;

  @NonNull
  public final AutoRelativeLayout layoutRoot;

  @NonNull
  public final AutoRelativeLayout layoutTop;

  @NonNull
  public final AutoTextView tvFreeTime;

  @NonNull
  public final AutoTextView tvPrice;

  @NonNull
  public final AutoTextView tvTitle;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private PluginPurchaseViewMainActivityBinding(@NonNull AutoRelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivKeyPurchase, @NonNull ImageView ivKeyVideo,
      @NonNull ImageView ivPurchaseIcon, @NonNull ImageView ivVideoIcon,
      @NonNull AutoLinearLayout layoutBottom, @NonNull AutoRelativeLayout layoutFrame,
      @NonNull AutoLinearLayout layoutMiddle, @NonNull AutoRoundRelativeLayout layoutPurchase,
      @NonNull AutoRoundRelativeLayout layoutReward, @NonNull AutoRoundRelativeLayout layoutRewardBg,
      @NonNull AutoRelativeLayout layoutRoot, @NonNull AutoRelativeLayout layoutTop,
      @NonNull AutoTextView tvFreeTime, @NonNull AutoTextView tvPrice,
      @NonNull AutoTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivKeyPurchase = ivKeyPurchase;
    this.ivKeyVideo = ivKeyVideo;
    this.ivPurchaseIcon = ivPurchaseIcon;
    this.ivVideoIcon = ivVideoIcon;
    this.layoutBottom = layoutBottom;
    this.layoutFrame = layoutFrame;
    this.layoutMiddle = layoutMiddle;
    this.layoutPurchase = layoutPurchase;
    this.layoutReward = layoutReward;
    this.layoutRewardBg = layoutRewardBg;
    this.layoutRoot = layoutRoot;
    this.layoutTop = layoutTop;
    this.tvFreeTime = tvFreeTime;
    this.tvPrice = tvPrice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public AutoRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PluginPurchaseViewMainActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root stays unattached, and its layout_ attributes have no container to
    // build layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PluginPurchaseViewMainActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach set to false builds the root's layout params for
    // that parent; the add itself happens below only when asked.
    View root = inflater.inflate(R.layout.plugin_purchase_view_main_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PluginPurchaseViewMainActivityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so when a view is missing the error names exactly that id.
    int id;
    // Each lookup breaks out of this labelled block on null, skipping the constructor and falling
    // through to the throw below. Reaching the return means all fifteen looked-up views were
    // found.
    missingId: {
      id = R.id.ivClose;
      // findChildViewById searches the root's descendants. A view with the right id but the wrong
      // type fails with a ClassCastException at the assignment, not with the missing-id error.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivKeyPurchase;
      ImageView ivKeyPurchase = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyPurchase == null) {
        break missingId;
      }

      id = R.id.ivKeyVideo;
      ImageView ivKeyVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivKeyVideo == null) {
        break missingId;
      }

      id = R.id.ivPurchaseIcon;
      ImageView ivPurchaseIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchaseIcon == null) {
        break missingId;
      }

      id = R.id.ivVideoIcon;
      ImageView ivVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoIcon == null) {
        break missingId;
      }

      id = R.id.layoutBottom;
      AutoLinearLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layoutFrame;
      AutoRelativeLayout layoutFrame = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrame == null) {
        break missingId;
      }

      id = R.id.layoutMiddle;
      AutoLinearLayout layoutMiddle = ViewBindings.findChildViewById(rootView, id);
      if (layoutMiddle == null) {
        break missingId;
      }

      id = R.id.layoutPurchase;
      AutoRoundRelativeLayout layoutPurchase = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchase == null) {
        break missingId;
      }

      id = R.id.layoutReward;
      AutoRoundRelativeLayout layoutReward = ViewBindings.findChildViewById(rootView, id);
      if (layoutReward == null) {
        break missingId;
      }

      id = R.id.layoutRewardBg;
      AutoRoundRelativeLayout layoutRewardBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutRewardBg == null) {
        break missingId;
      }

      // layoutRoot is the root itself rather than a child lookup, so it has no null check; a root
      // of another type throws ClassCastException here.
      AutoRelativeLayout layoutRoot = (AutoRelativeLayout) rootView;

      id = R.id.layoutTop;
      AutoRelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.tvFreeTime;
      AutoTextView tvFreeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTime == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      AutoTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AutoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and layoutRoot refer to the
      // same object.
      return new PluginPurchaseViewMainActivityBinding((AutoRelativeLayout) rootView, ivClose,
          ivKeyPurchase, ivKeyVideo, ivPurchaseIcon, ivVideoIcon, layoutBottom, layoutFrame,
          layoutMiddle, layoutPurchase, layoutReward, layoutRewardBg, layoutRoot, layoutTop,
          tvFreeTime, tvPrice, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message; the
    // missing view is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
