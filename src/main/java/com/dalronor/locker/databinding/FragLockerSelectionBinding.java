/*
 * Typed references for the selection layout, whose FrameLayout root includes both the
 * available-locker and the no-locker layouts. Each include is bound through its own binding class,
 * so callers reach the inner buttons through lockerAvailable and noLockerAvailable. inflate and
 * bind follow the same pattern as the other bindings: a missing view ends the labelled block, and
 * its ID is reported in the exception.
 */
package com.dalronor.locker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dalronor.locker.R;

public final class FragLockerSelectionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragLockerAvailableBinding lockerAvailable;

  @NonNull
  public final FragNoLockerAvailableBinding noLockerAvailable;

  private FragLockerSelectionBinding(@NonNull FrameLayout rootView, @NonNull FragLockerAvailableBinding lockerAvailable, @NonNull FragNoLockerAvailableBinding noLockerAvailable) {
    this.rootView = rootView;
    this.lockerAvailable = lockerAvailable;
    this.noLockerAvailable = noLockerAvailable;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLockerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLockerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating one layout yields both nested layouts, so a single call makes both groups of views
    // available.
    View root = inflater.inflate(R.layout.frag_locker_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLockerSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.locker_available;
      View lockerAvailable = ViewBindings.findChildViewById(rootView, id);
      if (lockerAvailable == null) {
        break missingId;
      }
      // A failure inside the include throws from the nested bind, naming the inner ID, before
      // no_locker_available is checked.
      FragLockerAvailableBinding binding_lockerAvailable = FragLockerAvailableBinding.bind(lockerAvailable);

      id = R.id.no_locker_available;
      View noLockerAvailable = ViewBindings.findChildViewById(rootView, id);
      if (noLockerAvailable == null) {
        break missingId;
      }
      // The no-locker include is bound the same way; its only required child is the
      // try-other-lockers button.
      FragNoLockerAvailableBinding binding_noLockerAvailable = FragNoLockerAvailableBinding.bind(noLockerAvailable);

      // Unlike the other bindings, the root here must be a FrameLayout; any other type throws
      // ClassCastException.
      return new FragLockerSelectionBinding((FrameLayout) rootView, binding_lockerAvailable, binding_noLockerAvailable);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
