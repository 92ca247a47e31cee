/*
 * Runs the screen where a rider rates a finished trip with stars, may write a comment with a
 * question type and a reply method, may flag the driver, and may pay a tip. On create it loads the
 * trip from the app's focus work or from the local history database using the "work_id" extra. It
 * then locks the rating or tip controls when they were already given or when the trip is seven or
 * more whole days old. The submit button leads to one of three things: a complaint web page; a tip
 * confirmation that fetches a payment key and opens the payment confirm page, which later comes
 * back to submit the comment; or a direct comment submit. A successful comment updates the local
 * history and shows a dialog whose OK button asks the server whether to offer an in-app review, a
 * store page or a survey. The fields rating, tips, selectTypeId and selectRecallId are shared by
 * every listener, and the two list adapters call back into setSelectId and setUnSelectId to change
 * them.
 */
package com.obtetec.gettaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.obtetec.gettaxi.adapter.GiveTipsAdapter;
import com.obtetec.gettaxi.adapter.ListSelectCheckboxAdapter;
import com.obtetec.gettaxi.asynctask.DoComment2;
import com.obtetec.gettaxi.asynctask.GetPath;
import com.obtetec.gettaxi.asynctask.GetScorePermit;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.PromptDriverFCC07;
import com.obtetec.gettaxi.asynctask.SetBlackListDriver;
import com.obtetec.gettaxi.asynctask.SetScoreLog;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.RatingScoreInfo;
import com.obtetec.gettaxi.bean.SelectItem;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.ReverseGeocoding;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.view.PayMethodView;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Builds on MtaxiActivity and uses the inherited app object for strings, the member profile,
 * payment state and background tasks, and the inherited changePage to open the payment confirm
 * page.
 */
public class Rating extends MtaxiActivity {

    /**
     * Request code for the member settings page. On RESULT_OK the email button text and the email
     * reply option are refreshed from the member's mail-confirmed flag.
     */
    private static final int REQUEST_EMAIL_SETTING = 3;

    /**
     * Question type ids are stored in selectTypeId, sent with the comment and saved in history.
     * TYPE_GREAT and TYPE_ADVICE are also set automatically when a comment is typed under 5 stars
     * or under 3–4 stars.
     */
    public final static String TYPE_GREAT = "59";  //完全滿意
    public final static String TYPE_ADVICE = "69";  //建議
    public final static String TYPE_FARE = "44";    //車資問題
    public final static String TYPE_DRIVER = "48";  //駕駛行為
    public final static String TYPE_LOST = "65";    //遺失物品
    /**
     * List names passed to each ListSelectCheckboxAdapter and returned through setSelectId and
     * setUnSelectId, so the screen can tell which list changed.
     */
    public final static String SELECT_LIST_NAME_TYPE = "type";
    public final static String SELECT_LIST_NAME_RECALL = "recall";
    /**
     * Reply method ids. RECALL_EMAIL also becomes the isEmailCheck flag saved in history, and both
     * RECALL_PHONE and RECALL_EMAIL switch the thank-you dialog to its reply wording.
     */
    public final static String RECALL_NONE = "0";           // 無須回電
    public final static String RECALL_PHONE = "1";          // 需要回電
    public final static String RECALL_EMAIL = "2";          // Email回覆

    private MtaxiButton btnBack, btnComment, btnEmailSetting, btnGiveTipsCustom, btnRatingRecord;
    private RatingBar ratingBar;
    private ClickableRecyclerView recyclerType, recyclerRecall, tipsRecyclerView;
    private LinearLayout layoutQuestionType, layoutRecall, layoutPayMethod, layoutAdvice, layoutTip;
    private EditText editAdvice;
    private TextView textTravel;
    private CheckBox checkboxBlackDriver;
    private History history;
    private Work work;
    private String workId;
    private String scoreAlertMsg, scoreAlertLeftButtonCancel, scoreAlertRightButtonGo, surveyEvent;
    /**
     * Set to true once setLockRating has run, and passed to both list adapters so they show the
     * stored choices as read-only.
     */
    private boolean isHistoryRecord;
    private ArrayList<SelectItem> selectTypeList, responseMethodList;
    private ListSelectCheckboxAdapter typeAdapter, recallAdapter;
    /**
     * An empty string means nothing is chosen. memorySelectTypeId keeps a type picked under 1–2
     * stars so that moving the bar back to 1 or 2 restores it; setUnSelectId clears it.
     */
    private String selectTypeId = "", selectRecallId = "", memorySelectTypeId = "";
    /**
     * rating holds whole stars from 0 to 5, truncated from the bar's float value. tips is the tip
     * amount, taken from a preset (20, 40, 60 or 80) or a custom entry of up to four digits; 0
     * means no tip.
     */
    private int rating, tips;
    /**
     * Marks a comment request as sent or in flight. A failed request sets it back to false.
     */
    private boolean isComment = false;

    /**
     * Holds the custom tip dialog so that its OK button, built before the dialog exists, can
     * dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Preferences file "BusSetting". Its "MPayIndex" key is an index into the filtered
     * mMPayMethods list, not into the app's full method list.
     */
    private SharedPreferences businessSetting;

    // for MPoint
    public static final int REQUEST_PAYMETHOD = 1, REQUEST_PAY_CONFIRM = 2;
    /**
     * Filled by setPaymethod with the app's pay methods minus types 3 and 6. This filtered list is
     * what PaySelectActivity receives and what "MPayIndex" points into.
     */
    private ArrayList<MPayMethodItem> mMPayMethods = new ArrayList<>();
    private MPayMethodItem selectedMpaymethod;
    private PayCardBean selectedPayCardBean;
    private PayMethodView viewPaymethod;
    private GiveTipsAdapter giveTipsAdapter;
    /**
     * Tab to open in PaySelectActivity, derived from the selected method's code by
     * setSelectedPayTabPosition.
     */
    private int selectedPayTabPosition;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PAYMETHOD:
                if (resultCode == RESULT_OK && data != null) {
                    // The picked index is saved first because setPaymethod reads it back from
                    // preferences. An index past the end of the filtered list falls back to 0.
                    businessSetting.edit().putInt("MPayIndex", data.getIntExtra("paymethod", 0)).apply();
                    setPaymethod();
                }
                break;
            case REQUEST_PAY_CONFIRM:
                //確認是否有評分 有評分直接返回到上一頁
                if (resultCode == RESULT_OK) {
                    // After a tip payment succeeds, a trip with no stored rating and fewer than 7
                    // whole days old submits the pending comment; otherwise the page closes. Days
                    // < 7 here gives the same window as days + 1 <= 7 elsewhere, because days is a
                    // whole number (0 to 6 in both).
                    if (history != null && history.getRating() == 0 && calculatorDays() < 7)
                        doComment();
                    else
                        finish();
                }
                break;
            case REQUEST_EMAIL_SETTING:
                if (resultCode == RESULT_OK) {
                    // Re-reads the mail-confirmed flag, because the member may have confirmed an
                    // email on the settings page.
                    btnEmailSetting.setText(app.getMemberProfile().isMailConfirm() ? app.getString(R.string.rating_email_setting) : app.getString(R.string.rating_none_email_setting));
                    // Position 2 is the email item, the third entry that initAdapter adds to
                    // responseMethodList. The payload carries its new enabled state.
                    recallAdapter.notifyItemChanged(2, new SelectItem(RECALL_EMAIL, app.getString(R.string.rating_response_method_email), app.getMemberProfile().isMailConfirm()));
                }
                break;
        }
    }

    /**
     * Callback for the PromptDriverFCC07 request started by getAkey. data[0] becomes the akey on
     * the shared TmpMpayBean, which giveTips needs to be non-empty before it opens the confirm
     * page. A null result shows a no-response dialog that closes the page.
     */
    private OnTaskCompleted<String[]> FCC07_OK = new OnTaskCompleted<String[]>() {
        @Override
        public void onTaskCompleted(String[] data) {
            JDialog.cancelLoading();
            if (data != null) {
                app.mTmpMpayBean.setaKey(data[0]);
                giveTips();
            } else {
                JDialog.showDialog(Rating.this, null, app.getString(R.string.no_resp), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        finish();
                        di.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Callback for the score-permit request made after a comment is sent. It picks at most one
     * follow-up in this priority: in-app review, store page, survey URL, or none, in which case
     * the page simply closes. A null response also closes the page.
     */
    private OnTaskCompleted<RatingScoreInfo> getScorePermitHandler = new OnTaskCompleted<RatingScoreInfo>() {
        @Override
        public void onTaskCompleted(RatingScoreInfo info) {
            JDialog.cancelLoading();
            if (info != null) {
                scoreAlertMsg = info.getContent();
                scoreAlertLeftButtonCancel = info.getButtonCancel();
                scoreAlertRightButtonGo = info.getButtonGo();
                // surveyEvent is only replaced by a non-empty value. showScorePermitAlert uses it
                // both as the log event name and to decide whether the web page gets a trip-detail
                // title.
                if (info.getSurveyEvent() != null && info.getSurveyEvent().length() > 0)
                    surveyEvent = info.getSurveyEvent();

                if (info.isShowInApp())
                    showReviewManager();
                else if (info.isShowStore())
                    showScorePermitAlert(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName()));
                else if (info.getSurveyUrl().length() > 0)
                    showScorePermitAlert(info.getSurveyUrl());
                else
                    finish();
            } else
                finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!app.isLoginSuccess()) return;
        setContentView(R.layout.activity_rating);
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        textTravel = (TextView) findViewById(R.id.text_travel);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        btnRatingRecord = (MtaxiButton) findViewById(R.id.btn_rating_record);
        editAdvice = (EditText) findViewById(R.id.edit_advice);
        layoutAdvice = (LinearLayout) findViewById(R.id.layout_advice);
        layoutQuestionType = (LinearLayout) findViewById(R.id.layout_question_type);
        layoutRecall = (LinearLayout) findViewById(R.id.layout_recall);
        recyclerType = (ClickableRecyclerView) findViewById(R.id.recycler_question_type);
        recyclerRecall = (ClickableRecyclerView) findViewById(R.id.recycler_recall);
        btnEmailSetting = (MtaxiButton) findViewById(R.id.btn_email_setting);
        layoutTip = (LinearLayout) findViewById(R.id.layout_tip);
        tipsRecyclerView = (ClickableRecyclerView) findViewById(R.id.recyclerView_tip);
        btnGiveTipsCustom = (MtaxiButton) findViewById(R.id.btn_give_tips_custom);
        layoutPayMethod = (LinearLayout) findViewById(R.id.layout_paymethod);
        viewPaymethod = (PayMethodView) findViewById(R.id.view_paymethod);
        // Keeps selectedPayCardBean in step with whichever card the pay method view reports.
        // getAkey and the pay picker later read it.
        viewPaymethod.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void setCreditCard(PayCardBean cardBean) {
                selectedPayCardBean = cardBean;
            }
        });
        checkboxBlackDriver = (CheckBox) findViewById(R.id.checkbox_black_driver);
        btnComment = (MtaxiButton) findViewById(R.id.btnComment);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Lays out the sections for the chosen star count and recomputes whether submit is
        // allowed. It runs on user changes and is also called directly from setText with the
        // stored rating.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float r, boolean b) {
                // The float rating is truncated, so a bar value of 3.5 becomes 3.
                rating = (int) r;
                switch (rating) {
                    case 1:
                    case 2:
                        // Under 1–2 stars the question type and reply lists appear only once a
                        // comment exists, and the blacklist checkbox appears for these ratings
                        // only.
                        layoutQuestionType.setVisibility(editAdvice.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        layoutRecall.setVisibility(editAdvice.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        layoutTip.setVisibility(View.GONE);
                        checkboxBlackDriver.setVisibility(View.VISIBLE);
                        layoutPayMethod.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.VISIBLE);
                        // Restores the type chosen earlier under 1–2 stars. If the user went to 4
                        // stars, where the type becomes TYPE_ADVICE, and back to 2, the remembered
                        // choice returns.
                        selectTypeId = memorySelectTypeId.length() > 0 ? memorySelectTypeId : "";
                        if (typeAdapter != null) typeAdapter.setSelectId(selectTypeId);
                        break;
                    case 3:
                    case 4:
                        layoutQuestionType.setVisibility(View.GONE);
                        layoutRecall.setVisibility(editAdvice.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        layoutTip.setVisibility(View.GONE);
                        checkboxBlackDriver.setVisibility(View.GONE);
                        layoutPayMethod.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.VISIBLE);
                        // For 3–4 and 5 stars the type is not chosen by the user; it is fixed to
                        // the matching constant whenever a comment exists.
                        if (editAdvice.getText().length() > 0)
                            selectTypeId = TYPE_ADVICE;
                        break;
                    case 5:
                        layoutQuestionType.setVisibility(View.GONE);
                        layoutRecall.setVisibility(editAdvice.getText().length() > 0 ? View.VISIBLE : View.GONE);
                        layoutTip.setVisibility(View.VISIBLE);
                        checkboxBlackDriver.setVisibility(View.GONE);
                        layoutPayMethod.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.VISIBLE);
                        if (editAdvice.getText().length() > 0)
                            selectTypeId = TYPE_GREAT;
                        break;
                    // Zero stars hides every optional section and disables submit. The shared
                    // enable rule below gives the same result.
                    case 0:
                        layoutQuestionType.setVisibility(View.GONE);
                        layoutRecall.setVisibility(View.GONE);
                        layoutTip.setVisibility(View.GONE);
                        layoutAdvice.setVisibility(View.GONE);
                        checkboxBlackDriver.setVisibility(View.GONE);
                        btnComment.setEnabled(false);
                        btnComment.setAlpha(0.6f);
                        break;
                }
                // Submit is enabled when stars are set and either there is no comment, or both a
                // type and a reply method are chosen. Example: 4 stars with "late" typed and no
                // reply method gives selectTypeId 69 and selectRecallId "", so the button stays
                // disabled at alpha 0.6.
                btnComment.setAlpha(((rating != 0 && editAdvice.getText().length() == 0)
                        || (rating != 0 && selectTypeId.length() > 0 && selectRecallId.length() > 0))
                        ? 1.0f : 0.6f);
                btnComment.setEnabled((rating != 0 && editAdvice.getText().length() == 0)
                        || (rating != 0 && selectTypeId.length() > 0 && selectRecallId.length() > 0));
            }
        });

        editAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.length() > 0) {
                    btnComment.setAlpha(0.6f);
                    btnComment.setEnabled(false);
                    // The grow animation is reloaded and replayed on every keystroke while text is
                    // present.
                    Animation animFadeIn = AnimationUtils.loadAnimation(Rating.this, R.anim.grow_from_top);
                    animFadeIn.reset();
                    switch (rating) {
                        case 1:
                        case 2:
                            layoutQuestionType.clearAnimation();
                            layoutQuestionType.startAnimation(animFadeIn);
                            layoutQuestionType.setVisibility(View.VISIBLE);
                            layoutRecall.clearAnimation();
                            layoutRecall.startAnimation(animFadeIn);
                            layoutRecall.setVisibility(View.VISIBLE);

                            // Under 1–2 stars both a type and a reply method are required.
                            btnComment.setEnabled(!(selectTypeId.length() == 0 || selectRecallId.length() == 0));
                            btnComment.setAlpha((selectTypeId.length() == 0 || selectRecallId.length() == 0) ? 0.6f : 1.0f);
                            break;
                        case 3:
                        case 4:
                            // Under 3–4 and 5 stars the type is assigned here, so only a reply
                            // method is still needed.
                            selectTypeId = TYPE_ADVICE;
                            layoutRecall.clearAnimation();
                            layoutRecall.startAnimation(animFadeIn);
                            layoutRecall.setVisibility(View.VISIBLE);
                            btnComment.setAlpha(selectRecallId.length() > 0 ? 1.0f : 0.6f);
                            btnComment.setEnabled((selectRecallId.length() > 0));
                            break;
                        case 5:
                            selectTypeId = TYPE_GREAT;
                            layoutRecall.clearAnimation();
                            layoutRecall.startAnimation(animFadeIn);
                            layoutRecall.setVisibility(View.VISIBLE);
                            btnComment.setAlpha(selectRecallId.length() > 0 ? 1.0f : 0.6f);
                            btnComment.setEnabled((selectRecallId.length() > 0));
                            break;
                    }
                } else {
                    // Clearing the comment drops both selections, in the fields and in the
                    // adapters, and hides the lists, because without a comment no type or reply
                    // method is sent. Submit is enabled even at 0 stars; in that case doComment
                    // just closes the page.
                    selectTypeId = "";
                    if (typeAdapter != null) typeAdapter.setSelectId(selectTypeId);
                    selectRecallId = "";
                    if (recallAdapter != null) recallAdapter.setSelectId(selectRecallId);

                    layoutQuestionType.setVisibility(View.GONE);
                    layoutRecall.setVisibility(View.GONE);

                    btnComment.setAlpha(1.0f);
                    btnComment.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果此趟為指定車 評論完後alert訊息，結束評論頁面。
                if (history != null && history.isSpecifyDrv())
                    JDialog.showDialog(Rating.this, app.getString(R.string.note)
                            , app.getString(R.string.rating_specify_drv), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    finish();
                                    di.dismiss();
                                }
                            });

                // The button's mode is read from its current text. setText sets the complaint
                // title only when the trip is fully locked.
                if (btnComment.getText().equals(app.getString(R.string.rating_complain_url_title))) {
                    // When the member profile has no complaint URL, a fallback is chosen by the
                    // app type string resource.
                    String url = app.getMemberProfile().getComplainUrl();
                    if (url.length() == 0) {
                        switch (TaxiApp.getAppContext().getString(R.string.appTypeNew)) {
                            case "123":
                                url = "https://www.cab-group-a.example/contact-us/";
                                break;
                            case "173":
                                url = "https://www.cab-group-b.example/email/";
                                break;
                            default:
                                url = "https://www.cab-group-c.example/contactst/";
                        }
                    }
                    MWebView.open(Rating.this, app.getString(R.string.rating_complain_url_title), url);
                } else if (tips > 0 && rating == 5) showTipsAlert();
                else if (history == null || (history != null && history.getRating() == 0))
                    doComment();
                else
                    showErrorAlert(app.getString(R.string.rating_give_tips_cost_hint));
            }
        });

        // Records a tapped question type and updates its adapter. Submit stays disabled only under
        // 1–2 stars while no reply method is chosen.
        recyclerType.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {

                SelectItem item = typeAdapter.getItem(position);
                selectTypeId = item.getId();
                typeAdapter.setSelectId(selectTypeId);
                btnComment.setEnabled(!((rating == 1 || rating == 2) && (selectRecallId == null || selectRecallId.length() == 0)));
                btnComment.setAlpha(((rating == 1 || rating == 2) && (selectRecallId == null || selectRecallId.length() == 0)) ? 0.6f : 1.0f);
            }
        });

        // Records a tapped reply method. Submit stays disabled only under 1–2 stars while no
        // question type is chosen.
        recyclerRecall.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int id) {
                SelectItem item = recallAdapter.getItem(position);
                selectRecallId = item.getId();
                recallAdapter.setSelectId(selectRecallId);
                btnComment.setEnabled(!((rating == 1 || rating == 2) && selectTypeId.length() == 0));
                btnComment.setAlpha(((rating == 1 || rating == 2) && selectTypeId.length() == 0) ? 0.6f : 1.0f);
            }
        });

        // Handles tip taps in the intercept callback on ACTION_UP and returns false, so the
        // RecyclerView still handles the touch itself.
        tipsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Taps count only when no tip is stored for this trip and the trip is less
                        // than seven whole days old (days 0 to 6).
                        if (!(history != null && history.getTips() != 0)) {
                            if ((calculatorDays() + 1) <= 7) {
                                View view = rv.findChildViewUnder(e.getX(), e.getY());
                                // A tap that lands between items finds no child view, which gives
                                // a position of -1, so the tap is ignored.
                                int idx = rv.getChildLayoutPosition(view);
                                if (idx >= 0) {
                                    // Tapping the selected amount again clears the tip and hides
                                    // the pay method. Tapping another amount selects it: for
                                    // example, tapping 40 sets tips to 40 and puts 40 into the
                                    // button label's @price placeholder.
                                    if (giveTipsAdapter.selectIndex == idx) {
                                        layoutPayMethod.setVisibility(View.GONE);
                                        giveTipsAdapter.selectIndex = -1;
                                        tips = 0;
                                        btnGiveTipsCustom.setText(app.getString(R.string.rating_give_tips_custom));
                                        layoutPayMethod.setVisibility(View.GONE);
                                    } else {
                                        layoutPayMethod.setVisibility(View.VISIBLE);
                                        giveTipsAdapter.selectIndex = idx;
                                        tips = giveTipsAdapter.getItem(idx);
                                        btnGiveTipsCustom.setText(app.getString(R.string.rating_give_tips_dialog_msg).replace("@price", String.valueOf(tips)));
                                        layoutPayMethod.setVisibility(View.VISIBLE);

                                        // Selecting a tip re-enables submit when there is no
                                        // comment or a reply method is chosen. It never disables
                                        // the button.
                                        if ((editAdvice.getText().length() > 0 && selectRecallId.length() > 0)
                                                || editAdvice.getText().length() == 0) {
                                            btnComment.setAlpha(1.0f);
                                            btnComment.setEnabled(true);
                                        }
                                    }
                                    giveTipsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        btnEmailSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Rating.this, MenuMember.class);
                startActivityForResult(intent, REQUEST_EMAIL_SETTING);
            }
        });

        // Opens a dialog that asks for a custom tip amount and replaces any preset choice.
        btnGiveTipsCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Rating.this, R.style.picker_dialog);
                View view = getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
                builder.setView(view);

                TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
                LinearLayout layoutDialog = (LinearLayout) view.findViewById(R.id.layout_dialog);
                MtaxiButton btnDialogOK = (MtaxiButton) view.findViewById(R.id.btn_dialog_ok);

                dialogTitle.setText(app.getString(R.string.rating_give_tips_dialog_title));
                final EditText editTip = new EditText(Rating.this);
                editTip.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The number input type with a four-character limit allows amounts from 0 to 9999,
                // so Integer.valueOf cannot overflow here.
                editTip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                editTip.setLayoutParams(new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutDialog.addView(editTip);

                btnDialogOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        giveTipsAdapter.selectIndex = -1;
                        giveTipsAdapter.notifyDataSetChanged();
                        // An empty field counts as 0, which clears the tip the same way as tapping
                        // the selected preset again.
                        int tip = 0;
                        if (editTip.getText().length() > 0)
                            tip = Integer.valueOf(editTip.getText().toString());
                        if (tip > 0) {
                            layoutPayMethod.setVisibility(View.VISIBLE);
                            btnGiveTipsCustom.setText(app.getString(R.string.rating_give_tips_dialog_msg).replace("@price", String.valueOf(tip)));
                            tips = tip;
                            layoutPayMethod.setVisibility(View.VISIBLE);
                        } else {
                            layoutPayMethod.setVisibility(View.GONE);
                            btnGiveTipsCustom.setText(app.getString(R.string.rating_give_tips_custom));
                            tips = 0;
                            layoutPayMethod.setVisibility(View.GONE);
                        }

                        if ((editAdvice.getText().length() > 0 && selectRecallId.length() > 0)
                                || editAdvice.getText().length() == 0) {
                            btnComment.setAlpha(1.0f);
                            btnComment.setEnabled(true);
                        }
                        alertDialog.dismiss();
                    }
                });

                alertDialog = builder.create();
                alertDialog.show();

                // The window size is set after show(), when the dialog window exists.
                alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Opens the pay method picker with the filtered method list, the saved index and the tab
        // for the current method. The result comes back as REQUEST_PAYMETHOD.
        viewPaymethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Rating.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", mMPayMethods);
                bundle.putBoolean("isLockThirdPay", false);
                bundle.putBoolean("isLockGLuck", true);
                bundle.putInt("selected_paymethod", businessSetting.getInt("MPayIndex", 0));
                bundle.putInt("selectedPayTabPosition", selectedPayTabPosition);
                // A card id is passed only for a type 1 method that has a card with an id, so the
                // picker can preselect that card.
                if (selectedMpaymethod != null)
                    if (selectedMpaymethod.getmType() == 1) {
                        if (selectedPayCardBean != null && selectedPayCardBean.getId() != null)
                            bundle.putString("selected_card_id", selectedPayCardBean.getId());
                    }
                it.putExtras(bundle);
                startActivityForResult(it, REQUEST_PAYMETHOD);
            }
        });

        btnRatingRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record page for this trip's history. Without history the tap does
                // nothing.
                if (history != null) {
                    Intent intent = new Intent(Rating.this, RatingRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("history", history);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void init() {
        // Resolves the trip: the app's focus work is used only when its id matches the extra and
        // its state is 6 or -1. History always comes from the local database.
        workId = getIntent().getStringExtra("work_id");
        businessSetting = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);

        Work focusWork = app.getFocusWork();
        if (focusWork != null && workId.equals(app.getFocusWork().getWorkId())) {
            if (app.getFocusWork().getState() == 6 || app.getFocusWork().getState() == -1) {
                focusWork.setProcessState(6);
                work = focusWork;
            }
        }

        HistoryDb hDb = new HistoryDb(Rating.this);
        hDb.open();
        history = hDb.getByWorkId(workId);
        hDb.close();

        // With neither a live work nor a history row there is nothing to rate, so the page closes
        // before any view is filled.
        if (work == null && history == null) {
            finish();
            return;
        }

        if (history != null)
            if (history.isSpecifyDrv())
                JDialog.showDialog(Rating.this, app.getString(R.string.note)
                        , app.getString(R.string.rating_specify_drv), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                finish();
                                di.dismiss();
                            }
                        });

        // The tip button's text colour depends on the app type string resource.
        btnGiveTipsCustom.setTextColor(app.getString(R.string.appTypeNew).equals("173") ? getResources().getColor(R.color.teal) : getResources().getColor(R.color.red));

        // Uses the same character filter as getFilter, so comments cannot contain the symbol
        // classes it blocks.
        editAdvice.setFilters(getFilter());
        // setText decides the locks and builds the list adapters, so it must run before the user
        // interacts. setPaymethod comes last and only fills the pay section.
        setText();
        initGiveTipsAdapter();
        setPaymethod();
    }

    /**
     * Requests the post-comment prompt only when history carries both a work id and an mid;
     * otherwise nothing is requested and the page stays open.
     */
    private void getScorePermit() {
        if (history != null && history.getWorkId() != null && history.getMid() != null) {
            JDialog.showLoading(Rating.this, app.getString(R.string.waiting));
            GetScorePermit getScorePermit = new GetScorePermit(app, getScorePermitHandler);
            getScorePermit.executeOnExecutor(Executors.newSingleThreadExecutor(), getScorePermit.new Request(rating, history.getWorkId(), history.getMid()));
        }
    }

    /**
     * Tip presets are fixed at 20, 40, 60 and 80. The flag tells the adapter whether a tip is
     * already stored.
     */
    private void initGiveTipsAdapter() {
        ArrayList<Integer> pieces = new ArrayList<>(Arrays.asList(20, 40, 60, 80));
        giveTipsAdapter = new GiveTipsAdapter(this, pieces, (history != null && history.getTips() != 0));
        tipsRecyclerView.setAdapter(giveTipsAdapter);
    }

    /**
     * Rebuilds the filtered method list from the app's pay methods and selects the saved index. If
     * the filtered list is empty, it returns and leaves the previous selection unchanged.
     */
    private void setPaymethod() {
        if (app.mMpayMethod == null) UiHelper.getMPayMethod(this);
        mMPayMethods.clear();
        if (app.mMpayMethod != null && app.mMpayMethod.mMPayMethodItem != null) {
            for (MPayMethodItem item : app.mMpayMethod.mMPayMethodItem) {
                if (item.getmType() == 3 || item.getmType() == 6)
                    continue;
                mMPayMethods.add(item);
            }
            if (mMPayMethods.isEmpty()) return;

            // A saved index outside the list falls back to 0. For example, "MPayIndex" 4 with
            // three methods selects index 0.
            int selectedPaymethod = mMPayMethods.size() > businessSetting.getInt("MPayIndex", 0)
                    ? businessSetting.getInt("MPayIndex", 0)
                    : 0;

            selectedMpaymethod = mMPayMethods.get(selectedPaymethod);
            // A points method never carries a card, so any card picked earlier is dropped.
            if (selectedMpaymethod.getmCode().equals("mpoint")) {
                selectedPayCardBean = null;
            }
            viewPaymethod.setPaymethod(selectedMpaymethod, app);
            setSelectedPayTabPosition();
        }
    }

    /**
     * Seeds the rating from history and decides which controls stay editable.
     */
    private void setText() {
        rating = history == null ? 0 : history.getRating();
        // Calling the listener directly lays out the sections for the stored rating without the
        // user touching the bar.
        ratingBar.getOnRatingBarChangeListener().onRatingChanged(ratingBar, rating, false);

        long createTime = history == null ? work.getCreateTime() : history.getCreateTime();
        String dest = history == null ? (work.getDispatchState() != null ? work.getDispatchState().getDestAddr() : "") : history.getDestAddr();
        setAddress(createTime, dest);
        btnEmailSetting.setText(app.getMemberProfile().isMailConfirm() ? app.getString(R.string.rating_email_setting) : app.getString(R.string.rating_none_email_setting));

        // Example: a trip created 6 days and 23 hours ago gives 6 whole days, and 6 + 1 <= 7, so
        // it stays editable; at 7 whole days it is locked. Without history calculatorDays returns
        // 0, so this check always passes.
        if ((calculatorDays() + 1) <= 7) {
            // The condition holds when there is no history, no stored rating, or a stored rating
            // of 5. Within the window only what is already stored gets locked.
            if (history == null || history.getRating() == 0 || (history.getRating() == 5 && (history.getRating() == 5 || history.getTips() == 0))) {
                if (history != null && history.getRating() != 0) setLockRating();
                if (history != null && history.getTips() != 0) setLockGiveTips();
                initAdapter();
                return;
            }
        }

        // Only reached with a non-null history, because a null history always takes the branch
        // above. setLockGiveTips runs after setLockRating, so its button text wins, and the
        // complaint title set next wins over both.
        setLockRating();
        setLockGiveTips();
        btnComment.setText(app.getString(R.string.rating_complain_url_title));
        btnComment.setAlpha(1.0f);
        btnComment.setEnabled(true);
        editAdvice.setAlpha(0.5f);
        editAdvice.setEnabled(false);
        initAdapter();
    }

    /**
     * Shows the stored rating, comment, type, reply method and blacklist flag as read-only. It
     * needs a non-null history.
     */
    private void setLockRating() {
        isHistoryRecord = true;
        ratingBar.setRating(history.getRating());
        ratingBar.setIsIndicator(true);
        ratingBar.setEnabled(false);

        editAdvice.setAlpha(0.55f);
        editAdvice.setEnabled(false);

        editAdvice.setText(history.getComment());

        btnComment.setText(app.getString(R.string.rating_give_tips));
        // The record button appears only when the stored trip has both a comment and a reply
        // method.
        if (history.getComment().length() > 0 && history.getRatingRecallId().length() > 0) {
            btnRatingRecord.setVisibility(View.VISIBLE);
        }

        // The ids are restored before initAdapter builds the adapters, so the lists open showing
        // the stored choices.
        if (history.getRatingTypeId() != null && history.getRatingTypeId().length() > 0)
            selectTypeId = history.getRatingTypeId();
        recyclerType.setAlpha(0.55f);

        if (history.getRatingRecallId() != null && history.getRatingRecallId().length() > 0)
            selectRecallId = history.getRatingRecallId();
        recyclerRecall.setAlpha(0.55f);

        checkboxBlackDriver.setChecked(history.isBlackDriver());
        checkboxBlackDriver.setEnabled(false);
    }

    /**
     * Freezes the tip controls and shows the stored tip amount in the custom button label.
     */
    private void setLockGiveTips() {
        tipsRecyclerView.setAlpha(0.6f);
        tipsRecyclerView.setEnabled(false);
        viewPaymethod.setEnabled(false);
        btnGiveTipsCustom.setAlpha(0.6f);
        btnGiveTipsCustom.setEnabled(false);
        btnGiveTipsCustom.setText(app.getString(R.string.rating_give_tips_dialog_msg).replace("@price", String.valueOf(history.getTips())));
        btnComment.setText(app.getString(R.string.rating_do_comment));
    }

    /**
     * Counts whole days since the trip was created, truncated toward zero. Example: 36 hours ago
     * gives 1. Without history it returns 0.
     */
    private long calculatorDays() {
        long different = 0;
        if (history != null) {
            Date dateNewer = new Date(history.getCreateTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateNewer);

            Calendar instance = Calendar.getInstance();
            long currentTimes = instance.getTimeInMillis() - calendar.getTimeInMillis();
            return TimeUnit.MILLISECONDS.toDays(currentTimes);
        }
        return different;
    }

    /**
     * Sends the rating and comment once, then records the result locally.
     */
    private void doComment() {
        // The blacklist is toggled only when the checkbox is visible (1–2 stars) and checked.
        // isShown also means a locked or hidden checkbox never triggers it.
        if (checkboxBlackDriver.isShown())
            if (checkboxBlackDriver.isChecked())
                setBlackDriver();

        // isComment makes a second submit close the page instead of posting again; a failed post
        // clears it, so the next submit sends again. With no rating, the page closes without
        // sending anything.
        if (rating == 0 || isComment) {
            finish();
        } else {
            isComment = true;

            JDialog.showLoading(Rating.this, app.getString(R.string.waiting));
            DoComment2 mask = new DoComment2(app, new OnTaskCompleted<Boolean>() {
                @Override
                public void onTaskCompleted(Boolean response) {
                    JDialog.cancelLoading();
                    if (response) {
                        // On success, history is reloaded when it was missing, because the trip
                        // may have come only from the focus work.
                        HistoryDb hDb = new HistoryDb(Rating.this);
                        hDb.open();

                        if (history == null)
                            history = hDb.getByWorkId(workId);

                        boolean isEmailCheck = RECALL_EMAIL.equals(selectRecallId);
                        // A trip without a stored rating gets both its rating and comment written;
                        // a rated trip only has its comment fields updated.
                        if (history != null && history.getRating() == 0)
                            hDb.updateRating(workId, rating, editAdvice.getText().toString(), isEmailCheck, selectTypeId, selectRecallId);
                        else
                            hDb.updateComment(workId, editAdvice.getText().toString(), isEmailCheck, selectTypeId, selectRecallId);

                        // The live work, when present, is also written to the history database.
                        if (work != null)
                            hDb.update(work);

                        hDb.close();

                        // The comment box is frozen after a successful send, matching the locked
                        // state a later visit would show.
                        editAdvice.setAlpha(0.5f);
                        editAdvice.setEnabled(false);

                        showCommentAlert();
                    } else {
                        isComment = false;
                        JDialog.showDialog(Rating.this, app.getString(R.string.note), app.getString(R.string.no_resp)
                                , -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int i) {
                                        di.dismiss();
                                    }
                                });
                    }
                }
            });
            // The comment fields are sent in this order: work id, rating (passed twice), comment
            // text, member email, type id, reply id.
            mask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workId, String.valueOf(rating), String.valueOf(rating)
                    , editAdvice.getText().toString(), app.getMemberProfile().getMail(), selectTypeId, selectRecallId);
        }
    }

    /**
     * Fills the app-wide TmpMpayBean for a tip payment and asks PromptDriverFCC07 for the payment
     * key. Its callback, FCC07_OK, continues to giveTips.
     */
    private void getAkey() {
        if (app.mTmpMpayBean == null) app.mTmpMpayBean = new TmpMpayBean();
        // Car and mid come from the live work when there is one, otherwise from history.
        app.mTmpMpayBean.setSid(work != null ? work.getCarInfo().getCarNo5() : history.getMvpn());
        app.mTmpMpayBean.setEncode("3");
        app.mTmpMpayBean.setQrId(workId);
        app.mTmpMpayBean.setAmt(String.valueOf(tips));
        app.mTmpMpayBean.setMid(work != null ? work.getCarInfo().getMid() : history.getMid());
        app.mTmpMpayBean.setMpayMethod(selectedMpaymethod);
        app.mTmpMpayBean.setCardBean(selectedPayCardBean);

        // A type 1 method with no card cannot pay. The alert closes the page and no request is
        // sent.
        if (app.mTmpMpayBean.getMpayMethod().getmType() == 1 && app.mTmpMpayBean.getCardBean() == null) {
            JDialog.showDialog(Rating.this, app.getString(R.string.note), app.getString(R.string.mpay_confirm_paymethod_credit_card_none)
                    , -1, app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            finish();
                            di.dismiss();
                        }
                    });
            return;
        }

        // The request goes ahead whenever a pay method is set. Because of the check above, type 1
        // always has a card here.
        if ((app.mTmpMpayBean.getMpayMethod() != null && app.mTmpMpayBean.getCardBean() != null && app.mTmpMpayBean.getCardBean().getCardType() != null)
                || app.mTmpMpayBean.getMpayMethod() != null) {
            // Chooses the card id sent to the server: "androidpay" for a type 1 ANDROIDPAY card,
            // the card number for a type 1 ThirdPay card, "point" for the mpoint code, and
            // "credit" otherwise.
            String cardId = app.mTmpMpayBean.getMpayMethod().getmType() == 1 && "ANDROIDPAY".equals(app.mTmpMpayBean.getCardBean().getCardType()) ? "androidpay"
                    : (app.mTmpMpayBean.getMpayMethod().getmType() == 1 && "ThirdPay".equals(app.mTmpMpayBean.getCardBean().getCardType())) ? app.mTmpMpayBean.getCardBean().getCardNum()
                    : selectedMpaymethod.getmCode().equals("mpoint") ? "point" : "credit";

            // For signing or reimburse methods in the new version, the first available task is
            // used when no signing task is set yet.
            if (app.mTmpMpayBean.getMpayMethod().getmCode().equals("signing") || app.mTmpMpayBean.getMpayMethod().getmCode().equals("reimburse")) {
                if (app.mTmpMpayBean.getSigningBean().isNewVersion()) {
                    if (app.mTmpMpayBean.getSigningBean().getSigningTask() == null) {
                        if (app.mTmpMpayBean.getSigningBean().getTask() != null && app.mTmpMpayBean.getSigningBean().getTask().size() > 0) {
                            app.mTmpMpayBean.getSigningBean().setSigningTask(app.mTmpMpayBean.getSigningBean().getTask(0));
                        }
                    }
                }
            }

            // The loading dialog stays up until FCC07_OK cancels it. The request is a long
            // positional argument list that includes the tip amount context, the fixed tip label
            // and the work id.
            PromptDriverFCC07 fcc07 = new PromptDriverFCC07(app, FCC07_OK);
            JDialog.showLoading(Rating.this, app.getString(R.string.mpay_confirm_transact));
            fcc07.executeOnExecutor(Executors.newSingleThreadExecutor(), fcc07.new Request(
                    app.mTmpMpayBean.getQrId(), app.mTmpMpayBean.getEncode(), String.valueOf(app.mTmpMpayBean.getMpayMethod().getmNoDiscount()), cardId, app.mTmpMpayBean.getNegoBean() != null ? app.mTmpMpayBean.getNegoBean().getDrv_memo() : "", app.mTmpMpayBean.getNegoBean() != null ? app.mTmpMpayBean.getNegoBean().getPrice() : "",
                    app.mTmpMpayBean.isUseBonus() ? "1" : "0", app.mTmpMpayBean.getNegoBean() != null ? "Y" : "N", app.mTmpMpayBean.getaKey(), tips > 0 ? "no" : "", app.mTmpMpayBean.getSigningBean() != null ? app.mTmpMpayBean.getSigningBean().getSigningNo() : "", ""
                    , null, "", "小費", "", workId, "", "", "", ""
                    , "", "", app.mTmpMpayBean.getMpayMethod().getmType() == 3 && app.mTmpMpayBean.getSigningBean() != null && app.mTmpMpayBean.getSigningBean().getSigningTask() != null ? String.valueOf(app.mTmpMpayBean.getSigningBean().getSigningTask().getTaskId()) : ""
                    , app.mTmpMpayBean.getMpayMethod().getmType() == 3 && app.mTmpMpayBean.getSigningBean() != null ? app.mTmpMpayBean.getSigningBean().getCompanyId() : ""
                    , app.mTmpMpayBean.getMpayMethod().getmCode().equals("discount") && app.getSelectedTicketId().length() > 0 ? app.getSelectedTicketId() : "", workId));
        }
    }

    /**
     * Opens the payment confirm page with the tip amount, method, card, qr id, akey, sid and
     * encode, marked as a tip. The result returns as REQUEST_PAY_CONFIRM. If the akey or mid is
     * empty, nothing happens.
     */
    private void giveTips() {
        if (app.mTmpMpayBean.getaKey().length() > 0 && app.mTmpMpayBean.getMid().length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("amt", app.mTmpMpayBean.getAmt());
            bundle.putSerializable("mpaymethod", app.mTmpMpayBean.getMpayMethod());
            bundle.putSerializable("card", app.mTmpMpayBean.getCardBean());
            bundle.putString("qrid", app.mTmpMpayBean.getQrId());
            bundle.putString("akey", app.mTmpMpayBean.getaKey());
            bundle.putString("sid", app.mTmpMpayBean.getSid());
            bundle.putString("encode", app.mTmpMpayBean.getEncode());
            bundle.putBoolean("isTips", true);
            changePage(Page.PAGE_MPAY_CONFIRM, bundle, REQUEST_PAY_CONFIRM);
        }
    }

    /**
     * Asks the rider to confirm the tip amount. Only OK continues to getAkey.
     */
    private void showTipsAlert() {
        JDialog.showDialog(Rating.this, app.getString(R.string.note)
                , app.getString(R.string.rating_give_tips_dialog_confirm_msg).replace("@price", String.valueOf(tips))
                , app.getString(R.string.cancel), app.getString(R.string.ok)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getAkey();
                    }
                }, -1);
    }

    @Override
    protected void onDetailUpdate(GetWorkIdDetail.Response response) {
        super.onDetailUpdate(response);
        if (response.getWork().getWorkId().equals(workId) && work != null)
            setAddress(work.getCreateTime(), work.getDispatchState().getDestAddr());
    }

    /**
     * Single-button notice that only dismisses itself and leaves the page open.
     */
    private void showErrorAlert(String msg) {
        JDialog.showDialog(Rating.this, app.getString(R.string.note)
                , msg, -1, app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Maps the method code to a PaySelectActivity tab. Any other code, including mpoint, opens the
     * personal tab.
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
     * Offers the store or survey page with server-supplied message and button texts. It uses
     * history without a null check, which holds because only getScorePermit, which requires
     * history, leads here.
     */
    private void showScorePermitAlert(final String url) {
        ArrayList<CustomButton> selectButtonList = new ArrayList<>();
        selectButtonList.add(new CustomButton(scoreAlertRightButtonGo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trip details (car number, fleet id and creation time) become the web page
                // title only when a survey event is set; otherwise the title is empty.
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.TAIWAN);
                String message = getString(R.string.car_coming_car_no) + ":" + history.getDriver() + " " + getString(R.string.car_coming_car_afltid) + ":" + history.getAfltid() + "\n" +
                        getString(R.string.car_coming_car_date) + ":" + sdfDate.format(history.getCreateTime());

                SetScoreLog setScoreLog = new SetScoreLog(app);
                // The log event is the survey event when one is set, otherwise "store". The page
                // closes right after the web view opens.
                setScoreLog.executeOnExecutor(Executors.newSingleThreadExecutor(), setScoreLog.new Request(surveyEvent != null && surveyEvent.length() > 0 ? surveyEvent : "store"));
                MWebView.open(Rating.this, surveyEvent != null && surveyEvent.length() > 0 ? message : "", String.valueOf(Uri.parse(url)));
                finish();
            }
        }));

        selectButtonList.add(new CustomButton(scoreAlertLeftButtonCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }));

        Object[] buttons = selectButtonList.toArray();
        JDialog.showUpdateDialog(Rating.this, app.getString(R.string.note), scoreAlertMsg, buttons);
    }

    /**
     * Rejects an inserted chunk if any of its characters is a surrogate, a non-spacing mark or an
     * other-symbol. Returning "" drops the whole insertion; returning null accepts it unchanged.
     * Example: pasting "ok😀" inserts nothing, because the emoji is stored as a surrogate pair.
     */
    public static InputFilter[] getFilter() {
        return new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(source.charAt(i));
                            if (type == Character.SURROGATE
                                    || type == Character.NON_SPACING_MARK
                                    || type == Character.OTHER_SYMBOL) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        };
    }

    /**
     * Starts the Play in-app review flow. Only a successful request launches it, and when the flow
     * completes a log event "in_app" is sent and the page closes.
     */
    private void showReviewManager() {
        final ReviewManager manager = ReviewManagerFactory.create(Rating.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    SetScoreLog setScoreLog = new SetScoreLog(app);
                    setScoreLog.executeOnExecutor(Executors.newSingleThreadExecutor(), setScoreLog.new Request("in_app"));
                    finish();
                });
            }
        });
    }

    /**
     * Thanks the rider after a successful comment. Its OK button sets RESULT_OK for 5 stars, then
     * asks the server about a review or survey prompt.
     */
    private void showCommentAlert() {
        ArrayList<CustomButton> selectButtonList = new ArrayList<>();
        selectButtonList.add(new CustomButton(app.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rating == 5) {
                    dialog.dismiss();
                    setResult(Activity.RESULT_OK);
                }

                getScorePermit();
            }
        }));

        Object[] buttons = selectButtonList.toArray();

        String title;
        String message;
        // The reply wording is used whenever the rider asked for a phone or email reply; otherwise
        // the message depends on whether the rating is 5.
        if (selectRecallId.equals(RECALL_EMAIL) || selectRecallId.equals(RECALL_PHONE)) {
            title = app.getString(R.string.rating_send_recall_title);
            message = app.getString(R.string.rating_send_recall_msg);
        } else {
            title = app.getString(R.string.rating_send_title);
            message = rating == 5 ? app.getString(R.string.rating_send_great) : app.getString(R.string.rating_send_improve);
        }

        JDialog.showUpdateDialog(Rating.this, title, message, buttons);
    }

    /**
     * Flips the blacklist flag, keyed by driver, to the opposite of this trip's stored flag. It
     * then reloads every stored trip of that driver and sends one request per trip.
     */
    private void setBlackDriver() {
        if (history != null) {
            HistoryDb hDb = new HistoryDb(Rating.this);
            hDb.open();
            hDb.updateIsBlackListDriver(history.getDriver(), !history.isBlackDriver() ? 1 : 0);
            ArrayList<History> historyArrayList = hDb.getDriverHistory(history.getDriver());
            hDb.close();

            for (History item : historyArrayList)
                syncBlackList(item);
        }
    }

    /**
     * Sends one trip's flag to the server: set mode when the stored flag is on, remove mode
     * otherwise. The response is ignored.
     */
    private void syncBlackList(History item) {
        SetBlackListDriver setBlackListDriver = new SetBlackListDriver(app, new OnTaskCompleted<Boolean>() {
            @Override
            public void onTaskCompleted(Boolean responseModel) {
            }
        });
        setBlackListDriver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, setBlackListDriver.new Request(item.getWorkId(), item.getDriver(), item.isBlackDriver() ? SetBlackListDriver.MODE_BLACK_DRIVER_SETTING : SetBlackListDriver.MODE_BLACK_DRIVER_REMOVE, item.getPoint()));
    }

    /**
     * Shows the trip time plus destination text. Without a destination it falls back to deriving
     * one from the trip's route.
     */
    private void setAddress(long createTime, String destAddr) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
        StringBuilder travelInfo = new StringBuilder(sdfDate.format(new Date(createTime)));

        if (destAddr != null && destAddr.length() > 0) {
            String destMsg = app.getString(R.string.rating_dispatch_msg).replace("@dest", destAddr);
            travelInfo.append(" ").append(destMsg);
            textTravel.setText(travelInfo);
        } else
            getDestination();
    }

    /**
     * 取目的地
     */
    private void getDestination() {
        // Loads the route points and reverse-geocodes the last one as the destination. With fewer
        // than two points, or a failed lookup, it shows the origin message instead, without the
        // time.
        GetPath getPath = new GetPath(app, new OnTaskCompleted<ArrayList<LatLng>>() {
            @Override
            public void onTaskCompleted(ArrayList<LatLng> latLngList) {
                if (latLngList != null && latLngList.size() >= 2) {
                    ReverseGeocoding reverseGeocoding = new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                        @Override
                        public void onTaskCompleted(ReverseGeocoding.Response geocode) {
                            if (geocode != null && geocode.getAddress() != null && geocode.getAddress().getLocation() != null) {
                                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
                                StringBuilder travelInfo = new StringBuilder(sdfDate.format(new Date(history == null ? work.getCreateTime() : history.getCreateTime())));
                                // The locale display address is preferred; the plain display
                                // address is used when the locale one is empty.
                                String message = app.getString(R.string.rating_dispatch_msg).replace("@dest", geocode.getAddress().getLocaleDisplay().length() > 0 ? geocode.getAddress().getLocaleDisplay() : geocode.getAddress().getDisplay());
                                travelInfo.append(" ").append(message);
                                textTravel.setText(travelInfo);
                            } else {
                                String message = app.getString(R.string.rating_dispatch_origin_msg).replace("@origin", history != null ? history.getOrigAddr() : (work.getDispatchState() != null ? work.getDispatchState().getOrigAddr() : ""));
                                textTravel.setText(message);
                            }
                        }
                    }, app.getMapApiSetting().getType());
                    reverseGeocoding.executeOnExecutor(Executors.newSingleThreadExecutor(), latLngList.get(latLngList.size() - 1));
                } else {
                    String message = app.getString(R.string.rating_dispatch_origin_msg).replace("@origin", history != null ? history.getOrigAddr() : (work.getDispatchState() != null ? work.getDispatchState().getOrigAddr() : ""));
                    textTravel.setText(message);
                }
            }
        });
        getPath.executeOnExecutor(Executors.newSingleThreadExecutor(), history != null ? history.getWorkId() : work.getWorkId());
    }

    /**
     * Builds both option lists and preselects the current ids. The email reply must stay third,
     * because onActivityResult refreshes position 2.
     */
    private void initAdapter() {
        selectTypeList = new ArrayList<>();
        selectTypeList.add(new SelectItem(TYPE_FARE, app.getString(R.string.rating_type_question_fare)));
        selectTypeList.add(new SelectItem(TYPE_DRIVER, app.getString(R.string.rating_type_question_driver)));
        selectTypeList.add(new SelectItem(TYPE_ADVICE, app.getString(R.string.rating_type_question_advice)));

        typeAdapter = new ListSelectCheckboxAdapter(this, SELECT_LIST_NAME_TYPE, selectTypeList, selectTypeId.length() > 0 ? selectTypeId : "", isHistoryRecord);
        recyclerType.setAdapter(typeAdapter);

        responseMethodList = new ArrayList<>();
        responseMethodList.add(new SelectItem(RECALL_NONE, app.getString(R.string.rating_response_method_none)));
        responseMethodList.add(new SelectItem(RECALL_PHONE, app.getString(R.string.rating_response_method_phone)));
        // The email option's enabled state follows the member's mail-confirmed flag.
        responseMethodList.add(new SelectItem(RECALL_EMAIL, app.getString(R.string.rating_response_method_email), app.getMemberProfile().isMailConfirm()));

        recallAdapter = new ListSelectCheckboxAdapter(this, SELECT_LIST_NAME_RECALL, responseMethodList, selectRecallId.length() > 0 ? selectRecallId : "", isHistoryRecord);
        recyclerRecall.setAdapter(recallAdapter);
    }

    /**
     * Called by the list adapters when an item is checked. A type chosen under 1–2 stars is also
     * kept in memorySelectTypeId; under other ratings that memory is cleared.
     */
    public void setSelectId(String listName, String id) {
        if (listName.equals(SELECT_LIST_NAME_TYPE)) {
            selectTypeId = id;
            btnComment.setEnabled(!((rating == 1 || rating == 2) && selectRecallId.length() == 0));
            btnComment.setAlpha(((rating == 1 || rating == 2) && selectRecallId.length() == 0) ? 0.6f : 1.0f);
            memorySelectTypeId = ((rating == 1 || rating == 2) ? selectTypeId : "");
        } else if (listName.equals(SELECT_LIST_NAME_RECALL)) {
            selectRecallId = id;
            btnComment.setEnabled(!((rating == 1 || rating == 2) && selectTypeId.length() == 0));
            btnComment.setAlpha(((rating == 1 || rating == 2) && selectTypeId.length() == 0) ? 0.6f : 1.0f);
        }
    }

    /**
     * Called by the list adapters when an item is unchecked. It clears the field only when the
     * unchecked id is the current one, and then disables submit whatever the rating.
     */
    public void setUnSelectId(String listName, String id) {
        if (listName.equals(SELECT_LIST_NAME_TYPE)) {
            if (id.equals(selectTypeId)) {
                selectTypeId = "";
                memorySelectTypeId = "";

                btnComment.setEnabled(false);
                btnComment.setAlpha(0.6f);
            }
        } else if (listName.equals(SELECT_LIST_NAME_RECALL)) {
            if (id.equals(selectRecallId)) {
                selectRecallId = "";
                btnComment.setEnabled(false);
                btnComment.setAlpha(0.6f);
            }
        }
    }
}
