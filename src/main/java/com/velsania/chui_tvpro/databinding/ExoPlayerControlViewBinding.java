/*
 * Inflates or wraps the player control layout and hands back typed references to its fifteen named
 * child views, so callers reach the buttons, time bar, labels and overlays without repeated
 * lookups. Both inflate overloads end in bind, which looks each view up by id in a fixed order and
 * stops at the first missing one with an exception. The constructor only stores what bind found.
 * Several ids come from the media3 UI library's R class rather than the app's, so the layout must
 * use those library ids.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ExoPlayerControlViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the root to this type, so a root of
   * any other type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final View bottomGradient;

  @NonNull
  public final ProgressBar exoBuffering;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoFfwdWithAmount;

  @NonNull
  public final ImageButton exoFullscreen;

  @NonNull
  public final ImageButton exoPip;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  /**
   * Typed as the media3 DefaultTimeBar, so the view with this id must be that class or a subclass.
   * Otherwise the generic lookup in bind throws ClassCastException when its result is assigned.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton exoRewWithAmount;

  @NonNull
  public final ImageButton exoSettings;

  @NonNull
  public final LinearLayout liveIndicator;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final View topGradient;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ExoPlayerControlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull View bottomGradient,
      @NonNull ProgressBar exoBuffering, @NonNull TextView exoDuration,
      @NonNull ImageButton exoFfwdWithAmount, @NonNull ImageButton exoFullscreen,
      @NonNull ImageButton exoPip, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageButton exoRewWithAmount, @NonNull ImageButton exoSettings,
      @NonNull LinearLayout liveIndicator, @NonNull LinearLayout progressContainer,
      @NonNull View topGradient) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.bottomGradient = bottomGradient;
    this.exoBuffering = exoBuffering;
    this.exoDuration = exoDuration;
    this.exoFfwdWithAmount = exoFfwdWithAmount;
    this.exoFullscreen = exoFullscreen;
    this.exoPip = exoPip;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRewWithAmount = exoRewWithAmount;
    this.exoSettings = exoSettings;
    this.liveIndicator = liveIndicator;
    this.progressContainer = progressContainer;
    this.topGradient = topGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attachment. With a null parent the inflater has no
   * container to build layout params for the root, so the caller supplies them when adding it.
   */
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false even when attachToParent is true, so the parent can still
   * build layout params for the root, then attaches the root by hand with addView. A true flag
   * therefore needs a non-null parent.
   */
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.exo_player_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in the fixed order below. id always holds the id being tried, so
   * when a lookup returns null the break leaves the labeled block with id naming the first missing
   * view. Example: if every view before exo_pip is found but exo_pip is not, lookups stop there
   * and the exception names exo_pip, even if later views are also missing.
   */
  @NonNull
  public static ExoPlayerControlViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_controls;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the local variable's type on assignment.
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.bottom_gradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      // From here on, the exo_* ids other than exo_pip and exo_settings are resolved from the
      // media3 UI library's R class, not the app's.
      id = androidx.media3.ui.R.id.exo_buffering;
      ProgressBar exoBuffering = ViewBindings.findChildViewById(rootView, id);
      if (exoBuffering == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_ffwd_with_amount;
      ImageButton exoFfwdWithAmount = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwdWithAmount == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_fullscreen;
      ImageButton exoFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (exoFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_pip;
      ImageButton exoPip = ViewBindings.findChildViewById(rootView, id);
      if (exoPip == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_rew_with_amount;
      ImageButton exoRewWithAmount = ViewBindings.findChildViewById(rootView, id);
      if (exoRewWithAmount == null) {
        break missingId;
      }

      id = R.id.exo_settings;
      ImageButton exoSettings = ViewBindings.findChildViewById(rootView, id);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.live_indicator;
      LinearLayout liveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveIndicator == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.top_gradient;
      View topGradient = ViewBindings.findChildViewById(rootView, id);
      if (topGradient == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast requires the bound root to be a
      // ConstraintLayout.
      return new ExoPlayerControlViewBinding((ConstraintLayout) rootView, bottomControls,
          bottomGradient, exoBuffering, exoDuration, exoFfwdWithAmount, exoFullscreen, exoPip,
          exoPlayPause, exoPosition, exoProgress, exoRewWithAmount, exoSettings, liveIndicator,
          progressContainer, topGradient);
    }
    // Turns the numeric id into its full resource name (package, type and entry) for the message.
    // getResourceName throws its own exception if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
