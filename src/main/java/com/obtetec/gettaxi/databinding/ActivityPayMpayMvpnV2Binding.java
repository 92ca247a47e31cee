/*
 * Binds the activity_pay_mpay_mvpn_v2 layout to typed fields. Either inflate overload builds the
 * view tree from that layout and passes its root to bind, and callers that already have the tree
 * can call bind directly. bind looks up fourteen child views by id and hands them, with the root
 * cast to ConstraintLayout, to the private constructor. Since bind is the only path to the
 * constructor, every instance holds all fourteen views, and the public final fields are read
 * directly instead of through getters.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPayMpayMvpnV2Binding implements ViewBinding {
  /**
   * Root of the tree that bind was given; it is private and exposed only through getRoot, which
   * the ViewBinding contract requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnNextStep;

  @NonNull
  public final EditText mvpn1;

  @NonNull
  public final EditText mvpn2;

  @NonNull
  public final EditText mvpn3;

  @NonNull
  public final EditText mvpn4;

  @NonNull
  public final EditText mvpn5;

  /**
   * The five mvpn fields and the six newMvpn fields are separate EditText views with no array or
   * list over them, so code that treats them as a group has to name each field itself.
   */
  @NonNull
  public final EditText newMvpn1;

  @NonNull
  public final EditText newMvpn2;

  @NonNull
  public final EditText newMvpn3;

  @NonNull
  public final EditText newMvpn4;

  @NonNull
  public final EditText newMvpn5;

  @NonNull
  public final EditText newMvpn6;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityPayMpayMvpnV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnNextStep, @NonNull EditText mvpn1,
      @NonNull EditText mvpn2, @NonNull EditText mvpn3, @NonNull EditText mvpn4,
      @NonNull EditText mvpn5, @NonNull EditText newMvpn1, @NonNull EditText newMvpn2,
      @NonNull EditText newMvpn3, @NonNull EditText newMvpn4, @NonNull EditText newMvpn5,
      @NonNull EditText newMvpn6, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNextStep = btnNextStep;
    this.mvpn1 = mvpn1;
    this.mvpn2 = mvpn2;
    this.mvpn3 = mvpn3;
    this.mvpn4 = mvpn4;
    this.mvpn5 = mvpn5;
    this.newMvpn1 = newMvpn1;
    this.newMvpn2 = newMvpn2;
    this.newMvpn3 = newMvpn3;
    this.newMvpn4 = newMvpn4;
    this.newMvpn5 = newMvpn5;
    this.newMvpn6 = newMvpn6;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayMpayMvpnV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container to build layout params for the root, so
    // the root's layout_* attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayMpayMvpnV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attach stays false lets the parent's layout params be built for the
    // root without adding it, so the add below stays under this method's control and bind always
    // receives the root itself.
    View root = inflater.inflate(R.layout.activity_pay_mpay_mvpn_v2, parent, false);
    // attachToParent true requires a non-null parent; with a null parent, parent.addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayMpayMvpnV2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its id can be reported below.
    int id;
    // Lookups run in this fixed order, so when several views are absent only the first in order is
    // reported, for example btn_back ahead of mvpn3.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next_step;
      MtaxiButton btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.mvpn1;
      EditText mvpn1 = ViewBindings.findChildViewById(rootView, id);
      if (mvpn1 == null) {
        break missingId;
      }

      id = R.id.mvpn2;
      EditText mvpn2 = ViewBindings.findChildViewById(rootView, id);
      if (mvpn2 == null) {
        break missingId;
      }

      id = R.id.mvpn3;
      EditText mvpn3 = ViewBindings.findChildViewById(rootView, id);
      if (mvpn3 == null) {
        break missingId;
      }

      id = R.id.mvpn4;
      EditText mvpn4 = ViewBindings.findChildViewById(rootView, id);
      if (mvpn4 == null) {
        break missingId;
      }

      id = R.id.mvpn5;
      EditText mvpn5 = ViewBindings.findChildViewById(rootView, id);
      if (mvpn5 == null) {
        break missingId;
      }

      id = R.id.new_mvpn1;
      EditText newMvpn1 = ViewBindings.findChildViewById(rootView, id);
      if (newMvpn1 == null) {
        break missingId;
      }

      id = R.id.new_mvpn2;
      EditText newMvpn2 = ViewBindings.findChildViewById(rootView, id);
      if (newMvpn2 == null) {
        break missingId;
      }

      id = R.id.new_mvpn3;
      EditText newMvpn3 = ViewBindings.findChildViewById(rootView, id);
      if (newMvpn3 == null) {
        break missingId;
      }

      id = R.id.new_mvpn4;
      EditText newMvpn4 = ViewBindings.findChildViewById(rootView, id);
      if (newMvpn4 == null) {
        break missingId;
      }

      id = R.id.new_mvpn5;
      EditText newMvpn5 = ViewBindings.findChildViewById(rootView, id);
      if (newMvpn5 == null) {
        break missingId;
      }

      id = R.id.new_mvpn6;
      EditText newMvpn6 = ViewBindings.findChildViewById(rootView, id);
      if (newMvpn6 == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups succeed, so a root that is not a
      // ConstraintLayout fails here with ClassCastException and not with the missing-view message.
      return new ActivityPayMpayMvpnV2Binding((ConstraintLayout) rootView, btnBack, btnNextStep,
          mvpn1, mvpn2, mvpn3, mvpn4, mvpn5, newMvpn1, newMvpn2, newMvpn3, newMvpn4, newMvpn5,
          newMvpn6, titleBar);
    }
    // Example: if btn_back through mvpn1 are found but mvpn2 is absent, id still holds R.id.mvpn2,
    // and getResourceName turns it into a name of the form package:id/mvpn2 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
