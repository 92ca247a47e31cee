/*
 * Shows help options for one past ride, passed in as a serialized History extra, and routes each
 * option to a phone call, a form fragment or a support chat. The click handlers built in
 * setListener open a TravelHelpFragment with a title and a work id. That fragment reports picks
 * back through setSelectId and setUnSelectId, which unlock its completion only once both a type id
 * and a recall id are non-empty. The complaint and commendation forms first reread the record from
 * HistoryDb and open only for unrated rides in their first week. The driver's number is fetched
 * once by work id, cached, and dialed after a phone-permission check.
 */
package com.obtetec.gettaxi.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.RatingRecordActivity;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.WorkIdBookCall;
import com.obtetec.gettaxi.data.History;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import zendesk.android.Zendesk;
import zendesk.messaging.android.DefaultMessagingFactory;

public class TravelHelpActivity extends BaseActivity {
    /**
     * Request code passed to requestPhonePermission when dialing the driver is attempted without
     * phone permission.
     */
    private static final int REQUEST_PERMISSION_PHONE_DRIVER = 1;

    private MtaxiButton btnBack, btnRecord;
    private TextView textDate, textTime;
    private LinearLayout layoutFindLostContactDriver, layoutFindLostContactCS, layoutCall, layoutComplain, layoutCommend,
            layoutCallCS, layoutPoint;
    private TravelHelpFragment travelHelpFragment;

    /**
     * The ride this screen helps with. It is read from the intent in init and replaced by a fresh
     * database copy before each complaint or commendation check.
     */
    private History history;
    /**
     * Type and recall ids picked in the open form, shared with the fragment through the setters
     * below. They are null until set, and the getters turn null into an empty string.
     */
    private String selectTypeId;
    private String selectRecallId;
    /**
     * Driver number cached after the first successful lookup, so later taps dial without another
     * request.
     */
    private String driverPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_help);
        // Views must be bound before listeners are attached and before init fills them, so these
        // three calls must stay in this order.
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnRecord = findViewById(R.id.btn_record);
        textDate = findViewById(R.id.text_date);
        textTime = findViewById(R.id.text_time);
        layoutFindLostContactDriver = findViewById(R.id.layout_find_lost_contact_driver);
        layoutFindLostContactCS = findViewById(R.id.layout_find_lost_contact_cs);
        layoutComplain = findViewById(R.id.layout_complain);
        layoutCommend = findViewById(R.id.layout_commend);
        layoutCall = findViewById(R.id.layout_call);
        layoutCallCS = findViewById(R.id.layout_call_cs);
        layoutPoint = findViewById(R.id.layout_point);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                TravelHelpActivity.this.finish();

            }
        });
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Tapping the record button does nothing when no history was passed in.
                if (history != null) {
                    Intent intent = new Intent(TravelHelpActivity.this, RatingRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("history", history);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        layoutFindLostContactDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                callDriverPhone();
            }
        });
        layoutFindLostContactCS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Opens the lost-item form for contacting customer service. Unlike complain and
                // commend, it opens without the day or rating check.
                travelHelpFragment = new TravelHelpFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", app.getString(R.string.travel_help_find_lost_contact_cs));
                bundle.putString("workId", history.getWorkId());
                travelHelpFragment.setArguments(bundle);
                startFragment(travelHelpFragment, "travelHelpFragment", true);
                // Only this entry and commend preset the type id; complain clears it.
                selectTypeId = "65";
            }
        });
        layoutComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Reloads the record by work id, so the check below sees a rating saved after this
                // screen opened.
                HistoryDb db = new HistoryDb(TravelHelpActivity.this);
                db.open();
                history = db.getByWorkId(history.getWorkId());
                db.close();
                // Allowed only while calculatorDays() + 1 <= 7 and the ride is unrated. A ride
                // created 6.9 days ago gives 6 + 1 = 7 and passes; one created 7.0 days ago gives
                // 8 and shows the hint dialog instead.
                if (calculatorDays() + 1 <= 7 && history.getRating() == 0) {
                    travelHelpFragment = new TravelHelpFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", app.getString(R.string.travel_help_rating_complain));
                    bundle.putString("workId", history.getWorkId());
                    travelHelpFragment.setArguments(bundle);
                    startFragment(travelHelpFragment, "travelHelpFragment", true);
                    // Both ids start empty, so the fragment stays locked until setSelectId has
                    // received both a type id and a recall id.
                    selectTypeId = "";
                    selectRecallId = "";
                } else {
                    JDialog.showDialog(TravelHelpActivity.this, app.getString(R.string.note), app.getString(R.string.travel_help_rating_complain_hint), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        layoutCommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Uses the same fresh reload and the same seven-day, unrated check as the
                // complaint entry.
                HistoryDb db = new HistoryDb(TravelHelpActivity.this);
                db.open();
                history = db.getByWorkId(history.getWorkId());
                db.close();
                if (calculatorDays() + 1 <= 7 && history.getRating() == 0) {
                    travelHelpFragment = new TravelHelpFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", app.getString(R.string.travel_help_rating_commend));
                    bundle.putString("workId", history.getWorkId());
                    travelHelpFragment.setArguments(bundle);
                    startFragment(travelHelpFragment, "travelHelpFragment", true);
                    // With the type id preset, a single recall pick through setSelectId is enough
                    // to unlock completion.
                    selectTypeId = "59";
                } else {
                    // When refused, the commendation path shows the same complaint hint text as
                    // the complaint path.
                    JDialog.showDialog(TravelHelpActivity.this, app.getString(R.string.note), app.getString(R.string.travel_help_rating_complain_hint), -1,
                            app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        layoutCallCS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Zendesk.getInstance();
                // Initializes the messaging SDK on every tap. The conversation opens only in the
                // success callback, which then clears the tags and sets the fields to carry the
                // user's phone and this ride's work id. Failures are only logged.
                Zendesk.initialize(TravelHelpActivity.this,
                        "eyJzZXR0aW5nc191cmwiOiJodHRwczovL2FscGhhY2FsbDU2NTUuemVuZGVzay5jb20vbW9iaWxlX3Nka19hcGkvc2V0dGluZ3MvMDFKNDE5OVFXVDlGMTNNVllYNDBSQUNWSDEuanNvbiJ9",
                        zendesk -> {
                            Log.i("IntegrationApplication", "Initialization successful");
                            Zendesk.getInstance().getMessaging().showMessaging(TravelHelpActivity.this);
                            Zendesk.getInstance().getMessaging().clearConversationTags();
                            Map<String, String> conversationFields = new HashMap<>();
                            conversationFields.put("10238968062863", "Test");
                            conversationFields.put("10339888711439", app.getPhone());
                            conversationFields.put("10339903221391", history.getWorkId());
                            Zendesk.getInstance().getMessaging().setConversationFields(conversationFields);
                        },
                        e -> Log.e("IntegrationApplication", "Messaging failed to initialize", e),
                        new DefaultMessagingFactory());
            }
        });
    }

    private void init() {
        // The cast is unchecked, and setDetail dereferences the result at once, so callers must
        // pass a History under the key "history".
        history = (History) getIntent().getSerializableExtra("history");
        setDetail();
    }

    private void setDetail() {
        // Hides the call row when the appTypeNew string resource equals "173" and shows it
        // otherwise.
        layoutCall.setVisibility(app.getString(R.string.appTypeNew).equals("173") ? View.GONE : View.VISIBLE);
        // Date and time come from the same creation timestamp, formatted separately with a Taiwan
        // locale.
        textDate.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(history.getCreateTime()));
        textTime.setText(new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(history.getCreateTime()));
        // Cleared first so UiHelper.setLayoutPoint does not add onto views from an earlier fill.
        layoutPoint.removeAllViews();
        UiHelper.setLayoutPoint(layoutPoint, history.getPoint(), false, null, false);
        // One animation instance, reset once, drives both the complaint and commendation rows.
        // Clearing each row first drops any animation still running on it.
        Animation animGrowFromTop = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
        animGrowFromTop.reset();
        layoutComplain.clearAnimation();
        layoutComplain.startAnimation(animGrowFromTop);
        layoutCommend.clearAnimation();
        layoutCommend.startAnimation(animGrowFromTop);
    }

    /**
     * Records a pick from the fragment. The kind is "type" or "recall", and any other kind changes
     * nothing. Completion unlocks once both ids are non-empty: with type "59" preset by commend,
     * picking any recall id unlocks it. This method never relocks.
     */
    public void setSelectId(String kind, String id) {
        if (kind.equals("type")) {
            selectTypeId = id;
        } else if (kind.equals("recall")) {
            selectRecallId = id;
        }
        if (selectTypeId != null && selectTypeId.length() > 0 && selectRecallId != null && selectRecallId.length() > 0) {
            travelHelpFragment.setLockComplete(false);
        }
    }

    /**
     * Clears a pick only when the id matches the current selection, then relocks the fragment. A
     * mismatched id or an unknown kind leaves everything as it was.
     */
    public void setUnSelectId(String kind, String id) {
        if (kind.equals("type") && id.equals(selectTypeId)) {
            selectTypeId = "";
            travelHelpFragment.setLockComplete(true);
        } else if (kind.equals("recall") && id.equals(selectRecallId)) {
            selectRecallId = "";
            travelHelpFragment.setLockComplete(true);
        }
    }

    public void setSelectTypeId(String selectTypeId) {
        this.selectTypeId = selectTypeId;
    }

    /**
     * Returns an empty string rather than null, so callers never see null.
     */
    public String getSelectTypeId() {
        return selectTypeId != null ? selectTypeId : "";
    }

    public void setSelectRecallId(String selectRecallId) {
        this.selectRecallId = selectRecallId;
    }

    public String getSelectRecallId() {
        return selectRecallId != null ? selectRecallId : "";
    }

    /**
     * Dials at once when a number is cached. Otherwise it shows a loading dialog and asks
     * WorkIdBookCall for the number by work id on a new single-thread executor, and
     * workIdBookCallHandler continues from there.
     */
    private void callDriverPhone() {
        if (driverPhoneNum != null && driverPhoneNum.length() > 0) {
            callAction();
        } else {
            JDialog.showLoading(this);
            WorkIdBookCall call = new WorkIdBookCall(app, workIdBookCallHandler);
            call.executeOnExecutor(Executors.newSingleThreadExecutor(), call.new Request(history.getWorkId()));
        }
    }

    /**
     * Runs when the lookup ends. It hides the loading dialog, caches and dials a non-empty result,
     * and shows an error note for a null or empty result.
     */
    private OnTaskCompleted<String> workIdBookCallHandler = new OnTaskCompleted<String>() {
        @Override
        public void onTaskCompleted(String result) {
            JDialog.cancelLoading();
            if (result != null && result.length() > 0) {
                driverPhoneNum = result;
                callAction();
            } else {
                JDialog.showDialog(TravelHelpActivity.this, app.getString(R.string.note), app.getString(R.string.travel_help_find_lost_contact_driver_error), -1,
                        app.getString(R.string.understand), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    };

    /**
     * Without phone permission it only requests permission and does not dial. The inner check
     * keeps an empty number from producing a bare "tel:" URI.
     */
    private void callAction() {
        if (checkPhonePermission()) {
            if (driverPhoneNum != null && driverPhoneNum.length() > 0) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverPhoneNum)));
            }
        } else {
            requestPhonePermission(REQUEST_PERMISSION_PHONE_DRIVER);
        }
    }

    /**
     * Counts the whole days since the ride was created, truncated, so a ride 3 days 20 hours old
     * gives 3. Returns 0 when there is no history, which passes the seven-day check.
     */
    private long calculatorDays() {
        if (history != null) {
            Date strDate = new Date(history.getCreateTime());
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(strDate);
            long milis1 = Calendar.getInstance().getTimeInMillis();
            long milis2 = currentDate.getTimeInMillis();
            // The current time minus the creation instant; a creation time in the future gives a
            // negative day count.
            long diff = milis1 - milis2;
            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
            return diffDays;
        } else {
            return 0;
        }
    }

}
