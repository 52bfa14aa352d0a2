/*
 * Turns the activity_login_external layout into typed fields. inflate builds the view tree and
 * passes its root to bind. bind looks up the block progress bar and the loginError text view by id
 * and hands them, with the FrameLayout root, to the private constructor. Callers that already hold
 * an inflated tree can call bind directly. bind throws if either child is absent, and a root that
 * is not a FrameLayout fails the cast.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.genevabusinessterminal.smartspaces.R;

import com.dalronor.smartworkspace.app.widgets.BlockingProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ActivityLoginExternalBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlockingProgressBar block;

  @NonNull
  public final TextView loginError;

  private ActivityLoginExternalBinding(@NonNull FrameLayout rootView,
      @NonNull BlockingProgressBar block, @NonNull TextView loginError) {
    this.rootView = rootView;
    this.block = block;
    this.loginError = loginError;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no parent layout parameters and stays detached.
   */
  @NonNull
  public static ActivityLoginExternalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginExternalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so parent only supplies layout parameters and the attach
    // happens through addView below. With attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_login_external, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginExternalBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.block;
      BlockingProgressBar block = ViewBindings.findChildViewById(rootView, id);
      if (block == null) {
        break missingId;
      }

      id = R.id.loginError;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the tree's root is not a FrameLayout, even when
      // both children were found.
      return new ActivityLoginExternalBinding((FrameLayout) rootView, block, loginError);
    }
    // Example: if loginError is absent, id still holds R.id.loginError from the last step. The
    // message then carries that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
