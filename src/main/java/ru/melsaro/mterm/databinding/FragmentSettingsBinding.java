/*
 * Gives typed, non-null references to every required view of fragment_settings. Both inflate
 * overloads end in bind, which looks up each child id in a fixed order and only then calls the
 * private constructor, so a binding exists only when all twelve children and a LinearLayout root
 * were found. A failed lookup stops at the first missing id and throws NullPointerException naming
 * that resource. No state is shared between calls; each call builds a new binding.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ru.melsaro.mterm.R;

/**
 * Binds layout fragment_settings under a LinearLayout root: the server, scanner broadcast and
 * flag fields, the serial number row and the buttons. Every child is required.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot returns it without a cast; the single cast happens in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText actionNameEditText;

  @NonNull
  public final TextInputEditText addressEditText;

  @NonNull
  public final TextInputEditText barcodeDataEditText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CheckBox denyIncomeNewProductsCheckBox;

  @NonNull
  public final CheckBox disableAddCountCheckBox;

  @NonNull
  public final Button exceptionLogButton;

  @NonNull
  public final TextInputEditText portEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final CheckBox scanCountCheckBox;

  @NonNull
  public final LinearLayout serialNumberLayout;

  @NonNull
  public final TextView serialNumberTextView;

  /**
   * Private, so bind is the only way to build a binding; its arguments arrive in the same order as
   * bind's lookups.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText actionNameEditText, @NonNull TextInputEditText addressEditText,
      @NonNull TextInputEditText barcodeDataEditText, @NonNull Button cancelButton,
      @NonNull CheckBox denyIncomeNewProductsCheckBox, @NonNull CheckBox disableAddCountCheckBox,
      @NonNull Button exceptionLogButton, @NonNull TextInputEditText portEditText,
      @NonNull Button saveButton, @NonNull CheckBox scanCountCheckBox,
      @NonNull LinearLayout serialNumberLayout, @NonNull TextView serialNumberTextView) {
    this.rootView = rootView;
    this.actionNameEditText = actionNameEditText;
    this.addressEditText = addressEditText;
    this.barcodeDataEditText = barcodeDataEditText;
    this.cancelButton = cancelButton;
    this.denyIncomeNewProductsCheckBox = denyIncomeNewProductsCheckBox;
    this.disableAddCountCheckBox = disableAddCountCheckBox;
    this.exceptionLogButton = exceptionLogButton;
    this.portEditText = portEditText;
    this.saveButton = saveButton;
    this.scanCountCheckBox = scanCountCheckBox;
    this.serialNumberLayout = serialNumberLayout;
    this.serialNumberTextView = serialNumberTextView;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout type, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root's
   * layout_width and layout_height are not applied until it is added somewhere.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a child is missing the exception is thrown while the
    // view is already added to parent.
    return bind(root);
  }

  /**
   * Each lookup asks ViewBindings.findChildViewById for one id and gets null when no descendant
   * carries it; the generic result is cast to the declared widget type, so a view of another class
   * throws ClassCastException instead of breaking out.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // The labelled block lets each check leave with break, skipping the return, so one throw site
    // below serves all twelve ids; id holds the id being searched at the moment of the break.
    missingId: {
      id = R.id.actionNameEditText;
      TextInputEditText actionNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (actionNameEditText == null) {
        break missingId;
      }

      id = R.id.addressEditText;
      TextInputEditText addressEditText = ViewBindings.findChildViewById(rootView, id);
      if (addressEditText == null) {
        break missingId;
      }

      id = R.id.barcodeDataEditText;
      TextInputEditText barcodeDataEditText = ViewBindings.findChildViewById(rootView, id);
      if (barcodeDataEditText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.denyIncomeNewProductsCheckBox;
      CheckBox denyIncomeNewProductsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (denyIncomeNewProductsCheckBox == null) {
        break missingId;
      }

      id = R.id.disableAddCountCheckBox;
      CheckBox disableAddCountCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (disableAddCountCheckBox == null) {
        break missingId;
      }

      id = R.id.exceptionLogButton;
      Button exceptionLogButton = ViewBindings.findChildViewById(rootView, id);
      if (exceptionLogButton == null) {
        break missingId;
      }

      // Lookups run in this fixed order: if portEditText and saveButton were both missing, the
      // break here reports portEditText and saveButton is never searched.
      id = R.id.portEditText;
      TextInputEditText portEditText = ViewBindings.findChildViewById(rootView, id);
      if (portEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scanCountCheckBox;
      CheckBox scanCountCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (scanCountCheckBox == null) {
        break missingId;
      }

      // The whole row is the tap target that copies the serial number.
      id = R.id.serialNumberLayout;
      LinearLayout serialNumberLayout = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberLayout == null) {
        break missingId;
      }

      id = R.id.serialNumberTextView;
      TextView serialNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSettingsBinding((LinearLayout) rootView, actionNameEditText,
          addressEditText, barcodeDataEditText, cancelButton, denyIncomeNewProductsCheckBox,
          disableAddCountCheckBox, exceptionLogButton, portEditText, saveButton, scanCountCheckBox,
          serialNumberLayout, serialNumberTextView);
    }
    // getResourceName gives the package:type/entry form, so a missing portEditText yields a
    // message ending in :id/portEditText.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception rather than a null binding, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
