/*
 * onCreate fills the waiting screen from the DispatchInfo given at construction and from the app's
 * focus work, then starts the ad request. The ad request and the cancel request both run on the
 * shared EXECUTOR and report back through OnTaskCompleted callbacks on the activity. Cancelling
 * first asks for confirmation, then sends the focus work id to WorkIdCancel. Only an "OK" status
 * clears the focus work and dismisses the dialog. Any other reply keeps the dialog open and shows
 * the server message, or a no-response note.
 */
package com.obtetec.gettaxi.dispatch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.AdViewPagerAdapter;
import com.obtetec.gettaxi.asynctask.GetAdvertisementData;
import com.obtetec.gettaxi.asynctask.WorkIdCancel;
import com.obtetec.gettaxi.bean.AdvertisementDatas;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CirclePagerIndicatorDecoration;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Full-screen waiting dialog shown while a dispatch searches for a car: the "dispatch" ads, the
 * requested points, pay method and work id, and a cancel button that cancels the focus work. The
 * opening screen closes it (dismiss) when the search ends; callers override dismiss to stop their
 * dispatch timeout.
 */
public class DispatchDialog extends Dialog {

    // Shared by all dialogs; idle threads end on their own.
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Hosts the confirm, loading and message dialogs, and is handed to both tasks.
     */
    private final BaseActivity activity;
    private final TaxiApp app;
    /**
     * May be null. In that case setInfo leaves the points and pay method as the layout defines
     * them.
     */
    private final DispatchInfo dispatchInfo;
    private ViewPager2 viewPagerAd;
    private LinearLayout layoutPoint;
    private TextView textPayMethod, textWorkId;

    public DispatchDialog(BaseActivity activity, TaxiApp app, DispatchInfo dispatchInfo) {
        // The full-screen no-title theme makes the dialog cover the whole activity instead of
        // floating.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.app = app;
        this.dispatchInfo = dispatchInfo;
        // The search can only end through the opening screen or the cancel button.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if the content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background with match-parent size lets the layout fill the screen without
        // a default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The slide menu holds the waiting panel (slide_waiting).
        setContentView(R.layout.dispatch_dialog);
        viewPagerAd = findViewById(R.id.viewpager_ad);
        layoutPoint = findViewById(R.id.layout_point);
        textPayMethod = findViewById(R.id.text_pay_method);
        textWorkId = findViewById(R.id.text_work_id);
        MtaxiButton btnCancel = findViewById(R.id.btn_cancel);
        MtaxiButton btnDispatchInfo = findViewById(R.id.btn_dispatch_info);

        // The confirm dialog's first choice dismisses itself and then cancels the dispatch. The
        // second choice only closes the confirm.
        btnCancel.setOnClickListener(v -> JDialog.showDialog(activity, null, app.getDispatchSettings().getAbortMsg(), -1,
                app.getString(R.string.call_car_call_taxi_cancel), (DialogInterface.OnClickListener) (dialog, which) -> {
                    dialog.dismiss();
                    cancelDispatch();
                },
                app.getString(R.string.call_car_call_taxi_no_cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss()));
        // The dispatch details fold away to leave more room for the ads.
        btnDispatchInfo.setOnClickListener(v -> {
            // Both views toggle from the points' current visibility, so they always show or hide
            // together.
            int visibility = layoutPoint.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            layoutPoint.setVisibility(visibility);
            textPayMethod.setVisibility(visibility);
        });
        setInfo();
        getAd();
    }

    private void setInfo() {
        if (dispatchInfo != null) {
            // Clears earlier point rows so that a refill does not duplicate them.
            layoutPoint.removeAllViews();
            if (dispatchInfo.getPoint() != null)
                UiHelper.setLayoutPoint(layoutPoint, dispatchInfo.getPoint(), false, null, false);
            // With no selected pay method the label is set to empty, not left with old text.
            textPayMethod.setText(dispatchInfo.getSelectedPayMethod() != null ? dispatchInfo.getSelectedPayMethod().getTitle() : "");
        }
        Work work = app.getFocusWork();
        // With no focus work, or an id shorter than four characters, the label is empty. For
        // example, "abc12345" shows "2345".
        String workId = work != null ? work.getWorkId() : null;
        // The last four characters of the work id identify the request.
        textWorkId.setText(workId != null && workId.length() >= 4 ? workId.substring(workId.length() - 4) : "");
    }

    private void getAd() {
        // The stored coordinates are strings. An empty one, meaning nothing has been stored yet,
        // is replaced below by LocationUtil's default position.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
        GetAdvertisementData task = new GetAdvertisementData(app, activity, new OnTaskCompleted<ArrayList<AdvertisementDatas>>() {
            @Override
            public void onTaskCompleted(ArrayList<AdvertisementDatas> ads) {
                // Ads arriving after the dialog has been dismissed are dropped, as are an empty or
                // failed reply. In each of these cases the pager is hidden.
                if (ads == null || ads.size() == 0 || !isShowing()) {
                    viewPagerAd.setVisibility(View.GONE);
                    return;
                }
                viewPagerAd.setVisibility(View.VISIBLE);
                // The three trailing strings tag the placement and screen for the adapter.
                viewPagerAd.setAdapter(new AdViewPagerAdapter(app, activity, ads, "dispatch", "dispatch", "Dispatch"));
                viewPagerAd.addItemDecoration(new CirclePagerIndicatorDecoration());
            }
        });
        task.executeOnExecutor(EXECUTOR, task.new Request("dispatch",
                latitude.length() > 0 ? latitude : String.valueOf(LocationUtil.getDefaultLatLng().latitude),
                longitude.length() > 0 ? longitude : String.valueOf(LocationUtil.getDefaultLatLng().longitude),
                ""));
    }

    private void cancelDispatch() {
        Work work = app.getFocusWork();
        // With no work id there is nothing to cancel on the server, so the dialog just closes.
        if (work == null || work.getWorkId() == null) {
            dismiss();
            return;
        }
        // The loading indicator stays up until the callback, which removes it before any other
        // step.
        JDialog.showLoading(activity);
        new WorkIdCancel(app, activity, new OnTaskCompleted<WorkIdCancel.Response>() {
            @Override
            public void onTaskCompleted(WorkIdCancel.Response response) {
                JDialog.cancelLoading();
                if (response != null && "OK".equals(response.getStatus())) {
                    // The cancelled work is replaced with a new empty Work rather than null, so
                    // later getFocusWork calls still receive an object.
                    app.setFocusWork(new Work());
                    dismiss();
                } else {
                    // A null response shows no_resp. A response with an empty message also falls
                    // back to no_resp.
                    JDialog.showDialog(activity, app.getString(R.string.note),
                            response != null && response.getMsg().length() > 0 ? response.getMsg() : app.getString(R.string.no_resp), -1,
                            app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
                }
            }
        }).executeOnExecutor(EXECUTOR, work.getWorkId());
    }
}
