/*
 * Binds the activity_main layout: the root FrameLayout plus three required children, bannerParent,
 * maskView and unityParent. The inflate methods inflate the layout and pass the root to bind,
 * which looks up each child by id and throws, naming the first missing id, if any lookup fails.
 */
package com.ixtafen.mcase.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.mcase.master.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bannerParent;

  @NonNull
  public final View maskView;

  @NonNull
  public final FrameLayout unityParent;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bannerParent,
      @NonNull View maskView, @NonNull FrameLayout unityParent) {
    this.rootView = rootView;
    this.bannerParent = bannerParent;
    this.maskView = maskView;
    this.unityParent = unityParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; the explicit
    // addView below attaches it when requested.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out leaves id holding the first
    // missing view. For example, if maskView is absent, the exception names the maskView resource
    // and unityParent is never looked up.
    missingId: {
      id = R.id.bannerParent;
      FrameLayout bannerParent = ViewBindings.findChildViewById(rootView, id);
      if (bannerParent == null) {
        break missingId;
      }

      id = R.id.maskView;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.unityParent;
      FrameLayout unityParent = ViewBindings.findChildViewById(rootView, id);
      if (unityParent == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout; any other root type makes this cast throw
      // ClassCastException.
      return new ActivityMainBinding((FrameLayout) rootView, bannerParent, maskView, unityParent);
    }
    // getResourceName returns the full package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
