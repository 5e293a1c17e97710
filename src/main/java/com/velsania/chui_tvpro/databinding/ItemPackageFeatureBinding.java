/*
 * Binds a single feature row, a LinearLayout whose only required child is the label TextView. The
 * package card binds four of these by passing each row view to bind, and inflate can also build a
 * standalone row from R.layout.item_package_feature.
 */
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

import com.velsania.chui_tvpro.R;

public final class ItemPackageFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView featureLabel;

  private ItemPackageFeatureBinding(@NonNull LinearLayout rootView,
      @NonNull TextView featureLabel) {
    this.rootView = rootView;
    this.featureLabel = featureLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackageFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row root instead of parent. The addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_package_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageFeatureBinding bind(@NonNull View rootView) {
    // With just one required child, a single null check is enough in place of the labelled block
    // the larger bindings use. A missing label throws with the resource name of feature_label.
    int id = R.id.feature_label;
    TextView featureLabel = ViewBindings.findChildViewById(rootView, id);
    if (featureLabel == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The passed row view must be a LinearLayout, or this cast throws ClassCastException.
    return new ItemPackageFeatureBinding((LinearLayout) rootView, featureLabel);
  }
}
