/*
 * Gives typed, non-null access to the three required views of the item_category_row layout: a
 * title, a see-all text and a RecyclerView under a LinearLayout root. The inflate overloads
 * inflate the layout and pass the root to bind, which resolves the views by id and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.velsania.chui_tvpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velsania.chui_tvpro.R;

public final class ItemCategoryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView categoryRecycler;

  @NonNull
  public final TextView categorySeeAll;

  @NonNull
  public final TextView categoryTitle;

  private ItemCategoryRowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView categoryRecycler, @NonNull TextView categorySeeAll,
      @NonNull TextView categoryTitle) {
    this.rootView = rootView;
    this.categoryRecycler = categoryRecycler;
    this.categorySeeAll = categorySeeAll;
    this.categoryTitle = categoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root lacks container layout params. The three-argument overload with
    // attachToParent false supplies those params without attaching the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching. A true flag is honoured by the addView
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryRowBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.category_recycler;
      RecyclerView categoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecycler == null) {
        break missingId;
      }

      id = R.id.category_see_all;
      TextView categorySeeAll = ViewBindings.findChildViewById(rootView, id);
      if (categorySeeAll == null) {
        break missingId;
      }

      id = R.id.category_title;
      TextView categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast needs the root given to bind to be a LinearLayout.
      return new ItemCategoryRowBinding((LinearLayout) rootView, categoryRecycler, categorySeeAll,
          categoryTitle);
    }
    // getResourceName gives the package:type/entry name, for example one ending in
    // id/category_see_all when the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
