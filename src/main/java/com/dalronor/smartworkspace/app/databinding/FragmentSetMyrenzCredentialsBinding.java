/*
 * Maps the fragment_set_myrenz_credentials layout to typed fields: an app bar, a toolbar, two
 * TextInputLayouts, the username and password edit fields and a save button. inflate builds the
 * tree under a ConstraintLayout root and passes it to bind. bind looks up each child by id in a
 * fixed order and throws as soon as one is absent. Callers reach the views through the public
 * fields.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.genevabusinessterminal.smartspaces.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class FragmentSetMyrenzCredentialsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextInputLayout input1;

  @NonNull
  public final TextInputLayout input2;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button saveMyrenzCredentials;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputEditText username;

  /**
   * Private, so instances come only from bind once every lookup has succeeded. The root and
   * rootView arguments are the same object.
   */
  private FragmentSetMyrenzCredentialsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull TextInputLayout input1, @NonNull TextInputLayout input2,
      @NonNull TextInputEditText password, @NonNull ConstraintLayout root,
      @NonNull Button saveMyrenzCredentials, @NonNull Toolbar toolbar,
      @NonNull TextInputEditText username) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.input1 = input1;
    this.input2 = input2;
    this.password = password;
    this.root = root;
    this.saveMyrenzCredentials = saveMyrenzCredentials;
    this.toolbar = toolbar;
    this.username = username;
  }

  @NonNull
  public static FragmentSetMyrenzCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation, and attaching is done by the
   * addView below. Passing attachToParent true with a null parent throws there.
   */
  @NonNull
  public static FragmentSetMyrenzCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_set_myrenz_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetMyrenzCredentialsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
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

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // root is the top view itself, not a child found by id, so it needs no lookup or null check.
      // A view that is not a ConstraintLayout throws ClassCastException here, after the first four
      // lookups have already succeeded.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.save_myrenz_credentials;
      Button saveMyrenzCredentials = ViewBindings.findChildViewById(rootView, id);
      if (saveMyrenzCredentials == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new FragmentSetMyrenzCredentialsBinding((ConstraintLayout) rootView, appbar, input1,
          input2, password, root, saveMyrenzCredentials, toolbar, username);
    }
    // id holds the first failed lookup, in the order appbar, input_1, input_2, password,
    // save_myrenz_credentials, toolbar, username. For example, if both toolbar and username are
    // absent, the message names toolbar. getResourceName also throws if id is not a known
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
