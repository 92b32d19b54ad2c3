/*
 * Binds the fragment_product_browser layout, whose root must be a FrameLayout, to its single
 * RecyclerView child. Both inflate methods end in bind, which finds the RecyclerView by id and
 * builds the binding, or throws naming the id if it is absent.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class FragmentProductBrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView productListRecyclerView;

  private FragmentProductBrowserBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView productListRecyclerView) {
    this.rootView = rootView;
    this.productListRecyclerView = productListRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_product_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductBrowserBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding productListRecyclerView's id.
    missingId: {
      id = R.id.productListRecyclerView;
      RecyclerView productListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (productListRecyclerView == null) {
        break missingId;
      }

      // Cast only after the child was found; a root of another type throws ClassCastException.
      return new FragmentProductBrowserBinding((FrameLayout) rootView, productListRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the block above otherwise always returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
