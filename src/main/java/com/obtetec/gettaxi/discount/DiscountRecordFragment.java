/*
 * Shows discount point records and discount tickets in two collapsible lists and, on the usable
 * tab, lets the user pick either points or one ticket to apply. The pick is saved under
 * selectedTicketId in the BankSetting preferences and, when isClickToFinish is set, reported
 * through CallBackData. onCreateView runs findView, setListener and init: init reads the arguments
 * packed by newInstance, starts the balance and record requests, and applies the tab layout, and
 * onResume reapplies tab visibility on each resume. Each request handler fills one of two adapters
 * and may hide a selector button or expand a list, so the final view state depends on which
 * response arrives last. A location lookup started in init caches a geocoded address for the two
 * call-taxi buttons, which fall back to an on-demand lookup while it is still null.
 */
package com.obtetec.gettaxi.discount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.DiscountRecordAdapter;
import com.obtetec.gettaxi.asynctask.GetDiscountBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountRecordP2;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketBalance;
import com.obtetec.gettaxi.asynctask.GetDiscountTicketRecord;
import com.obtetec.gettaxi.asynctask.GetDiscountUsableTicket;
import com.obtetec.gettaxi.bean.PointRecord;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * activity and app are inherited fields. This class calls toCallTaxi, isDestroy, getMapApiSetting
 * and getString on them.
 */
public class DiscountRecordFragment extends BaseFragment {

    /**
     * Inflated once per onCreateView; every view field below is found under it by findView.
     */
    private View root;

    /**
     * Set by setUserVisibleHint from whether a view already exists and cleared in onDestroyView;
     * while true, onCreateView skips binding, listeners and init for the freshly inflated root.
     */
    private boolean isViewShown = false;

    private ClickableRecyclerView recyclerViewDiscount,recyclerViewTicket;
    private MtaxiButton btnAdd,btnDiscountSelected,btnTicketSelected;
    private TextView textDiscountDisable,textDiscountBalance,textDiscountLine,textDiscountPendingBalance,textDiscountBalanceRecord,textDiscountTicketBalance,textDiscountTicketBalanceRecord,textDiscountTicketLine,textDiscountTicketPendingBalance;
    private LinearLayout btnCallTaxi,btnCallPrePayTaxi,layoutDiscountPending,layoutDiscountTicket,layoutDiscount,layoutDiscountTicketPending,layoutDiscountUsablePoint,layoutDiscountTicketUsablePoint;
    private ConstraintLayout layoutRecord,layoutDiscountBalance,layoutCallTaxi,layoutDiscountTicketBalance,layoutToUsable;

    private DiscountRecordAdapter recordAdapter,aloneRecordAdapter;
    private FusedLocationProviderClient locationClient;
    private Address address;
    private SharedPreferences bankSetting; // 記錄折抵券
    /**
     * sn is the paging cursor shared by all record handlers: "" means nothing has loaded yet, so a
     * handler clears its adapter first, and a returned sn of "0" means no more items. For
     * selectedTicketId, "" means points are selected and any other value is a ticket id.
     */
    private String sn = "", title, type, targetID, selectedTicketId;
    /**
     * Compared with DiscountMainRecordActivity's tab constants; init sets it to 0 when the
     * argument is absent.
     */
    private int tab;
    /**
     * The two expand flags mirror the list visibility set by setExpendRecyclerView and
     * setExpendRecyclerViewTicket and drive the toggle clicks. isLockDiscount hides both sections.
     * isSelectedDiscount decides whether setDiscountSelected draws check icons at all.
     */
    private boolean isExpendRecyclerView, isExpendRecyclerViewTicket, isClickToFinish,isLockDiscount,isSelectedDiscount;

    /**
     * recordList backs the points adapter and aloneRecordList backs the ticket adapter;
     * scrollTicketIndex searches aloneRecordList directly rather than the adapter.
     */
    private ArrayList<PointRecord> recordList = new ArrayList<>();
    private ArrayList<PointRecord> aloneRecordList = new ArrayList<>();

    /**
     * Must be set through setCallBackData before any selection when isClickToFinish is true,
     * because every selection path calls it without a null check.
     */
    private CallBackData callBackData;

    @Override
    public void onResume() {
        super.onResume();

        // Expanding first sets the flag to true and puts the up arrow on the points selector. The
        // usable branch then hides the list again while the flag stays true, and the other
        // branches keep it shown.
        setExpendRecyclerView(true);

        if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
            btnAdd.setVisibility(View.VISIBLE);
            recyclerViewDiscount.setVisibility(View.GONE);
            btnDiscountSelected.setVisibility(View.VISIBLE);
            btnTicketSelected.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.VISIBLE);

            // When a choice exists, this replaces the arrow icons with check icons, red for the
            // chosen side.
            setDiscountSelected();
        } else if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE) {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);

            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom_dark_gray));

            // Accordion default for non-usable tabs: points list open, ticket list closed with its
            // down arrow.
            setExpendRecyclerViewTicket(false);
        } else {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountPending.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            textDiscountBalanceRecord.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);

            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountTicketPending.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            textDiscountTicketBalanceRecord.setVisibility(View.VISIBLE);

            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom_dark_gray));

            setExpendRecyclerViewTicket(false);
        }

        // A non-empty title replaces the disabled text and hides the call-taxi bar, overriding the
        // tab branch.
        String argTitle = getArguments() != null ? getArguments().getString("title") : null;
        if (argTitle != null && argTitle.length() > 0) {
            title = argTitle;

            textDiscountDisable.setText(title);

            layoutCallTaxi.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getView() != null) {
            isViewShown = true;
        } else {
            isViewShown = false;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new root is inflated on every call, but the view fields are rebound only when
        // isViewShown is false.
        root = inflater.inflate(R.layout.fragment_discount_record, container, false);

        if (!isViewShown) {
            // Order matters: setListener and init use the fields findView assigns, and init needs
            // both recycler views to attach adapters.
            findView();
            setListener();
            init();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so the next onCreateView binds the new root.
        isViewShown = false;
    }

    private void findView() {
        // Every lookup is against root, so this must run after inflation in onCreateView.
        recyclerViewDiscount = root.findViewById(R.id.recyclerView_discount);
        recyclerViewTicket = root.findViewById(R.id.recyclerView_discount_ticket);
        btnAdd = root.findViewById(R.id.btn_add);
        textDiscountDisable = root.findViewById(R.id.text_discount_disable);
        layoutDiscountBalance = root.findViewById(R.id.layout_discount_balance);
        layoutDiscountUsablePoint = root.findViewById(R.id.layout_discount_usable_point);
        textDiscountBalance = root.findViewById(R.id.text_discount_balance);
        textDiscountLine = root.findViewById(R.id.text_discount_line);
        layoutDiscountPending = root.findViewById(R.id.layout_discount_pending);
        textDiscountPendingBalance = root.findViewById(R.id.text_discount_pending_balance);
        textDiscountBalanceRecord = root.findViewById(R.id.text_discount_balance_record);
        btnDiscountSelected = root.findViewById(R.id.btn_discount_selected);

        layoutDiscountTicket = root.findViewById(R.id.layout_discount_ticket);
        layoutDiscountTicketUsablePoint = root.findViewById(R.id.layout_discount_ticket_usable_point);
        layoutDiscountTicketBalance = root.findViewById(R.id.layout_discount_ticket_balance);
        textDiscountTicketBalance = root.findViewById(R.id.text_discount_ticket_balance);
        textDiscountTicketBalanceRecord = root.findViewById(R.id.text_discount_ticket_balance_record);
        textDiscountTicketLine = root.findViewById(R.id.text_discount_ticket_line);
        layoutDiscountTicketPending = root.findViewById(R.id.layout_discount_ticket_pending_point);
        textDiscountTicketPendingBalance = root.findViewById(R.id.text_discount_ticket_pending_balance);
        btnTicketSelected = root.findViewById(R.id.btn_ticket_selected);

        layoutCallTaxi = root.findViewById(R.id.layout_call_taxi);
        btnCallTaxi = root.findViewById(R.id.btn_call_taxi);
        btnCallPrePayTaxi = root.findViewById(R.id.btn_call_prepay_taxi);

        layoutRecord = root.findViewById(R.id.layout_record);
        layoutDiscount = root.findViewById(R.id.layout_discount);

        layoutToUsable = root.findViewById(R.id.layout_to_usable);
    }

    private void setListener() {
        recyclerViewDiscount.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    recyclerView.canScrollVertically(1);
                }
            }
        });

        // Tapping a ticket only selects it on the usable tab; in the other tabs the list is
        // read-only.
        recyclerViewTicket.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View clickedView, int position, int id) {
                if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
                    PointRecord pointRecord = aloneRecordAdapter.getItem(position);

                    // The pick is persisted to BankSetting before the field and adapter highlight
                    // are updated, so the stored value matches what is shown.
                    bankSetting.edit().putString("selectedTicketId", pointRecord.getTicketId()).apply();
                    selectedTicketId = pointRecord.getTicketId();
                    aloneRecordAdapter.setselectedTicketId(selectedTicketId);

                    // Without this flag setDiscountSelected would leave the icons unchanged.
                    isSelectedDiscount = true;

                    setDiscountSelected();

                    if (isClickToFinish) {
                        // Hands the chosen id back to the listener; for a ticket this is its
                        // ticket id, never "".
                        callBackData.callBackData(selectedTicketId);
                    }
                }
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ActivityPointAdd with mode "5" in its extras; no result is read back.
                Intent intent = new Intent(activity, ActivityPointAdd.class);
                Bundle bundle = new Bundle();
                bundle.putString("mode", "5");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the address cached by init's lookup. Otherwise the loading dialog stays
                // up until the location lookup finishes.
                if (address != null) {
                    activity.toCallTaxi(activity, address, false, 7, "");
                } else {
                    JDialog.showLoading(activity);

                    getCurrentLocation(false);
                }
            }
        });

        btnCallPrePayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (address != null) {
                    // Same flow as the plain call-taxi button but passes true as the prepay flag
                    // to toCallTaxi, both directly and through getCurrentLocation(true).
                    activity.toCallTaxi(activity, address, true, 7, "");
                } else {
                    JDialog.showLoading(activity);

                    getCurrentLocation(true);
                }
            }
        });

        layoutDiscountBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
                    // An empty id is the points choice; setDiscountSelected reads "" as points and
                    // colours the points check red.
                    selectedTicketId = "";
                    bankSetting.edit().putString("selectedTicketId", selectedTicketId).apply();

                    isSelectedDiscount = true;

                    setDiscountSelected();

                    if (isClickToFinish) {
                        callBackData.callBackData(selectedTicketId);
                    }

                } else if (recordAdapter != null
                        && recordAdapter.getItemCount() > 0) {

                    // Accordion toggle: opening the points list closes the ticket list, while
                    // closing it leaves the ticket list as it is. Nothing happens when the points
                    // adapter is empty.
                    if (isExpendRecyclerView) {
                        setExpendRecyclerView(false);
                    } else {
                        setExpendRecyclerView(true);
                        setExpendRecyclerViewTicket(false);
                    }
                }
            }
        });

        layoutDiscountTicketBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the usable tab, tapping the ticket header picks the first ticket, index 0.
                // With no tickets the click does nothing, because the else branch requires a
                // different tab.
                if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT
                        && aloneRecordAdapter.getItemCount() > 0) {
                    selectedTicketId = aloneRecordAdapter.getItem(0).getTicketId();
                    bankSetting.edit().putString("selectedTicketId", selectedTicketId).apply();

                    isSelectedDiscount = true;

                    setDiscountSelected();

                    if (isClickToFinish) {
                        callBackData.callBackData(selectedTicketId);
                    }

                } else if (tab != DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
                    // Mirror of the points toggle: opening tickets closes points, and an empty
                    // ticket adapter ignores the click.
                    if (aloneRecordAdapter != null
                            && aloneRecordAdapter.getItemCount() > 0) {

                        if (isExpendRecyclerViewTicket) {
                            setExpendRecyclerViewTicket(false);
                        } else {
                            setExpendRecyclerViewTicket(true);
                            setExpendRecyclerView(false);
                        }
                    }
                }
            }
        });

        layoutToUsable.setOnClickListener(view -> {
            // Switches the host activity to selector index 0. init hides this row for that host,
            // but the default tab branch shows it again.
            if (activity instanceof DiscountMainRecordActivity) {
                ((DiscountMainRecordActivity)activity).setSelect(0);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void init() {
        // Must be created before getCurrentLocation below and before any call-taxi click, which
        // both use it.
        locationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Each listener sets both list heights after the first layout pass and then removes
        // itself. Both write the same layout params, so whichever runs later decides the final
        // heights.
        layoutRecord.getViewTreeObserver().addOnGlobalLayoutListener(layoutCallTaxiGlobalFocusChangeListener);
        layoutToUsable.getViewTreeObserver().addOnGlobalLayoutListener(layoutToUsableGlobalFocusChangeListener);

        bankSetting = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);

        Bundle bundle = getArguments();
        // Missing arguments fall back to tab 0, type "" and isClickToFinish false; unlike the
        // other keys, targetID is read without first checking bundle for null.
        tab = bundle != null && bundle.containsKey("tab") ? bundle.getInt("tab") : 0;
        type = bundle != null && bundle.containsKey("type") ? bundle.getString("type") : "";
        isClickToFinish = bundle != null && bundle.containsKey("isClickToFinish") ? bundle.getBoolean("isClickToFinish") : false;
        targetID = bundle.get("targetID") != null ? bundle.getString("targetID") : "";
        // selectedTicketId is set only when the key exists; a stored null becomes "". Without the
        // key the field stays null, and scrollTicketIndex and setDiscountSelected call methods on
        // it.
        if (bundle != null && bundle.containsKey("selectedTicketId")) {
            selectedTicketId = bundle.getString("selectedTicketId") != null ? bundle.getString("selectedTicketId") : "";
        }
        if (bundle != null && bundle.containsKey("isLockDiscount")) {
            isLockDiscount = bundle.getBoolean("isLockDiscount");
        }
        if (bundle != null && bundle.containsKey("isSelectedDiscount")) {
            isSelectedDiscount = bundle.getBoolean("isSelectedDiscount");
        }

        if (bundle != null && bundle.containsKey("showList")) {
            boolean showList = bundle.getBoolean("showList");
            recyclerViewDiscount.setVisibility(showList ? View.VISIBLE : View.INVISIBLE);
        }

        // Hides the "to usable" row when hosted by DiscountMainRecordActivity; the default tab
        // branch below makes it visible again.
        if (activity instanceof DiscountMainRecordActivity) layoutToUsable.setVisibility(View.GONE);

        // These requests run asynchronously, so their handlers may later hide buttons or change
        // list expansion after the tab branch below has set them.
        getCurrentLocation();
        initRecordAdapter();
        getDiscountBalance();
        getDiscountTicketBalance();
        getDiscountRecordP2();

        // 預設展開
        isExpendRecyclerView = true;

        // A locked discount skips all tab branches, so neither the usable-ticket nor the
        // ticket-record request is started and only the disabled text is shown.
        if (isLockDiscount) {
            layoutDiscount.setVisibility(View.INVISIBLE);
            layoutDiscountTicket.setVisibility(View.INVISIBLE);
            textDiscountDisable.setVisibility(View.VISIBLE);
        } else if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
            btnAdd.setVisibility(View.VISIBLE);
            recyclerViewDiscount.setVisibility(View.GONE);
            btnDiscountSelected.setVisibility(View.VISIBLE);
            btnTicketSelected.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.VISIBLE);

            setDiscountSelected();

            // Usable tickets are fetched only on this tab; the other tabs load ticket history
            // through getDiscountTicketRecord.
            getDiscountUsableTicket();
        } else if (tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE) {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);

            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom_dark_gray));

            getDiscountTicketRecord();
            setExpendRecyclerViewTicket(false);
        } else {
            layoutDiscountUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountPending.setVisibility(View.INVISIBLE);
            textDiscountLine.setVisibility(View.INVISIBLE);
            textDiscountBalanceRecord.setVisibility(View.VISIBLE);
            layoutCallTaxi.setVisibility(View.GONE);

            layoutDiscountTicketUsablePoint.setVisibility(View.INVISIBLE);
            layoutDiscountTicketPending.setVisibility(View.INVISIBLE);
            textDiscountTicketLine.setVisibility(View.INVISIBLE);
            textDiscountTicketBalanceRecord.setVisibility(View.VISIBLE);

            layoutToUsable.setVisibility(View.VISIBLE);

            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_top_small_light_gray));
            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom_dark_gray));

            getDiscountTicketRecord();
            setExpendRecyclerViewTicket(false);
        }
    }

    private void initRecordAdapter() {
        // Both adapters receive tab and selectedTicketId at construction. Later selections reach
        // only the ticket adapter, through setselectedTicketId.
        recordAdapter = new DiscountRecordAdapter(activity, recordList, tab,
                DiscountMainRecordActivity.DISCOUNT_TYPE_DISCOUNT, selectedTicketId);
        recyclerViewDiscount.setAdapter(recordAdapter);

        aloneRecordAdapter = new DiscountRecordAdapter(activity, aloneRecordList, tab,
                DiscountMainRecordActivity.DISCOUNT_TYPE_TICKET, selectedTicketId);
        recyclerViewTicket.setAdapter(aloneRecordAdapter);
    }

    private void scrollTicketIndex() {
        // Does nothing for an empty list or an empty selected id, which means points are chosen.
        if (aloneRecordList != null && aloneRecordList.size() > 0) {
            if (selectedTicketId.length() > 0) {
                for (int i = 0; i < aloneRecordList.size(); i++) {
                    if (aloneRecordList.get(i).getTicketId().equals(selectedTicketId)) {
                        final int finalI = i;

                        // Each matching index posts its own scroll that runs 50 ms later, after
                        // the current handler has finished adding items. With duplicate ids, the
                        // last match posted scrolls last.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerViewTicket.smoothScrollToPosition(finalI);
                            }
                        }, 50);
                    }
                }
            }
        }
    }

    // 取得可用點數
    private void getDiscountBalance() {
        // Each request runs on its own newly created single-thread executor, so the requests
        // started in init are not queued behind one another.
        new GetDiscountBalance(app, getDiscountBalanceHandler).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 response) {
            // A null response shows "0" for both the balance and the pending balance.
            textDiscountBalance.setText(response != null ? String.valueOf(response.getBalance()) : "0");
            textDiscountPendingBalance.setText(response != null ? String.valueOf(response.getPendingBalance()) : "0");

            // 禁用時隱藏折抵按鈕
            if (response != null) {
                // A zero points balance hides the points selector on every tab except usable; a
                // null response leaves it alone.
                if (response.getBalance() == 0) {
                    // 除了顯示全部不做作用,其餘隱藏折抵截面
                    if (tab != DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
                        btnDiscountSelected.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    // 取得折抵券可用點數
    private void getDiscountTicketBalance() {
        new GetDiscountTicketBalance(app, getDiscountTicketBalanceP2Handler).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketBalanceP2Handler = new OnTaskCompleted<PrePayBalanceP2>() {
        @Override
        public void onTaskCompleted(PrePayBalanceP2 response) {
            textDiscountTicketBalance.setText(response != null ? String.valueOf(response.getBalance()) : "0");
            textDiscountTicketPendingBalance.setText(response != null ? String.valueOf(response.getPendingBalance()) : "0");

            // 禁用時隱藏折抵券按鈕
            if (response != null) {
                // GONE only when the ticket balance is 0 and the tab is usable; every other
                // response sets VISIBLE. Example: balance 0 on the no-active tab keeps the button
                // shown, and this can re-show a button that another handler hid earlier.
                btnTicketSelected.setVisibility(response.getBalance() == 0 && tab == DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT ? View.GONE : View.VISIBLE);
            }
        }
    };

    // 取得兌換的折抵券
    private void getDiscountUsableTicket() {
        // The request carries no sn, but its handler still reads and updates the shared sn.
        new GetDiscountUsableTicket(app, getDiscountTicketHandler).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private OnTaskCompleted<GetDiscountUsableTicket.Response> getDiscountTicketHandler = new OnTaskCompleted<GetDiscountUsableTicket.Response>() {
        @Override
        public void onTaskCompleted(GetDiscountUsableTicket.Response response) {
            if (response != null) {
                if (response.isSuccess()) {
                    // An empty sn means first page, so stale tickets are cleared before the new
                    // ones are added.
                    if (sn.length() == 0) {
                        aloneRecordAdapter.clear();
                    }

                    // A returned sn of "0" means no more tickets: nothing is added and the
                    // bottom-of-list toast is shown unless the activity is finishing or destroyed.
                    if (!response.getSn().equals("0")) {
                        aloneRecordAdapter.addAll(response.getList());
                        sn = response.getSn();

                        // Runs after the add so the selected ticket's index exists in
                        // aloneRecordList.
                        scrollTicketIndex();

                        // 無法使用則隱藏按鈕
                        if (aloneRecordAdapter.getItemCount() == 0) {
                            // Hides the selector when the response brought no tickets and the list
                            // is still empty.
                            btnTicketSelected.setVisibility(View.GONE);
                        }
                    } else {
                        if (!activity.isFinishing() && !activity.isDestroy())
                            Toast.makeText(activity, app.getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    // 取得 P2 折抵記錄
    private void getDiscountRecordP2() {
        GetDiscountRecordP2 getDiscountRecordP2 = new GetDiscountRecordP2(app, getDiscountRecordP2Handler);
        // Sends the current sn as text together with the tab; an empty sn asks for the first page.
        getDiscountRecordP2.executeOnExecutor(Executors.newSingleThreadExecutor(),getDiscountRecordP2.new Request(String.valueOf(sn),tab));
    }

    private OnTaskCompleted<GetDiscountRecordP2.Response> getDiscountRecordP2Handler = new OnTaskCompleted<GetDiscountRecordP2.Response>() {
        @Override
        public void onTaskCompleted(GetDiscountRecordP2.Response response) {
            if (response != null) {
                if (response.isSuccess()) {
                    if (sn.length() == 0) {
                        recordAdapter.clear();
                    }

                    if (!response.getSn().equals("0")) {
                        // Items are appended one by one in response order after any first-page
                        // clear.
                        for (int i = 0; i < response.getList().size(); i++) {
                            recordAdapter.add(response.getList().get(i));
                        }

                        sn = response.getSn();

                        // targetID from the arguments forces one list open and the other closed
                        // after each loaded page; any other value leaves the expansion unchanged.
                        switch (targetID) {
                            case "record_discount_expand":
                            case "pending_discount_expand":
                                setExpendRecyclerView(true);
                                setExpendRecyclerViewTicket(false);
                                break;
                            case "pending_ticket_expand":
                            case "record_ticket_expand":
                                setExpendRecyclerView(false);
                                setExpendRecyclerViewTicket(true);
                                break;
                        }

                        // 無法使用則隱藏按鈕
                        if (recordAdapter.getItemCount() == 0) {
                            // With no points records outside the usable tab, the points selector
                            // is hidden, its list collapsed, and the ticket list opened when
                            // tickets have already loaded.
                            if (tab != DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT) {
                                btnDiscountSelected.setVisibility(View.GONE);
                                setExpendRecyclerView(false);

                                // 若票券有資料則展開
                                if (aloneRecordAdapter.getItemCount() > 0) {
                                    setExpendRecyclerViewTicket(true);
                                }
                            }
                        }
                    } else {
                        if (!activity.isFinishing() && !activity.isDestroy())
                            Toast.makeText(activity, app.getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    // 取得 P2 折抵券記錄
    private void getDiscountTicketRecord() {
        GetDiscountTicketRecord getDiscountTicketRecord = new GetDiscountTicketRecord(app, getDiscountTicketRecordHandler);
        // Uses the same shared sn as the points request, so whichever handler stores a cursor
        // first affects the other's clear-on-empty check.
        getDiscountTicketRecord.executeOnExecutor(Executors.newSingleThreadExecutor(),getDiscountTicketRecord.new Request(String.valueOf(sn),tab));
    }

    private OnTaskCompleted<GetDiscountTicketRecord.Response> getDiscountTicketRecordHandler = new OnTaskCompleted<GetDiscountTicketRecord.Response>() {
        @Override
        public void onTaskCompleted(GetDiscountTicketRecord.Response response) {
            if (response != null) {
                if (response.isSuccess()) {
                    if (sn.length() == 0) {
                        aloneRecordAdapter.clear();
                    }

                    if (!response.getSn().equals("0")) {
                        for (int i = 0; i < response.getList().size(); i++) {
                            aloneRecordAdapter.add(response.getList().get(i));
                        }

                        sn = response.getSn();

                        // Same targetID handling as the points handler, applied again after ticket
                        // records load.
                        switch (targetID){
                            case "record_discount_expand":
                            case "pending_discount_expand":
                                setExpendRecyclerView(true);
                                setExpendRecyclerViewTicket(false);
                                break;
                            case "pending_ticket_expand":
                            case "record_ticket_expand":
                                setExpendRecyclerView(false);
                                setExpendRecyclerViewTicket(true);
                                break;
                        }

                        // 無法使用則隱藏按鈕
                        if (aloneRecordAdapter.getItemCount() == 0) {
                            // An empty ticket list hides only the ticket selector; the list's
                            // expansion is left as is.
                            btnTicketSelected.setVisibility(View.GONE);
                        } else {
                            // 若點數有資料則展開
                            if (recordAdapter.getItemCount() == 0) {
                                setExpendRecyclerViewTicket(true);
                            }
                        }
                    } else {
                        if (!activity.isFinishing() && !activity.isDestroy())
                            Toast.makeText(activity, app.getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    // 設定收合 recyclerView 高度
    private void setRecyclerViewHeight(View bottomView) {
        ViewGroup.LayoutParams params = recyclerViewDiscount.getLayoutParams();

        // The points list reserves 40 dp below the other parts; the ticket list reserves 20 dp.
        int baseMargin = 40;
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // The product is truncated after the multiply: density 2.75 gives 2.75 * 40 = 110 px.
        int margin = (int) (scale * baseMargin);

        // The height fills what remains of layoutRecord. Example: 1800 - 200 - 300 - 150 - 110 =
        // 1040 px. Nothing clamps the result, so it can turn negative, and -1 or -2 match
        // MATCH_PARENT or WRAP_CONTENT.
        params.height = layoutRecord.getHeight() - layoutDiscountBalance.getHeight() - layoutDiscountTicket.getHeight() - bottomView.getHeight() - margin;
        recyclerViewDiscount.setLayoutParams(params);
    }

    private void setRecyclerViewTicketHeight(View bottomView) {
        ViewGroup.LayoutParams params = recyclerViewTicket.getLayoutParams();

        int baseMargin = 20;
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: at density 2.75, 20 dp gives 55 px.
        int margin = (int) (scale * baseMargin);

        // Subtracts the whole points section (layoutDiscount) rather than only its header.
        // Example: 1800 - 500 - 200 - 150 - 55 = 895 px.
        params.height = layoutRecord.getHeight() - layoutDiscount.getHeight() - layoutDiscountTicketBalance.getHeight() - bottomView.getHeight() - margin;
        recyclerViewTicket.setLayoutParams(params);
    }

    // 取得當前位置
    @SuppressLint("MissingPermission")
    private void getCurrentLocation() {
        // Without either location permission nothing happens and address stays null, so the
        // call-taxi buttons use the on-demand lookup instead.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The geocoded point is the Location handed to onSuccess; when it is null, coordinates come
        // from the PickTeam preferences, falling back to LocationUtil's default.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));

        // Uses the last known location only; no fresh fix is requested, so a device with none
        // takes the stored coordinates.
        locationClient.getLastLocation()
                .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        LatLng latLng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                        new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                            @Override
                            public void onTaskCompleted(ReverseGeocoding.Response response) {
                                // Caches the geocoded address for later call-taxi clicks; a null
                                // response leaves the previous value in place.
                                if (response != null) address = response.getAddress();
                            }
                        }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation(boolean isPrePay) {
        // Without permission, the loading dialog shown by the button is closed and no taxi call
        // follows.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            JDialog.cancelLoading();
            return;
        }

        // The fallback here is LocationUtil.getSettingLatLng, while the background lookup falls
        // back to getDefaultLatLng.
        String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getSettingLatLng().latitude));
        String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getSettingLatLng().longitude));

        locationClient.getLastLocation()
                .addOnFailureListener(activity, e -> JDialog.cancelLoading())
                .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The loading dialog closes once getLastLocation completes; the taxi
                        // call then waits for the geocode.
                        JDialog.cancelLoading();

                        LatLng latLng = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

                        new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                            @Override
                            public void onTaskCompleted(ReverseGeocoding.Response response) {
                                if (response != null) {
                                    // The address is used for this call only and is not stored in
                                    // the address field; a null geocode response produces no call.
                                    activity.toCallTaxi(activity, response.getAddress(), isPrePay, 7, "");
                                }
                            }
                        }, app.getMapApiSetting().getType()).executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                    }
                });
    }

    /**
     * Registered in init on layoutRecord; it sizes both lists to leave room for the call-taxi bar.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutCallTaxiGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // 等整個版面 view 都顯示完,才開始調整 recyclerView 適當的高度 ( 以預留 callTaxi 區塊高度 )
            setRecyclerViewHeight(layoutCallTaxi);
            setRecyclerViewTicketHeight(layoutCallTaxi);

            // Removed after the first run, so later layout changes such as expanding or collapsing
            // lists do not resize the lists again.
            layoutRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Same sizing as the call-taxi listener, but it reserves the height of the "to usable" row
     * instead.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutToUsableGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            setRecyclerViewHeight(layoutToUsable);
            setRecyclerViewTicketHeight(layoutToUsable);

            layoutToUsable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    private void setDiscountSelected() {
        // With no selection recorded, the icons are left as they are, usually the arrows from
        // setExpend or onResume.
        if (isSelectedDiscount) {
            // "" marks points as chosen: red check on points and gray on tickets; any ticket id
            // reverses the colours.
            if (selectedTicketId.equals("")) {
                btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_check_small_red));
                btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_check_small_gray));
            } else {
                btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_check_small_gray));
                btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_check_small_red));
            }

            // Keeps the ticket adapter's highlighted row in step with the check icons.
            aloneRecordAdapter.setselectedTicketId(selectedTicketId);
        }
    }

    /**
     * Sets the expand flag, list visibility and arrow icon together: up arrow when open, down
     * arrow when closed. This overwrites any check icon that setDiscountSelected drew.
     */
    private void setExpendRecyclerView(boolean isExpand) {
        Animation animTop = AnimationUtils.loadAnimation(activity, R.anim.grow_from_top);
        animTop.reset();

        Animation animBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        animBottom.reset();

        // GONE rather than INVISIBLE, so a collapsed list takes no space.
        if (isExpand) {
            isExpendRecyclerView = true;

            recyclerViewDiscount.setVisibility(View.VISIBLE);

            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_top_small_light_gray));
        } else {
            isExpendRecyclerView = false;

            recyclerViewDiscount.setVisibility(View.GONE);

            btnDiscountSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom_dark_gray));
        }
    }

    /**
     * Ticket-side twin of setExpendRecyclerView, driving isExpendRecyclerViewTicket,
     * recyclerViewTicket and btnTicketSelected.
     */
    private void setExpendRecyclerViewTicket(boolean isExpand) {
        Animation animTop = AnimationUtils.loadAnimation(activity, R.anim.grow_from_top);
        animTop.reset();

        Animation animBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        animBottom.reset();

        if (isExpand) {
            isExpendRecyclerViewTicket = true;

            recyclerViewTicket.setVisibility(View.VISIBLE);

            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_top_small_light_gray));
        } else {
            isExpendRecyclerViewTicket = false;

            recyclerViewTicket.setVisibility(View.GONE);

            btnTicketSelected.setBackground(activity.getResources().getDrawable(R.drawable.ic_arrow_bottom_dark_gray));
        }
    }

    /**
     * Packs the arguments that init and onResume read; the keys must match the strings used there.
     * A null or empty title leaves the disabled text and call-taxi bar to the tab logic.
     */
    public static DiscountRecordFragment newInstance(int tab, boolean isClickFinish, String selectedTicketId, boolean isLockDiscount, boolean isSelectedDiscount,String targetID,String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putBoolean("isClickToFinish", isClickFinish);
        bundle.putString("selectedTicketId", selectedTicketId);
        bundle.putBoolean("isLockDiscount", isLockDiscount);
        bundle.putBoolean("isSelectedDiscount", isSelectedDiscount);
        bundle.putString("targetID",targetID);
        bundle.putString("title",title);

        DiscountRecordFragment fragment = new DiscountRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before a selection is possible when isClickToFinish is true.
     */
    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    /**
     * Receives the chosen ticket id, or "" when points are chosen, after each selection while
     * isClickToFinish is set.
     */
    public interface CallBackData {
        void callBackData(String ticketId);
    }
}
