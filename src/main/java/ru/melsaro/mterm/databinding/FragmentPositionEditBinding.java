/*
 * Binds the fragment_position_edit layout, whose root must be a LinearLayout, to its eight child
 * views: a TextInputLayout with its TextInputEditText, four TextViews and two Buttons. Callers
 * inflate through one of the two inflate methods or pass an already inflated view to bind. Both
 * paths end in bind, which resolves each id in turn and builds the binding only when all eight are
 * found; otherwise it throws. The fields are final and set only in the private constructor, so a
 * binding never holds a partial set of views.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.melsaro.mterm.R;

public final class FragmentPositionEditBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextInputLayout countEditLayout;

  @NonNull
  public final TextInputEditText countEditText;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final Button saveButton;

  private FragmentPositionEditBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull TextInputLayout countEditLayout,
      @NonNull TextInputEditText countEditText, @NonNull TextView countLabel,
      @NonNull TextView countTextView, @NonNull TextView nameLabel, @NonNull TextView nameTextView,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.countEditLayout = countEditLayout;
    this.countEditText = countEditText;
    this.countLabel = countLabel;
    this.countTextView = countTextView;
    this.nameLabel = nameLabel;
    this.nameTextView = nameTextView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPositionEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes get no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPositionEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_position_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths, and callers that already hold the view, go through this single lookup.
    return bind(root);
  }

  @NonNull
  public static FragmentPositionEditBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id left at the view that failed. The
    // order is fixed, so if both countLabel and saveButton are absent, only countLabel is
    // reported.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.countEditLayout;
      TextInputLayout countEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (countEditLayout == null) {
        break missingId;
      }

      id = R.id.countEditText;
      TextInputEditText countEditText = ViewBindings.findChildViewById(rootView, id);
      if (countEditText == null) {
        break missingId;
      }

      id = R.id.countLabel;
      TextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.countTextView;
      TextView countTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTextView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a non-LinearLayout root gives
      // ClassCastException instead of the missing-view error.
      return new FragmentPositionEditBinding((LinearLayout) rootView, cancelButton, countEditLayout,
          countEditText, countLabel, countTextView, nameLabel, nameTextView, saveButton);
    }
    // Message example: "Missing required view with ID: ru.melsaro.mterm:id/countLabel".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the block above otherwise always returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
