/*
 * Shows the complaint message history for one past ride, passed as a History in the intent, and
 * lets the rider add a message. init hides the input when the ride is unrated or too old, copies
 * the type and recall ids, builds the rider's display name and then loads the records. Each load
 * refreshes the list, replaces type and recall with the first record's, and locks input once three
 * records not of type "65" exist. Submitting sends name, text, work id, type and recall, then on
 * success shows a notice and reloads the records.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.obtetec.gettaxi.adapter.RatingRecordAdapter;
import com.obtetec.gettaxi.asynctask.GetNewComplaintContent;
import com.obtetec.gettaxi.asynctask.NewComplaintContent;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.data.RatingRecord;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RatingRecordActivity extends BaseActivity {
    private MtaxiButton btnBack, btnCallCS, btnComplete;
    private NestedScrollView scrollView;
    private EditText editAdvice;
    private LinearLayout layoutAdvice;
    private ClickableRecyclerView recyclerRatingRecord;
    private ArrayList<RatingRecord> ratingRecordList;
    private RatingRecordAdapter ratingRecordAdapter;
    private History history;
    /**
     * type and recall start from the History and are replaced by the first loaded record; later
     * submissions send these fields.
     */
    private String type;
    private String recall;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_record);
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        scrollView = findViewById(R.id.scroll_view);
        btnCallCS = findViewById(R.id.btn_call_cs);
        btnComplete = findViewById(R.id.btn_complete);
        editAdvice = findViewById(R.id.edit_advice);
        layoutAdvice = findViewById(R.id.layout_advice);
        recyclerRatingRecord = findViewById(R.id.recycler_rating_record);
    }

    private void setListener() {
        editAdvice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果編輯框裡面啥都不輸入或以空白開頭，則不給提交
                if (s.length() == 0 || history.getRating() == 0 || calculatorDays() + 1 > 7 || (s.length() > 0 && s.toString().startsWith(" "))) {
                    btnComplete.setAlpha(0.6f);
                    btnComplete.setEnabled(false);
                } else {
                    btnComplete.setAlpha(1.0f);
                    btnComplete.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editAdvice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    //防止鍵盤遮蔽
                    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int height = scrollView.getHeight();
                            if (height > 0) {
                                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // Distance from the visible bottom to the last child's bottom plus
                                // padding, e.g. 1500 + 20 − 800 − 400 = 320 pixels to scroll.
                                int bottom = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() + scrollView.getPaddingBottom() - height - scrollView.getScrollY();
                                scrollView.smoothScrollBy(0, bottom);
                                scrollView.scrollBy(0, bottom);
                            }
                        }
                    });
                }
                // false lets the EditText still handle the touch (focus, cursor, keyboard).
                return false;
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDialog.showLoading(RatingRecordActivity.this);
                NewComplaintContent task = new NewComplaintContent(app, new OnTaskCompleted<Boolean>() {
                    @Override
                    public void onTaskCompleted(Boolean isComplete) {
                        // On failure the typed advice stays so the rider can submit again.
                        JDialog.cancelLoading();
                        if (!Boolean.TRUE.equals(isComplete)) return;
                        // The typed advice is cleared only when the rider taps the dialog button.
                        JDialog.showDialog(RatingRecordActivity.this, app.getString(R.string.note), app.getString(R.string.rating_do_comment), -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editAdvice.setText("");
                                dialog.dismiss();
                            }
                        }});
                        // The reload starts right away and does not wait for the dialog.
                        getRatingRecord();
                    }
                });
                // Sends the current type and recall fields, which the last load may have replaced.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        task.new Request(name, editAdvice.getText().toString(), history.getWorkId(),
                                type, recall));
            }
        });
        btnCallCS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials only when phone permission is held; otherwise it only requests it.
                if (checkPhonePermission()) {
                    UiHelper.doDialAction(RatingRecordActivity.this, app.getDispatchSettings().getCsPhone(), "9");
                } else {
                    requestPhonePermission();
                }
            }
        });
    }

    private void init() {
        // The intent must carry a "history" extra; later code uses it without a null check.
        history = (History) getIntent().getSerializableExtra("history");
        btnComplete.setAlpha(0.6f);
        btnComplete.setEnabled(false);
        // Same rule as the text watcher: no rating, or 7 or more days old, hides the input.
        layoutAdvice.setVisibility(history.getRating() == 0 || calculatorDays() + 1 > 7 ? View.GONE : View.VISIBLE);
        type = history.getRatingTypeId();
        recall = history.getRatingRecallId();
        // Family name and name joined, then a backspace character and the title; e.g. family "A",
        // name "B", title "T" gives "AB\bT". Empty when both names are empty.
        name = (app.getMemberProfile().getFamilyName().length() > 0 || app.getMemberProfile().getName().length() > 0 ?
                app.getMemberProfile().getFamilyName() + app.getMemberProfile().getName() + "\b" + app.getMemberProfile().getTitleString() : "");
        getRatingRecord();
    }

    private void initAdapter() {
        // A null or empty list leaves any earlier adapter in place.
        if (ratingRecordList != null && ratingRecordList.size() > 0) {
            ratingRecordAdapter = new RatingRecordAdapter(this, ratingRecordList, history.getRatingRecallId());
            recyclerRatingRecord.setAdapter(ratingRecordAdapter);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
            animation.reset();
            recyclerRatingRecord.clearAnimation();
            recyclerRatingRecord.startAnimation(animation);
        }
    }

    private void getRatingRecord() {
        GetNewComplaintContent task = new GetNewComplaintContent(app, new OnTaskCompleted<ArrayList<RatingRecord>>() {
            @Override
            public void onTaskCompleted(ArrayList<RatingRecord> recordList) {
                // A null or empty result changes nothing, including type and recall.
                if (recordList != null && recordList.size() > 0) {
                    ratingRecordList = recordList;
                    type = ratingRecordList.get(0).getType();
                    recall = ratingRecordList.get(0).getRecall();
                    initAdapter();
                    //非類型65的紀錄達3筆即鎖定
                    int count = 0;
                    // Example: types 65, 10, 65, 12, 14 reach a count of 3 at the fifth record and
                    // lock input.
                    for (RatingRecord ratingRecord : recordList) {
                        if (ratingRecord.getType().equals("65")) continue;
                        count++;
                        if (count == 3) {
                            setLock();
                            break;
                        }
                    }
                }
            }
        });
        // The request uses the History's original type and recall ids, not the fields updated by
        // earlier loads.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                task.new Request(name, editAdvice.getText().toString(), history.getWorkId(),
                        history.getRatingTypeId(), history.getRatingRecallId()));
    }

    //鎖定繼續留言
    private void setLock() {
        // Locking also hides the advice layout, so the text watcher cannot enable the button
        // again.
        btnComplete.setAlpha(0.7f);
        btnComplete.setEnabled(false);
        layoutAdvice.setVisibility(View.GONE);
    }

    //計算乘車日期 與 現在日期 相差幾天
    private long calculatorDays() {
        long days = 0;
        if (history != null) {
            // getCreateTime must be epoch milliseconds, since it goes straight into Date.
            Date date = new Date(history.getCreateTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long time = Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis();
            // toDays truncates, so 6 days 23 hours counts as 6.
            days = TimeUnit.MILLISECONDS.toDays(time);
        }
        return days;
    }
}
