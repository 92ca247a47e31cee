/*
 * Shows a fare estimate, lets the rider tick preset messages for the driver and optionally choose
 * a tip, then submits the booking through DoBooking and reports the outcome. If the estimate
 * carries tip options, the first press of the complete button opens a tip picker. The next press
 * sends the request on a one-off single-thread executor, and doBookingHandler receives the result.
 * On success, the booking id is kept until the rider answers the success dialog; if the fragment
 * was paused when the result arrived, onResume shows that dialog instead. The dialog's button can
 * open BookingStateList, whose callback closes this fragment.
 */
package com.obtetec.gettaxi.booking;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.BookingEstimateAdapter;
import com.obtetec.gettaxi.asynctask.DoBooking;
import com.obtetec.gettaxi.data.BookingContact;
import com.obtetec.gettaxi.data.BookingEstimate;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookingEstimateFragment extends BaseFragment {
    private View root;
    private MtaxiButton btnBack;
    private MtaxiButton btnComplete;
    private RecyclerView recyclerEstimate;
    private TextView textTitle;
    private LinearLayout layoutMsg;
    private BookingEstimateAdapter bookingEstimateAdapter;
    private BookingEstimate bookingEstimate;
    /**
     * Id of the last successful booking. Non-zero means the success dialog has not yet been
     * answered, and onResume uses that to show it again.
     */
    private int bookingId;
    private BookingContact contact;
    /**
     * Tip amount sent with the booking; 0 means no tip.
     */
    private int selectedTip;
    /**
     * Set on the first complete press that shows the tip picker, so the next press books instead
     * of asking again.
     */
    private boolean isShowTipAlert;
    private Dialog dialog;
    private DoBooking.BookingResult bookingResult;
    /**
     * True between onPause and onResume; the booking handler skips showing the dialog while it is
     * set.
     */
    private boolean isPause;
    private boolean isB330;
    /**
     * Checked driver messages keyed by template index. It stays null until addDriverMsg runs,
     * which getMsg treats as no message.
     */
    private Map<Integer, String> msgMap;
    private CheckBox checkBox;
    private ArrayList<String> msgTemplate;
    private ArrayList<CheckBox> driverViews = new ArrayList<CheckBox>();

    @Override
    public void onResume() {
        super.onResume();
        // Handles a result that arrived while paused: any earlier dialog is dismissed before a new
        // success dialog is built.
        if (isPause) {
            if (bookingId != 0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showDoBookingSuccess();
            }
        }
        isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_booking_estimate, container, false);
        findView();
        setListener();
        // init() needs the views from findView() and fills the button the listener relies on, so
        // this order must stay.
        init();
        return root;
    }


    private void findView(){
        btnBack = root.findViewById(R.id.btn_back);
        btnComplete = root.findViewById(R.id.btn_complete);
        recyclerEstimate = root.findViewById(R.id.recycler_estimate);
        textTitle = root.findViewById(R.id.title);
        layoutMsg = root.findViewById(R.id.layout_msg);
    }

    private void setListener(){


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingEstimateFragment.this.finish();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the tip prompt only when the estimate has a tip list with a non-empty
                // title and the prompt has not been shown yet.
                if(bookingEstimate.getTipShow() != null && !isShowTipAlert
                        && bookingEstimate.getTipShow().getTipList() != null
                        && bookingEstimate.getTipShow().getTipTitle().length() > 0){

                    isShowTipAlert = true;
                    BookingSelectedAlertFragment alertFragment = new BookingSelectedAlertFragment();
                    Bundle bundle = new Bundle();
                    ArrayList<String> tipList = new ArrayList<>();

                    for(Integer tip : bookingEstimate.getTipShow().getTipList()){
                        tipList.add(app.getString(R.string.booking_estimate_add_tip_title).replace("@tip", String.valueOf(tip)));
                    }
                    // The "none" option goes last, so its index equals the tip count, which
                    // callBackData maps to no tip.
                    tipList.add(app.getString(R.string.booking_estimate_none_tip_title));

                    bundle.putInt("mode", alertFragment.getSelectedModeTip());
                    bundle.putSerializable("title", app.getString(R.string.booking_add_tip_title));
                    bundle.putSerializable("msg", app.getString(R.string.booking_add_tip_msg));
                    bundle.putSerializable("tipList", tipList);
                    alertFragment.setArguments(bundle);

                    BookingEstimateFragment.this.startFragment(alertFragment, "bookingSelectedAlertFragment");

                    alertFragment.setCallBackData(new BookingSelectedAlertFragment.CallBackData() {
                        @Override
                        public void callBackData(int i) {
                            // An index past the tip list is the trailing "none" option. For
                            // example, tips [50, 100] give three options: index 2 yields
                            // selectedTip 0, while index 1 yields 100.
                            if(i >= bookingEstimate.getTipShow().getTipList().size()){
                                selectedTip = 0;
                            }else{
                                selectedTip = bookingEstimate.getTipShow().getTipList().get(i);
                            }

                            // With a tip, the button shows the estimate text plus a second line
                            // naming the tip; choosing none leaves the text as it was.
                            if(selectedTip > 0){
                                StringBuilder stringBuilder = new StringBuilder(bookingEstimate.getBookingEstimateButtonString());
                                stringBuilder.append('\n').append(getString(R.string.booking_estimate_add_tip_msg).replace("@tip", String.valueOf(selectedTip)));
                                btnComplete.setText(stringBuilder.toString());
                            }
                        }
                    });

                }else{
                    activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit().remove("showBookToDispatchChat").apply();
                    StringBuilder senderStrBuilder = new StringBuilder();
                    // The sender label is family name, given name, a backspace separator and the
                    // title. It is built only when at least one name part is non-empty; otherwise
                    // it stays empty.
                    if(app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0)
                        senderStrBuilder.append(app.getMemberProfile().getFamilyName()).append(app.getMemberProfile().getName())
                                .append('\b').append(app.getMemberProfile().getTitleString());

                    JDialog.showLoading(activity, app.getString(R.string.waiting));
                    DoBooking doBooking = new DoBooking(app, doBookingHandler);
                    ExecutorService bookingExecutor = Executors.newSingleThreadExecutor();
                    // Without a contact, the sender label is sent as the name with an empty phone;
                    // with a contact, its name and phone are used.
                    doBooking.executeOnExecutor(bookingExecutor, doBooking.new Request(
                            bookingEstimate.getFareId(),
                            contact == null ? senderStrBuilder.toString() : contact.getName(),
                            contact == null ? "" : contact.getPhone(),
                            selectedTip,
                            getMsg()
                            ));
                    // shutdown() accepts no further tasks but lets the submitted booking run,
                    // after which the thread ends.
                    bookingExecutor.shutdown();
                }


            }
        });
    }

    private void init(){
        Bundle b = getArguments();
        // Arguments must hold "bookingEstimate". "msgTemplate" and "contact" may be absent, which
        // leaves no message rows and no contact.
        bookingEstimate = (BookingEstimate) b.getSerializable("bookingEstimate");
        msgTemplate = (ArrayList<String>) b.getSerializable("msgTemplate");
        contact = (BookingContact) b.getSerializable("contact");
        isB330 = b.getBoolean("isB330");
        initBookingEstimateListAdapter();
        btnComplete.setText(bookingEstimate.getBookingEstimateButtonString());
        if(isB330) {
            textTitle.setText(app.getString(R.string.booking_B330_title));
        }
        if (msgTemplate != null && msgTemplate.size() > 0) {
            addDriverMsg();
        }
    }

    private void initBookingEstimateListAdapter(){
        bookingEstimateAdapter = new BookingEstimateAdapter(activity, bookingEstimate.getBookingContentList());
        recyclerEstimate.setLayoutManager(new LinearLayoutManager(activity));
        recyclerEstimate.setAdapter(bookingEstimateAdapter);
    }

    private OnTaskCompleted<DoBooking.BookingResult> doBookingHandler = new OnTaskCompleted<DoBooking.BookingResult>() {

        @Override
        public void onTaskCompleted(DoBooking.BookingResult bookingResult) {
            // Kept so showDoBookingSuccess can read the alert text, button and action, including
            // when it runs later from onResume.
            BookingEstimateFragment.this.bookingResult = bookingResult;
            JDialog.cancelLoading();

            if(bookingResult != null){
                bookingId = bookingResult.getId();
                UiHelper.FirebaseLog(app, "booking", "02", "booking");
                // While paused, only the id is stored, and onResume shows the dialog later.
                if(!isPause)
                    showDoBookingSuccess();
            }else{
                // Prefers the member profile's booking error text, falling back to the generic
                // failure string.
                String str = app.getMemberProfile().getBookingErrMsg() != null ? app.getMemberProfile().getBookingErrMsg():app.getString(R.string.booking_note_error);
                JDialog.showDialog(activity, app.getString(R.string.note), str, -1,
                        new Object[]{app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }});
            }
        }
    };

    private void showDoBookingSuccess() {
        try {
            // The message and button text come from the result's alert only when its message is
            // non-empty; otherwise both use the default success strings. Any exception while
            // building the dialog is dropped, and no dialog appears.
            dialog = JDialog.showDialog(activity, app.getString(R.string.booking_order_info), this.bookingResult != null && this.bookingResult.getAlert() != null && this.bookingResult.getAlert().getMessage().length() > 0 ? this.bookingResult.getAlert().getMessage() : app.getString(R.string.booking_note_success), -1, new Object[]{ this.bookingResult != null && this.bookingResult.getAlert() != null && this.bookingResult.getAlert().getMessage().length() > 0 ? this.bookingResult.getAlert().getButtonText() : app.getString(R.string.booking_note_check), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    BookingEstimateFragment.this.dialog.dismiss();



                    // "CheckOrder" and a missing alert or empty action both open the booking state
                    // list. Any other action only closes the dialog and clears bookingId.
                    if(bookingResult.getAlert() != null && bookingResult.getAlert().getAction().equals("CheckOrder")){
                        BookingStateList bookingStateList = new BookingStateList();
                        Bundle b = new Bundle();
                        b.putInt("bookingId", bookingId);
                        bookingStateList.setArguments(b);
                        BookingEstimateFragment.this.startFragment(bookingStateList, "bookingState");
                        // Cleared so onResume does not show the dialog again for this booking.
                        bookingId = 0;

                        bookingStateList.setCallBackData(new BookingStateList.CallBackData() {
                            @Override
                            public void callBackData() {
                                BookingEstimateFragment.this.finish();
                            }
                        });
                    }else if(bookingResult.getAlert() == null || bookingResult.getAlert().getAction().length() == 0){
                        BookingStateList bookingStateList = new BookingStateList();
                        Bundle b = new Bundle();
                        b.putInt("bookingId", bookingId);
                        bookingStateList.setArguments(b);
                        BookingEstimateFragment.this.startFragment(bookingStateList, "bookingState");
                        bookingId = 0;

                        bookingStateList.setCallBackData(new BookingStateList.CallBackData() {
                            @Override
                            public void callBackData() {
                                BookingEstimateFragment.this.finish();
                            }
                        });
                    } else {
                        // Other actions only close the dialog; clearing the id still stops
                        // onResume from reopening it.
                        bookingId = 0;
                    }
                }
            } });
        } catch (Exception ignored) {
        }
    }

    private void addDriverMsg() {
        try {
            // Density is truncated to an int, so 2.75 becomes 2 and the 5-unit margins come out as
            // 10px.
            int scale = (int) getResources().getDisplayMetrics().density;
            layoutMsg.removeAllViews();
            driverViews.clear();
            final LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            LLParams.setMargins(5 * scale, 5 * scale, 5 * scale, 5 * scale);

            // A fresh map means every box starts unchecked each time this rebuilds the rows.
            msgMap = new HashMap<>();

            for(int i = 0; i < msgTemplate.size(); i++) {
                final String msg = msgTemplate.get(i);

                checkBox = (CheckBox) LayoutInflater.from(activity).inflate(R.layout.msg, null, false);
                checkBox.setLayoutParams(LLParams);
                checkBox.setText(msg);
                checkBox.setSingleLine();
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));
                checkBox.setTextColor(getResources().getColor(R.color.mesg_word));
                // Each box captures its own index and text, so toggling adds or removes exactly
                // its entry in msgMap and swaps its color.
                final int finalI = i;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            buttonView.setTextColor(getResources().getColor(R.color.Light_Red));
                            msgMap.put(finalI, msg);
                        } else {
                            buttonView.setTextColor(getResources().getColor(R.color.mesg_word));
                            msgMap.remove(finalI);
                        }
                    }
                });
                if(msgMap.containsKey(i)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                driverViews.add(checkBox);
            }


            // Place the message check boxes two per row; an odd last one is padded with an invisible view
            for(int i = 1; i < driverViews.size() + 1; i++) {
                if(i % 2 == 0) {
                    LinearLayout ll = new LinearLayout(activity);
                    LinearLayout.LayoutParams llParams_p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(llParams_p);
                    ll.addView(driverViews.get(i - 2));
                    ll.addView(driverViews.get(i - 1));
                    layoutMsg.addView(ll);
                } else if(i == driverViews.size() && driverViews.size() % 2 != 0) {
                    final int remainder = driverViews.size() % 2;
                    TextView tv1 = new TextView(activity);
                    tv1.setLayoutParams(LLParams);
                    // The spacer shares the boxes' weight, margins and text size, so a lone box
                    // keeps half the row width and a similar height.
                    tv1.setPadding(0,18*scale,0,18*scale);
                    tv1.setText(" ");
                    tv1.setVisibility(View.INVISIBLE);
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));
                    TextView tv2 = new TextView(activity);
                    tv2.setLayoutParams(LLParams);
                    tv2.setPadding(0,18*scale,0,18*scale);
                    tv2.setText(" ");
                    tv2.setVisibility(View.INVISIBLE);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.driver_msg_text_size));
                    LinearLayout ll = new LinearLayout(activity);
                    LinearLayout.LayoutParams llParams_p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.setLayoutParams(llParams_p);
                    if(remainder == 1) {
                        ll.addView(driverViews.get(driverViews.size() - 1));
                        ll.addView(tv2);
                    } else if(remainder == 2) {
                        ll.addView(driverViews.get(driverViews.size() - 2));
                        ll.addView(driverViews.get(driverViews.size() - 1));
                        ll.addView(tv1);
                    }
                    layoutMsg.addView(ll);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the checked messages with a full-width comma in the map's iteration order; with no
     * checks, or no templates, the result is an empty string.
     */
    private String getMsg() {
        if (msgMap != null) {
            Iterator iterator = msgMap.entrySet().iterator();
            StringBuilder msg = new StringBuilder();
            while (iterator.hasNext()) {
                // The separator goes only between entries, e.g. two checked messages give "A，B".
                if (msg.toString().length() > 0) {
                    msg.append("，");
                }
                Map.Entry pair = (Map.Entry) iterator.next();
                msg.append(pair.getValue());
            }
            return msg.toString();
        }
        return "";
    }
}
