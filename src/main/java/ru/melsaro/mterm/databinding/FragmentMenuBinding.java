/*
 * Binds the fragment_menu layout, whose root must be a ProgressFrame, to its toolbar and menu
 * containers, two ImageViews, five Buttons and an ImageButton. Both inflate methods end in bind.
 * It looks up each child by id in a fixed order and takes the progressFrame field directly from
 * the root instead of looking it up. If every lookup succeeds it builds the binding; otherwise it
 * throws naming the first view not found. getRoot and progressFrame return the same object, so
 * either can be used where the ProgressFrame is needed.
 */
package ru.melsaro.mterm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.melsaro.mterm.R;
import ru.melsaro.mterm.ui.view.ProgressFrame;

public final class FragmentMenuBinding implements ViewBinding {
  /**
   * Private, and typed as ProgressFrame so getRoot gives callers the custom view without a cast.
   */
  @NonNull
  private final ProgressFrame rootView;

  @NonNull
  public final LinearLayout currentStoreLayout;

  @NonNull
  public final Button incomeButton;

  @NonNull
  public final Button inventoryButton;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final ImageView mercuryLogoImage;

  @NonNull
  public final ImageView mercuryTitleImage;

  @NonNull
  public final Button outgoingButton;

  /**
   * Same object as rootView; see bind.
   */
  @NonNull
  public final ProgressFrame progressFrame;

  @NonNull
  public final Button selectStoreButton;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final Button syncButton;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  private FragmentMenuBinding(@NonNull ProgressFrame rootView,
      @NonNull LinearLayout currentStoreLayout, @NonNull Button incomeButton,
      @NonNull Button inventoryButton, @NonNull LinearLayout menuLayout,
      @NonNull ImageView mercuryLogoImage, @NonNull ImageView mercuryTitleImage,
      @NonNull Button outgoingButton, @NonNull ProgressFrame progressFrame,
      @NonNull Button selectStoreButton, @NonNull ImageButton settingsButton,
      @NonNull Button syncButton, @NonNull ConstraintLayout toolbarLayout) {
    this.rootView = rootView;
    this.currentStoreLayout = currentStoreLayout;
    this.incomeButton = incomeButton;
    this.inventoryButton = inventoryButton;
    this.menuLayout = menuLayout;
    this.mercuryLogoImage = mercuryLogoImage;
    this.mercuryTitleImage = mercuryTitleImage;
    this.outgoingButton = outgoingButton;
    this.progressFrame = progressFrame;
    this.selectStoreButton = selectStoreButton;
    this.settingsButton = settingsButton;
    this.syncButton = syncButton;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public ProgressFrame getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes get no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root. Attaching is done by addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block with id left at the view that failed, so
    // with several views missing only the first in this order is reported.
    missingId: {
      id = R.id.currentStoreLayout;
      LinearLayout currentStoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentStoreLayout == null) {
        break missingId;
      }

      id = R.id.incomeButton;
      Button incomeButton = ViewBindings.findChildViewById(rootView, id);
      if (incomeButton == null) {
        break missingId;
      }

      id = R.id.inventoryButton;
      Button inventoryButton = ViewBindings.findChildViewById(rootView, id);
      if (inventoryButton == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.mercuryLogoImage;
      ImageView mercuryLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (mercuryLogoImage == null) {
        break missingId;
      }

      id = R.id.mercuryTitleImage;
      ImageView mercuryTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (mercuryTitleImage == null) {
        break missingId;
      }

      id = R.id.outgoingButton;
      Button outgoingButton = ViewBindings.findChildViewById(rootView, id);
      if (outgoingButton == null) {
        break missingId;
      }

      // The progress frame is the root itself, so it is cast rather than searched for by id, and
      // it has no missing-view check. Because this cast comes in the middle of the lookups, a root
      // that is not a ProgressFrame throws ClassCastException once the first seven lookups
      // succeed, and no missing-view error is raised for the views after it.
      ProgressFrame progressFrame = (ProgressFrame) rootView;

      id = R.id.selectStoreButton;
      Button selectStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (selectStoreButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.syncButton;
      Button syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      ConstraintLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The root and progressFrame are passed as two arguments but refer to the same object.
      return new FragmentMenuBinding((ProgressFrame) rootView, currentStoreLayout, incomeButton,
          inventoryButton, menuLayout, mercuryLogoImage, mercuryTitleImage, outgoingButton,
          progressFrame, selectStoreButton, settingsButton, syncButton, toolbarLayout);
    }
    // The name has the form package:id/entry, e.g. "ru.melsaro.mterm:id/syncButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the block above otherwise always returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
