/*
 * Wraps the item_ad layout, an ad panel with close and skip buttons, an image, mute and resize
 * icons, an audio row and a video area holding a PlayerVideoView. inflate produces the views from
 * XML and passes the root to bind, which looks up eleven child IDs in a fixed order and stops at
 * the first one missing. The root LinearLayout is exposed twice, as getRoot and as layoutAd, so
 * code holding either reaches the same view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PlayerVideoView;

public final class ItemAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnSkip;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imgAd;

  @NonNull
  public final ImageView imgMute;

  @NonNull
  public final ImageView imgResize;

  /**
   * Same object as rootView; bind sets it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout layoutAd;

  @NonNull
  public final LinearLayout layoutAudio;

  @NonNull
  public final ConstraintLayout layoutVideo;

  @NonNull
  public final LinearLayout layoutVideoView;

  @NonNull
  public final TextView textMute;

  @NonNull
  public final PlayerVideoView videoViewAd;

  private ItemAdBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnSkip, @NonNull CardView cardView, @NonNull ImageView imgAd,
      @NonNull ImageView imgMute, @NonNull ImageView imgResize, @NonNull LinearLayout layoutAd,
      @NonNull LinearLayout layoutAudio, @NonNull ConstraintLayout layoutVideo,
      @NonNull LinearLayout layoutVideoView, @NonNull TextView textMute,
      @NonNull PlayerVideoView videoViewAd) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSkip = btnSkip;
    this.cardView = cardView;
    this.imgAd = imgAd;
    this.imgMute = imgMute;
    this.imgResize = imgResize;
    this.layoutAd = layoutAd;
    this.layoutAudio = layoutAudio;
    this.layoutVideo = layoutVideo;
    this.layoutVideoView = layoutVideoView;
    this.textMute = textMute;
    this.videoViewAd = videoViewAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root here; attaching is done separately
    // below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when the block is left early it still holds the ID
    // that failed, and the message after the block names exactly that view.
    int id;
    // Leaving this labeled block by break skips the constructor call and falls through to the
    // error, while finishing every lookup returns from inside it.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      MtaxiButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.img_ad;
      ImageView imgAd = ViewBindings.findChildViewById(rootView, id);
      if (imgAd == null) {
        break missingId;
      }

      id = R.id.img_mute;
      ImageView imgMute = ViewBindings.findChildViewById(rootView, id);
      if (imgMute == null) {
        break missingId;
      }

      id = R.id.img_resize;
      ImageView imgResize = ViewBindings.findChildViewById(rootView, id);
      if (imgResize == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches the root's children rather than the root itself,
      // so the layout_ad view, which is the root, is taken by casting rootView instead of by a
      // lookup.
      LinearLayout layoutAd = (LinearLayout) rootView;

      id = R.id.layout_audio;
      LinearLayout layoutAudio = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudio == null) {
        break missingId;
      }

      id = R.id.layout_video;
      ConstraintLayout layoutVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideo == null) {
        break missingId;
      }

      id = R.id.layout_video_view;
      LinearLayout layoutVideoView = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoView == null) {
        break missingId;
      }

      id = R.id.text_mute;
      TextView textMute = ViewBindings.findChildViewById(rootView, id);
      if (textMute == null) {
        break missingId;
      }

      id = R.id.video_view_ad;
      PlayerVideoView videoViewAd = ViewBindings.findChildViewById(rootView, id);
      if (videoViewAd == null) {
        break missingId;
      }

      // Views of the same type, the two MtaxiButtons, the three ImageViews and the LinearLayouts,
      // are matched to fields by position only. Swapping arguments among them still compiles but
      // binds the wrong views.
      return new ItemAdBinding((LinearLayout) rootView, btnClose, btnSkip, cardView, imgAd, imgMute,
          imgResize, layoutAd, layoutAudio, layoutVideo, layoutVideoView, textMute, videoViewAd);
    }
    // getResourceName returns "package:type/entry", so the message reads like "Missing required
    // view with ID: com.obtetec.gettaxi:id/video_view_ad".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
