/*
 * Binds the item_hero_carousel layout, a MaterialCardView card holding a MaterialButton, an
 * ImageView and a title TextView. Callers get an instance from inflate, or from bind when they
 * already have the view. bind resolves the three children by id in a fixed order and throws,
 * naming the first one that is missing.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemHeroCarouselBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnWatchNow;

  @NonNull
  public final ImageView imageViewHero;

  @NonNull
  public final TextView textViewHeroTitle;

  private ItemHeroCarouselBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnWatchNow, @NonNull ImageView imageViewHero,
      @NonNull TextView textViewHeroTitle) {
    this.rootView = rootView;
    this.btnWatchNow = btnWatchNow;
    this.imageViewHero = imageViewHero;
    this.textViewHeroTitle = textViewHeroTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeroCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is returned detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeroCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hero_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeroCarouselBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnWatchNow;
      // If a view with this id exists but is not a MaterialButton, the assignment throws
      // ClassCastException instead of reaching the missing-id error.
      MaterialButton btnWatchNow = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchNow == null) {
        break missingId;
      }

      id = R.id.imageViewHero;
      ImageView imageViewHero = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHero == null) {
        break missingId;
      }

      id = R.id.textViewHeroTitle;
      TextView textViewHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeroTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new ItemHeroCarouselBinding((MaterialCardView) rootView, btnWatchNow, imageViewHero,
          textViewHeroTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
