/*
 * Binds a chapter card that holds two alternative content areas: an open layout with the chapter
 * text and a listen ImageButton, and a locked layout with a title, description and buy button.
 * inflate builds R.layout.item_simulizi_chapter and passes the root to bind. bind resolves all
 * eight child views in alphabetical ID order and throws a NullPointerException naming the first
 * one missing. Because both areas are required, every card carries both sets of views, and callers
 * choose what to show by working with the two layout fields.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.velsania.chui_tvpro.R;

public final class ItemSimuliziChapterBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton chapterBuyPackage;

  @NonNull
  public final TextView chapterLabel;

  @NonNull
  public final ImageButton chapterListen;

  @NonNull
  public final TextView chapterLockedDesc;

  /**
   * Container for the locked-state views. It is required even on cards that show the open state,
   * because bind accepts no card that lacks it.
   */
  @NonNull
  public final LinearLayout chapterLockedLayout;

  @NonNull
  public final TextView chapterLockedTitle;

  /**
   * Container for the open-state views, required in the same way as the locked layout, so a card
   * always has both.
   */
  @NonNull
  public final LinearLayout chapterOpenLayout;

  @NonNull
  public final TextView chapterText;

  private ItemSimuliziChapterBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton chapterBuyPackage, @NonNull TextView chapterLabel,
      @NonNull ImageButton chapterListen, @NonNull TextView chapterLockedDesc,
      @NonNull LinearLayout chapterLockedLayout, @NonNull TextView chapterLockedTitle,
      @NonNull LinearLayout chapterOpenLayout, @NonNull TextView chapterText) {
    this.rootView = rootView;
    this.chapterBuyPackage = chapterBuyPackage;
    this.chapterLabel = chapterLabel;
    this.chapterListen = chapterListen;
    this.chapterLockedDesc = chapterLockedDesc;
    this.chapterLockedLayout = chapterLockedLayout;
    this.chapterLockedTitle = chapterLockedTitle;
    this.chapterOpenLayout = chapterOpenLayout;
    this.chapterText = chapterText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimuliziChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimuliziChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the card root is returned. The manual addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_simulizi_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimuliziChapterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Lookups run in alphabetical order of ID name, not in layout order, so the exception names
    // the alphabetically first missing view. For example, if both chapter_listen and chapter_text
    // are absent, chapter_buy_package and chapter_label are found, the break fires at
    // chapter_listen, and chapter_text is never checked. Each lookup searches only below rootView,
    // not rootView itself.
    missingId: {
      id = R.id.chapter_buy_package;
      MaterialButton chapterBuyPackage = ViewBindings.findChildViewById(rootView, id);
      if (chapterBuyPackage == null) {
        break missingId;
      }

      id = R.id.chapter_label;
      TextView chapterLabel = ViewBindings.findChildViewById(rootView, id);
      if (chapterLabel == null) {
        break missingId;
      }

      id = R.id.chapter_listen;
      ImageButton chapterListen = ViewBindings.findChildViewById(rootView, id);
      if (chapterListen == null) {
        break missingId;
      }

      id = R.id.chapter_locked_desc;
      TextView chapterLockedDesc = ViewBindings.findChildViewById(rootView, id);
      if (chapterLockedDesc == null) {
        break missingId;
      }

      id = R.id.chapter_locked_layout;
      LinearLayout chapterLockedLayout = ViewBindings.findChildViewById(rootView, id);
      if (chapterLockedLayout == null) {
        break missingId;
      }

      id = R.id.chapter_locked_title;
      TextView chapterLockedTitle = ViewBindings.findChildViewById(rootView, id);
      if (chapterLockedTitle == null) {
        break missingId;
      }

      id = R.id.chapter_open_layout;
      LinearLayout chapterOpenLayout = ViewBindings.findChildViewById(rootView, id);
      if (chapterOpenLayout == null) {
        break missingId;
      }

      id = R.id.chapter_text;
      TextView chapterText = ViewBindings.findChildViewById(rootView, id);
      if (chapterText == null) {
        break missingId;
      }

      // The card root must be a MaterialCardView, or this cast throws ClassCastException after all
      // eight lookups have succeeded.
      return new ItemSimuliziChapterBinding((MaterialCardView) rootView, chapterBuyPackage,
          chapterLabel, chapterListen, chapterLockedDesc, chapterLockedLayout, chapterLockedTitle,
          chapterOpenLayout, chapterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
