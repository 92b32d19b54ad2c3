/*
 * Binds the fragment_request_permission layout, whose root must be a LinearLayout, to its one
 * Button. Both inflate methods end in bind, which finds the button by id and builds the binding,
 * or throws if it is absent.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class FragmentRequestPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cameraButton;

  private FragmentRequestPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull Button cameraButton) {
    this.rootView = rootView;
    this.cameraButton = cameraButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRequestPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_request_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRequestPermissionBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block, leaving id at the button's id for the error message.
    missingId: {
      id = R.id.cameraButton;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      // The root is cast only after the button was found, so a root that is not a LinearLayout
      // gives ClassCastException rather than the missing-view error.
      return new FragmentRequestPermissionBinding((LinearLayout) rootView, cameraButton);
    }
    // Reports the missing view by resource name, e.g. "ru.melsaro.mterm:id/cameraButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through the break above, since the block otherwise returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
