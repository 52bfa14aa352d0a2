/*
 * Typed references for the group selection layout: a LinearLayout root with a login error text, a
 * RecyclerView for the groups, and an included error layout. The include is held as a nested
 * FragLockerErrorBinding. inflate inflates the layout and binds it. bind resolves the children in
 * order and throws, naming the first ID it cannot find.
 */
package com.dalronor.locker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dalronor.locker.R;

public final class FragLockerGroupSelectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragLockerErrorBinding lockerError;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final RecyclerView recycler;

  private FragLockerGroupSelectionBinding(@NonNull LinearLayout rootView, @NonNull FragLockerErrorBinding lockerError, @NonNull TextView loginError, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.lockerError = lockerError;
    this.loginError = loginError;
    this.recycler = recycler;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragLockerGroupSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragLockerGroupSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_locker_group_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragLockerGroupSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.locker_error;
      // The include is found as a plain View, and its root carries the include's ID. A missing
      // button or text inside it therefore throws from FragLockerErrorBinding.bind, naming that
      // inner ID rather than locker_error.
      View lockerError = ViewBindings.findChildViewById(rootView, id);
      if (lockerError == null) {
        break missingId;
      }
      // The nested bind runs before loginError and recycler are checked, so a broken include is
      // reported even when those are missing too.
      FragLockerErrorBinding binding_lockerError = FragLockerErrorBinding.bind(lockerError);

      id = R.id.loginError;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragLockerGroupSelectionBinding((LinearLayout) rootView, binding_lockerError, loginError, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
