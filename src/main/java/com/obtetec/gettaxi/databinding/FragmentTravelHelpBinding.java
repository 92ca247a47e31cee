/*
 * Binds fragment_travel_help, a ConstraintLayout root, to typed final fields. Its children include
 * three MtaxiButtons, an EditText, four LinearLayout sections, three ClickableRecyclerViews, two
 * TextViews and a PayMethodView. A caller gets an instance from inflate, which inflates the layout
 * and passes its root to bind, or from bind on an already inflated view. bind searches the root's
 * children by ID in field order. It either returns an instance with all fourteen child references
 * filled or throws a NullPointerException naming the first ID not found.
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
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentTravelHelpBinding implements ViewBinding {
  /**
   * Returned by getRoot. None of the public fields refers to this root; each one is a separate
   * child found by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnCancel;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final MtaxiButton btnEmailSetting;

  @NonNull
  public final EditText editAdvice;

  @NonNull
  public final LinearLayout layoutPaymethod;

  @NonNull
  public final LinearLayout layoutRecall;

  @NonNull
  public final LinearLayout layoutTip;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final ClickableRecyclerView recyclerQuestionType;

  @NonNull
  public final ClickableRecyclerView recyclerRecall;

  /**
   * Found under the mixed-case ID recyclerView_tip, unlike the all-underscore IDs of the other
   * views in this layout.
   */
  @NonNull
  public final ClickableRecyclerView recyclerViewTip;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final PayMethodView viewPaymethod;

  /**
   * Private so that only bind can construct the binding, after its fourteen null checks.
   */
  private FragmentTravelHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnCancel, @NonNull MtaxiButton btnComplete,
      @NonNull MtaxiButton btnEmailSetting, @NonNull EditText editAdvice,
      @NonNull LinearLayout layoutPaymethod, @NonNull LinearLayout layoutRecall,
      @NonNull LinearLayout layoutTip, @NonNull LinearLayout layoutType,
      @NonNull ClickableRecyclerView recyclerQuestionType,
      @NonNull ClickableRecyclerView recyclerRecall,
      @NonNull ClickableRecyclerView recyclerViewTip, @NonNull TextView textTip,
      @NonNull TextView textTitle, @NonNull PayMethodView viewPaymethod) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnComplete = btnComplete;
    this.btnEmailSetting = btnEmailSetting;
    this.editAdvice = editAdvice;
    this.layoutPaymethod = layoutPaymethod;
    this.layoutRecall = layoutRecall;
    this.layoutTip = layoutTip;
    this.layoutType = layoutType;
    this.recyclerQuestionType = recyclerQuestionType;
    this.recyclerRecall = recyclerRecall;
    this.recyclerViewTip = recyclerViewTip;
    this.textTip = textTip;
    this.textTitle = textTitle;
    this.viewPaymethod = viewPaymethod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTravelHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTravelHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root. When attachment is requested,
    // addView does it right after.
    View root = inflater.inflate(R.layout.fragment_travel_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTravelHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID just tried.
    // This skips the return and lands on the exception below.
    missingId: {
      // Lookups run in field order, so when several views are missing the message names the
      // earliest one. For example, with edit_advice and text_tip both absent, it reports
      // edit_advice.
      id = R.id.btn_cancel;
      MtaxiButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.btn_email_setting;
      MtaxiButton btnEmailSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailSetting == null) {
        break missingId;
      }

      id = R.id.edit_advice;
      EditText editAdvice = ViewBindings.findChildViewById(rootView, id);
      if (editAdvice == null) {
        break missingId;
      }

      id = R.id.layout_paymethod;
      LinearLayout layoutPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaymethod == null) {
        break missingId;
      }

      id = R.id.layout_recall;
      LinearLayout layoutRecall = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecall == null) {
        break missingId;
      }

      id = R.id.layout_tip;
      LinearLayout layoutTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTip == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }

      id = R.id.recycler_question_type;
      ClickableRecyclerView recyclerQuestionType = ViewBindings.findChildViewById(rootView, id);
      if (recyclerQuestionType == null) {
        break missingId;
      }

      id = R.id.recycler_recall;
      ClickableRecyclerView recyclerRecall = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecall == null) {
        break missingId;
      }

      id = R.id.recyclerView_tip;
      ClickableRecyclerView recyclerViewTip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTip == null) {
        break missingId;
      }

      id = R.id.text_tip;
      TextView textTip = ViewBindings.findChildViewById(rootView, id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.view_paymethod;
      // findChildViewById takes its return type from the assignment target. A view of another
      // class under this ID therefore fails here with ClassCastException rather than with the
      // NullPointerException below.
      PayMethodView viewPaymethod = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymethod == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentTravelHelpBinding((ConstraintLayout) rootView, btnCancel, btnComplete,
          btnEmailSetting, editAdvice, layoutPaymethod, layoutRecall, layoutTip, layoutType,
          recyclerQuestionType, recyclerRecall, recyclerViewTip, textTip, textTitle, viewPaymethod);
    }
    // Reached only through a break. The numeric ID is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
