/*
 * Exposes the activity_register layout's phone, password and confirm-password inputs, each
 * alongside its own TextInputLayout, plus the register button and the login link. inflate produces
 * the view tree and passes it to bind. bind looks up all eight children by id and returns a
 * binding only when every one is present, otherwise it throws naming the missing id. The root view
 * must be a ConstraintLayout, and getRoot returns it.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velsania.chui_tvpro.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each TextInputEditText has a matching TextInputLayout field that is looked up separately. Both
   * must exist for bind to succeed.
   */
  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final TextInputLayout confirmPasswordInputLayout;

  @NonNull
  public final TextView loginLink;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final Button registerButton;

  /**
   * Takes the root plus eight views, in the same order bind finds them. Only bind calls it.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText confirmPasswordInput,
      @NonNull TextInputLayout confirmPasswordInputLayout, @NonNull TextView loginLink,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout passwordInputLayout,
      @NonNull TextInputEditText phoneInput, @NonNull TextInputLayout phoneInputLayout,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.confirmPasswordInput = confirmPasswordInput;
    this.confirmPasswordInputLayout = confirmPasswordInputLayout;
    this.loginLink = loginLink;
    this.passwordInput = passwordInput;
    this.passwordInputLayout = passwordInputLayout;
    this.phoneInput = phoneInput;
    this.phoneInputLayout = phoneInputLayout;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent, leaving layout params unresolved until the
    // caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the flag only decides whether the manual addView
    // below runs.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent with true fails here before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // id is reassigned before every lookup, so after a break it holds the one that failed. With
    // only password_input missing, the message names password_input, not an earlier or later id.
    missingId: {
      id = R.id.confirm_password_input;
      TextInputEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.confirm_password_input_layout;
      TextInputLayout confirmPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.login_link;
      TextView loginLink = ViewBindings.findChildViewById(rootView, id);
      if (loginLink == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.phone_input;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.phone_input_layout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, confirmPasswordInput,
          confirmPasswordInputLayout, loginLink, passwordInput, passwordInputLayout, phoneInput,
          phoneInputLayout, registerButton);
    }
    // Turns the int id back into its package:id/name form so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
