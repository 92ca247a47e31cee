/*
 * Lets a rider act on a finished trip: report a lost item or contact support, complain, commend
 * with an optional tip, or send other advice. onCreateView runs findView, then setListener, then
 * init; setDetail then loads the trip's History by the "workId" argument, and the "title" argument
 * decides which sections show, which fields are locked and which request is sent. doComment sends
 * either NewComplaint or DoComment2, writes the outcome back to HistoryDb and shows a dialog whose
 * OK closes the screen. A tip goes showTipsAlert → getAkey, which fills the shared
 * app.mTmpMpayBean and starts PromptDriverFCC07; FCC07_OK stores the returned key and giveTip
 * opens PayMpayConfirmV2, whose result returns through onActivityResult. The payment method is
 * picked in PaySelectActivity and saved as "MPayIndex" in the "BusSetting" preferences, which
 * setPaymethod reads back.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.GiveTipsAdapter;
import com.obtetec.gettaxi.adapter.ListSelectCheckboxAdapter;
import com.obtetec.gettaxi.asynctask.DoComment2;
import com.obtetec.gettaxi.asynctask.NewComplaint;
import com.obtetec.gettaxi.asynctask.PromptDriverFCC07;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.SelectItem;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.pay.PayMpayConfirmV2;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uses the activity and app fields inherited from BaseFragment for context, strings, member
 * profile and shared payment state.
 */
public class TravelHelpFragment extends BaseFragment {

    /**
     * Trip record found by workId in setDetail; many paths read it without a null check, so the
     * "workId" argument is expected to match a stored trip.
     */
    private History history;
    /**
     * True when the screen is not the lost-item one and the trip already has a stored driver
     * comment; the form is then read-only and Complete can only be enabled for a tip.
     */
    private boolean isHistoryRecord;

    /**
     * Optional listener, notified only when Cancel is pressed.
     */
    private CallBackData callBackData;

    /**
     * "BusSetting" preferences; its "MPayIndex" entry is the index of the chosen method in
     * mMPayMethods.
     */
    private SharedPreferences businessSetting;
    /**
     * Payment methods from the app, minus those of type 3; rebuilt on each setPaymethod call and
     * passed to PaySelectActivity.
     */
    private ArrayList<MPayMethodItem> mMPayMethods = new ArrayList<>();
    /**
     * Card reported by PayMethodView's callback; cleared when the chosen method's code is
     * "mpoint".
     */
    private PayCardBean selectedPayCardBean;
    private MPayMethodItem selectedMpaymethod;
    /**
     * PaySelectActivity tab matching the chosen method's code, set in setSelectedPayTabPosition.
     */
    private int selectedPayTabPosition;

    /**
     * Lets the host learn that the user cancelled this screen.
     */
    public interface CallBackData {
        void callBackData();
    }

    private View root;
    /**
     * Chosen tip amount; 0 means no tip, and only a positive value leads to the tip confirmation.
     */
    private int tips;

    //intent bundle得到的
    private String title;

    //依 title 決定的 newComplaint 類別
    private String type;

    //layout
    private TextView textTitle;
    private EditText editAdvice;
    private MtaxiButton btnCancel, btnComplete, btnEmailSetting;
    private TextView textTip;
    private LinearLayout layoutTip, layoutType, layoutRecall,layoutPaymethod;
    /**
     * The type and recall lists take their items from initAdapter; the tip list takes the fixed
     * amounts from initGiveTipsAdapter.
     */
    private ClickableRecyclerView recyclerType, recyclerRecall, recyclerViewTip;

    //adapter
    private ListSelectCheckboxAdapter typeAdapter, recallAdapter;
    /**
     * Its selectIndex of -1 means no amount is selected.
     */
    private GiveTipsAdapter giveTipsAdapter;
    private ArrayList<SelectItem> selectTypeList, responseMethodList;

    private PayMethodView viewPaymethod;

    public TravelHelpFragment() {
        // Required empty public constructor
    }

    /**
     * Request code 1 is the payment picker opened from viewPaymethod; request code 2 is
     * PayMpayConfirmV2 opened from giveTip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Saving the index before setPaymethod lets that method read the new choice; a
                    // result without the extra stores 0.
                    SharedPreferences.Editor edit = activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE).edit();
                    edit.putInt("MPayIndex", data.getIntExtra("paymethod", 0)).apply();
                    setPaymethod();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // After a tip is paid, a trip that has no stored comment still sends the typed
                    // comment; an already-rated trip just closes.
                    if (history != null && !isHistoryRecord) {
                        doComment();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on each resume so the label follows email confirmation made in MenuMember, which is
        // opened from this screen.
        super.onResume();

        // 獲取個人資料狀態
        btnEmailSetting.setText(this.app.getMemberProfile().isMailConfirm() ? app.getString(R.string.rating_email_setting) : app.getString(R.string.rating_none_email_setting));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_travel_help, container, false);

        // findView must run first because setListener and init use the view fields; init must run
        // last because setPaymethod needs viewPaymethod, which setListener looks up.
        findView();
        setListener();
        init();
        return root;
    }

    private void findView() {
        textTitle = root.findViewById(R.id.text_title);
        editAdvice = root.findViewById(R.id.edit_advice);
        recyclerType = root.findViewById(R.id.recycler_question_type);
        recyclerRecall = root.findViewById(R.id.recycler_recall);
        recyclerViewTip = root.findViewById(R.id.recyclerView_tip);
        btnEmailSetting = root.findViewById(R.id.btn_email_setting);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnComplete = root.findViewById(R.id.btn_complete);

        layoutTip = root.findViewById(R.id.layout_tip);
        textTip = root.findViewById(R.id.text_tip);

        layoutType = root.findViewById(R.id.layout_type);
        layoutRecall = root.findViewById(R.id.layout_recall);
        layoutPaymethod = root.findViewById(R.id.layout_paymethod);
    }

    private void setListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen, clears the type and recall selections held by
                // TravelHelpActivity, then notifies the listener.
                finish();
                if (activity instanceof TravelHelpActivity) {
                    ((TravelHelpActivity) activity).setSelectTypeId("");
                    ((TravelHelpActivity) activity).setSelectRecallId("");
                }
                if (callBackData != null) {
                    callBackData.callBackData();
                }
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 建議 + 給小費
                if (title.equals(app.getString(R.string.travel_help_rating_commend)) && tips > 0) {
                    showTipsAlert();
                } else { // 其他
                    doComment();
                }

            }
        });

        btnEmailSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingRage = new Intent(activity, MenuMember.class);
                startActivity(settingRage);
            }
        });

        // Handles taps on the tip amounts at ACTION_UP by finding the row under the finger.
        recyclerViewTip.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:

                        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                        int position = recyclerView.getChildLayoutPosition(child);

                        // A touch that is not over any row gives a negative position and is
                        // ignored.
                        if (position >= 0) {

                            // Tapping the selected amount again clears it; for example tapping 40
                            // twice leaves tips at 0 and hides the payment section, while tapping
                            // 40 then 60 sets tips to 60.
                            if (giveTipsAdapter.selectIndex == position) {
                                giveTipsAdapter.selectIndex = -1;
                                layoutPaymethod.setVisibility(View.GONE);
                                tips = 0;
                            } else {
                                giveTipsAdapter.selectIndex = position;
                                tips = giveTipsAdapter.getItem(position);
                                layoutPaymethod.setVisibility(View.VISIBLE);
                            }

                            giveTipsAdapter.notifyDataSetChanged();
                            // Complete is enabled only when all three hold: the trip is already
                            // rated, the screen is the commend one and the tip is positive; an
                            // unrated trip stays disabled here even with a tip chosen.
                            btnComplete.setEnabled(!isHistoryRecord || !title.equals(app.getString(R.string.travel_help_rating_commend)) || tips <= 0 ? false : true);
                            btnComplete.setAlpha(!isHistoryRecord || !title.equals(app.getString(R.string.travel_help_rating_commend)) || tips <= 0 ? 0.6f : 1.0f);
                        }
                        break;
                }

                // Returning false lets the RecyclerView and its rows handle the touch as usual.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        editAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Complete needs non-empty text, a trip that is not yet rated and a chosen recall
                // option; losing any one disables it again.
                if (charSequence.length() == 0 || isHistoryRecord || recallAdapter.getSelectId().length() == 0) {
                    btnComplete.setAlpha(0.6f);
                    btnComplete.setEnabled(false);
                } else {
                    btnComplete.setAlpha(1.0f);
                    btnComplete.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Looked up here rather than in findView so its card callback and click listener are
        // attached right away.
        viewPaymethod = root.findViewById(R.id.view_paymethod);
        viewPaymethod.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void setCreditCard(PayCardBean payCardBean) {
                selectedPayCardBean = payCardBean;
            }
        });
        // Opens the payment picker with request code 1, handled in onActivityResult.
        viewPaymethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PaySelectActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isLockOther", true);
                mBundle.putSerializable("mpaymethod", mMPayMethods);
                mBundle.putBoolean("islockOther", true);
                mBundle.putBoolean("isLockThirdPay", false);
                mBundle.putBoolean("isLockGLuck",true);
                // Passes the saved index and the current tab so the picker can show the present
                // choice.
                mBundle.putInt("selected_paymethod", businessSetting.getInt("MPayIndex", 0));
                mBundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                // A card id is passed only for a type-1 method that has a card with an id.
                if (selectedMpaymethod != null && selectedMpaymethod.getmType() == 1 && selectedPayCardBean != null && selectedPayCardBean.getId() != null) {
                    mBundle.putString("selected_card_id", selectedPayCardBean.getId());
                }
                intent.putExtras(mBundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void init() {

        // Must be set before setDetail, because setPaymethod reads "MPayIndex" from it.
        businessSetting = activity.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        setDetail();
    }

    private void setDetail() {

        //Bundle
        Bundle bundle = getArguments();
        // The arguments must hold "workId" and "title".
        String workId = bundle.getString("workId");

        HistoryDb historyDb = new HistoryDb(activity);
        historyDb.open();
        // The database is opened only for this lookup and closed right after.
        history = historyDb.getByWorkId(workId);
        historyDb.close();

        title = bundle.getString("title");
        // The title is compared with string resources throughout, so it must equal one of those
        // strings to match any case.
        textTitle.setText(title);

        // 是否為評價歷史，反之為新增評價歷史
        isHistoryRecord = !title.equals(app.getString(R.string.travel_help_find_lost_contact_cs)) && history.getNewComplaintDriverComment() != null && history.getNewComplaintDriverComment().length() > 0 ? true : false;

        // layoutVisibility
        layoutType.setVisibility(title.equals(app.getString(R.string.travel_help_rating_complain)) ? View.VISIBLE : View.GONE);
        // With the line above, the question-type list shows only on the complaint screen and the
        // tip section only on the commend screen.
        layoutTip.setVisibility(title.equals(app.getString(R.string.travel_help_rating_commend)) ? View.VISIBLE : View.GONE);

        // Btn setting
        btnComplete.setAlpha(0.6f);
        // Complete starts disabled; the text and tip listeners enable it later.
        btnComplete.setEnabled(false);
        // The label asks for a tip only on an already-rated commend trip that has no tip yet;
        // every other case shows the complete label.
        btnComplete.setText(isHistoryRecord && title.equals(app.getString(R.string.travel_help_rating_commend)) && history.getTips() == 0 ? app.getString(R.string.rating_give_tips) : app.getString(R.string.call_case_open_complete));

        // Tips
        if (history.getTips() > 0) {
            // A trip that already has a tip shows its recorded amount in place of "@price" (tips
            // 40 shows 40) and hides the amount list so no second tip can be chosen.
            textTip.setText(app.getString(R.string.rating_give_tips_cost_record).replace("@price", String.valueOf(history.getTips())));
            textTip.setVisibility(View.VISIBLE);
            recyclerViewTip.setVisibility(View.GONE);
        }

        // type 為 newComplaint api 的類別
        if (title.equals(app.getString(R.string.travel_help_find_lost_contact_cs))) {
            // Each title maps to a fixed code sent as the type of NewComplaint; any unmatched
            // title, the commend screen included, gets "59".
            type = "65";
        } else if (title.equals(app.getString(R.string.travel_help_rating_complain))) {
            type = "48";
        } else if (title.equals(app.getString(R.string.travel_help_other_advice))) {
            type = "69";
        } else {
            type = "59";
        }

        // setLockComment runs before the adapters are built; setPaymethod runs last, after
        // businessSetting and viewPaymethod exist.
        setLockComment();
        initGiveTipsAdapter();
        initAdapter();
        setPaymethod();
    }

    /**
     * On every screen except lost-item, saved comment, type and recall values lock their fields:
     * the comment is prefilled, and each locked field is dimmed to 0.6 and disabled.
     */
    private void setLockComment() {
        if (!title.equals(app.getString(R.string.travel_help_find_lost_contact_cs))) {
            editAdvice.setText(history.getNewComplaintDriverComment() != null && history.getNewComplaintDriverComment().length() > 0 ? history.getNewComplaintDriverComment() : "");
            editAdvice.setAlpha(history.getNewComplaintDriverComment() != null && history.getNewComplaintDriverComment().length() > 0 ? 0.6f : 1.0f);
            editAdvice.setEnabled(history.getNewComplaintDriverComment() == null || history.getNewComplaintDriverComment().length() <= 0);
            recyclerType.setAlpha(history.getNewComplaintDriverTypeId() != null && history.getNewComplaintDriverTypeId().length() > 0 ? 0.6f : 1.0f);
            recyclerType.setEnabled(history.getNewComplaintDriverTypeId() == null || history.getNewComplaintDriverTypeId().length() <= 0);
            recyclerRecall.setAlpha(history.getNewComplaintDriverRecallId() != null && history.getNewComplaintDriverRecallId().length() > 0 ? 0.6f : 1.0f);
            recyclerRecall.setEnabled(history.getNewComplaintDriverRecallId() == null || history.getNewComplaintDriverRecallId().length() <= 0);
        }
    }

    private void initGiveTipsAdapter() {
        // Amounts are fixed at 20, 40, 60 and 80; the adapter is told whether the trip already has
        // a tip.
        ArrayList<Integer> dataSet = new ArrayList<>(Arrays.asList(20, 40, 60, 80));
        giveTipsAdapter = new GiveTipsAdapter(activity, dataSet, history != null && history.getTips() != 0);
        recyclerViewTip.setAdapter(giveTipsAdapter);
    }

    /**
     * Public so onActivityResult can call it after the picker returns a new index.
     */
    public void setPaymethod() {
        if (app.mMpayMethod == null) {
            // Requests the method list when the app has none; the block below runs only if a list
            // is present afterwards.
            UiHelper.getMPayMethod(activity);
        }
        mMPayMethods.clear();
        if (app.mMpayMethod != null && app.mMpayMethod.mMPayMethodItem != null) {
            for (MPayMethodItem item : app.mMpayMethod.mMPayMethodItem) {
                // Methods of type 3 are left out of the choices.
                if (item.getmType() != 3) {
                    mMPayMethods.add(item);
                }
            }
            // The saved index is used only while it is inside the list; with 3 methods an index of
            // 2 is kept and an index of 3 falls back to 0.
            int position = mMPayMethods.size() > businessSetting.getInt("MPayIndex", 0) ? businessSetting.getInt("MPayIndex", 0) : 0;
            selectedMpaymethod = mMPayMethods.get(position);
            // Point payment takes no card, so any earlier card is dropped.
            if (selectedMpaymethod.getmCode().equals("mpoint")) {
                selectedPayCardBean = null;
            }
            viewPaymethod.setPaymethod(selectedMpaymethod, this.app);
            // The tab is refreshed so the next picker launch opens on the tab of the chosen
            // method.
            setSelectedPayTabPosition();
        }
    }

    private void initAdapter() {

        //DataSet
        selectTypeList = new ArrayList<>();

        // Question-type options; the first argument is the id that typeAdapter reports through
        // getSelectId.
        selectTypeList.add(new SelectItem("44", app.getString(R.string.rating_type_question_fare)));
        selectTypeList.add(new SelectItem("48", app.getString(R.string.rating_type_question_driver)));
        selectTypeList.add(new SelectItem("69", app.getString(R.string.rating_type_question_advice)));

        String typeId = "";

        // Inside TravelHelpActivity a type id saved on the trip wins; otherwise the selection of
        // an earlier adapter is kept if one exists.
        if (activity instanceof TravelHelpActivity){
            if (history != null && history.getRatingTypeId() != null && history.getRatingTypeId().length() > 0) {
                typeId = (history.getRatingTypeId());
            }else if(typeAdapter != null){
                typeId = typeAdapter.getSelectId();
            }
        }

        // The last argument tells the adapter whether a saved type id exists.
        typeAdapter = new ListSelectCheckboxAdapter(
                activity,
                "type",
                selectTypeList,
                typeId,
                history != null && history.getRatingTypeId() != null && history.getRatingTypeId().length() > 0);
        recyclerType.setAdapter(typeAdapter);

        responseMethodList = new ArrayList<>();
        responseMethodList.add(new SelectItem("0", app.getString(R.string.rating_response_method_none)));
        responseMethodList.add(new SelectItem("1", app.getString(R.string.rating_response_method_phone)));
        // The email option receives the member's email confirmation state.
        responseMethodList.add(new SelectItem("2", app.getString(R.string.rating_response_method_email),app.getMemberProfile().isMailConfirm()));

        String recallId = "";

        // The stored lost-item recall id is used, and the recall list hidden, when the trip has
        // one and either the screen is lost-item inside TravelHelpActivity or the trip state is 7
        // or 100.
        if (((activity instanceof TravelHelpActivity && title.equals(app.getString(R.string.travel_help_find_lost_contact_cs))) || (history.getState() == 7 || history.getState() == 100))
                && history.getNewComplaintLostRecallId() != null && history.getNewComplaintLostRecallId().length() > 0) {

            recallId = history.getNewComplaintLostRecallId();
            layoutRecall.setVisibility(View.GONE);

        } else if (activity instanceof TravelHelpActivity && !title.equals(app.getString(R.string.travel_help_find_lost_contact_cs))) {

            if (history.getRatingRecallId() != null && history.getRatingRecallId().length() > 0) {
                recallId = history.getRatingRecallId();
            }else if(recallAdapter != null){
                recallId = recallAdapter.getSelectId();
            }
        }

        // The last argument is true only outside the lost-item screen when a rating recall id is
        // saved.
        recallAdapter = new ListSelectCheckboxAdapter(
                activity,
                "recall",
                responseMethodList,
                recallId,
                !title.equals(app.getString(R.string.travel_help_find_lost_contact_cs)) && history.getRatingRecallId() != null && history.getRatingRecallId().length() > 0);
        recyclerRecall.setAdapter(recallAdapter);
    }

    private void showTipsAlert() {
        JDialog.showDialog(
                activity,
                app.getString(R.string.note),
                app.getString(R.string.rating_give_tips_dialog_confirm_msg).replace("@price", String.valueOf(tips)),
                app.getString(R.string.cancel),
                app.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getAkey();
                    }
                },
                -1
        );
    }


    /**
     * Fills the shared app.mTmpMpayBean, which FCC07_OK and giveTip read later; encode is "3",
     * qrId is the trip's workId and amt is the tip.
     */
    private void getAkey() {
        if(app.mTmpMpayBean == null){
            app.mTmpMpayBean = new TmpMpayBean();
        }
            app.mTmpMpayBean.setSid(history.getMvpn());
            app.mTmpMpayBean.setEncode("3");
            app.mTmpMpayBean.setQrId(history.getWorkId());
            app.mTmpMpayBean.setAmt(String.valueOf(tips));
            app.mTmpMpayBean.setMid(history.getMid());
            app.mTmpMpayBean.setMpayMethod(selectedMpaymethod);
            app.mTmpMpayBean.setCardBean(selectedPayCardBean);

        // The block runs whenever a payment method is set.
        if ((app.mTmpMpayBean.getMpayMethod() != null && app.mTmpMpayBean.getCardBean() != null && app.mTmpMpayBean.getCardBean().getCardType() != null) ||
                (app.mTmpMpayBean.getMpayMethod() != null)) {
            String stype = "";
            // Picks pay_type: a type-1 method with an "ANDROIDPAY" card gives "androidpay", one
            // with a "ThirdPay" card gives the card number, "mpoint" gives "point" and anything
            // else gives "credit".
            if (app.mTmpMpayBean.getMpayMethod().getmType() == 1 && "ANDROIDPAY".equals(app.mTmpMpayBean.getCardBean().getCardType())) {
                // 綁訂的是google pay先特例這樣
                stype = "androidpay";
            } else if (app.mTmpMpayBean.getMpayMethod().getmType() == 1 && "ThirdPay".equals(app.mTmpMpayBean.getCardBean().getCardType())) {
                stype = app.mTmpMpayBean.getCardBean().getCardNum();
            } else if(selectedMpaymethod.getmCode().equals("mpoint")){
                stype = "point";
            } else {
                stype = "credit";
            }

            // For signing or reimburse on a new-version signing bean with no task chosen, the
            // first task becomes the signing task.
            if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") || app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse")) {
                if(app.mTmpMpayBean.getSigningBean().isNewVersion() &&
                        app.mTmpMpayBean.getSigningBean().getSigningTask() == null &&
                        app.mTmpMpayBean.getSigningBean().getTask() != null &&
                        app.mTmpMpayBean.getSigningBean().getTask().size() > 0){
                    app.mTmpMpayBean.getSigningBean().setSigningTask(app.mTmpMpayBean.getSigningBean().getTask(0));
                }
            }

            // FCC07_OK handles the result and cancels the loading dialog shown next.
            PromptDriverFCC07 task = new PromptDriverFCC07(app, FCC07_OK);
            JDialog.showLoading(activity, app.getString(R.string.mpay_confirm_transact));
            // Each request gets its own single-thread executor; shutdown after submitting lets the
            // queued task finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            task.executeOnExecutor(executor, task.new Request(
                    app.mTmpMpayBean.getQrId(),
                    app.mTmpMpayBean.getEncode(),
                    String.valueOf(app.mTmpMpayBean.getMpayMethod().getmNoDiscount()),//pay_kind
                    stype,//pay_type ANDROIDPAY/ThirdPay 無卡號
                    app.mTmpMpayBean.getNegoBean() != null ? app.mTmpMpayBean.getNegoBean().getDrv_memo() : "",
                    app.mTmpMpayBean.getNegoBean() != null ? app.mTmpMpayBean.getNegoBean().getPrice() : "",
                    app.mTmpMpayBean.isUseBonus() ? "1" : "0", // use_bonus
                    app.mTmpMpayBean.getNegoBean() != null ? "Y" : "N",
                    app.mTmpMpayBean.getaKey(),
                    tips > 0 ? "no" : "",
                    app.mTmpMpayBean.getSigningBean() != null ? app.mTmpMpayBean.getSigningBean().getSigningNo() : "",
                    "",
                    null,
                    "",
                    "小費",  //  須把title 設定成 小費
                    history.getWorkId(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    app.mTmpMpayBean.getMpayMethod().getmType() == 3 && app.mTmpMpayBean.getSigningBean() != null && app.mTmpMpayBean.getSigningBean().getSigningTask() != null ? String.valueOf(app.mTmpMpayBean.getSigningBean().getSigningTask().getTaskId()) : "",//Tid
                    app.mTmpMpayBean.getMpayMethod().getmType() == 3 && app.mTmpMpayBean.getSigningBean() != null ? app.mTmpMpayBean.getSigningBean().getCompanyId() : "",//CToCT
                    ("discount".equals(app.mTmpMpayBean.getMpayMethod().getmCode()) && app.getSelectedTicketId().length() > 0) ? app.getSelectedTicketId() : "",
                    history.getWorkId()
            ));
            // Shutdown does not wait for the request to finish; completion comes only through
            // FCC07_OK.
            executor.shutdown();
        }
    }

    // aKey 與 mid 皆有值時才前往 PayMpayConfirmV2
    private void giveTip() {
        // Also requires app.mTmpMpayBean to exist; otherwise nothing happens and the screen stays
        // open.
        if(app.mTmpMpayBean != null &&
                app.mTmpMpayBean.getaKey().length() > 0 &&
                app.mTmpMpayBean.getMid().length() > 0)
        {
            Bundle bundle = new Bundle();
            bundle.putString("amt", app.mTmpMpayBean.getAmt());
            bundle.putSerializable("mpaymethod", app.mTmpMpayBean.getMpayMethod());
            bundle.putSerializable("card", app.mTmpMpayBean.getCardBean());
            bundle.putString("qrid", app.mTmpMpayBean.getQrId());
            bundle.putString("akey", app.mTmpMpayBean.getaKey());
            bundle.putString("sid", app.mTmpMpayBean.getSid());
            bundle.putString("encode", app.mTmpMpayBean.getEncode());
            // Request code 2 brings the payment result back to onActivityResult.
            bundle.putBoolean("isTips", true);
            Intent infoIntent = new Intent(activity, PayMpayConfirmV2.class);
            infoIntent.putExtras(bundle);
            this.startActivityForResult(infoIntent, 2);
        }
    }

    /**
     * Maps the method code to a PaySelectActivity tab; any code other than reimburse, discount or
     * signing opens the personal tab.
     */
    private void setSelectedPayTabPosition() {
        switch (selectedMpaymethod.getmCode()) {
            case "reimburse":
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_REIMBURSE;
                break;
            case "discount":
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_DISCOUNT;
                break;
            case "signing":
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_COMPANY;
                break;
            default:
                selectedPayTabPosition = PaySelectActivity.PAY_SELECT_PERSON;
                break;
        }
    }

    /**
     * Public and called after a paid tip as well as from Complete; three outcomes: a recall hint,
     * a NewComplaint request or a DoComment2 rating.
     */
    public void doComment() {
        // A visible recall list with nothing chosen shows a hint and sends nothing.
        if (recyclerRecall.isShown() && recallAdapter.getSelectId().equals("")) {
            JDialog.showDialog(
                    activity,
                    app.getString(R.string.note),
                    app.getString(R.string.travel_help_recall_hint),
                    -1,
                    new Object[]{app.getString(R.string.understand),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }});
        } else if (title.equals(app.getString(R.string.travel_help_find_lost_contact_cs)) || title.equals(app.getString(R.string.travel_help_other_advice))) {
            String userName = "";
            if (app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0) {
                userName = app.getMemberProfile().getFamilyName()
                        + app.getMemberProfile().getName()
                        + '\b'
                        + app.getMemberProfile().getTitleString();
            }
            final String comment = userName;

            JDialog.showLoading(activity, app.getString(R.string.waiting));

            NewComplaint task = new NewComplaint(app,
                    new OnTaskCompleted<Boolean>() {
                        public void onTaskCompleted(Boolean result) {
                            JDialog.cancelLoading();
                            if (result) {
                                HistoryDb historyDb = new HistoryDb(activity);
                                historyDb.open();
                                // On success, lost-item screens and trips in state 7 or 100 store
                                // the text and recall id, other advice adds one to the complaint
                                // count (2 becomes 3), then the sent dialog appears.
                                if (title.equals(app.getString(R.string.travel_help_find_lost_contact_cs)) || history.getState() == 7 || history.getState() == 100) {
                                    historyDb.updateNewComplaintLostComment(history.getWorkId(), editAdvice.getText().toString(), recallAdapter.getSelectId());
                                } else if (title.equals(app.getString(R.string.travel_help_other_advice))) {
                                    historyDb.updateNewComplaintCount(history.getWorkId(), history.getNewComplaintCount() + 1);
                                }
                                historyDb.close();
                                showCommentAlert();
                            } else {
                                JDialog.showDialog(
                                        activity,
                                        app.getString(R.string.note),
                                        app.getString(R.string.no_resp),
                                        -1,
                                        new Object[]{app.getString(R.string.understand),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }});
                            }
                        }
                    });
            // The request carries the name, the typed text, the workId, the type code from
            // setDetail and the recall id.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            task.executeOnExecutor(executor,
                    task.new Request(
                            comment,
                            editAdvice.getText().toString(),
                            history.getWorkId(),
                            type,
                            recallAdapter.getSelectId()));
            executor.shutdown();
        } else {
            //  ack , level ,comment
            int rating = title.equals(app.getString(R.string.travel_help_rating_complain)) ? 1 : 5;

            // The rating sent is 1 on the complaint screen and 5 otherwise, passed twice to
            // DoComment2 after the workId, followed by the text, the member's mail, the type id
            // and the recall id.
            JDialog.showLoading(activity, app.getString(R.string.waiting));
            DoComment2 task = new DoComment2(this.app,
                    new OnTaskCompleted<Boolean>() {
                        public void onTaskCompleted(Boolean result) {
                            JDialog.cancelLoading();

                            if (result) {
                                HistoryDb historyDb = new HistoryDb(activity);
                                historyDb.open();
                                // A successful rating also stores the email confirmation state
                                // with the selections.
                                historyDb.updateRating(history.getWorkId(), rating, editAdvice.getText().toString(), app.getMemberProfile().isMailConfirm(), typeAdapter.getSelectId(), recallAdapter.getSelectId());
                                historyDb.close();

                                showCommentAlert();
                            } else {
                                JDialog.showDialog(
                                        activity,
                                        app.getString(R.string.note),
                                        app.getString(R.string.no_resp),
                                        -1,
                                        new Object[]{app.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                }});
                            }
                        }
                    });

            ExecutorService executor = Executors.newSingleThreadExecutor();
            task.executeOnExecutor(executor,
                    history.getWorkId(),
                    String.valueOf(rating),
                    String.valueOf(rating),
                    editAdvice.getText().toString(),
                    app.getMemberProfile().getMail(),
                    typeAdapter.getSelectId(),
                    recallAdapter.getSelectId());
            executor.shutdown();
        }

    }

    /**
     * Shown after a successful send; its only button closes the screen.
     */
    private void showCommentAlert() {

        ArrayList<Object> buttonList = new ArrayList<>();
        buttonList.add(new CustomButton(
                app.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.dismiss();
                    }
                }));

        Object[] buttons = buttonList.toArray();

        JDialog.showUpdateDialog(activity,
                app.getString(R.string.note),
                app.getString(R.string.travel_help_send_msg),
                buttons);

    }

    /**
     * Public; unlocking re-enables Complete only when the comment has text, otherwise the button
     * keeps its state.
     */
    public void setLockComplete(boolean isLock) {
        if (isLock) {
            btnComplete.setEnabled(false);
            btnComplete.setAlpha(0.6f);
        } else {
            if (editAdvice.getText().length() > 0) {
                btnComplete.setEnabled(true);
                btnComplete.setAlpha(1.0f);
            }
        }
    }

    /**
     * A non-null result's first element becomes the payment key before giveTip runs; a null result
     * shows an error whose OK closes the screen.
     */
    private OnTaskCompleted<String[]> FCC07_OK = new OnTaskCompleted<String[]>() {
        @Override
        public void onTaskCompleted(String[] result) {
            JDialog.cancelLoading();
            if (result != null) {
                app.mTmpMpayBean.setaKey(result[0]);
                giveTip();
            } else {
                JDialog.showDialog(activity, null, app.getString(R.string.no_resp),
                        -1, new Object[]{app.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                }});
            }
        }
    };

    /**
     * Replaces any earlier listener; null turns the cancel notice off.
     */
    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

}
