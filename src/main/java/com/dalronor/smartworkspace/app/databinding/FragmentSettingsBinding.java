/*
 * Maps the fragment_settings layout to 18 typed child-view fields plus the ConstraintLayout root.
 * The children are the settings entries, the logout button, a Switch, the toolbar and app bar, and
 * a LinearLayout. inflate builds the tree and calls bind. bind checks each child by id in a fixed
 * order and builds the object only when all 18 are present; otherwise it throws with the first
 * missing id. getRoot returns the top view for use as a fragment's content.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.genevabusinessterminal.smartspaces.R;

import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView changePassword;

  @NonNull
  public final TextView debug;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView licenses;

  @NonNull
  public final TextView link1;

  @NonNull
  public final TextView link2;

  @NonNull
  public final TextView link3;

  @NonNull
  public final Button logout;

  @NonNull
  public final TextView myRenzCredentials;

  @NonNull
  public final TextView pin;

  @NonNull
  public final Switch removeAnimationsComposeView;

  @NonNull
  public final LinearLayout scrollViewLinearlayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView username;

  @NonNull
  public final TextView version;

  /**
   * Private, so every instance comes from bind with all 19 views already resolved. The argument
   * order here must match the call in bind exactly. Most arguments are TextViews, so a swapped
   * pair would still compile and silently bind the wrong views.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView about,
      @NonNull AppBarLayout appbar, @NonNull TextView changePassword, @NonNull TextView debug,
      @NonNull TextView email, @NonNull TextView feedback, @NonNull TextView licenses,
      @NonNull TextView link1, @NonNull TextView link2, @NonNull TextView link3,
      @NonNull Button logout, @NonNull TextView myRenzCredentials, @NonNull TextView pin,
      @NonNull Switch removeAnimationsComposeView, @NonNull LinearLayout scrollViewLinearlayout,
      @NonNull Toolbar toolbar, @NonNull TextView username, @NonNull TextView version) {
    this.rootView = rootView;
    this.about = about;
    this.appbar = appbar;
    this.changePassword = changePassword;
    this.debug = debug;
    this.email = email;
    this.feedback = feedback;
    this.licenses = licenses;
    this.link1 = link1;
    this.link2 = link2;
    this.link3 = link3;
    this.logout = logout;
    this.myRenzCredentials = myRenzCredentials;
    this.pin = pin;
    this.removeAnimationsComposeView = removeAnimationsComposeView;
    this.scrollViewLinearlayout = scrollViewLinearlayout;
    this.toolbar = toolbar;
    this.username = username;
    this.version = version;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to resolve the root's layout parameters, because the inflater is never
   * asked to attach. When attachToParent is true, parent must be non-null for the addView call.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in the order the fields are declared, and that order decides which id is
      // reported when several are absent.
      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.changePassword;
      TextView changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.debug;
      TextView debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.licenses;
      TextView licenses = ViewBindings.findChildViewById(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      id = R.id.link1;
      TextView link1 = ViewBindings.findChildViewById(rootView, id);
      if (link1 == null) {
        break missingId;
      }

      id = R.id.link2;
      TextView link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      id = R.id.link3;
      TextView link3 = ViewBindings.findChildViewById(rootView, id);
      if (link3 == null) {
        break missingId;
      }

      id = R.id.logout;
      Button logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.myRenzCredentials;
      TextView myRenzCredentials = ViewBindings.findChildViewById(rootView, id);
      if (myRenzCredentials == null) {
        break missingId;
      }

      id = R.id.pin;
      TextView pin = ViewBindings.findChildViewById(rootView, id);
      if (pin == null) {
        break missingId;
      }

      // The lookup returns a Switch, so a view with this id of another type fails with
      // ClassCastException rather than a missing-view error.
      id = R.id.removeAnimationsComposeView;
      Switch removeAnimationsComposeView = ViewBindings.findChildViewById(rootView, id);
      if (removeAnimationsComposeView == null) {
        break missingId;
      }

      // The resource id is scrollView_linearlayout, while the field is scrollViewLinearlayout.
      id = R.id.scrollView_linearlayout;
      LinearLayout scrollViewLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLinearlayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a ConstraintLayout, even when
      // all 18 children were found.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, about, appbar, changePassword,
          debug, email, feedback, licenses, link1, link2, link3, logout, myRenzCredentials, pin,
          removeAnimationsComposeView, scrollViewLinearlayout, toolbar, username, version);
    }
    // id holds the first of the 18 lookups that returned null. For example, if link2, pin and
    // version are all absent, only link2 is reported, because the break happens at the ninth
    // check. The exception type is NullPointerException, whatever the cause.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
