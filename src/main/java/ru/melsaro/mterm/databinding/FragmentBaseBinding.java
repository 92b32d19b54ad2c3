/*
 * Holds typed references to the views of the fragment_base layout: a LinearLayout root with a back
 * button, a row of buttons, title and subtitle text views, a toolbar frame and a ProgressFrame
 * content area. inflate builds the layout from its resource and hands the result to bind. bind
 * finds each child by ID and throws as soon as one is absent, so any binding it returns has all
 * six views set.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;
import ru.melsaro.mterm.ui.view.ProgressFrame;

public final class FragmentBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ProgressFrame contentFrame;

  @NonNull
  public final TextView subTitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final FrameLayout toolbarLayout;

  private FragmentBaseBinding(@NonNull final LinearLayout rootView,
      @NonNull final ImageButton backButton, @NonNull final LinearLayout buttonsLayout,
      @NonNull final ProgressFrame contentFrame, @NonNull final TextView subTitleTextView,
      @NonNull final TextView titleTextView, @NonNull final FrameLayout toolbarLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.buttonsLayout = buttonsLayout;
    this.contentFrame = contentFrame;
    this.subTitleTextView = subTitleTextView;
    this.titleTextView = titleTextView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed even when attachToParent is false so layout parameters can be resolved
    // against it; attaching is left to addView, which needs a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseBinding bind(@NonNull final View rootView) {
    // Required children are looked up in order; the last tried ID names the missing view.
    int id;
    // A break jumps past the return to the exception code after this labeled block, so leaving the
    // block normally always means some view was not found.
    missingId: {
      id = R.id.backButton;
      final ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      final LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      final ProgressFrame contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.subTitleTextView;
      final TextView subTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      final TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      final FrameLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast assumes the layout's top view is a
      // LinearLayout.
      return new FragmentBaseBinding((LinearLayout) rootView, backButton, buttonsLayout,
          contentFrame, subTitleTextView, titleTextView, toolbarLayout);
    }
    // Example: if contentFrame is absent, id still holds R.id.contentFrame, and the message ends
    // with that ID's full resource name in the form package:id/contentFrame.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
