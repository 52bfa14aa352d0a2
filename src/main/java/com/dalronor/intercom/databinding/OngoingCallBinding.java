/*
 * Wraps the ongoing_call layout, giving typed access to its two web views, the connection status
 * text, the end-call button, the door card, the open_button text view and the opening background
 * view. Both inflate overloads route into bind, which checks seven ids in a fixed order and stops
 * at the first one with no matching view, throwing an exception that names it. A returned binding
 * therefore holds every field non-null, and getRoot returns the layout's ConstraintLayout root.
 */
package com.dalronor.intercom.databinding;

import com.dalronor.intercom.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;


import androidx.viewbinding.ViewBindings;

public final class OngoingCallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView audioWebview;

  @NonNull
  public final TextView jitsiConnectionStatusTextview;

  @NonNull
  public final ImageView ongoingCallEndButton;

  @NonNull
  public final CardView ongoingCallOpenDoorButton;

  @NonNull
  public final TextView openButton;

  @NonNull
  public final View openingBackground;

  @NonNull
  public final WebView videoWebview;

  private OngoingCallBinding(@NonNull ConstraintLayout rootView, @NonNull WebView audioWebview,
      @NonNull TextView jitsiConnectionStatusTextview,
      @NonNull ImageView ongoingCallEndButton,
      @NonNull CardView ongoingCallOpenDoorButton, @NonNull TextView openButton,
      @NonNull View openingBackground, @NonNull WebView videoWebview) {
    this.rootView = rootView;
    this.audioWebview = audioWebview;
    this.jitsiConnectionStatusTextview = jitsiConnectionStatusTextview;
    this.ongoingCallEndButton = ongoingCallEndButton;
    this.ongoingCallOpenDoorButton = ongoingCallOpenDoorButton;
    this.openButton = openButton;
    this.openingBackground = openingBackground;
    this.videoWebview = videoWebview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OngoingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OngoingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root so bind searches below it;
    // attaching happens afterwards and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ongoing_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OngoingCallBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id at the first missing view in the
    // order audio, status text, end, door, open, background, video; views after it are not looked
    // up at all.
    missingId: {
      id = R.id.audio_webview;
      WebView audioWebview = ViewBindings.findChildViewById(rootView, id);
      if (audioWebview == null) {
        break missingId;
      }

      id = R.id.jitsi_connection_status_textview;
      TextView jitsiConnectionStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (jitsiConnectionStatusTextview == null) {
        break missingId;
      }

      id = R.id.ongoing_call_end_button;
      ImageView ongoingCallEndButton = ViewBindings.findChildViewById(rootView, id);
      if (ongoingCallEndButton == null) {
        break missingId;
      }

      id = R.id.ongoing_call_open_door_button;
      CardView ongoingCallOpenDoorButton = ViewBindings.findChildViewById(rootView, id);
      if (ongoingCallOpenDoorButton == null) {
        break missingId;
      }

      id = R.id.open_button;
      TextView openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.openingBackground;
      // Typed as plain View, so any widget class with this id satisfies the lookup.
      View openingBackground = ViewBindings.findChildViewById(rootView, id);
      if (openingBackground == null) {
        break missingId;
      }

      id = R.id.video_webview;
      WebView videoWebview = ViewBindings.findChildViewById(rootView, id);
      if (videoWebview == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new OngoingCallBinding((ConstraintLayout) rootView, audioWebview,
          jitsiConnectionStatusTextview, ongoingCallEndButton, ongoingCallOpenDoorButton,
          openButton, openingBackground, videoWebview);
    }
    // getResourceName gives a package:type/name form for the message, which is easier to match to
    // the layout than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
