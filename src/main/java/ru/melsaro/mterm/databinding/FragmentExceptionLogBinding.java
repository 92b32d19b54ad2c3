/*
 * Binds the fragment_exception_log layout, whose root must be a ConstraintLayout, to its single
 * RecyclerView child. Both inflate methods end in bind, which finds the RecyclerView by id and
 * builds the binding, or throws if it is absent.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class FragmentExceptionLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView exceptionLogRecyclerView;

  private FragmentExceptionLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView exceptionLogRecyclerView) {
    this.rootView = rootView;
    this.exceptionLogRecyclerView = exceptionLogRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExceptionLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExceptionLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_exception_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExceptionLogBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding the RecyclerView's id, which
    // the code after the block turns into a resource name.
    missingId: {
      id = R.id.exceptionLogRecyclerView;
      RecyclerView exceptionLogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (exceptionLogRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after the child was found, so a wrong root type gives
      // ClassCastException rather than the missing-view message.
      return new FragmentExceptionLogBinding((ConstraintLayout) rootView, 
          exceptionLogRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
