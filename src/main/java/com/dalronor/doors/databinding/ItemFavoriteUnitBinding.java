/*
 * Binds the item_favorite_unit layout, a RelativeLayout holding a display name, a favorite star
 * toggle and an IotUnitImageView. inflate builds the tree and sends its root to bind, which looks
 * up the three children by id in the order name, star, image. bind either returns a binding
 * holding all of them or stops at the first missing one and throws a NullPointerException naming
 * it.
 */
package com.dalronor.doors.databinding;

import com.dalronor.doors.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalronor.core.view.IotUnitImageView;

import androidx.viewbinding.ViewBindings;

public final class ItemFavoriteUnitBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView displayName;

  /**
   * A ToggleButton, so the star carries a checked state as well as its click.
   */
  @NonNull
  public final ToggleButton favoriteStar;

  @NonNull
  public final IotUnitImageView image;

  private ItemFavoriteUnitBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView displayName, @NonNull ToggleButton favoriteStar,
      @NonNull IotUnitImageView image) {
    this.rootView = rootView;
    this.displayName = displayName;
    this.favoriteStar = favoriteStar;
    this.image = image;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach; the root's layout_ attributes are then
    // not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_favorite_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteUnitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.display_name;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.favorite_star;
      ToggleButton favoriteStar = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStar == null) {
        break missingId;
      }

      id = R.id.image;
      IotUnitImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new ItemFavoriteUnitBinding((RelativeLayout) rootView, displayName, favoriteStar,
          image);
    }
    // Only reached through a break, so id here is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
