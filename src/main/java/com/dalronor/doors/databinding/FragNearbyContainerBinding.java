/*
 * Binds the frag_nearby_container layout, whose LinearLayout root holds a login error text, a
 * ViewPager2 and a TabLayout. inflate builds the tree and passes it to bind, which fetches the
 * three children by id in a fixed order and returns them with the root. The first child it cannot
 * find ends the lookups, and its id is named in the thrown NullPointerException.
 */
package com.dalronor.doors.databinding;

import com.dalronor.doors.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class FragNearbyContainerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView loginError;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final TabLayout viewpagertab;

  private FragNearbyContainerBinding(@NonNull LinearLayout rootView, @NonNull TextView loginError,
      @NonNull ViewPager2 viewPager, @NonNull TabLayout viewpagertab) {
    this.rootView = rootView;
    this.loginError = loginError;
    this.viewPager = viewPager;
    this.viewpagertab = viewpagertab;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragNearbyContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragNearbyContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_nearby_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragNearbyContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup, so when a lookup returns null, the code after the
      // block reports the view that failed and not one that was already found.
      id = R.id.loginError;
      TextView loginError = ViewBindings.findChildViewById(rootView, id);
      if (loginError == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewpagertab;
      TabLayout viewpagertab = ViewBindings.findChildViewById(rootView, id);
      if (viewpagertab == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException rather than
      // with the missing-view error.
      return new FragNearbyContainerBinding((LinearLayout) rootView, loginError, viewPager,
          viewpagertab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
