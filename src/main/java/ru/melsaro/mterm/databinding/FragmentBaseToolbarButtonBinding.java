/*
 * Binds the fragment_base_toolbar_button layout, whose root is a single ImageView with no children
 * to look up, so bind only checks for null and casts.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.melsaro.mterm.R;

public final class FragmentBaseToolbarButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private FragmentBaseToolbarButtonBinding(@NonNull final ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseToolbarButtonBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseToolbarButtonBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is used for layout parameters only; attaching, when requested, is done by addView
    // and requires a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_base_toolbar_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseToolbarButtonBinding bind(@NonNull final View rootView) {
    // Gives a NullPointerException that names the argument; a non-null root that is not an
    // ImageView fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentBaseToolbarButtonBinding((ImageView) rootView);
  }
}
