/*
 * Binds the notification-content layout, exposing two MtaxiButtons, three TextViews and a
 * ConstraintLayout title bar on a LinearLayout root. Both inflate overloads end in bind, which
 * resolves the six ids beneath the root in a fixed order. It then builds the binding or throws a
 * NullPointerException naming the first id not found. The TextView fields point at the inflated
 * views, so setting the date, message or title text through them changes what the layout shows.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentMenuNotificationContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnPage;

  @NonNull
  public final TextView notificationContentDate;

  @NonNull
  public final TextView notificationContentMsg;

  @NonNull
  public final TextView notificationContentTitle;

  @NonNull
  public final ConstraintLayout titleBar;

  private FragmentMenuNotificationContentBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnPage,
      @NonNull TextView notificationContentDate, @NonNull TextView notificationContentMsg,
      @NonNull TextView notificationContentTitle, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPage = btnPage;
    this.notificationContentDate = notificationContentDate;
    this.notificationContentMsg = notificationContentMsg;
    this.notificationContentTitle = notificationContentTitle;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuNotificationContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuNotificationContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; attaching is done by addView when the flag is
    // set.
    View root = inflater.inflate(R.layout.fragment_menu_notification_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuNotificationContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Six lookups run in this order, and the first null ends them. For example, if
    // notification_content_msg is absent, btn_back, btn_page and notification_content_date
    // resolve, id keeps R.id.notification_content_msg, and the title and title-bar lookups are
    // skipped.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_page;
      MtaxiButton btnPage = ViewBindings.findChildViewById(rootView, id);
      if (btnPage == null) {
        break missingId;
      }

      id = R.id.notification_content_date;
      TextView notificationContentDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationContentDate == null) {
        break missingId;
      }

      id = R.id.notification_content_msg;
      TextView notificationContentMsg = ViewBindings.findChildViewById(rootView, id);
      if (notificationContentMsg == null) {
        break missingId;
      }

      id = R.id.notification_content_title;
      TextView notificationContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationContentTitle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // If title_bar is some other view class, this assignment throws ClassCastException instead
      // of reaching the null check.
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed, matching getRoot's declared
      // type.
      return new FragmentMenuNotificationContentBinding((LinearLayout) rootView, btnBack, btnPage,
          notificationContentDate, notificationContentMsg, notificationContentTitle, titleBar);
    }
    // The full resource name of the id that failed becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
