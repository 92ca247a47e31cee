/*
 * Gives typed access to the seventeen views of the activity_menu_setting layout under a
 * LinearLayout root: close, favorite and language-setting MtaxiButtons, home and company
 * MtaxiConstraintLayoutButtons, a profile MtaxiLinearLayoutButton, four ImageViews, six TextViews
 * and a ConstraintLayout title bar. inflate builds the tree and passes its root to bind. bind
 * resolves each view by ID in field order and constructs the object only when all are present;
 * otherwise it throws with the name of the first ID it could not find. Every field is final and
 * set once, so the binding keeps pointing at the views it was built with.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.gettaxi.view.MtaxiLinearLayoutButton;

public final class ActivityMenuSettingBinding implements ViewBinding {
  /**
   * Held separately from the seventeen child fields and exposed only through getRoot; it is the
   * very view handed to bind, not a lookup result.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  /**
   * Declared as MtaxiConstraintLayoutButton, as is btnHome, so the view under each ID must be of
   * that class for bind to succeed.
   */
  @NonNull
  public final MtaxiConstraintLayoutButton btnCompany;

  @NonNull
  public final MtaxiButton btnFavorite;

  @NonNull
  public final MtaxiConstraintLayoutButton btnHome;

  @NonNull
  public final MtaxiButton btnLanguageSetting;

  @NonNull
  public final MtaxiLinearLayoutButton btnProfile;

  @NonNull
  public final ImageView imgCompany;

  @NonNull
  public final ImageView imgCompanyNext;

  @NonNull
  public final ImageView imgHome;

  @NonNull
  public final ImageView imgHomeNext;

  @NonNull
  public final TextView textCompanyAddress;

  @NonNull
  public final TextView textCompanyTitle;

  @NonNull
  public final TextView textHomeAddress;

  @NonNull
  public final TextView textHomeTitle;

  @NonNull
  public final TextView textPhone;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so the only way to get an instance is bind, which passes the views in the same order
   * as the fields are declared.
   */
  private ActivityMenuSettingBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnClose, @NonNull MtaxiConstraintLayoutButton btnCompany,
      @NonNull MtaxiButton btnFavorite, @NonNull MtaxiConstraintLayoutButton btnHome,
      @NonNull MtaxiButton btnLanguageSetting, @NonNull MtaxiLinearLayoutButton btnProfile,
      @NonNull ImageView imgCompany, @NonNull ImageView imgCompanyNext,
      @NonNull ImageView imgHome, @NonNull ImageView imgHomeNext,
      @NonNull TextView textCompanyAddress, @NonNull TextView textCompanyTitle,
      @NonNull TextView textHomeAddress, @NonNull TextView textHomeTitle,
      @NonNull TextView textPhone, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnCompany = btnCompany;
    this.btnFavorite = btnFavorite;
    this.btnHome = btnHome;
    this.btnLanguageSetting = btnLanguageSetting;
    this.btnProfile = btnProfile;
    this.imgCompany = imgCompany;
    this.imgCompanyNext = imgCompanyNext;
    this.imgHome = imgHome;
    this.imgHomeNext = imgHomeNext;
    this.textCompanyAddress = textCompanyAddress;
    this.textCompanyTitle = textCompanyTitle;
    this.textHomeAddress = textHomeAddress;
    this.textHomeTitle = textHomeTitle;
    this.textPhone = textPhone;
    this.title = title;
    this.titleBar = titleBar;
  }

  /**
   * Returns the narrower LinearLayout type, so callers needing layout-specific methods do not have
   * to cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root comes back unattached and without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root rather than parent, which is
    // the view bind must receive; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_menu_setting, parent, false);
    if (attachToParent) {
      // parent must not be null here, since attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each of the seventeen lookups, so a break leaves it holding the
    // first absent ID. With img_home and text_phone both missing, img_home is reported and the
    // lookups after it never run.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_company;
      MtaxiConstraintLayoutButton btnCompany = ViewBindings.findChildViewById(rootView, id);
      if (btnCompany == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      MtaxiButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_home;
      MtaxiConstraintLayoutButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_language_setting;
      MtaxiButton btnLanguageSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguageSetting == null) {
        break missingId;
      }

      id = R.id.btn_profile;
      // A view found under btn_profile that is not an MtaxiLinearLayoutButton raises
      // ClassCastException at this assignment rather than taking the missing-ID path.
      MtaxiLinearLayoutButton btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.img_company;
      ImageView imgCompany = ViewBindings.findChildViewById(rootView, id);
      if (imgCompany == null) {
        break missingId;
      }

      id = R.id.img_company_next;
      ImageView imgCompanyNext = ViewBindings.findChildViewById(rootView, id);
      if (imgCompanyNext == null) {
        break missingId;
      }

      id = R.id.img_home;
      ImageView imgHome = ViewBindings.findChildViewById(rootView, id);
      if (imgHome == null) {
        break missingId;
      }

      id = R.id.img_home_next;
      ImageView imgHomeNext = ViewBindings.findChildViewById(rootView, id);
      if (imgHomeNext == null) {
        break missingId;
      }

      id = R.id.text_company_address;
      TextView textCompanyAddress = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyAddress == null) {
        break missingId;
      }

      id = R.id.text_company_title;
      TextView textCompanyTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCompanyTitle == null) {
        break missingId;
      }

      id = R.id.text_home_address;
      TextView textHomeAddress = ViewBindings.findChildViewById(rootView, id);
      if (textHomeAddress == null) {
        break missingId;
      }

      id = R.id.text_home_title;
      TextView textHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (textHomeTitle == null) {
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

      // Reached only after all seventeen lookups succeed; the cast then demands a LinearLayout
      // root.
      return new ActivityMenuSettingBinding((LinearLayout) rootView, btnClose, btnCompany,
          btnFavorite, btnHome, btnLanguageSetting, btnProfile, imgCompany, imgCompanyNext, imgHome,
          imgHomeNext, textCompanyAddress, textCompanyTitle, textHomeAddress, textHomeTitle,
          textPhone, title, titleBar);
    }
    // Converts the stored ID to its resource name for the message, so the error identifies the
    // view by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
