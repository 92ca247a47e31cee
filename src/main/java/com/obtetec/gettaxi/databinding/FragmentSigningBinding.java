/*
 * Binds fragment_signing, a ConstraintLayout root holding two call-taxi LinearLayout buttons, a
 * call-taxi container, a ClickableRecyclerView and a TextView. inflate builds the tree and calls
 * bind. bind finds each child by ID in field order, reuses the root itself as layoutSigning, and
 * throws a NullPointerException naming the first missing ID. The private constructor only stores
 * references that bind has already checked, so any existing binding has all seven fields set.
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
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentSigningBinding implements ViewBinding {
  /**
   * Same object as layoutSigning.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCallPrepayTaxi;

  @NonNull
  public final LinearLayout btnCallTaxi;

  @NonNull
  public final ConstraintLayout layoutCallTaxi;

  /**
   * Refers to the root view itself, not a separate child, because bind fills it by casting
   * rootView instead of searching.
   */
  @NonNull
  public final ConstraintLayout layoutSigning;

  @NonNull
  public final ClickableRecyclerView recycler;

  @NonNull
  public final TextView textCallTaxi;

  private FragmentSigningBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCallPrepayTaxi, @NonNull LinearLayout btnCallTaxi,
      @NonNull ConstraintLayout layoutCallTaxi, @NonNull ConstraintLayout layoutSigning,
      @NonNull ClickableRecyclerView recycler, @NonNull TextView textCallTaxi) {
    this.rootView = rootView;
    this.btnCallPrepayTaxi = btnCallPrepayTaxi;
    this.btnCallTaxi = btnCallTaxi;
    this.layoutCallTaxi = layoutCallTaxi;
    this.layoutSigning = layoutSigning;
    this.recycler = recycler;
    this.textCallTaxi = textCallTaxi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigningBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, leaving the caller to place getRoot
    // into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the layout root. The root is added to parent
    // below only when asked.
    View root = inflater.inflate(R.layout.fragment_signing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as an early exit. A null lookup breaks out with id holding the ID just
    // requested, and the code after the block reports it.
    missingId: {
      id = R.id.btn_call_prepay_taxi;
      LinearLayout btnCallPrepayTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallPrepayTaxi == null) {
        break missingId;
      }

      id = R.id.btn_call_taxi;
      LinearLayout btnCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (btnCallTaxi == null) {
        break missingId;
      }

      id = R.id.layout_call_taxi;
      ConstraintLayout layoutCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallTaxi == null) {
        break missingId;
      }

      // Taken from the root by cast, and id is not updated here. A wrong root type therefore shows
      // up as a ClassCastException, not as the NullPointerException below.
      ConstraintLayout layoutSigning = (ConstraintLayout) rootView;

      id = R.id.recycler;
      ClickableRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_call_taxi;
      TextView textCallTaxi = ViewBindings.findChildViewById(rootView, id);
      if (textCallTaxi == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as layoutSigning.
      return new FragmentSigningBinding((ConstraintLayout) rootView, btnCallPrepayTaxi, btnCallTaxi,
          layoutCallTaxi, layoutSigning, recycler, textCallTaxi);
    }
    // Reached only through a break. For example, if recycler is absent but the three earlier views
    // exist, id is R.id.recycler and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
