/*
 * Binds the viewholder_product_group layout: a checkbox image view, two plain delimiter views, id
 * and name text views, and a nested rowLayout LinearLayout. inflate creates the layout and calls
 * bind. bind finds six children by id in a fixed order and throws naming the first it cannot find;
 * otherwise every field is non-null. rowLayout is a separate field from the root returned by
 * getRoot.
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

public final class ViewholderProductGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkboxImageView;

  /**
   * Both delimiters are typed only as View, so they expose only View methods unless cast.
   */
  @NonNull
  public final View delimiterBottomView;

  @NonNull
  public final View delimiterTopView;

  @NonNull
  public final TextView idTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final LinearLayout rowLayout;

  private ViewholderProductGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkboxImageView, @NonNull View delimiterBottomView,
      @NonNull View delimiterTopView, @NonNull TextView idTextView, @NonNull TextView nameTextView,
      @NonNull LinearLayout rowLayout) {
    this.rootView = rootView;
    this.checkboxImageView = checkboxImageView;
    this.delimiterBottomView = delimiterBottomView;
    this.delimiterTopView = delimiterTopView;
    this.idTextView = idTextView;
    this.nameTextView = nameTextView;
    this.rowLayout = rowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderProductGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderProductGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, not parent, which bind
    // needs to cast and store. Attaching happens separately through addView.
    View root = inflater.inflate(R.layout.viewholder_product_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderProductGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.checkboxImageView;
      ImageView checkboxImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkboxImageView == null) {
        break missingId;
      }

      id = R.id.delimiterBottomView;
      View delimiterBottomView = ViewBindings.findChildViewById(rootView, id);
      if (delimiterBottomView == null) {
        break missingId;
      }

      id = R.id.delimiterTopView;
      View delimiterTopView = ViewBindings.findChildViewById(rootView, id);
      if (delimiterTopView == null) {
        break missingId;
      }

      id = R.id.idTextView;
      TextView idTextView = ViewBindings.findChildViewById(rootView, id);
      if (idTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.rowLayout;
      // This is the last of six lookups. A layout lacking only rowLayout still fails after the
      // five earlier views were found, and the message names rowLayout.
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws a
      // ClassCastException here, before a binding exists.
      return new ViewholderProductGroupBinding((LinearLayout) rootView, checkboxImageView,
          delimiterBottomView, delimiterTopView, idTextView, nameTextView, rowLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
