/*
 * Binds the billing_easy_test_activity_layout layout, holding its root ConstraintLayout and two
 * required buttons, btBuy1 and btBuy2. Both inflate methods go through bind, which finds each
 * button by id and throws a NullPointerException naming the first one that is missing.
 */
package com.ixtafen.mcase.master.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtafen.mcase.master.R;

public final class BillingEasyTestActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btBuy1;

  @NonNull
  public final AppCompatButton btBuy2;

  private BillingEasyTestActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btBuy1, @NonNull AppCompatButton btBuy2) {
    this.rootView = rootView;
    this.btBuy1 = btBuy1;
    this.btBuy2 = btBuy2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BillingEasyTestActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BillingEasyTestActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the view is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.billing_easy_test_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BillingEasyTestActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup, so a break leaves it naming the button that was missing;
    // if btBuy1 is absent, btBuy2 is never searched.
    missingId: {
      id = R.id.btBuy1;
      AppCompatButton btBuy1 = ViewBindings.findChildViewById(rootView, id);
      if (btBuy1 == null) {
        break missingId;
      }

      id = R.id.btBuy2;
      AppCompatButton btBuy2 = ViewBindings.findChildViewById(rootView, id);
      if (btBuy2 == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout, or the cast throws ClassCastException.
      return new BillingEasyTestActivityLayoutBinding((ConstraintLayout) rootView, btBuy1, btBuy2);
    }
    // Builds the error from the full resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
