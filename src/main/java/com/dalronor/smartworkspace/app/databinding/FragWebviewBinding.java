/*
 * Maps the frag_webview layout to typed view fields. inflate builds the view tree under a
 * FrameLayout root and hands it to bind. bind finds the empty container, the BlockingProgressBar,
 * the retry button and the WebView by id, and stops at the first one that is absent. Callers keep
 * one instance per inflated tree and reach the views through its public fields, with getRoot
 * returning the top view.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.genevabusinessterminal.smartspaces.R;

import com.dalronor.smartworkspace.app.widgets.BlockingProgressBar;

import androidx.viewbinding.ViewBindings;

public final class FragWebviewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final BlockingProgressBar loading;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final WebView webview;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private FragWebviewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout empty,
      @NonNull BlockingProgressBar loading, @NonNull Button retryButton,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.empty = empty;
    this.loading = loading;
    this.retryButton = retryButton;
    this.webview = webview;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can resolve the root's layout parameters, and
   * attaching happens separately afterwards. parent must be non-null whenever attachToParent is
   * true, or addView throws.
   */
  @NonNull
  public static FragWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.loading;
      BlockingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Throws ClassCastException if the given view is not a FrameLayout.
      return new FragWebviewBinding((FrameLayout) rootView, empty, loading, retryButton, webview);
    }
    // Reached only through a break. The lookups run in the order empty, loading, retryButton,
    // webview, so if both loading and webview are absent the message names loading's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
