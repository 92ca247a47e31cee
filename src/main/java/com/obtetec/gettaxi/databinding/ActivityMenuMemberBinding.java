/*
 * Binds the views of the activity_menu_member layout, a LinearLayout root holding buttons, text
 * fields and editable fields, to typed public fields. Both inflate methods inflate the layout and
 * pass its root to bind, which looks up thirteen views in order. bind builds an instance through
 * the private constructor only when every lookup succeeds; otherwise it throws, naming the first
 * id it could not find. Apart from those references and the root returned by getRoot, the binding
 * keeps no state.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

/**
 * The private constructor leaves bind as the sole factory, so every field of an instance refers to
 * a view that was present.
 */
public final class ActivityMenuMemberBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the given root to it; a root of another class fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnLogout;

  @NonNull
  public final MtaxiButton btnMailConfirm;

  /**
   * Held as TextView, so the lookup accepts any TextView or subclass at this id, and dropTitle is
   * treated the same way.
   */
  @NonNull
  public final TextView dropBirthday;

  @NonNull
  public final TextView dropTitle;

  /**
   * bind casts the view at this id to EditText, so a plain TextView here would throw
   * ClassCastException; editMail and editName follow the same rule.
   */
  @NonNull
  public final EditText editFamilyName;

  @NonNull
  public final EditText editMail;

  @NonNull
  public final EditText editName;

  @NonNull
  public final TextView textEmailConfirm;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Invoked only by bind once all thirteen views have been found, so no argument is null; it
   * simply stores them.
   */
  private ActivityMenuMemberBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull MtaxiButton btnComplete, @NonNull MtaxiButton btnLogout,
      @NonNull MtaxiButton btnMailConfirm, @NonNull TextView dropBirthday,
      @NonNull TextView dropTitle, @NonNull EditText editFamilyName, @NonNull EditText editMail,
      @NonNull EditText editName, @NonNull TextView textEmailConfirm, @NonNull TextView textPhone,
      @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnComplete = btnComplete;
    this.btnLogout = btnLogout;
    this.btnMailConfirm = btnMailConfirm;
    this.dropBirthday = dropBirthday;
    this.dropTitle = dropTitle;
    this.editFamilyName = editFamilyName;
    this.editMail = editMail;
    this.editName = editName;
    this.textEmailConfirm = textEmailConfirm;
    this.textPhone = textPhone;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind received, which after inflate is the layout root itself.
    return rootView;
  }

  @NonNull
  public static ActivityMenuMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and skips attaching, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout root instead of the parent, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_menu_member, parent, false);
    // A true flag with a null parent reaches addView on null, so callers must supply a parent
    // whenever they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuMemberBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and its id is reported.
    int id;
    // After a break, id still holds the id of the lookup that just failed, and the message below
    // is built from it.
    missingId: {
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

      id = R.id.btn_logout;
      MtaxiButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_mail_confirm;
      MtaxiButton btnMailConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnMailConfirm == null) {
        break missingId;
      }

      id = R.id.drop_birthday;
      TextView dropBirthday = ViewBindings.findChildViewById(rootView, id);
      if (dropBirthday == null) {
        break missingId;
      }

      id = R.id.drop_title;
      TextView dropTitle = ViewBindings.findChildViewById(rootView, id);
      if (dropTitle == null) {
        break missingId;
      }

      id = R.id.edit_family_name;
      EditText editFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (editFamilyName == null) {
        break missingId;
      }

      id = R.id.edit_mail;
      EditText editMail = ViewBindings.findChildViewById(rootView, id);
      if (editMail == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.text_email_confirm;
      TextView textEmailConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textEmailConfirm == null) {
        break missingId;
      }

      id = R.id.text_phone;
      TextView textPhone = ViewBindings.findChildViewById(rootView, id);
      if (textPhone == null) {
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

      // Reached only if none of the thirteen checks broke out of the block.
      return new ActivityMenuMemberBinding((LinearLayout) rootView, btnBack, btnComplete, btnLogout,
          btnMailConfirm, dropBirthday, dropTitle, editFamilyName, editMail, editName,
          textEmailConfirm, textPhone, title, titleBar);
    }
    // Example: with btn_back and btn_complete present but btn_logout absent, id is R.id.btn_logout
    // and the name resolves to package:id/btn_logout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception stops at the first gap, so a layout lacking several ids reports them one run
    // at a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
