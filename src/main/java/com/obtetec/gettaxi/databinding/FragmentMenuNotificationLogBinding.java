/*
 * Binds the notification-log layout, exposing a back MtaxiButton, a ListView and a
 * ConstraintLayout title bar on a LinearLayout root. Both inflate overloads end in bind, which
 * looks up the three children beneath the root in order. It then builds the binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class FragmentMenuNotificationLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  /**
   * A framework ListView rather than a RecyclerView, so it is driven by a ListAdapter.
   */
  @NonNull
  public final ListView listNotification;

  @NonNull
  public final ConstraintLayout titleBar;

  private FragmentMenuNotificationLogBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull ListView listNotification,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.listNotification = listNotification;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuNotificationLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is returned detached and with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuNotificationLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu_notification_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuNotificationLogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first null. For example, if list_notification is absent, btn_back
    // resolves, id keeps R.id.list_notification, title_bar is never searched, and the message
    // names list_notification.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.list_notification;
      ListView listNotification = ViewBindings.findChildViewById(rootView, id);
      if (listNotification == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws even with all three children found.
      return new FragmentMenuNotificationLogBinding((LinearLayout) rootView, btnBack,
          listNotification, titleBar);
    }
    // Only the first missing id is reported, under its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
