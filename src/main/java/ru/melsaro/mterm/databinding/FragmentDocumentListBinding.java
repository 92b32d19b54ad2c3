/*
 * Binds the fragment_document_list layout: a ConstraintLayout root with a RecyclerView for the
 * document list and a button for creating a document. inflate builds the layout and calls bind,
 * which finds both children by ID and throws, naming the first one missing, so a returned binding
 * holds both views.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;

public final class FragmentDocumentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createDocumentButton;

  @NonNull
  public final RecyclerView documentListRecyclerView;

  private FragmentDocumentListBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Button createDocumentButton,
      @NonNull final RecyclerView documentListRecyclerView) {
    this.rootView = rootView;
    this.createDocumentButton = createDocumentButton;
    this.documentListRecyclerView = documentListRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout parameters only; the attach step is done by addView, which needs
    // a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_document_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentListBinding bind(@NonNull final View rootView) {
    // Required children are looked up in order; the last tried ID names the missing view.
    int id;
    // createDocumentButton is looked up first, so if both children are missing the message names
    // that button.
    missingId: {
      id = R.id.createDocumentButton;
      final Button createDocumentButton = ViewBindings.findChildViewById(rootView, id);
      if (createDocumentButton == null) {
        break missingId;
      }

      id = R.id.documentListRecyclerView;
      final RecyclerView documentListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (documentListRecyclerView == null) {
        break missingId;
      }

      // Both children are non-null here; the cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentDocumentListBinding((ConstraintLayout) rootView, createDocumentButton,
          documentListRecyclerView);
    }
    // The resource name of the last ID tried is what the exception message reports, for example
    // the list view's ID when only the RecyclerView is absent.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
