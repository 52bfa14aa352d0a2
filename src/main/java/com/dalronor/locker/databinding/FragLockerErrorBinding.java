/*
 * Typed references for the locker error layout: a LinearLayout root holding an error text and one
 * button. It can inflate the layout itself or bind an existing view, which is how
 * FragLockerGroupSelectionBinding binds its locker_error include. bind checks the button before
 * the text, so when both are missing the exception names the button's ID.
 */
package com.dalronor.locker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dalronor.locker.R;

public final class FragLockerErrorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button lockerErrorButton;

  @NonNull
  public final TextView lockerErrorText;

  private FragLockerErrorBinding(@NonNull LinearLayout rootView, @NonNull Button lockerErrorButton, @NonNull TextView lockerErrorText) {
    this.rootView = rootView;
    this.lockerErrorButton = lockerErrorButton;
    this.lockerErrorText = lockerErrorText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLockerErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLockerErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Example: inflate(inflater, container, true) inflates detached, adds the root to container,
    // then binds; with false, attaching is left to the caller.
    View root = inflater.inflate(R.layout.frag_locker_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLockerErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The XML IDs use underscores while the fields are camel case, so locker_error_button
      // becomes lockerErrorButton.
      id = R.id.locker_error_button;
      Button lockerErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (lockerErrorButton == null) {
        break missingId;
      }

      id = R.id.locker_error_text;
      TextView lockerErrorText = ViewBindings.findChildViewById(rootView, id);
      if (lockerErrorText == null) {
        break missingId;
      }

      return new FragLockerErrorBinding((LinearLayout) rootView, lockerErrorButton, lockerErrorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
