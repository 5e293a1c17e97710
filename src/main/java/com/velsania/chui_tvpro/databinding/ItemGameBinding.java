/*
 * Binds the item_game layout, a MaterialCardView card with poster, price badge, size and title
 * views, into one object with final fields. inflate produces the tree and bind checks the four
 * children in turn. A layout edit that drops or renames one of these ids therefore fails at bind
 * time, with its name in the message.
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

import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemGameBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView gamePoster;

  @NonNull
  public final TextView gamePriceBadge;

  @NonNull
  public final TextView gameSize;

  @NonNull
  public final TextView gameTitle;

  /**
   * Private, and bind is its only caller, so all four fields are non-null.
   */
  private ItemGameBinding(@NonNull MaterialCardView rootView, @NonNull ImageView gamePoster,
      @NonNull TextView gamePriceBadge, @NonNull TextView gameSize, @NonNull TextView gameTitle) {
    this.rootView = rootView;
    this.gamePoster = gamePoster;
    this.gamePriceBadge = gamePriceBadge;
    this.gameSize = gameSize;
    this.gameTitle = gameTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the call returns the card itself, and addView then
    // attaches it if asked. A true flag with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // id is overwritten before each lookup so that a break names the lookup that failed. For
    // example, if the poster and badge are found but the size view is not, the message names
    // game_size.
    missingId: {
      id = R.id.game_poster;
      ImageView gamePoster = ViewBindings.findChildViewById(rootView, id);
      if (gamePoster == null) {
        break missingId;
      }

      id = R.id.game_price_badge;
      TextView gamePriceBadge = ViewBindings.findChildViewById(rootView, id);
      if (gamePriceBadge == null) {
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

      return new ItemGameBinding((MaterialCardView) rootView, gamePoster, gamePriceBadge, gameSize,
          gameTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
