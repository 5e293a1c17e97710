/*
 * Binds the three views of activity_support under a CoordinatorLayout root. Both inflate methods
 * inflate the layout and hand its root to bind. bind requires both buttons and the toolbar and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

public final class ActivitySupportBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton supportJoinChannel;

  /**
   * Typed as the androidx appcompat Toolbar, so the element under support_toolbar must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final Toolbar supportToolbar;

  @NonNull
  public final MaterialButton supportWhatsappCta;

  /**
   * Only bind calls this, after each of the three views has been found.
   */
  private ActivitySupportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton supportJoinChannel, @NonNull Toolbar supportToolbar,
      @NonNull MaterialButton supportWhatsappCta) {
    this.rootView = rootView;
    this.supportJoinChannel = supportJoinChannel;
    this.supportToolbar = supportToolbar;
    this.supportWhatsappCta = supportWhatsappCta;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout params are ignored until the view is attached
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent, so bind always gets the inflated root;
    // attachment happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order supportJoinChannel, supportToolbar, supportWhatsappCta, and the
    // first null ends the block with id still set to that lookup's id.
    missingId: {
      id = R.id.support_join_channel;
      MaterialButton supportJoinChannel = ViewBindings.findChildViewById(rootView, id);
      if (supportJoinChannel == null) {
        break missingId;
      }

      id = R.id.support_toolbar;
      Toolbar supportToolbar = ViewBindings.findChildViewById(rootView, id);
      if (supportToolbar == null) {
        break missingId;
      }

      id = R.id.support_whatsapp_cta;
      MaterialButton supportWhatsappCta = ViewBindings.findChildViewById(rootView, id);
      if (supportWhatsappCta == null) {
        break missingId;
      }

      // The root cast is the last check, so a root that is not a CoordinatorLayout fails only
      // after all three children were found.
      return new ActivitySupportBinding((CoordinatorLayout) rootView, supportJoinChannel,
          supportToolbar, supportWhatsappCta);
    }
    // getResourceName turns the failing id into its package:id/name form for the message; an id
    // the resources do not know would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
