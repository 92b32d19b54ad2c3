/*
 * Binds the fragment_document_body layout: a ConstraintLayout root with a RecyclerView and two
 * FloatingActionButtons, one for add and one for scan. inflate builds the layout and defers to
 * bind, which finds the three children by ID in a fixed order. It throws for the first one
 * missing, so every field of a returned binding is non-null.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.melsaro.mterm.R;

public final class FragmentDocumentBodyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final RecyclerView bodyRecyclerView;

  @NonNull
  public final FloatingActionButton scanButton;

  private FragmentDocumentBodyBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final FloatingActionButton addButton,
      @NonNull final RecyclerView bodyRecyclerView, @NonNull final FloatingActionButton scanButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.bodyRecyclerView = bodyRecyclerView;
    this.scanButton = scanButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentBodyBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentBodyBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching so the attach step can be decided separately; a true
    // attachToParent with a null parent makes addView throw.
    final View root = inflater.inflate(R.layout.fragment_document_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentBodyBinding bind(@NonNull final View rootView) {
    // Required children are looked up in order; the last tried ID names the missing view.
    int id;
    // The order is addButton, bodyRecyclerView, scanButton; when several are missing, only the
    // first in that order is reported.
    missingId: {
      id = R.id.addButton;
      final FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.bodyRecyclerView;
      final RecyclerView bodyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bodyRecyclerView == null) {
        break missingId;
      }

      id = R.id.scanButton;
      final FloatingActionButton scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      // All three children were found; the cast requires the layout root to be a ConstraintLayout,
      // otherwise it throws ClassCastException.
      return new FragmentDocumentBodyBinding((ConstraintLayout) rootView, addButton,
          bodyRecyclerView, scanButton);
    }
    // id still holds the ID of the failed lookup, for example R.id.scanButton when only that view
    // is absent, and its resource name goes into the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
