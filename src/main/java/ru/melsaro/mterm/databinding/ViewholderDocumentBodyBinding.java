/*
 * Wraps the viewholder_document_body layout and exposes three text views and one image view as
 * non-null fields. inflate builds the layout and defers to bind. bind resolves each child by id in
 * declaration order and either constructs the binding or throws with the name of the first id not
 * found. getRoot returns the LinearLayout those lookups started from.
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

public final class ViewholderDocumentBodyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countWithPriceTextView;

  @NonNull
  public final ImageView dotTagImageView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView totalTextView;

  private ViewholderDocumentBodyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countWithPriceTextView, @NonNull ImageView dotTagImageView,
      @NonNull TextView nameTextView, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.countWithPriceTextView = countWithPriceTextView;
    this.dotTagImageView = dotTagImageView;
    this.nameTextView = nameTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderDocumentBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderDocumentBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root instead of parent, which
    // bind requires. The optional attach happens afterwards through addView.
    View root = inflater.inflate(R.layout.viewholder_document_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderDocumentBodyBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.countWithPriceTextView;
      TextView countWithPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (countWithPriceTextView == null) {
        break missingId;
      }

      id = R.id.dotTagImageView;
      // findChildViewById is generic, so assigning the result narrows it to ImageView. A view that
      // carries this id but is not an ImageView fails with a ClassCastException rather than coming
      // back null.
      ImageView dotTagImageView = ViewBindings.findChildViewById(rootView, id);
      if (dotTagImageView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      return new ViewholderDocumentBodyBinding((LinearLayout) rootView, countWithPriceTextView,
          dotTagImageView, nameTextView, totalTextView);
    }
    // For a missing nameTextView the message reads like "Missing required view with ID:
    // <package>:id/nameTextView". getResourceName returns the package, type and entry names
    // together.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
