package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.genevabusinessterminal.smartspaces.R;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;

public final class ActivityLoginExternalIdentifierBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText externalIdentifierTextInputEditText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final ProgressBar progress;

  private ActivityLoginExternalIdentifierBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText externalIdentifierTextInputEditText, @NonNull Button loginButton,
      @NonNull TextView loginError, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.externalIdentifierTextInputEditText = externalIdentifierTextInputEditText;
    this.loginButton = loginButton;
    this.loginError = loginError;
    this.progress = progress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginExternalIdentifierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginExternalIdentifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_external_identifier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginExternalIdentifierBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.externalIdentifierTextInputEditText;
      TextInputEditText externalIdentifierTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (externalIdentifierTextInputEditText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginError;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ActivityLoginExternalIdentifierBinding((LinearLayout) rootView,
          externalIdentifierTextInputEditText, loginButton, loginError, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
