/*
 * Binds one slider page: a ConstraintLayout holding an image and a caption. inflate builds
 * R.layout.item_slider and passes the root to bind, which finds the caption and then the image and
 * throws a NullPointerException naming whichever is missing first. Callers set the picture and
 * caption through the two final fields.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ItemSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sliderCaption;

  @NonNull
  public final ImageView sliderImage;

  private ItemSliderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sliderCaption,
      @NonNull ImageView sliderImage) {
    this.rootView = rootView;
    this.sliderCaption = sliderCaption;
    this.sliderImage = sliderImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the page root because attach is false. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSliderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A break here means a lookup returned null. With the caption present but slider_image
    // missing, id becomes R.id.slider_image before the break, so the message names the image.
    missingId: {
      id = R.id.slider_caption;
      TextView sliderCaption = ViewBindings.findChildViewById(rootView, id);
      if (sliderCaption == null) {
        break missingId;
      }

      id = R.id.slider_image;
      ImageView sliderImage = ViewBindings.findChildViewById(rootView, id);
      if (sliderImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemSliderBinding((ConstraintLayout) rootView, sliderCaption, sliderImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
