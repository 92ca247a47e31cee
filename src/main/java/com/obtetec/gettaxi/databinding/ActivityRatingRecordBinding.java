/*
 * Binds the ten required child views of the activity_rating_record layout, whose root is a
 * ConstraintLayout, to typed fields. Either inflate overload leads into bind, which looks each
 * view up by id in field order and builds the binding only when all are found, otherwise throwing
 * with the name of the first missing id. An instance therefore always holds non-null views, all
 * inside the tree returned by getRoot.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class ActivityRatingRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final MtaxiButton btnCallCs;

  @NonNull
  public final MtaxiButton btnComplete;

  @NonNull
  public final EditText editAdvice;

  @NonNull
  public final LinearLayout layoutAdvice;

  @NonNull
  public final ClickableRecyclerView recyclerRatingRecord;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView textRating;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Only bind calls this, so every argument has already been checked for null before it is stored.
   */
  private ActivityRatingRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull MtaxiButton btnBack, @NonNull MtaxiButton btnCallCs, @NonNull MtaxiButton btnComplete,
      @NonNull EditText editAdvice, @NonNull LinearLayout layoutAdvice,
      @NonNull ClickableRecyclerView recyclerRatingRecord, @NonNull NestedScrollView scrollView,
      @NonNull TextView textRating, @NonNull TextView title, @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCallCs = btnCallCs;
    this.btnComplete = btnComplete;
    this.editAdvice = editAdvice;
    this.layoutAdvice = layoutAdvice;
    this.recyclerRatingRecord = recyclerRatingRecord;
    this.scrollView = scrollView;
    this.textRating = textRating;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRatingRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRatingRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself, while the parent still
    // supplies its layout params; any attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_rating_record, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws with the root already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRatingRecordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Reaching the end of this block means a break from a failed lookup; the success path returns
    // from within it.
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Example: if btn_back is found but btn_call_cs is not, id is left at R.id.btn_call_cs and
      // the lookups after it never run.
      id = R.id.btn_call_cs;
      MtaxiButton btnCallCs = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCs == null) {
        break missingId;
      }

      id = R.id.btn_complete;
      MtaxiButton btnComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnComplete == null) {
        break missingId;
      }

      id = R.id.edit_advice;
      EditText editAdvice = ViewBindings.findChildViewById(rootView, id);
      if (editAdvice == null) {
        break missingId;
      }

      id = R.id.layout_advice;
      LinearLayout layoutAdvice = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdvice == null) {
        break missingId;
      }

      id = R.id.recycler_rating_record;
      ClickableRecyclerView recyclerRatingRecord = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRatingRecord == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_rating;
      TextView textRating = ViewBindings.findChildViewById(rootView, id);
      if (textRating == null) {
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

      // A root that is not a ConstraintLayout fails this cast with ClassCastException after every
      // lookup has succeeded.
      return new ActivityRatingRecordBinding((ConstraintLayout) rootView, btnBack, btnCallCs,
          btnComplete, editAdvice, layoutAdvice, recyclerRatingRecord, scrollView, textRating,
          title, titleBar);
    }
    // getResourceName expands the last tried id, the missing one, into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
