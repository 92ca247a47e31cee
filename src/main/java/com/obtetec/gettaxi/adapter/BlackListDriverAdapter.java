/*
 * Lists History rows of drivers in a RecyclerView and lets the user switch each driver's blacklist
 * state on or off. Binding fills the driver text, a date, optional point views and a button styled
 * by History.isBlackDriver(). Pressing the button asks for confirmation. It then writes the new
 * flag for every local row of that driver through HistoryDb and starts a SetBlackListDriver task
 * per row. Each completed task makes the host BlackListFragment reload its list and redraws this
 * adapter. The isBlackList flag given at construction picks both the date shown and which list the
 * fragment reloads.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.SetBlackListDriver;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.menu.BlackListFragment;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BlackListDriverAdapter extends ArrayListRecyclerAdapter<History, BlackListDriverAdapter.VH> {

    private TaxiApp app;
    /**
     * Must be a BlackListFragment, because the callback in syncBlackList casts it to that type and
     * any other fragment would throw ClassCastException.
     */
    private BaseFragment fragment;
    /**
     * True shows History.getDate() and reloads the black list after a sync; false formats
     * getCreateTime() and reloads the history list.
     */
    private boolean isBlackList;

    public BlackListDriverAdapter(TaxiApp app, Context context, BaseFragment fragment, ArrayList<History> list, boolean isBlackList) {
        super(context, list);
        this.app = app;
        this.fragment = fragment;
        this.isBlackList = isBlackList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_black_list, viewGroup, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        History history = getItem(i);
        if (history != null) {
            // The string resource holds an "@mvpn" placeholder, which is replaced with this row's
            // driver value.
            vh.textMvpn.setText(context.getString(R.string.menu_black_driver_mvpn).replace("@mvpn", history.getDriver()));
            // The yyyy/MM/dd HH:mm pattern gives a 24-hour time with minutes; it is used only when
            // this is not the black list.
            vh.textDate.setText(isBlackList ? history.getDate() : new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(history.getCreateTime()));
            vh.btnBlackDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message follows the row's current flag: the unlock text when the driver
                    // is already blacklisted, the setting text otherwise.
                    JDialog.showDialog(context, context.getString(R.string.note), history.isBlackDriver() ?
                            context.getString(R.string.menu_blacklist_msg_unlock) : context.getString(R.string.menu_blacklist_msg), -1,
                            context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    HistoryDb db = new HistoryDb(context);
                                    db.open();
                                    // Stores the inverse of the row's current flag, 1 to blacklist
                                    // and 0 to unblock, for every row of that driver, since the
                                    // update is keyed by driver and not by work id.
                                    db.updateIsBlackListDriver(history.getDriver(), !history.isBlackDriver() ? 1 : 0);

                                    ArrayList<History> list = db.getDriverHistory(history.getDriver());
                                    db.close();
                                    // Every local row of the driver is sent to the server, and
                                    // then the bound row itself; with no local rows, only the
                                    // bound row is sent. The isRemove argument is read from the
                                    // bound History object, so a driver shown as blacklisted is
                                    // sent in remove mode.
                                    if (list.size() != 0) {
                                        for (History h : list) {
                                            syncBlackList(h, history.isBlackDriver());
                                        }
                                        syncBlackList(history, history.isBlackDriver());
                                    } else {
                                        syncBlackList(history, history.isBlackDriver());
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                }
            });

            // View holders are recycled, so old point views are removed before new ones are added;
            // otherwise they would pile up across rows.
            vh.layoutPoint.removeAllViews();
            if (history.getPoint() != null) {
                UiHelper.setLayoutPoint(vh.layoutPoint, history.getPoint(), false, null, false);
            }
            // Both branches set text, colour and background, so a recycled button never keeps the
            // style of a previous row.
            if (history.isBlackDriver()) {
                vh.btnBlackDriver.setText(context.getString(R.string.menu_blacklist_remove));
                vh.btnBlackDriver.setTextColor(context.getResources().getColor(R.color.white));
                vh.btnBlackDriver.setBackground(context.getResources().getDrawable(R.drawable.background_main_color_round_circle));
            } else {
                vh.btnBlackDriver.setText(context.getString(R.string.menu_blacklist_setting));
                vh.btnBlackDriver.setTextColor(context.getResources().getColor(R.color.Light_Red));
                vh.btnBlackDriver.setBackground(context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_circle));
            }
        }
    }

    /**
     * Sends one blacklist change for a single History row. isRemove true selects
     * MODE_BLACK_DRIVER_REMOVE and false selects MODE_BLACK_DRIVER_SETTING; the request also
     * carries the row's work id, driver and point. The callback ignores the Boolean result and
     * reloads either way.
     */
    private void syncBlackList(History history, boolean isRemove) {
        SetBlackListDriver task = new SetBlackListDriver(app, new OnTaskCompleted<Boolean>() {
            @Override
            public void onTaskCompleted(Boolean result) {
                if (isBlackList) {
                    ((BlackListFragment) fragment).getBlackList();
                } else {
                    ((BlackListFragment) fragment).getHistoryList();
                }
                notifyDataSetChanged();
            }
        });
        // Each call makes its own single-thread executor. Calling shutdown right after submitting
        // lets the queued task run to the end but accepts no more work, so the thread stops once
        // the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executor,
                task.new Request(history.getWorkId(), history.getDriver(), isRemove ? SetBlackListDriver.MODE_BLACK_DRIVER_REMOVE : SetBlackListDriver.MODE_BLACK_DRIVER_SETTING, history.getPoint()));
        executor.shutdown();
    }

    public class VH extends RecyclerView.ViewHolder {
        private TextView textMvpn, textDate;
        private MtaxiButton btnBlackDriver;
        private LinearLayout layoutPoint;

        public VH(View view) {
            super(view);
            textMvpn = (TextView) view.findViewById(R.id.text_driver_mvpn);
            textDate = (TextView) view.findViewById(R.id.text_date);
            btnBlackDriver = (MtaxiButton) view.findViewById(R.id.btn_black_driver);
            this.layoutPoint = (LinearLayout) view.findViewById(R.id.layout_point);
        }
    }

}
