/*
 * Holds typed references to the contractor, date, number and total text views of the
 * viewholder_document layout. The inflate overloads create the layout and pass its root to bind.
 * bind checks the children in a fixed order and either builds the binding or throws naming the
 * first absent id, so every field is non-null once the binding is constructed.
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

public final class ViewholderDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contractorTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView numberTextView;

  @NonNull
  public final TextView totalTextView;

  private ViewholderDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contractorTextView, @NonNull TextView dateTextView,
      @NonNull TextView numberTextView, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.contractorTextView = contractorTextView;
    this.dateTextView = dateTextView;
    this.numberTextView = numberTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root itself, not parent, which is
    // what bind must receive. Parent is still used to create layout parameters, and attachment is
    // left to the addView call below.
    View root = inflater.inflate(R.layout.viewholder_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderDocumentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups run contractor, date, number, then total. If both date and total are missing, only
      // the date id is reported, because the block exits at the first null.
      id = R.id.contractorTextView;
      TextView contractorTextView = ViewBindings.findChildViewById(rootView, id);
      if (contractorTextView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.numberTextView;
      TextView numberTextView = ViewBindings.findChildViewById(rootView, id);
      if (numberTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. A different root type fails here
      // with a ClassCastException, not the missing-view exception.
      return new ViewholderDocumentBinding((LinearLayout) rootView, contractorTextView, dateTextView,
          numberTextView, totalTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
