/*
 * Turns the frag_change_password layout into typed fields: an app bar and toolbar, three text
 * input layouts, the current, new and confirmation password edit texts, a change button, an error
 * text and a progress bar. inflate builds the tree and passes it to bind. bind checks eleven ids
 * in a fixed order and either returns the filled binding or throws with the name of the first
 * absent id. root and rootView hold the same ConstraintLayout.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.genevabusinessterminal.smartspaces.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalronor.smartworkspace.app.widgets.BlockingProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FragChangePasswordBinding {
  /**
   * The view passed to bind after the cast; it has no accessor in this class, and the public root
   * field refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final TextView changePasswordError;

  @NonNull
  public final TextInputEditText currentPassword;

  /**
   * input1, input2 and input3 map to the ids input_1, input_2 and input_3. The underscore is
   * dropped in the Java name, so rename both together.
   */
  @NonNull
  public final TextInputLayout input1;

  @NonNull
  public final TextInputLayout input2;

  @NonNull
  public final TextInputLayout input3;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputEditText newPasswordConfirmation;

  @NonNull
  public final BlockingProgressBar progressIndicator;

  /**
   * Filled by casting rootView rather than by an id lookup, so it is never a separate child.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind calls it only once every lookup has returned a view, so no field is null.
   */
  private FragChangePasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button changePasswordButton,
      @NonNull TextView changePasswordError, @NonNull TextInputEditText currentPassword,
      @NonNull TextInputLayout input1, @NonNull TextInputLayout input2,
      @NonNull TextInputLayout input3, @NonNull TextInputEditText newPassword,
      @NonNull TextInputEditText newPasswordConfirmation,
      @NonNull BlockingProgressBar progressIndicator, @NonNull ConstraintLayout root,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.changePasswordButton = changePasswordButton;
    this.changePasswordError = changePasswordError;
    this.currentPassword = currentPassword;
    this.input1 = input1;
    this.input2 = input2;
    this.input3 = input3;
    this.newPassword = newPassword;
    this.newPasswordConfirmation = newPasswordConfirmation;
    this.progressIndicator = progressIndicator;
    this.root = root;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root has no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false; parent only shapes the layout parameters, and attaching is
    // left to addView.
    View root = inflater.inflate(R.layout.frag_change_password, parent, false);
    // Requires a non-null parent when true, otherwise addView throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragChangePasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported.
    int id;
    missingId: {
      // Order matters only for reporting: with several ids absent, the first in this sequence is
      // the one named.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.changePasswordButton;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.changePasswordError;
      TextView changePasswordError = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordError == null) {
        break missingId;
      }

      id = R.id.currentPassword;
      TextInputEditText currentPassword = ViewBindings.findChildViewById(rootView, id);
      if (currentPassword == null) {
        break missingId;
      }

      id = R.id.input_1;
      TextInputLayout input1 = ViewBindings.findChildViewById(rootView, id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.input_2;
      TextInputLayout input2 = ViewBindings.findChildViewById(rootView, id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.input_3;
      TextInputLayout input3 = ViewBindings.findChildViewById(rootView, id);
      if (input3 == null) {
        break missingId;
      }

      id = R.id.newPassword;
      TextInputEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPasswordConfirmation;
      TextInputEditText newPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordConfirmation == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      BlockingProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // Does not change id, so an absent toolbar is still reported as R.id.toolbar. A root that is
      // not a ConstraintLayout throws ClassCastException here, before the toolbar lookup.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and root are passed the same instance.
      return new FragChangePasswordBinding((ConstraintLayout) rootView, appbar, changePasswordButton,
          changePasswordError, currentPassword, input1, input2, input3, newPassword,
          newPasswordConfirmation, progressIndicator, root, toolbar);
    }
    // Example: if the layout lacks newPasswordConfirmation, the eight earlier lookups pass and id
    // is R.id.newPasswordConfirmation. The exception names that id, and progressIndicator and
    // toolbar are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
