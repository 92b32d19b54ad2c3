package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

/**
 * Binds layout fragment_select_filter_product_group: the frame that hosts the group tree and the
 * close and OK buttons, under a LinearLayout root.
 */
public final class FragmentSelectFilterProductGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final FrameLayout productGroupTreeFrame;

  private FragmentSelectFilterProductGroupBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull Button okButton,
      @NonNull FrameLayout productGroupTreeFrame) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.okButton = okButton;
    this.productGroupTreeFrame = productGroupTreeFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectFilterProductGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectFilterProductGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_select_filter_product_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectFilterProductGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The group tree fragment is placed into this frame by its id.
      id = R.id.productGroupTreeFrame;
      FrameLayout productGroupTreeFrame = ViewBindings.findChildViewById(rootView, id);
      if (productGroupTreeFrame == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSelectFilterProductGroupBinding((LinearLayout) rootView, closeButton,
          okButton, productGroupTreeFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
