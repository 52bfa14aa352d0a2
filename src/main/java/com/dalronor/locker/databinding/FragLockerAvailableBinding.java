/*
 * Holds typed references to the available-locker layout: a LinearLayout root, two buttons and a
 * unit name text. It is built from an existing view, as FragLockerSelectionBinding does for its
 * locker_available include. bind looks each child up by ID in order. As soon as one is absent, it
 * leaves the labelled block with id still set to that child, whose resource name goes into the
 * exception.
 */
package com.dalronor.locker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.dalronor.locker.R;

public final class FragLockerAvailableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button giveMeALocker;

  @NonNull
  public final Button notTheRightLocker;

  @NonNull
  public final TextView unitName;

  private FragLockerAvailableBinding(@NonNull LinearLayout rootView, @NonNull Button giveMeALocker, @NonNull Button notTheRightLocker, @NonNull TextView unitName) {
    this.rootView = rootView;
    this.giveMeALocker = giveMeALocker;
    this.notTheRightLocker = notTheRightLocker;
    this.unitName = unitName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLockerAvailableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.giveMeALocker;
      Button giveMeALocker = ViewBindings.findChildViewById(rootView, id);
      if (giveMeALocker == null) {
        break missingId;
      }

      id = R.id.notTheRightLocker;
      Button notTheRightLocker = ViewBindings.findChildViewById(rootView, id);
      if (notTheRightLocker == null) {
        break missingId;
      }

      id = R.id.unitName;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragLockerAvailableBinding((LinearLayout) rootView, giveMeALocker, notTheRightLocker, unitName);
    }
    // Reached only by a break, so id names the first required child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
