/*
 * Binds the fragment_open_door layout, a FrameLayout holding an opening background view, an
 * opening message, a progress bar, the IotUnitImageView target, an opening animation image, the
 * unit name and a waves image. inflate creates the tree and calls bind, which resolves the seven
 * children by id in that order. On success the binding exposes them through its public fields; the
 * first missing id aborts with a NullPointerException naming it.
 */
package com.dalronor.doors.databinding;

import com.dalronor.doors.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalronor.core.view.IotUnitImageView;

import androidx.viewbinding.ViewBindings;

public final class FragmentOpenDoorBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so bind accepts any widget under the openingBackground id.
   */
  @NonNull
  public final View openingBackground;

  @NonNull
  public final TextView openingMessage;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final IotUnitImageView target;

  @NonNull
  public final ImageView targetOpeningAnimation;

  @NonNull
  public final TextView unitName;

  @NonNull
  public final ImageView waves;

  private FragmentOpenDoorBinding(@NonNull FrameLayout rootView,
      @NonNull View openingBackground, @NonNull TextView openingMessage,
      @NonNull ProgressBar progress, @NonNull IotUnitImageView target,
      @NonNull ImageView targetOpeningAnimation, @NonNull TextView unitName,
      @NonNull ImageView waves) {
    this.rootView = rootView;
    this.openingBackground = openingBackground;
    this.openingMessage = openingMessage;
    this.progress = progress;
    this.target = target;
    this.targetOpeningAnimation = targetOpeningAnimation;
    this.unitName = unitName;
    this.waves = waves;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenDoorBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenDoorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here whatever attachToParent is; the root is attached by the explicit
    // addView below, after its params have been built from parent.
    View root = inflater.inflate(R.layout.fragment_open_door, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenDoorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.openingBackground;
      View openingBackground = ViewBindings.findChildViewById(rootView, id);
      if (openingBackground == null) {
        break missingId;
      }

      id = R.id.openingMessage;
      TextView openingMessage = ViewBindings.findChildViewById(rootView, id);
      if (openingMessage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // R.id.target and R.id.unit_name are also used by FragNearbyUnitBinding; the lookup only
      // searches under rootView, so only views in this tree are found.
      id = R.id.target;
      IotUnitImageView target = ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.targetOpeningAnimation;
      ImageView targetOpeningAnimation = ViewBindings.findChildViewById(rootView, id);
      if (targetOpeningAnimation == null) {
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

      return new FragmentOpenDoorBinding((FrameLayout) rootView, openingBackground, openingMessage,
          progress, target, targetOpeningAnimation, unitName, waves);
    }
    // Resolves the int id to its resource name for the message; an id found in no resource table
    // would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
