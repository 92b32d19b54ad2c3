/*
 * Binds the viewholder_store layout, whose root is a ConstraintLayout, to four text views: current
 * tag, hint, name and revision count. inflate creates the layout and passes its root to bind. bind
 * resolves the children by id in order and throws naming the first missing one, so a constructed
 * binding has all four set.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class ViewholderStoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView currentTagTextView;

  @NonNull
  public final TextView hintTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView revisionCountTextView;

  private ViewholderStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView currentTagTextView, @NonNull TextView hintTextView,
      @NonNull TextView nameTextView, @NonNull TextView revisionCountTextView) {
    this.rootView = rootView;
    this.currentTagTextView = currentTagTextView;
    this.hintTextView = hintTextView;
    this.nameTextView = nameTextView;
    this.revisionCountTextView = revisionCountTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's root rather than parent,
    // which bind casts to ConstraintLayout. addView below attaches it when requested.
    View root = inflater.inflate(R.layout.viewholder_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderStoreBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.currentTagTextView;
      TextView currentTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (currentTagTextView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.revisionCountTextView;
      TextView revisionCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (revisionCountTextView == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. If the layout's root element is any other type,
      // this throws a ClassCastException instead of the missing-view exception.
      return new ViewholderStoreBinding((ConstraintLayout) rootView, currentTagTextView, hintTextView,
          nameTextView, revisionCountTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
