/*
 * Holds typed references to the views of the activity_speed layout so callers reach them without
 * doing their own lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind finds each required child by id in a fixed order and stops at the first one that is
 * absent, throwing with that id's resource name. A successful bind yields an instance whose
 * fifteen public view fields and CoordinatorLayout root are all non-null and final, fixed for the
 * instance's lifetime.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

/**
 * Implements ViewBinding so generic code can get the top view through getRoot; the constructor is
 * private, so bind is the only way to create an instance.
 */
public final class ActivitySpeedBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the view it is given to that type before
   * building the binding.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup in bind; the
   * declared type is what bind assigns the found view to, so a layout element of an incompatible
   * class fails in bind with a ClassCastException.
   */
  @NonNull
  public final ImageView channelsVerdictIcon;

  @NonNull
  public final TextView channelsVerdictText;

  @NonNull
  public final TextView downloadEta;

  @NonNull
  public final ImageView downloadVerdictIcon;

  @NonNull
  public final TextView downloadVerdictText;

  @NonNull
  public final TextView moviesBestQuality;

  @NonNull
  public final ImageView moviesVerdictIcon;

  @NonNull
  public final TextView moviesVerdictText;

  @NonNull
  public final TextView speedGaugeMbps;

  @NonNull
  public final TextView speedPhase;

  @NonNull
  public final LinearLayout speedPingRow;

  @NonNull
  public final TextView speedPingValue;

  @NonNull
  public final LinearLayout speedResults;

  /**
   * MaterialButton rather than plain Button, so bind fails if the layout declares a plain Button
   * under speed_start_btn.
   */
  @NonNull
  public final MaterialButton speedStartBtn;

  /**
   * The androidx appcompat Toolbar, not android.widget.Toolbar; a framework Toolbar under
   * speed_toolbar would fail the assignment in bind.
   */
  @NonNull
  public final Toolbar speedToolbar;

  /**
   * Private so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references.
   */
  private ActivitySpeedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView channelsVerdictIcon, @NonNull TextView channelsVerdictText,
      @NonNull TextView downloadEta, @NonNull ImageView downloadVerdictIcon,
      @NonNull TextView downloadVerdictText, @NonNull TextView moviesBestQuality,
      @NonNull ImageView moviesVerdictIcon, @NonNull TextView moviesVerdictText,
      @NonNull TextView speedGaugeMbps, @NonNull TextView speedPhase,
      @NonNull LinearLayout speedPingRow, @NonNull TextView speedPingValue,
      @NonNull LinearLayout speedResults, @NonNull MaterialButton speedStartBtn,
      @NonNull Toolbar speedToolbar) {
    this.rootView = rootView;
    this.channelsVerdictIcon = channelsVerdictIcon;
    this.channelsVerdictText = channelsVerdictText;
    this.downloadEta = downloadEta;
    this.downloadVerdictIcon = downloadVerdictIcon;
    this.downloadVerdictText = downloadVerdictText;
    this.moviesBestQuality = moviesBestQuality;
    this.moviesVerdictIcon = moviesVerdictIcon;
    this.moviesVerdictText = moviesVerdictText;
    this.speedGaugeMbps = speedGaugeMbps;
    this.speedPhase = speedPhase;
    this.speedPingRow = speedPingRow;
    this.speedPingValue = speedPingValue;
    this.speedResults = speedResults;
    this.speedStartBtn = speedStartBtn;
    this.speedToolbar = speedToolbar;
  }

  /**
   * Returns the same view that was passed to bind, which for inflate-created bindings is the
   * freshly inflated layout root.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so LayoutInflater ignores the root element's layout params from the XML
   * until the view is added somewhere.
   */
  @NonNull
  public static ActivitySpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is then called on it.
   */
  @NonNull
  public static ActivitySpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root instead of parent, so bind
    // receives the CoordinatorLayout, while parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_speed, parent, false);
    // Attaching by hand after inflation means the binding's root is the same view that now sits
    // inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all fifteen required children of rootView in field order and returns a binding only
   * if every one is found; rootView itself must be a CoordinatorLayout or the cast at the end
   * throws a ClassCastException.
   */
  @NonNull
  public static ActivitySpeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so when a break leaves this block id names
    // exactly the view that was missing; if several are missing, only the first in this order is
    // reported.
    missingId: {
      id = R.id.channels_verdict_icon;
      ImageView channelsVerdictIcon = ViewBindings.findChildViewById(rootView, id);
      if (channelsVerdictIcon == null) {
        break missingId;
      }

      id = R.id.channels_verdict_text;
      TextView channelsVerdictText = ViewBindings.findChildViewById(rootView, id);
      if (channelsVerdictText == null) {
        break missingId;
      }

      id = R.id.download_eta;
      TextView downloadEta = ViewBindings.findChildViewById(rootView, id);
      if (downloadEta == null) {
        break missingId;
      }

      id = R.id.download_verdict_icon;
      ImageView downloadVerdictIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadVerdictIcon == null) {
        break missingId;
      }

      id = R.id.download_verdict_text;
      TextView downloadVerdictText = ViewBindings.findChildViewById(rootView, id);
      if (downloadVerdictText == null) {
        break missingId;
      }

      id = R.id.movies_best_quality;
      TextView moviesBestQuality = ViewBindings.findChildViewById(rootView, id);
      if (moviesBestQuality == null) {
        break missingId;
      }

      id = R.id.movies_verdict_icon;
      ImageView moviesVerdictIcon = ViewBindings.findChildViewById(rootView, id);
      if (moviesVerdictIcon == null) {
        break missingId;
      }

      id = R.id.movies_verdict_text;
      TextView moviesVerdictText = ViewBindings.findChildViewById(rootView, id);
      if (moviesVerdictText == null) {
        break missingId;
      }

      id = R.id.speed_gauge_mbps;
      TextView speedGaugeMbps = ViewBindings.findChildViewById(rootView, id);
      if (speedGaugeMbps == null) {
        break missingId;
      }

      id = R.id.speed_phase;
      TextView speedPhase = ViewBindings.findChildViewById(rootView, id);
      if (speedPhase == null) {
        break missingId;
      }

      id = R.id.speed_ping_row;
      LinearLayout speedPingRow = ViewBindings.findChildViewById(rootView, id);
      if (speedPingRow == null) {
        break missingId;
      }

      id = R.id.speed_ping_value;
      TextView speedPingValue = ViewBindings.findChildViewById(rootView, id);
      if (speedPingValue == null) {
        break missingId;
      }

      id = R.id.speed_results;
      LinearLayout speedResults = ViewBindings.findChildViewById(rootView, id);
      if (speedResults == null) {
        break missingId;
      }

      id = R.id.speed_start_btn;
      MaterialButton speedStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (speedStartBtn == null) {
        break missingId;
      }

      id = R.id.speed_toolbar;
      Toolbar speedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (speedToolbar == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root type is checked here, after the
      // children, so a wrong root class fails only at this point.
      return new ActivitySpeedBinding((CoordinatorLayout) rootView, channelsVerdictIcon,
          channelsVerdictText, downloadEta, downloadVerdictIcon, downloadVerdictText,
          moviesBestQuality, moviesVerdictIcon, moviesVerdictText, speedGaugeMbps, speedPhase,
          speedPingRow, speedPingValue, speedResults, speedStartBtn, speedToolbar);
    }
    // Reached only through a break. The message carries the full resource name, such as
    // com.velsania.chui_tvpro:id/speed_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Because every failure path throws, bind never returns null and callers need no null check on
    // its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
