/*
 * Binds the fragment_edit_document_body_item layout, whose root must be a LinearLayout, to typed
 * final fields: two TextViews, three TextInputLayouts each paired with a TextInputEditText, and
 * two Buttons. Callers either inflate the layout through one of the two inflate methods or pass an
 * already inflated view to bind. Both paths end in bind, which looks up each view by id and then
 * either builds the binding or throws. The fields are set only in the private constructor, so a
 * binding holds all ten child views or is never created.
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

public final class FragmentEditDocumentBodyItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout so
   * callers need no cast.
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
  public final TextView nameLabel;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextInputLayout priceEditLayout;

  @NonNull
  public final TextInputEditText priceEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextInputLayout totalEditLayout;

  @NonNull
  public final TextInputEditText totalEditText;

  private FragmentEditDocumentBodyItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull TextInputLayout countEditLayout,
      @NonNull TextInputEditText countEditText, @NonNull TextView nameLabel,
      @NonNull TextView nameTextView, @NonNull TextInputLayout priceEditLayout,
      @NonNull TextInputEditText priceEditText, @NonNull Button saveButton,
      @NonNull TextInputLayout totalEditLayout, @NonNull TextInputEditText totalEditText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.countEditLayout = countEditLayout;
    this.countEditText = countEditText;
    this.nameLabel = nameLabel;
    this.nameTextView = nameTextView;
    this.priceEditLayout = priceEditLayout;
    this.priceEditText = priceEditText;
    this.saveButton = saveButton;
    this.totalEditLayout = totalEditLayout;
    this.totalEditText = totalEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditDocumentBodyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes get no LayoutParams from a container;
    // callers that add the view somewhere later must supply those themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDocumentBodyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. Attaching is
    // always false here and is done below by addView instead, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_document_body_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditDocumentBodyItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this labeled block, leaving id set to the view
    // that was not found. Lookups run in a fixed order, so if several views are missing only the
    // first in this order is reported.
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

      id = R.id.priceEditLayout;
      TextInputLayout priceEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceEditLayout == null) {
        break missingId;
      }

      id = R.id.priceEditText;
      TextInputEditText priceEditText = ViewBindings.findChildViewById(rootView, id);
      if (priceEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.totalEditLayout;
      TextInputLayout totalEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalEditLayout == null) {
        break missingId;
      }

      id = R.id.totalEditText;
      TextInputEditText totalEditText = ViewBindings.findChildViewById(rootView, id);
      if (totalEditText == null) {
        break missingId;
      }

      // The cast runs only after all ten lookups succeed, and it throws ClassCastException rather
      // than the missing-view error if the root is not a LinearLayout.
      return new FragmentEditDocumentBodyItemBinding((LinearLayout) rootView, cancelButton,
          countEditLayout, countEditText, nameLabel, nameTextView, priceEditLayout, priceEditText,
          saveButton, totalEditLayout, totalEditText);
    }
    // Turns the numeric id into its resource name, e.g. "ru.melsaro.mterm:id/saveButton", so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, since the block above otherwise always returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
