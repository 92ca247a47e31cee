/*
 * Holds typed references to the phone-registration layout, whose root is a ConstraintLayout, and
 * to the ten required pieces inside it. Nine are plain views, and loopening is an included layout
 * that gets its own nested ViewLaunchBinding. Instances come only from bind, used directly or
 * through inflate after it builds R.layout.activity_phone_register. bind throws
 * NullPointerException naming the first required ID it cannot find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityPhoneRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnPhoneRegister;

  @NonNull
  public final EditText editPhoneNumber;

  /**
   * Unlike the other fields, this holds a nested binding that wraps the included view, not the
   * view itself.
   */
  @NonNull
  public final ViewLaunchBinding loopening;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView textPhoneEdit;

  @NonNull
  public final TextView textPhoneRegisterMsg;

  @NonNull
  public final TextView textRegisterSmsMsg;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  private ActivityPhoneRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnPhoneRegister,
      @NonNull EditText editPhoneNumber, @NonNull ViewLaunchBinding loopening,
      @NonNull TextView textPhone, @NonNull TextView textPhoneEdit,
      @NonNull TextView textPhoneRegisterMsg, @NonNull TextView textRegisterSmsMsg,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPhoneRegister = btnPhoneRegister;
    this.editPhoneNumber = editPhoneNumber;
    this.loopening = loopening;
    this.textPhone = textPhone;
    this.textPhoneEdit = textPhoneEdit;
    this.textPhoneRegisterMsg = textPhoneRegisterMsg;
    this.textRegisterSmsMsg = textRegisterSmsMsg;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root, not the nested binding's root.
    return rootView;
  }

  @NonNull
  public static ActivityPhoneRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root. A supplied parent only
    // provides layout params until the manual addView, which needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_phone_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneRegisterBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is assigned before each lookup and survives the break, so the message names the first ID
    // missing in this order. If edit_phone_number is absent, for instance, the error names it and
    // loopening is never bound.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_phone_register;
      MtaxiButton btnPhoneRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneRegister == null) {
        break missingId;
      }

      id = R.id.edit_phone_number;
      EditText editPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumber == null) {
        break missingId;
      }

      id = R.id.loopening;
      // This is fetched as a plain View because it is only passed on to ViewLaunchBinding.bind.
      View loopening = ViewBindings.findChildViewById(rootView, id);
      if (loopening == null) {
        break missingId;
      }
      // The nested binding runs before text_phone and the later IDs are checked. Anything it
      // throws is not caught here and propagates unchanged from this bind call.
      ViewLaunchBinding binding_loopening = ViewLaunchBinding.bind(loopening);

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
        break missingId;
      }

      id = R.id.text_phone_edit;
      TextView textPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneEdit == null) {
        break missingId;
      }

      id = R.id.text_phone_register_msg;
      TextView textPhoneRegisterMsg = ViewBindings.findChildViewById(rootView, id);
      if (textPhoneRegisterMsg == null) {
        break missingId;
      }

      id = R.id.text_register_sms_msg;
      TextView textRegisterSmsMsg = ViewBindings.findChildViewById(rootView, id);
      if (textRegisterSmsMsg == null) {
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

      // The cast requires the top element to be a ConstraintLayout, and the nested binding is
      // stored in place of the included view.
      return new ActivityPhoneRegisterBinding((ConstraintLayout) rootView, btnBack,
          btnPhoneRegister, editPhoneNumber, binding_loopening, textPhone, textPhoneEdit,
          textPhoneRegisterMsg, textRegisterSmsMsg, title, titleBar);
    }
    // getResourceName turns the numeric ID into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
