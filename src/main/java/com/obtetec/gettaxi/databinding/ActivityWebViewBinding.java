/*
 * Binds the activity_web_view layout to typed references. Seven child views are bound, among them
 * a WebView, a ProgressBar and three MtaxiButton views, under a LinearLayout root. inflate builds
 * the tree and hands its root to bind. bind looks up the children by id in a fixed order and
 * either returns an instance built by the private constructor or throws a NullPointerException
 * that names the first id it could not find.
 */
package com.obtetec.gettaxi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public final class ActivityWebViewBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, because bind casts the view it receives to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MtaxiButton btnClose;

  @NonNull
  public final MtaxiButton btnNextPage;

  @NonNull
  public final MtaxiButton btnPreviousPage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final WebView webview;

  private ActivityWebViewBinding(@NonNull LinearLayout rootView, @NonNull MtaxiButton btnClose,
      @NonNull MtaxiButton btnNextPage, @NonNull MtaxiButton btnPreviousPage,
      @NonNull ProgressBar progressBar, @NonNull TextView textTitle,
      @NonNull ConstraintLayout titleBar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnNextPage = btnNextPage;
    this.btnPreviousPage = btnPreviousPage;
    this.progressBar = progressBar;
    this.textTitle = textTitle;
    this.titleBar = titleBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. If parent is non-null but attachToParent
   * is false, parent only supplies layout params for the root.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, because an attaching inflate returns the parent rather than the
    // root that bind expects.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out of the block and its id is reported.
    int id;
    // The lookups run in declaration order. A null result breaks out with id set to that view's
    // id, and the views after it are not searched.
    missingId: {
      id = R.id.btn_close;
      MtaxiButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_next_page;
      MtaxiButton btnNextPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNextPage == null) {
        break missingId;
      }

      id = R.id.btn_previous_page;
      MtaxiButton btnPreviousPage = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviousPage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.webview;
      // The WebView is looked up last, so a layout missing both progress_bar and webview reports
      // progress_bar.
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only after all seven views are found. The cast fails with ClassCastException if
      // the top view is not a LinearLayout.
      return new ActivityWebViewBinding((LinearLayout) rootView, btnClose, btnNextPage,
          btnPreviousPage, progressBar, textTitle, titleBar, webview);
    }
    // Resolves the numeric id to its resource name, so the exception message names the absent view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
