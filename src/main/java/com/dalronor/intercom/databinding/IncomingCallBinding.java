/*
 * Wraps the incoming_call layout so callers reach its accept button, decline button and caller
 * text view through typed fields. Both inflate overloads feed bind, which looks up the three views
 * by id and throws an exception naming the first one that is absent. A returned binding therefore
 * holds all three fields non-null, and getRoot returns the layout root.
 */
package com.dalronor.intercom.databinding;

import com.dalronor.intercom.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;


import androidx.viewbinding.ViewBindings;

public final class IncomingCallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView incomingCallAcceptButton;

  @NonNull
  public final ImageView incomingCallDeclineButton;

  @NonNull
  public final TextView whoIsCallingTextView;

  private IncomingCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView incomingCallAcceptButton, @NonNull ImageView incomingCallDeclineButton,
      @NonNull TextView whoIsCallingTextView) {
    this.rootView = rootView;
    this.incomingCallAcceptButton = incomingCallAcceptButton;
    this.incomingCallDeclineButton = incomingCallDeclineButton;
    this.whoIsCallingTextView = whoIsCallingTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so bind gets the layout root, not parent;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingCallBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the view it sought; e.g. if the accept
    // button is found and the decline button is not, id is left at incoming_call_decline_button.
    missingId: {
      id = R.id.incoming_call_accept_button;
      ImageView incomingCallAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAcceptButton == null) {
        break missingId;
      }

      id = R.id.incoming_call_decline_button;
      ImageView incomingCallDeclineButton = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallDeclineButton == null) {
        break missingId;
      }

      id = R.id.whoIsCallingTextView;
      TextView whoIsCallingTextView = ViewBindings.findChildViewById(rootView, id);
      if (whoIsCallingTextView == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new IncomingCallBinding((ConstraintLayout) rootView, incomingCallAcceptButton,
          incomingCallDeclineButton, whoIsCallingTextView);
    }
    // Reached only after a null lookup; the resource name makes the message readable where the
    // bare integer id would not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
