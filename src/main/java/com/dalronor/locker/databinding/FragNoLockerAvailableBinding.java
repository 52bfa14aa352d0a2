/*
 * Typed reference to the no-locker layout: a LinearLayout root with one button for trying other
 * lockers. It is bound either by inflating frag_no_locker_available here or from the
 * no_locker_available include in FragLockerSelectionBinding.
 */
package com.dalronor.locker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dalronor.locker.R;

public final class FragNoLockerAvailableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button tryOtherLockersButton;

  private FragNoLockerAvailableBinding(@NonNull LinearLayout rootView, @NonNull Button tryOtherLockersButton) {
    this.rootView = rootView;
    this.tryOtherLockersButton = tryOtherLockersButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragNoLockerAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragNoLockerAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only when asked, so passing a null parent with false
    // is allowed.
    View root = inflater.inflate(R.layout.frag_no_locker_available, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragNoLockerAvailableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; when it is absent, the exception names try_other_lockers_button.
      id = R.id.try_other_lockers_button;
      Button tryOtherLockersButton = ViewBindings.findChildViewById(rootView, id);
      if (tryOtherLockersButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragNoLockerAvailableBinding((LinearLayout) rootView, tryOtherLockersButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
