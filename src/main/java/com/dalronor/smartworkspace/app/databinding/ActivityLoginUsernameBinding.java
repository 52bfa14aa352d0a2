/*
 * Turns the activity_login_username layout into typed fields. inflate creates the view tree, and
 * bind looks up nine children by id in a fixed order. It stops at the first absent child and
 * throws with that id's resource name. Username and password each get a TextInputLayout field and
 * a TextInputEditText field, next to the progress bar, guideline, image, login button and error
 * text. The root ConstraintLayout fills two fields, rootView and root, which hold the same object.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import ch.genevabusinessterminal.smartspaces.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalronor.smartworkspace.app.widgets.BlockingProgressBar;

import androidx.viewbinding.ViewBindings;

public final class ActivityLoginUsernameBinding {
  /**
   * Holds the view passed to bind, cast to ConstraintLayout; the public root field is this same
   * instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlockingProgressBar blockingProgressBar;

  /**
   * A constraint helper rather than content, yet bind still requires it, so removing it from the
   * layout makes binding throw.
   */
  @NonNull
  public final Guideline guideCenterHorizontal;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final TextInputEditText passwordInput;

  /**
   * Not found by id: bind fills it by casting the root view itself, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextInputLayout username;

  @NonNull
  public final TextInputEditText usernameInput;

  /**
   * Private, so instances only come from bind after every lookup has succeeded, and no field is
   * left null.
   */
  private ActivityLoginUsernameBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockingProgressBar blockingProgressBar,
      @NonNull Guideline guideCenterHorizontal, @NonNull ImageView image,
      @NonNull Button loginButton, @NonNull TextView loginError,
      @NonNull TextInputLayout password, @NonNull TextInputEditText passwordInput,
      @NonNull ConstraintLayout root, @NonNull TextInputLayout username,
      @NonNull TextInputEditText usernameInput) {
    this.rootView = rootView;
    this.blockingProgressBar = blockingProgressBar;
    this.guideCenterHorizontal = guideCenterHorizontal;
    this.image = image;
    this.loginButton = loginButton;
    this.loginError = loginError;
    this.password = password;
    this.passwordInput = passwordInput;
    this.root = root;
    this.username = username;
    this.usernameInput = usernameInput;
  }

  @NonNull
  public static ActivityLoginUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only its layout parameters here. Attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginUsernameBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported.
    int id;
    missingId: {
      // The ids are checked in this order, so when several are absent only the earliest appears in
      // the exception.
      id = R.id.blocking_progress_bar;
      BlockingProgressBar blockingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (blockingProgressBar == null) {
        break missingId;
      }

      id = R.id.guideCenterHorizontal;
      Guideline guideCenterHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guideCenterHorizontal == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginError;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_input;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      // This step leaves id untouched, so a missing username is still reported as R.id.username. A
      // root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // two lookups.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.username;
      TextInputLayout username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_input;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // rootView and root receive the same ConstraintLayout instance.
      return new ActivityLoginUsernameBinding((ConstraintLayout) rootView, blockingProgressBar,
          guideCenterHorizontal, image, loginButton, loginError, password, passwordInput, root,
          username, usernameInput);
    }
    // Example: a layout lacking password_input passes the first six lookups and stops with id set
    // to R.id.password_input. getResourceName turns that into the full name at the end of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
