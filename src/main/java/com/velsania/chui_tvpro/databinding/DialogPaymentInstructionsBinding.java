/*
 * Binds dialog_payment_instructions, whose LinearLayout root holds two Buttons and two TextViews.
 * Either inflate overload inflates the layout and hands its root to bind. bind requires all four
 * children and throws with the resource name of the first one that is absent.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

/**
 * The private constructor means every instance comes from bind with all four views present.
 */
public final class DialogPaymentInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCloseDialog;

  @NonNull
  public final Button btnPayWhatsapp;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Stores the four children and the root; no lookups happen here.
   */
  private DialogPaymentInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCloseDialog, @NonNull Button btnPayWhatsapp,
      @NonNull TextView dialogMessage, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.btnCloseDialog = btnCloseDialog;
    this.btnPayWhatsapp = btnPayWhatsapp;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout params are dropped by LayoutInflater until the view is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the LinearLayout root rather than parent, so bind's cast
    // applies to the right view; the addView below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_payment_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentInstructionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run btn_close_dialog, btn_pay_whatsapp, dialog_message, dialog_title; id keeps the
    // current one so the failure message names the first missing view.
    missingId: {
      id = R.id.btn_close_dialog;
      Button btnCloseDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseDialog == null) {
        break missingId;
      }

      id = R.id.btn_pay_whatsapp;
      Button btnPayWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnPayWhatsapp == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the LinearLayout cast of the root is
      // checked last.
      return new DialogPaymentInstructionsBinding((LinearLayout) rootView, btnCloseDialog,
          btnPayWhatsapp, dialogMessage, dialogTitle);
    }
    // getResourceName gives the package:id/name form for the message and would itself throw
    // Resources.NotFoundException for an id the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
