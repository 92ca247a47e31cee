/*
 * Binds the invite-friend layout, a LinearLayout root holding seven required children, among them
 * a multi-token autocompleting text box, a list and a ChipView. Both inflate overloads pass the
 * inflated layout to bind, which checks all seven children in order and only then calls the
 * private constructor, so any instance it returns has every field set. The first missing child
 * aborts binding with an exception naming its ID.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.object.ChipView;

public final class ActivityMenuInviteFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MultiAutoCompleteTextView MultitextViewSample;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final ChipView numName2;

  @NonNull
  public final ListView numberlis;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityMenuInviteFriendBinding(@NonNull LinearLayout rootView,
      @NonNull MultiAutoCompleteTextView MultitextViewSample, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnComplete, @NonNull ChipView numName2, @NonNull ListView numberlis,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.MultitextViewSample = MultitextViewSample;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.numName2 = numName2;
    this.numberlis = numberlis;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuInviteFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // No container and nothing attached, so the caller must add the returned root somewhere
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuInviteFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here so the result is the layout root; parent may be null
    // unless attachToParent is true, because addView below is then called on it.
    View root = inflater.inflate(R.layout.activity_menu_invite_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuInviteFriendBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // MultitextView_sample is checked first, so if it and any later view are both absent, only
      // MultitextView_sample is reported; id is set before each lookup so the throw names
      // whichever lookup returned null.
      id = R.id.MultitextView_sample;
      MultiAutoCompleteTextView MultitextViewSample = ViewBindings.findChildViewById(rootView, id);
      if (MultitextViewSample == null) {
        break missingId;
      }

      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.numName2;
      // The generic lookup casts to the variable's type, so the view under numName2 must be a
      // ChipView or a subclass; otherwise this throws ClassCastException rather than the
      // missing-view error.
      ChipView numName2 = ViewBindings.findChildViewById(rootView, id);
      if (numName2 == null) {
        break missingId;
      }

      id = R.id.numberlis;
      ListView numberlis = ViewBindings.findChildViewById(rootView, id);
      if (numberlis == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; rootView itself must be a LinearLayout for
      // this cast.
      return new ActivityMenuInviteFriendBinding((LinearLayout) rootView, MultitextViewSample,
          btnBack, btnComplete, numName2, numberlis, title, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
