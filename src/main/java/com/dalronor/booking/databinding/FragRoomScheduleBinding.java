/*
 * Holds typed references to the views of the frag_room_schedule layout so callers avoid repeated
 * id lookups. A caller either inflates the layout through one of the two inflate methods or passes
 * an existing root to bind. Both paths end in bind, which looks up seven child views by id and
 * only then builds the instance through the private constructor. The root is exposed through
 * getRoot, and every field is final, so each binding stays tied to one view tree.
 */
package com.dalronor.booking.databinding;

import com.dalronor.booking.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;


import androidx.viewbinding.ViewBindings;

/**
 * A view binding for R.layout.frag_room_schedule.
 */
public final class FragRoomScheduleBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the view it is given to
   * CoordinatorLayout, so the layout's root must be one.
   */
  @NonNull
  private final CoordinatorLayout rootView;
  
  @NonNull
  public final ImageView badgeStatus;
  
  @NonNull
  public final ImageView gateway;
  
  @NonNull
  public final ConstraintLayout headerFrame;
  
  @NonNull
  public final FrameLayout progress;
  
  @NonNull
  public final RecyclerView recycler;
  
  @NonNull
  public final Toolbar toolbar;
  
  @NonNull
  public final TextView unitName;
  
  private FragRoomScheduleBinding(
      @NonNull CoordinatorLayout rootView,
      @NonNull ImageView badgeStatus,
      @NonNull ImageView gateway,
      @NonNull ConstraintLayout headerFrame,
      @NonNull FrameLayout progress,
      @NonNull RecyclerView recycler,
      @NonNull Toolbar toolbar,
      @NonNull TextView unitName
  ) {
    this.rootView = rootView;
    this.badgeStatus = badgeStatus;
    this.gateway = gateway;
    this.headerFrame = headerFrame;
    this.progress = progress;
    this.recycler = recycler;
    this.toolbar = toolbar;
    this.unitName = unitName;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRoomScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRoomScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true LayoutInflater would return parent
    // instead of the layout's own root, and bind would then search from the wrong view. Passing
    // parent still lets the root pick up its layout params.
    View root = inflater.inflate(R.layout.frag_room_schedule, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRoomScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before testing for null, so breaking out of this block leaves id
    // naming the first view not found. If gateway is absent, for instance, the checks stop there
    // and the message names R.id.gateway, even if later views are also absent.
    missingId: {
      id = R.id.badge_status;
      ImageView badgeStatus = ViewBindings.findChildViewById(rootView, id);
      if (badgeStatus == null) {
        break missingId;
      }

      id = R.id.gateway;
      ImageView gateway = ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.header_frame;
      ConstraintLayout headerFrame = ViewBindings.findChildViewById(rootView, id);
      if (headerFrame == null) {
        break missingId;
      }

      id = R.id.progress;
      FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unit_name;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new FragRoomScheduleBinding((CoordinatorLayout) rootView, badgeStatus, gateway,
          headerFrame, progress, recycler, toolbar, unitName);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
