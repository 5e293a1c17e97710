/*
 * Gives typed access to the seven child views of activity_splash, whose root is a FrameLayout.
 * inflate builds the layout and delegates to bind, which resolves every child by id and throws on
 * the first missing one, naming its resource. Three fields are typed as plain View, so bind
 * accepts any view class for those ids, while the others must be TextView, LinearLayout or
 * ImageView instances.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

/**
 * Created only through bind via the private constructor; all references stay fixed afterwards.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView appTagline;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final LinearLayout bottomSection;

  /**
   * Plain View type means any view class under glow_inner passes bind; a caller needing a
   * particular subclass must cast it itself.
   */
  @NonNull
  public final View glowInner;

  @NonNull
  public final View glowOuter;

  /**
   * Also plain View, so bind checks only that loading_bar exists, not what kind of view it is.
   */
  @NonNull
  public final View loadingBar;

  @NonNull
  public final ImageView logoImage;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull TextView appTagline,
      @NonNull TextView appTitle, @NonNull LinearLayout bottomSection, @NonNull View glowInner,
      @NonNull View glowOuter, @NonNull View loadingBar, @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.appTagline = appTagline;
    this.appTitle = appTitle;
    this.bottomSection = bottomSection;
    this.glowInner = glowInner;
    this.glowOuter = glowOuter;
    this.loadingBar = loadingBar;
    this.logoImage = logoImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the XML root's layout params are dropped by LayoutInflater until the view is
    // attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the FrameLayout root rather than parent;
    // attaching happens below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, which is checked only by the cast when the result is built,
   * after all seven lookups.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup so the code after this block can report which view was not
    // found.
    missingId: {
      id = R.id.app_tagline;
      TextView appTagline = ViewBindings.findChildViewById(rootView, id);
      if (appTagline == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.bottom_section;
      LinearLayout bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = R.id.glow_inner;
      View glowInner = ViewBindings.findChildViewById(rootView, id);
      if (glowInner == null) {
        break missingId;
      }

      id = R.id.glow_outer;
      View glowOuter = ViewBindings.findChildViewById(rootView, id);
      if (glowOuter == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      View loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      // Only reached when none of the seven lookups came back null.
      return new ActivitySplashBinding((FrameLayout) rootView, appTagline, appTitle, bottomSection,
          glowInner, glowOuter, loadingBar, logoImage);
    }
    // Converts the failing id to its resource name for the message, for example
    // com.velsania.chui_tvpro:id/logo_image.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing on every failure path means bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
