/*
 * Binds the two child views of the frag_room_schedule_item layout, a plain View and a TextView, to
 * final fields under a ConstraintLayout root. Both inflate overloads inflate the layout and hand
 * the root to bind, which must find both children before the private constructor runs.
 */
package com.dalronor.booking.databinding;

import com.dalronor.booking.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


import androidx.viewbinding.ViewBindings;

/**
 * A view binding for R.layout.frag_room_schedule_item.
 */
public final class FragRoomScheduleItemBinding {
  @NonNull
  private final ConstraintLayout rootView;
  
  @NonNull
  public final View lineHour;
  
  @NonNull
  public final TextView text;
  
  private FragRoomScheduleItemBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull View lineHour,
      @NonNull TextView text
  ) {
    this.rootView = rootView;
    this.lineHour = lineHour;
    this.text = text;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragRoomScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragRoomScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the item's own root rather than parent. parent only
    // supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_room_schedule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragRoomScheduleItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if lineHour is missing the break leaves R.id.lineHour in
    // id, the thrown message names it, and text is never searched.
    missingId: {
      id = R.id.lineHour;
      View lineHour = ViewBindings.findChildViewById(rootView, id);
      if (lineHour == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FragRoomScheduleItemBinding((ConstraintLayout) rootView, lineHour, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
