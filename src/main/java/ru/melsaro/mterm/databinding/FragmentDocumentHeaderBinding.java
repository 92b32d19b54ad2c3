/*
 * Binds the fragment_document_header layout: a ScrollView root that holds four TextInputLayout and
 * TextInputEditText pairs, for code, contractor, date and number, plus a save button. Each layout
 * and its edit text are found and kept as separate fields. inflate builds the layout and calls
 * bind. bind runs nine lookups in a fixed order and throws at the first view it cannot find, so a
 * returned binding has every field set.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.melsaro.mterm.R;

public final class FragmentDocumentHeaderBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText codeEditText;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final TextInputEditText contractorEditText;

  @NonNull
  public final TextInputLayout contractorLayout;

  @NonNull
  public final TextInputEditText dateEditText;

  @NonNull
  public final TextInputLayout dateLayout;

  @NonNull
  public final TextInputEditText numberEditText;

  @NonNull
  public final TextInputLayout numberLayout;

  @NonNull
  public final Button saveButton;

  private FragmentDocumentHeaderBinding(@NonNull final ScrollView rootView,
      @NonNull final TextInputEditText codeEditText, @NonNull final TextInputLayout codeLayout,
      @NonNull final TextInputEditText contractorEditText,
      @NonNull final TextInputLayout contractorLayout, @NonNull final TextInputEditText dateEditText,
      @NonNull final TextInputLayout dateLayout, @NonNull final TextInputEditText numberEditText,
      @NonNull final TextInputLayout numberLayout, @NonNull final Button saveButton) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.codeLayout = codeLayout;
    this.contractorEditText = contractorEditText;
    this.contractorLayout = contractorLayout;
    this.dateEditText = dateEditText;
    this.dateLayout = dateLayout;
    this.numberEditText = numberEditText;
    this.numberLayout = numberLayout;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentHeaderBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout parameters; when attachToParent is true, addView attaches
    // the root and needs a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_document_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentHeaderBinding bind(@NonNull final View rootView) {
    // Required children are looked up in order; the last tried ID names the missing view.
    int id;
    // The nine lookups run in field order: each edit text is looked up before its layout, and
    // saveButton comes last. Example: if dateLayout and saveButton are both missing, the error
    // names dateLayout, because that lookup fails first.
    missingId: {
      id = R.id.codeEditText;
      final TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.codeLayout;
      final TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.contractorEditText;
      final TextInputEditText contractorEditText = ViewBindings.findChildViewById(rootView, id);
      if (contractorEditText == null) {
        break missingId;
      }

      id = R.id.contractorLayout;
      final TextInputLayout contractorLayout = ViewBindings.findChildViewById(rootView, id);
      if (contractorLayout == null) {
        break missingId;
      }

      // The edit text and its layout are looked up separately by their own IDs, so either can be
      // the one reported missing.
      id = R.id.dateEditText;
      final TextInputEditText dateEditText = ViewBindings.findChildViewById(rootView, id);
      if (dateEditText == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      final TextInputLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.numberEditText;
      final TextInputEditText numberEditText = ViewBindings.findChildViewById(rootView, id);
      if (numberEditText == null) {
        break missingId;
      }

      id = R.id.numberLayout;
      final TextInputLayout numberLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      final Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast requires the layout root to be a
      // ScrollView.
      return new FragmentDocumentHeaderBinding((ScrollView) rootView, codeEditText, codeLayout,
          contractorEditText, contractorLayout, dateEditText, dateLayout, numberEditText,
          numberLayout, saveButton);
    }
    // The message holds the full resource name of the ID whose lookup broke out of the block.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
