/*
 * Gives typed access to the twenty-five views of the activity_game_details layout under a
 * CoordinatorLayout root. These include an app bar with a collapsing toolbar, text labels and
 * badges, buttons, a horizontal scroll of chips, a screenshot list and frame containers. Screen
 * code gets an instance from inflate, which creates the layout and forwards its root to bind, or
 * by calling bind on a root it already has. bind resolves every view by id in alphabetical order
 * of the ids, stops at the first one that is absent and throws with its resource name. Only when
 * all twenty-five are found does it build the binding, whose fields are final.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.velsania.chui_tvpro.R;

public final class ActivityGameDetailsBinding implements ViewBinding {
  /**
   * Private; getRoot hands it out as a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public view field below, this is non-null once the binding exists, because the
   * constructor is called only after all lookups succeed.
   */
  @NonNull
  public final LinearLayout downloadLinksContainer;

  @NonNull
  public final AppBarLayout gameAppbar;

  @NonNull
  public final ImageView gameBackdrop;

  @NonNull
  public final MaterialButton gameBuyAction;

  @NonNull
  public final TextView gameCategory;

  @NonNull
  public final CollapsingToolbarLayout gameCollapsing;

  @NonNull
  public final TextView gameDescription;

  @NonNull
  public final TextView gameDownloadLabel;

  @NonNull
  public final TextView gameGameplayLabel;

  @NonNull
  public final TextView gameHowToLabel;

  @NonNull
  public final LinearLayout gameHowToLocked;

  @NonNull
  public final LinearLayout gameLockedCard;

  @NonNull
  public final LinearLayout gameMetaChips;

  @NonNull
  public final HorizontalScrollView gameMetaScroll;

  @NonNull
  public final TextView gameNoLinks;

  @NonNull
  public final TextView gameOwnedBadge;

  @NonNull
  public final TextView gamePriceBadge;

  @NonNull
  public final RecyclerView gameScreenshots;

  @NonNull
  public final TextView gameScreenshotsLabel;

  @NonNull
  public final TextView gameSize;

  @NonNull
  public final TextView gameTitle;

  @NonNull
  public final Toolbar gameToolbar;

  @NonNull
  public final MaterialButton gameWhatsappAction;

  @NonNull
  public final FrameLayout gameplayContainer;

  @NonNull
  public final FrameLayout howToContainer;

  /**
   * Takes the root and then the twenty-five views in the same order as the fields. Many parameters
   * share a type, eleven of them TextView, so swapping two arguments at the call site would still
   * compile but wire the wrong views.
   */
  private ActivityGameDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout downloadLinksContainer, @NonNull AppBarLayout gameAppbar,
      @NonNull ImageView gameBackdrop, @NonNull MaterialButton gameBuyAction,
      @NonNull TextView gameCategory, @NonNull CollapsingToolbarLayout gameCollapsing,
      @NonNull TextView gameDescription, @NonNull TextView gameDownloadLabel,
      @NonNull TextView gameGameplayLabel, @NonNull TextView gameHowToLabel,
      @NonNull LinearLayout gameHowToLocked, @NonNull LinearLayout gameLockedCard,
      @NonNull LinearLayout gameMetaChips, @NonNull HorizontalScrollView gameMetaScroll,
      @NonNull TextView gameNoLinks, @NonNull TextView gameOwnedBadge,
      @NonNull TextView gamePriceBadge, @NonNull RecyclerView gameScreenshots,
      @NonNull TextView gameScreenshotsLabel, @NonNull TextView gameSize,
      @NonNull TextView gameTitle, @NonNull Toolbar gameToolbar,
      @NonNull MaterialButton gameWhatsappAction, @NonNull FrameLayout gameplayContainer,
      @NonNull FrameLayout howToContainer) {
    this.rootView = rootView;
    this.downloadLinksContainer = downloadLinksContainer;
    this.gameAppbar = gameAppbar;
    this.gameBackdrop = gameBackdrop;
    this.gameBuyAction = gameBuyAction;
    this.gameCategory = gameCategory;
    this.gameCollapsing = gameCollapsing;
    this.gameDescription = gameDescription;
    this.gameDownloadLabel = gameDownloadLabel;
    this.gameGameplayLabel = gameGameplayLabel;
    this.gameHowToLabel = gameHowToLabel;
    this.gameHowToLocked = gameHowToLocked;
    this.gameLockedCard = gameLockedCard;
    this.gameMetaChips = gameMetaChips;
    this.gameMetaScroll = gameMetaScroll;
    this.gameNoLinks = gameNoLinks;
    this.gameOwnedBadge = gameOwnedBadge;
    this.gamePriceBadge = gamePriceBadge;
    this.gameScreenshots = gameScreenshots;
    this.gameScreenshotsLabel = gameScreenshotsLabel;
    this.gameSize = gameSize;
    this.gameTitle = gameTitle;
    this.gameToolbar = gameToolbar;
    this.gameWhatsappAction = gameWhatsappAction;
    this.gameplayContainer = gameplayContainer;
    this.howToContainer = howToContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same object that bind received, typed as the layout's CoordinatorLayout root.
    return rootView;
  }

  @NonNull
  public static ActivityGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root carries no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the returned view is the layout
    // root that bind expects rather than the parent.
    View root = inflater.inflate(R.layout.activity_game_details, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step records the id before looking it up, so after a break, id names exactly the view
      // that was not found. The first absent id in this order wins: with game_title and game_size
      // both gone, game_size is reported because it is checked earlier.
      id = R.id.download_links_container;
      LinearLayout downloadLinksContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadLinksContainer == null) {
        break missingId;
      }

      id = R.id.game_appbar;
      AppBarLayout gameAppbar = ViewBindings.findChildViewById(rootView, id);
      if (gameAppbar == null) {
        break missingId;
      }

      id = R.id.game_backdrop;
      ImageView gameBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (gameBackdrop == null) {
        break missingId;
      }

      id = R.id.game_buy_action;
      MaterialButton gameBuyAction = ViewBindings.findChildViewById(rootView, id);
      if (gameBuyAction == null) {
        break missingId;
      }

      id = R.id.game_category;
      TextView gameCategory = ViewBindings.findChildViewById(rootView, id);
      if (gameCategory == null) {
        break missingId;
      }

      // The declared type decides what the found view is cast to, so a view under game_collapsing
      // that is not a CollapsingToolbarLayout throws ClassCastException here instead of reaching
      // the missing-view message.
      id = R.id.game_collapsing;
      CollapsingToolbarLayout gameCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (gameCollapsing == null) {
        break missingId;
      }

      id = R.id.game_description;
      TextView gameDescription = ViewBindings.findChildViewById(rootView, id);
      if (gameDescription == null) {
        break missingId;
      }

      id = R.id.game_download_label;
      TextView gameDownloadLabel = ViewBindings.findChildViewById(rootView, id);
      if (gameDownloadLabel == null) {
        break missingId;
      }

      id = R.id.game_gameplay_label;
      TextView gameGameplayLabel = ViewBindings.findChildViewById(rootView, id);
      if (gameGameplayLabel == null) {
        break missingId;
      }

      id = R.id.game_how_to_label;
      TextView gameHowToLabel = ViewBindings.findChildViewById(rootView, id);
      if (gameHowToLabel == null) {
        break missingId;
      }

      id = R.id.game_how_to_locked;
      LinearLayout gameHowToLocked = ViewBindings.findChildViewById(rootView, id);
      if (gameHowToLocked == null) {
        break missingId;
      }

      id = R.id.game_locked_card;
      LinearLayout gameLockedCard = ViewBindings.findChildViewById(rootView, id);
      if (gameLockedCard == null) {
        break missingId;
      }

      id = R.id.game_meta_chips;
      LinearLayout gameMetaChips = ViewBindings.findChildViewById(rootView, id);
      if (gameMetaChips == null) {
        break missingId;
      }

      id = R.id.game_meta_scroll;
      // gameMetaScroll and gameMetaChips are resolved independently by id, so both must exist
      // under the root; finding one does not imply the other.
      HorizontalScrollView gameMetaScroll = ViewBindings.findChildViewById(rootView, id);
      if (gameMetaScroll == null) {
        break missingId;
      }

      id = R.id.game_no_links;
      TextView gameNoLinks = ViewBindings.findChildViewById(rootView, id);
      if (gameNoLinks == null) {
        break missingId;
      }

      id = R.id.game_owned_badge;
      TextView gameOwnedBadge = ViewBindings.findChildViewById(rootView, id);
      if (gameOwnedBadge == null) {
        break missingId;
      }

      id = R.id.game_price_badge;
      TextView gamePriceBadge = ViewBindings.findChildViewById(rootView, id);
      if (gamePriceBadge == null) {
        break missingId;
      }

      id = R.id.game_screenshots;
      // The RecyclerView is only located here; bind sets no adapter or layout manager on it, so
      // that is left to the caller.
      RecyclerView gameScreenshots = ViewBindings.findChildViewById(rootView, id);
      if (gameScreenshots == null) {
        break missingId;
      }

      id = R.id.game_screenshots_label;
      TextView gameScreenshotsLabel = ViewBindings.findChildViewById(rootView, id);
      if (gameScreenshotsLabel == null) {
        break missingId;
      }

      id = R.id.game_size;
      TextView gameSize = ViewBindings.findChildViewById(rootView, id);
      if (gameSize == null) {
        break missingId;
      }

      id = R.id.game_title;
      TextView gameTitle = ViewBindings.findChildViewById(rootView, id);
      if (gameTitle == null) {
        break missingId;
      }

      id = R.id.game_toolbar;
      Toolbar gameToolbar = ViewBindings.findChildViewById(rootView, id);
      if (gameToolbar == null) {
        break missingId;
      }

      id = R.id.game_whatsapp_action;
      MaterialButton gameWhatsappAction = ViewBindings.findChildViewById(rootView, id);
      if (gameWhatsappAction == null) {
        break missingId;
      }

      id = R.id.gameplay_container;
      FrameLayout gameplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (gameplayContainer == null) {
        break missingId;
      }

      id = R.id.how_to_container;
      // This is the last lookup; getting past it means all twenty-five views were found.
      FrameLayout howToContainer = ViewBindings.findChildViewById(rootView, id);
      if (howToContainer == null) {
        break missingId;
      }

      // The cast of the root to CoordinatorLayout runs only here, after every lookup, and the
      // arguments must follow the constructor's parameter order.
      return new ActivityGameDetailsBinding((CoordinatorLayout) rootView, downloadLinksContainer,
          gameAppbar, gameBackdrop, gameBuyAction, gameCategory, gameCollapsing, gameDescription,
          gameDownloadLabel, gameGameplayLabel, gameHowToLabel, gameHowToLocked, gameLockedCard,
          gameMetaChips, gameMetaScroll, gameNoLinks, gameOwnedBadge, gamePriceBadge,
          gameScreenshots, gameScreenshotsLabel, gameSize, gameTitle, gameToolbar,
          gameWhatsappAction, gameplayContainer, howToContainer);
    }
    // getResourceName turns the stored id into its package:type/entry name, so the message ends
    // with something like id/game_size.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps callers from ever holding a partly bound screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
