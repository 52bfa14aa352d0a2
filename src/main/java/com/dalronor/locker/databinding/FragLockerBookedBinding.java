/*
 * Typed view references for the booked-locker layout: a LinearLayout root with the locker name,
 * the unit name, and buttons to open and keep or to open and end. inflate builds the layout and
 * hands it to bind. bind resolves each required child by ID and throws, naming the first one that
 * is absent.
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

public final class FragLockerBookedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lockerName;

  @NonNull
  public final Button openAndEndButton;

  @NonNull
  public final Button openAndKeepButton;

  @NonNull
  public final TextView unitName;

  private FragLockerBookedBinding(@NonNull LinearLayout rootView, @NonNull TextView lockerName, @NonNull Button openAndEndButton, @NonNull Button openAndKeepButton, @NonNull TextView unitName) {
    this.rootView = rootView;
    this.lockerName = lockerName;
    this.openAndEndButton = openAndEndButton;
    this.openAndKeepButton = openAndKeepButton;
    this.unitName = unitName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLockerBookedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout parameters from the XML root are not applied to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLockerBookedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view afterwards lets bind run the same way in both cases.
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.frag_locker_booked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLockerBookedBinding bind(@NonNull View rootView) {
    int id;
    // A successful pass returns from inside this block, so the code after it runs only when a
    // break left id on a missing view.
    missingId: {
      id = R.id.lockerName;
      TextView lockerName = ViewBindings.findChildViewById(rootView, id);
      if (lockerName == null) {
        break missingId;
      }

      id = R.id.openAndEndButton;
      Button openAndEndButton = ViewBindings.findChildViewById(rootView, id);
      if (openAndEndButton == null) {
        break missingId;
      }

      id = R.id.openAndKeepButton;
      Button openAndKeepButton = ViewBindings.findChildViewById(rootView, id);
      if (openAndKeepButton == null) {
        break missingId;
      }

      id = R.id.unitName;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragLockerBookedBinding((LinearLayout) rootView, lockerName, openAndEndButton, openAndKeepButton, unitName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
