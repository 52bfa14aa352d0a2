/*
 * Binds the container layout's root LinearLayout and its login error text from an existing view.
 * bind throws a NullPointerException naming the loginError ID when that child is missing, and a
 * ClassCastException if the root is not a LinearLayout.
 */
package com.dalronor.locker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dalronor.locker.R;

public final class FragLockerContainerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginError;

  private FragLockerContainerBinding(@NonNull LinearLayout rootView, @NonNull TextView loginError) {
    this.rootView = rootView;
    this.loginError = loginError;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLockerContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loginError;
      // findChildViewById searches the root's descendants, and the root itself is never matched.
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      return new FragLockerContainerBinding((LinearLayout) rootView, loginError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
