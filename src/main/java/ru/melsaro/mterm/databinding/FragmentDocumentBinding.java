/*
 * Binds the fragment_document layout: a ConstraintLayout root that holds a TabLayout and a
 * FrameLayout field named tabFrame. inflate builds the layout and defers to bind. bind looks up
 * both children by ID and throws, naming the first one it cannot find, so a returned binding never
 * has a null field.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.melsaro.mterm.R;

public final class FragmentDocumentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout tabFrame;

  @NonNull
  public final TabLayout tabLayout;

  private FragmentDocumentBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final FrameLayout tabFrame, @NonNull final TabLayout tabLayout) {
    this.rootView = rootView;
    this.tabFrame = tabFrame;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done by addView, which throws
    // if attachToParent is true and parent is null.
    final View root = inflater.inflate(R.layout.fragment_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentBinding bind(@NonNull final View rootView) {
    // Required children are looked up in order; the last tried ID names the missing view.
    int id;
    // tabFrame is looked up before tabLayout, so if both are missing the error names tabFrame.
    missingId: {
      id = R.id.tabFrame;
      final FrameLayout tabFrame = ViewBindings.findChildViewById(rootView, id);
      if (tabFrame == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      final TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when both children were found; the root cast assumes a ConstraintLayout at
      // the top of the layout.
      return new FragmentDocumentBinding((ConstraintLayout) rootView, tabFrame, tabLayout);
    }
    // getResourceName turns the integer ID left over from the failed lookup into a readable name
    // for the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
