/*
 * Binds the viewholder_inventory_body layout's count and name text views and its dot-tag image
 * view. bind looks each child up by id beneath the given root and fails with a
 * NullPointerException naming the first missing id. The inflate overloads only create the view and
 * feed it to bind.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class ViewholderInventoryBodyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final ImageView dotTagImageView;

  @NonNull
  public final TextView nameTextView;

  private ViewholderInventoryBodyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countTextView, @NonNull ImageView dotTagImageView,
      @NonNull TextView nameTextView) {
    this.rootView = rootView;
    this.countTextView = countTextView;
    this.dotTagImageView = dotTagImageView;
    this.nameTextView = nameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderInventoryBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderInventoryBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return the layout's root rather than parent,
    // which bind casts and stores. Parent still provides layout parameters, and attachment is done
    // afterwards by addView when requested.
    View root = inflater.inflate(R.layout.viewholder_inventory_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderInventoryBodyBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups go count, dot tag, then name. id is reassigned before each lookup so that after a
      // break it holds exactly the id that came back null.
      id = R.id.countTextView;
      TextView countTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTextView == null) {
        break missingId;
      }

      id = R.id.dotTagImageView;
      ImageView dotTagImageView = ViewBindings.findChildViewById(rootView, id);
      if (dotTagImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A layout with another root type throws a
      // ClassCastException here.
      return new ViewholderInventoryBodyBinding((LinearLayout) rootView, countTextView,
          dotTagImageView, nameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
