/*
 * Wraps the intercom_settings layout and exposes its single switch for enabling call notifications
 * as a typed field. inflate hands the new root to bind, which looks up the switch by id and throws
 * an exception naming that id if it is absent, so a built binding never holds a null switch.
 */
package com.dalronor.intercom.databinding;

import com.dalronor.intercom.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


import androidx.viewbinding.ViewBindings;

public final class IntercomSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch enableCallNotificationSwitch;

  private IntercomSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Switch enableCallNotificationSwitch) {
    this.rootView = rootView;
    this.enableCallNotificationSwitch = enableCallNotificationSwitch;
  }

  @NonNull
  public static IntercomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so bind receives the layout root; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.intercom_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntercomSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.enable_call_notification_switch;
      Switch enableCallNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableCallNotificationSwitch == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new IntercomSettingsBinding((ConstraintLayout) rootView,
          enableCallNotificationSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
