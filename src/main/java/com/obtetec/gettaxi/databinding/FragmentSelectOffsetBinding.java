/*
 * Binds fragment_select_offset, a LinearLayout root with a cancel MtaxiButton and a
 * ClickableRecyclerView, to final typed fields. inflate creates the views and passes the root to
 * bind. bind looks up the button first and then the recycler. It either returns a fully populated
 * instance or throws a NullPointerException with the resource name of the first ID it fails to
 * find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

public final class FragmentSelectOffsetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnOffsetCancel;

  @NonNull
  public final ClickableRecyclerView recyclerOffset;

  private FragmentSelectOffsetBinding(@NonNull LinearLayout rootView,
      @NonNull MtaxiButton btnOffsetCancel, @NonNull ClickableRecyclerView recyclerOffset) {
    this.rootView = rootView;
    this.btnOffsetCancel = btnOffsetCancel;
    this.recyclerOffset = recyclerOffset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectOffsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectOffsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through addView after inflation, so the returned binding always wraps the
    // layout root. The parent, if given, only supplies layout parameters during inflation.
    View root = inflater.inflate(R.layout.fragment_select_offset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectOffsetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so on break it holds the ID that came back null. With
    // both views missing, the message names btn_offset_cancel.
    missingId: {
      id = R.id.btn_offset_cancel;
      MtaxiButton btnOffsetCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnOffsetCancel == null) {
        break missingId;
      }

      id = R.id.recycler_offset;
      ClickableRecyclerView recyclerOffset = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOffset == null) {
        break missingId;
      }

      return new FragmentSelectOffsetBinding((LinearLayout) rootView, btnOffsetCancel,
          recyclerOffset);
    }
    // Converts the numeric ID into its full package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
