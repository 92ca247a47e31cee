/*
 * Wraps the item_booking_photo layout in a typed binding whose one required child is the ImageView
 * imgPickUp. Inflating routes through bind, which throws unless the image view is found under a
 * LinearLayout root.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;

public final class ItemBookingPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPickUp;

  /**
   * Called only from bind, once imgPickUp has been found.
   */
  private ItemBookingPhotoBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPickUp) {
    this.rootView = rootView;
    this.imgPickUp = imgPickUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller has to add the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; the parent only supplies
    // layout params at this point.
    View root = inflater.inflate(R.layout.item_booking_photo, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingPhotoBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a failed lookup can report it.
    int id;
    // Only R.id.img_pick_up is searched for, so a failure always reports that id.
    missingId: {
      id = R.id.img_pick_up;
      ImageView imgPickUp = ViewBindings.findChildViewById(rootView, id);
      if (imgPickUp == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails this cast with ClassCastException.
      return new ItemBookingPhotoBinding((LinearLayout) rootView, imgPickUp);
    }
    // Reached only through the break; the id is turned into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
