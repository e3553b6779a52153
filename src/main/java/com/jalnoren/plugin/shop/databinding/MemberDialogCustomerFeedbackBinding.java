/*
 * Binds the customer feedback dialog's layout to typed fields: close and submit buttons, two text
 * inputs, a count label and two container views. inflate inflates the layout detached, attaches it
 * only when asked, and hands the root to bind. bind looks up the seven ids in turn and throws on
 * the first one absent.
 */
package com.jalnoren.plugin.shop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalnoren.plugin.shop.R;

/**
 * View binding for the member_dialog_customer_feedback layout. Every field is a required child
 * view, and all of them are resolved once in bind.
 */
public final class MemberDialogCustomerFeedbackBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * closeButton, contentLayout, inputBackground and submitButton are typed as plain View, so only
   * View methods are available on them without a cast.
   */
  public final View closeButton;
  public final EditText contactInput;
  public final View contentLayout;
  public final TextView countText;
  public final EditText descriptionInput;
  public final View inputBackground;
  public final View submitButton;

  private MemberDialogCustomerFeedbackBinding(LinearLayout rootView, View closeButton,
      EditText contactInput, View contentLayout, TextView countText, EditText descriptionInput,
      View inputBackground, View submitButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contactInput = contactInput;
    this.contentLayout = contentLayout;
    this.countText = countText;
    this.descriptionInput = descriptionInput;
    this.inputBackground = inputBackground;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemberDialogCustomerFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MemberDialogCustomerFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout params at this step; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.member_dialog_customer_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemberDialogCustomerFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the view that was
    // missing; only a full set of views falls through to the return.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.contactInput;
      // The lookup's generic result is cast on assignment, so a view of another type under this id
      // fails with ClassCastException rather than the missing-view message.
      EditText contactInput = ViewBindings.findChildViewById(rootView, id);
      if (contactInput == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.descriptionInput;
      EditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }
      id = R.id.inputBackground;
      View inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }
      id = R.id.submitButton;
      View submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      // The LinearLayout cast throws ClassCastException if the layout's root changes type.
      return new MemberDialogCustomerFeedbackBinding((LinearLayout) rootView, closeButton,
          contactInput, contentLayout, countText, descriptionInput, inputBackground, submitButton);
    }
    // getResourceName gives the full resource name, ending in id/ and the view's entry name, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
