/*
 * Binds the frag_favorite_list layout, a FrameLayout holding a permission message and a
 * RecyclerView. inflate builds the tree and passes its root to bind, which finds both children by
 * id and wraps them with the root, or throws naming the id that was missing.
 */
package com.dalronor.doors.databinding;

import com.dalronor.doors.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;


import androidx.viewbinding.ViewBindings;

public final class FragFavoriteListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView noPermission;

  @NonNull
  public final RecyclerView recycler;

  private FragFavoriteListBinding(@NonNull FrameLayout rootView, @NonNull TextView noPermission,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.noPermission = noPermission;
    this.recycler = recycler;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragFavoriteListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes are not turned into layout params, since
    // the inflater has nothing to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragFavoriteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_favorite_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragFavoriteListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.noPermission;
      TextView noPermission = ViewBindings.findChildViewById(rootView, id);
      if (noPermission == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new FragFavoriteListBinding((FrameLayout) rootView, noPermission, recycler);
    }
    // Example: if noPermission is found but recycler is not, id still holds R.id.recycler here, so
    // the message names that entry in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
