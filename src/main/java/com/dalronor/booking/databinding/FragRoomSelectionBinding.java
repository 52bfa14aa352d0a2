/*
 * Gives typed access to a RecyclerView, a Spinner and a Toolbar in the frag_room_selection layout.
 * Callers get an instance from inflate or from bind on an existing root. inflate delegates to
 * bind, which checks the three ids in order and builds the binding only when each is found.
 * Otherwise bind throws, naming the resource of the missing id.
 */
package com.dalronor.booking.databinding;

import com.dalronor.booking.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;


import androidx.viewbinding.ViewBindings;

/**
 * A view binding for R.layout.frag_room_selection.
 */
public final class FragRoomSelectionBinding {
  /**
   * Must be a ConstraintLayout, since bind casts the given root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;
  
  @NonNull
  public final RecyclerView recyclerview;
  
  @NonNull
  public final Spinner spinner;
  
  @NonNull
  public final Toolbar toolbar;
  
  private FragRoomSelectionBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerview,
      @NonNull Spinner spinner,
      @NonNull Toolbar toolbar
  ) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.spinner = spinner;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRoomSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRoomSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the result is the layout root and not parent. The explicit
    // addView afterwards attaches it when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.frag_room_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRoomSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The order recyclerview, spinner, toolbar decides which id is reported. With both spinner and
    // toolbar missing, the break happens at spinner and id holds R.id.spinner.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragRoomSelectionBinding((ConstraintLayout) rootView, recyclerview, spinner,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
