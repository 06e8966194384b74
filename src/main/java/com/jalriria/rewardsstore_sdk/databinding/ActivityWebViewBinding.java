/*
 * Turns the activity_web_view layout into a typed holder for its root and the store web view. The
 * inflate methods inflate the layout, optionally add it to a parent, then hand the root to bind.
 * bind looks up the required web view and fails with a NullPointerException naming the missing
 * view's resource.
 */
package com.jalriria.rewardsstore_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriria.rewardsstore_sdk.R;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView storeWebView;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView storeWebView) {
    this.rootView = rootView;
    this.storeWebView = storeWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself rather than the parent;
    // attaching is done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the error path below.
    missingId: {
      id = R.id.store_web_view;
      WebView storeWebView = ViewBindings.findChildViewById(rootView, id);
      if (storeWebView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, storeWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
