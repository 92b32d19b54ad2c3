/*
 * Gives typed access to the five text views of the viewholder_inventory layout. Both inflate
 * overloads end in bind. bind resolves the children by id one after another and stops at the first
 * absent one, so a returned binding always has every field set. Callers that already hold an
 * inflated view can call bind directly instead of inflating.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class ViewholderInventoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView idTextView;

  @NonNull
  public final TextView isEditedTextView;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final TextView revisionDateTextView;

  private ViewholderInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateTextView, @NonNull TextView idTextView,
      @NonNull TextView isEditedTextView, @NonNull TextView numberTextView,
      @NonNull TextView revisionDateTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.idTextView = idTextView;
    this.isEditedTextView = isEditedTextView;
    this.numberTextView = numberTextView;
    this.revisionDateTextView = revisionDateTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout parameters from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's root view rather than
    // parent. bind depends on receiving that root, and addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.viewholder_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderInventoryBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups go date, id, isEdited, number, then revision date. The first one that comes back
      // null decides which id the exception names.
      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.idTextView;
      TextView idTextView = ViewBindings.findChildViewById(rootView, id);
      if (idTextView == null) {
        break missingId;
      }

      id = R.id.isEditedTextView;
      TextView isEditedTextView = ViewBindings.findChildViewById(rootView, id);
      if (isEditedTextView == null) {
        break missingId;
      }

      id = R.id.numberTextView;
      TextView numberTextView = ViewBindings.findChildViewById(rootView, id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.revisionDateTextView;
      TextView revisionDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (revisionDateTextView == null) {
        break missingId;
      }

      return new ViewholderInventoryBinding((LinearLayout) rootView, dateTextView, idTextView,
          isEditedTextView, numberTextView, revisionDateTextView);
    }
    // The resource name includes package, type and entry, as in
    // "<package>:id/revisionDateTextView". The message therefore pinpoints the exact view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
