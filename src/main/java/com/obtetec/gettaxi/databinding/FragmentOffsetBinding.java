/*
 * Binds the fragment_offset layout, a ConstraintLayout holding a back button, a
 * ClickableRecyclerView and a title TextView, to typed final fields. inflate only loads the layout
 * and delegates to bind, so a view inflated some other way can be wrapped by calling bind
 * directly. bind checks the three ids in declaration order and throws on the first one it cannot
 * find below the root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentOffsetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MtaxiButton btnBack;

  @NonNull
  public final ClickableRecyclerView recyclerOffset;

  @NonNull
  public final TextView textTitle;

  private FragmentOffsetBinding(@NonNull ConstraintLayout rootView, @NonNull MtaxiButton btnBack,
      @NonNull ClickableRecyclerView recyclerOffset, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.recyclerOffset = recyclerOffset;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOffsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOffsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only so the root's layout params can be built from it; attaching
    // is done separately so that bind gets the layout root, not the parent that inflate returns
    // when it attaches.
    View root = inflater.inflate(R.layout.fragment_offset, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOffsetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_back;
      MtaxiButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.recycler_offset;
      ClickableRecyclerView recyclerOffset = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOffset == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new FragmentOffsetBinding((ConstraintLayout) rootView, btnBack, recyclerOffset,
          textTitle);
    }
    // getResourceName turns the int id into a readable name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
