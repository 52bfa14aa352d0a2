/*
 * Binds the frag_nearby_unit layout, a ConstraintLayout holding the unit name, an IotUnitImageView
 * target, a waves image, two empty-state texts and a button. inflate builds the tree and hands its
 * root to bind, which checks six child ids in order and throws on the first missing one. Unlike
 * the other fields, headerRoot is not looked up: it is the root view itself, so getRoot and
 * headerRoot return the same object.
 */
package com.dalronor.doors.databinding;

import com.dalronor.doors.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalronor.core.view.IotUnitImageView;

import androidx.viewbinding.ViewBindings;

public final class FragNearbyUnitBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyText;

  /**
   * Same object as rootView, set in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout headerRoot;

  @NonNull
  public final Button notTheDeviceYouAreLookingForText;

  @NonNull
  public final IotUnitImageView target;

  @NonNull
  public final TextView textNoDoors;

  @NonNull
  public final TextView unitName;

  @NonNull
  public final ImageView waves;

  private FragNearbyUnitBinding(@NonNull ConstraintLayout rootView, @NonNull TextView emptyText,
      @NonNull ConstraintLayout headerRoot, @NonNull Button notTheDeviceYouAreLookingForText,
      @NonNull IotUnitImageView target, @NonNull TextView textNoDoors,
      @NonNull TextView unitName, @NonNull ImageView waves) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.headerRoot = headerRoot;
    this.notTheDeviceYouAreLookingForText = notTheDeviceYouAreLookingForText;
    this.target = target;
    this.textNoDoors = textNoDoors;
    this.unitName = unitName;
    this.waves = waves;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragNearbyUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragNearbyUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_nearby_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragNearbyUnitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // No lookup and no null check: the root is taken as the header, so this step cannot break
      // out of the block, and id still holds R.id.empty_text until the next assignment.
      ConstraintLayout headerRoot = (ConstraintLayout) rootView;

      id = R.id.notTheDeviceYouAreLookingForText;
      Button notTheDeviceYouAreLookingForText = ViewBindings.findChildViewById(rootView, id);
      if (notTheDeviceYouAreLookingForText == null) {
        break missingId;
      }

      id = R.id.target;
      IotUnitImageView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.textNoDoors;
      TextView textNoDoors = ViewBindings.findChildViewById(rootView, id);
      if (textNoDoors == null) {
        break missingId;
      }

      id = R.id.unit_name;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      id = R.id.waves;
      ImageView waves = ViewBindings.findChildViewById(rootView, id);
      if (waves == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as headerRoot.
      return new FragNearbyUnitBinding((ConstraintLayout) rootView, emptyText, headerRoot,
          notTheDeviceYouAreLookingForText, target, textNoDoors, unitName, waves);
    }
    // Example: if empty_text, notTheDeviceYouAreLookingForText, target and textNoDoors are all
    // found but unit_name is absent, id is R.id.unit_name here and waves is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
