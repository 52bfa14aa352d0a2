/*
 * Maps the single_activity layout to typed fields: the bottom navigation tabs, a
 * BlockingProgressBar, the FrameLayout container for navigation content, and the qrcode and
 * settings images. inflate builds the tree under a ConstraintLayout root and passes it to bind.
 * bind finds each child by id, constructs the object only when all five exist, and otherwise
 * throws naming the first missing id.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.genevabusinessterminal.smartspaces.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalronor.smartworkspace.app.widgets.BlockingProgressBar;

import androidx.viewbinding.ViewBindings;

public final class SingleActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomTabs;

  @NonNull
  public final BlockingProgressBar loading;

  @NonNull
  public final FrameLayout navHostContainer;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final ImageView settings;

  /**
   * Private, so instances come only from bind after all five lookups have succeeded.
   */
  private SingleActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomTabs, @NonNull BlockingProgressBar loading,
      @NonNull FrameLayout navHostContainer, @NonNull ImageView qrcode, @NonNull ImageView settings) {
    this.rootView = rootView;
    this.bottomTabs = bottomTabs;
    this.loading = loading;
    this.navHostContainer = navHostContainer;
    this.qrcode = qrcode;
    this.settings = settings;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the root's layout parameters during inflation. Attaching, when
   * requested, is done by addView and needs a non-null parent.
   */
  @NonNull
  public static SingleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The checks run bottomTabs, loading, navHostContainer, qrcode, settings. This order decides
      // which id the exception reports.
      id = R.id.bottomTabs;
      BottomNavigationView bottomTabs = ViewBindings.findChildViewById(rootView, id);
      if (bottomTabs == null) {
        break missingId;
      }

      id = R.id.loading;
      BlockingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.navHostContainer;
      FrameLayout navHostContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHostContainer == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have passed.
      return new SingleActivityBinding((ConstraintLayout) rootView, bottomTabs, loading,
          navHostContainer, qrcode, settings);
    }
    // id is the first lookup that returned null. For example, if qrcode and settings are both
    // absent, id is R.id.qrcode, and the message carries its resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
