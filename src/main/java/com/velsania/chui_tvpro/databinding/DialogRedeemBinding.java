package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velsania.chui_tvpro.R;

/**
 * Gives typed access to dialog_redeem, a LinearLayout root with a TextView, a MaterialButton, a
 * TextInputEditText and a TextInputLayout. inflate builds the tree and passes its root to bind.
 * bind resolves the four children by id and throws a NullPointerException naming the first one it
 * cannot find.
 */
public final class DialogRedeemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView rather than Button, so any TextView subclass under btn_cancel_redeem passes
   * bind, including a Button, which extends TextView.
   */
  @NonNull
  public final TextView btnCancelRedeem;

  /**
   * MaterialButton, so a plain Button under btn_submit_redeem fails bind.
   */
  @NonNull
  public final MaterialButton btnSubmitRedeem;

  /**
   * TextInputEditText, so a plain EditText under edit_redeem_code fails bind.
   */
  @NonNull
  public final TextInputEditText editRedeemCode;

  @NonNull
  public final TextInputLayout redeemInputLayout;

  /**
   * Private; bind is the only caller and passes only views it has found.
   */
  private DialogRedeemBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancelRedeem,
      @NonNull MaterialButton btnSubmitRedeem, @NonNull TextInputEditText editRedeemCode,
      @NonNull TextInputLayout redeemInputLayout) {
    this.rootView = rootView;
    this.btnCancelRedeem = btnCancelRedeem;
    this.btnSubmitRedeem = btnSubmitRedeem;
    this.editRedeemCode = editRedeemCode;
    this.redeemInputLayout = redeemInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedeemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's XML layout params are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedeemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the LinearLayout itself, which bind needs; attaching
    // below calls addView and so needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_redeem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedeemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is btn_cancel_redeem, btn_submit_redeem, edit_redeem_code, redeemInputLayout, and id
    // holds the current one so a break reports the first missing view.
    missingId: {
      id = R.id.btn_cancel_redeem;
      TextView btnCancelRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelRedeem == null) {
        break missingId;
      }

      id = R.id.btn_submit_redeem;
      MaterialButton btnSubmitRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRedeem == null) {
        break missingId;
      }

      id = R.id.edit_redeem_code;
      TextInputEditText editRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (editRedeemCode == null) {
        break missingId;
      }

      id = R.id.redeemInputLayout;
      TextInputLayout redeemInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (redeemInputLayout == null) {
        break missingId;
      }

      // Only reached after all four lookups succeeded; the root cast to LinearLayout is the final
      // check.
      return new DialogRedeemBinding((LinearLayout) rootView, btnCancelRedeem, btnSubmitRedeem,
          editRedeemCode, redeemInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns null to its callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
