/*
 * Maps the viewholder_product layout's name, price and unit text views to fields. inflate creates
 * the layout and calls bind. bind finds each child by id and either builds the binding around the
 * LinearLayout root or throws naming the first absent id.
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

public final class ViewholderProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView unitTextView;

  private ViewholderProductBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameTextView, @NonNull TextView priceTextView,
      @NonNull TextView unitTextView) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
    this.priceTextView = priceTextView;
    this.unitTextView = unitTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no container layout parameters and attachToParent
    // is fixed at false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root instead of parent, so bind
    // gets the view it expects. Parent is used only for layout parameters until addView attaches
    // the root below.
    View root = inflater.inflate(R.layout.viewholder_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderProductBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.unitTextView;
      TextView unitTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTextView == null) {
        break missingId;
      }

      return new ViewholderProductBinding((LinearLayout) rootView, nameTextView, priceTextView,
          unitTextView);
    }
    // Only the first null lookup is reported. If price and unit are both missing, the message
    // names priceTextView, since that check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
