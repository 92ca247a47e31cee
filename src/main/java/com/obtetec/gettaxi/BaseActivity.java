/*
 * Shared base for the app's activities. It wraps every content view in a frame that also holds a
 * full-screen fragment container, loads an optional remote title-bar background, and keeps the
 * screen orientation in line with a saved preference. While an activity is shown, it listens for
 * connectivity changes and in-app push broadcasts, either overlaying a network banner or acting on
 * the push; location changes are heard only after registerGpsListener is called. Work state
 * results flow from getWorkState through getWorkStateHandler into onGetState. That method routes
 * the focused work to per-state handlers and other works to onBackgroundWorkGetState, with
 * changeView and changePage as the guarded exits to the next screen. Permission helpers, the
 * booking and on-car dialogs, and launchers for the call-car, chat and history screens sit
 * alongside.
 */
package com.obtetec.gettaxi;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obtetec.gettaxi.asynctask.DownloadPNG;
import com.obtetec.gettaxi.asynctask.GetTitleBarBackground;
import com.obtetec.gettaxi.asynctask.GetWorkIdDetail;
import com.obtetec.gettaxi.asynctask.GetWorkIdList;
import com.obtetec.gettaxi.asynctask.GetWorkIdState;
import com.obtetec.gettaxi.asynctask.OnCarPressCheckFCC07_1;
import com.obtetec.gettaxi.asynctask.OnCarToDriver;
import com.obtetec.gettaxi.asynctask.WidPayAppNotInCar;
import com.obtetec.gettaxi.asynctask.WorkIdOnCarStateUp;
import com.obtetec.gettaxi.bean.OnCarPromptBean;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.callcar.CallCarActivity;
import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;
import com.obtetec.gettaxi.chatting.item.ChatRxRingItem;
import com.obtetec.gettaxi.chatting.utils.ChatManager;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.BookingRemind;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.CarInfo;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.DispatchSettings;
import com.obtetec.gettaxi.data.DispatchState;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.data.PayState;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.database.HistoryDb;
import com.obtetec.gettaxi.database.WorkDb;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.CustomResource;
import com.obtetec.util.JDialog;
import com.obtetec.util.PermissionTool;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code handed to PermissionTool.ifDontAskAgain when a permanently denied permission
     * sends the user to settings. The per-permission request codes 910 to 920 below stay distinct
     * from it, so result callbacks can tell them apart.
     */
    public static final int PERMISSION_SETTING = 900;
    public static final int REQUEST_PERMISSION_PHONE = 910;
    public static final int REQUEST_PERMISSION_LOCATION = 911;
    public static final int REQUEST_PERMISSION_STORAGE = 912;
    public static final int REQUEST_PERMISSION_CONTACTS = 913;
    public static final int REQUEST_PERMISSION_CAMERA = 914;
    public static final int REQUEST_PERMISSION_SMS = 915;
    public static final int REQUEST_PERMISSION_PHONE_NUMBERS = 916;
    public static final int REQUEST_PERMISSION_WRITE_CALENDAR = 917;
    public static final int REQUEST_PERMISSION_READ_CALENDAR = 918;
    public static final int REQUEST_PERMISSION_READ_MEDIA_IMAGE = 919;
    public final static int REQUEST_PERMISSION_EXACT_ALARM = 920;
    /**
     * Fixed view id set on the full-screen FrameLayout that setContentView adds. startFragment and
     * replaceFragment target this id, so every activity built on this class can host fragments
     * without declaring a container in its own layout.
     */
    public static final int FRAGMENT_CONTAINER_VIEW_ID = 10000;
    /**
     * Static, so one flag is shared by every activity of this type. It is set true in onResume and
     * false in onPause, and it tells the push receiver whether to act at once or defer.
     */
    public static boolean isActivityVisible;

    /**
     * Built on the first getResources call and reused for the rest of this activity's life.
     */
    private CustomResource customResource;
    /**
     * Static deferral flag, set when a push arrives while no activity is visible. onResume checks
     * it and replays the push through showPushAction.
     */
    public static boolean isShowPushAlert;
    /**
     * Extras of the most recent push broadcast received by this instance. showPushAction reads
     * them, possibly later from onResume.
     */
    private String msg;
    private String pageId;
    private String para;

    public TaxiApp app;


    /**
     * Object.toString gives the class name plus an identity hash, so lifecycle log lines from two
     * instances of the same activity can be told apart.
     */
    protected final String TAG = this.toString();

    /**
     * Guard for changeView and changePage: once it is true, both return early, so repeated state
     * results cannot stack several navigations from one instance. changeView always sets it;
     * changePage sets it to whatever Page.goTo returns. Nothing in this class sets it back to
     * false.
     */
    protected boolean isChangingView = false;
    private SharedPreferences businessSetting;

    /**
     * Starts true, is flipped false in onPause and back to true in onStop. In onResume it is
     * therefore true after a full stop or on first launch, and false when the activity only went
     * through onPause.
     */
    public static boolean isFromBackground = true;

    /**
     * Cleared on every onResume; subclasses can use it to ignore repeated taps until the activity
     * is shown again.
     */
    protected boolean isButtonClick;

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("lifecycle", TAG + " onCreate");
        // Runs before super.onCreate so the preferred orientation is requested before the window
        // is set up.
        setRotate();
        super.onCreate(savedInstanceState);
        // View外框
        setContentView(null);

        // app is assigned only after setContentView(null) above. That call still works without app
        // because a null view skips the title-bar branch, which is the only place setContentView
        // reads app.
        app = (TaxiApp) getApplicationContext();
        businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
        // Forces light mode for the whole process on every activity creation, whatever the system
        // setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }


    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with a null parent, so the root's own layout width and height are
        // not applied; the one-argument overload then gives it MATCH_PARENT in both directions.
        // Any inflation exception is swallowed, which leaves the previous content in place.
        try {
            setContentView(getLayoutInflater().inflate(layoutResID, null, false));
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Every screen is a ConstraintLayout holding the caller's view first and the fragment
        // container second. Because the container is added later, it is drawn above the view, so
        // added fragments cover it.
        ConstraintLayout layout = new ConstraintLayout(this);
        if (view != null) {
            view.setLayoutParams(layoutParams);
            layout.addView(view);
            // A view with id title_bar gets the ad title-bar background. The URL pair cached in
            // app's ad settings is used when present. Otherwise GetTitleBarBackground fetches it
            // on its own single-thread executor, and the callback applies it if the result is
            // non-null.
            View titleBar = view.findViewById(R.id.title_bar);
            if (titleBar != null) {
                if (app.getAdSettings().getTitleBarBackground() != null) {
                    setTitleBarBackground(titleBar, app.getAdSettings().getTitleBarBackground());
                } else {
                    new GetTitleBarBackground(app, new OnTaskCompleted<String[]>() {
                        @Override
                        public void onTaskCompleted(String[] data) {
                            if (data != null) {
                                setTitleBarBackground(titleBar, data);
                            }
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }
        FrameLayout fragmentContainerView = new FrameLayout(this);
        fragmentContainerView.setId(FRAGMENT_CONTAINER_VIEW_ID);
        fragmentContainerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // 搭配 Fragment動態新增功能，此為新增 fragment 使用的 View ID
        layout.addView(fragmentContainerView);
        // The wrapper, not the caller's view, becomes the activity content. The network and
        // location banners are later added to android.R.id.content as siblings above this wrapper.
        super.setContentView(layout);
    }

    @CallSuper
    @Override
    protected void onStart() {
        Log.i("lifecycle", TAG + " onStart");
        try {
            super.onStart();
        } catch (Exception ignore) {
        }
    }

    @CallSuper
    @Override
    protected void onRestart() {
        Log.i("lifecycle", TAG + " onRestart");
        super.onRestart();
    }

    @CallSuper
    @Override
    protected void onResume() {
        // The network receiver is registered here and released in onStop, while the push receiver
        // is released in onPause. A push deferred while no activity was visible is replayed now.
        // setRotate runs again so that a changed rotation preference applies on return.
        Log.i("lifecycle", TAG + " onResume, isFromBackground: " + isFromBackground);
        super.onResume();
        isActivityVisible = true;
        isButtonClick = false;
        registerNetworkListener();
        registerPushAction();
        if (isShowPushAlert) {
            showPushAction();
        }
        setRotate();
    }

    @CallSuper
    @Override
    protected void onPause() {
        Log.i("lifecycle", TAG + " onPause");
        // 由「 Resumed」趨向於「Stopped」狀態
        super.onPause();
        isActivityVisible = false;
        isFromBackground = false;
        // The push receiver is released here and again in onDestroy. A second unregister of an
        // unknown receiver throws IllegalArgumentException, which unregisterPushAction catches.
        unregisterPushAction();
    }

    @CallSuper
    @Override
    protected void onStop() {
        Log.i("lifecycle", TAG + " onStop");
        super.onStop();
        // The network receiver is released only on stop, so a visible but paused activity still
        // updates its banner.
        unregisterNetworkListener();
        isFromBackground = true;
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        Log.i("lifecycle", TAG + " onDestroy");
        unregisterPushAction();
        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        Log.i("lifecycle", TAG + " onNewIntent");
        super.onNewIntent(intent);
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.i("lifecycle", TAG + " onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setTitleBarBackground(View titleBar, String[] urls) {
        // urls[0] serves MainActivity, CarComing and OnCar; every other activity uses urls[1], so
        // callers must pass at least two entries for those screens. An empty chosen URL means no
        // background is set.
        if (urls == null || urls.length == 0) return;

        String url;
        if (this instanceof MainActivity || this instanceof CarComing || this instanceof OnCar) {
            url = urls[0];
        } else {
            url = urls[1];
        }

        if (url.length() == 0) return;

        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(
                // 等UI排版完成後，才拿view尺寸以及調整圖片大小（否則取出來高度為0）
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Passes with a zero size return early without removing the listener,
                            // so it keeps waiting for a real layout. It is removed only after
                            // Glide has been given a target sized exactly to the bar, so the image
                            // is requested once, at the bar's measured width and height.
                            if (titleBar == null
                                    || titleBar.getWidth() <= 0 || titleBar.getHeight() <= 0
                                    || isDestroy() || isFinishing()) {
                                return;
                            }
                            Glide.with(BaseActivity.this)
                                    .load(url)
                                    .into(new CustomTarget<Drawable>(titleBar.getWidth(), titleBar.getHeight()) {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource,
                                                                    @Nullable Transition<? super Drawable> transition) {
                                            // Animated drawables are started explicitly, otherwise
                                            // they stay on their first frame.
                                            titleBar.setBackground(resource);
                                            if (resource instanceof Animatable) {
                                                ((Animatable) resource).start();
                                            }
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            // ignore.
                                        }
                                    });
                            titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } catch (Exception ignore) {
                        }
                    }
                });
    }


    /**
     * 廣播接收Wifi、手機網路連接狀態
     */
    private BroadcastReceiver networkStateChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing ConnectivityManager and a null active network are both treated as a lost
            // connection, so the banner appears in either case. Any connected active network
            // removes it.
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();//取得目前網路資訊
                if (activeNetwork != null && activeNetwork.isConnected())//若網路狀態為已連接
                {
                    onNetWorkConcretionChange(true);
                } else {
                    onNetWorkConcretionChange(false);
                }
            } else {
                onNetWorkConcretionChange(false);
            }
        }
    };

    private void registerNetworkListener() {
        // Listens for the platform connectivity broadcast. Each delivery re-reads the active
        // network rather than relying on the intent's extras.
        registerReceiver(networkStateChangedReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void unregisterNetworkListener() {
        try {
            // unregisterReceiver throws for a receiver that is not registered. The try block lets
            // this run from onStop even when registration never happened.
            if (networkStateChangedReceiver != null) {
                unregisterReceiver(networkStateChangedReceiver);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Registered as not exported, so only broadcasts sent from within the app with the action
     * pushAction reach the receiver.
     */
    protected void registerPushAction() {
        // androidx core 1.6 (the newest whose resources aapt 1 reads) has no flags overload; the platform's is used.
        registerReceiver(pushShowActionReceiver, new IntentFilter("pushAction"), Context.RECEIVER_NOT_EXPORTED);
    }

    protected void unregisterPushAction() {
        try {
            if (pushShowActionReceiver != null) {
                unregisterReceiver(pushShowActionReceiver);
            }
        } catch (Exception ignore) {
        }
    }

    private BroadcastReceiver pushShowActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast overwrites the previous push fields, so when two pushes arrive while
            // the screen is hidden, only the last one is replayed in onResume.
            msg = intent.getStringExtra("msg");
            pageId = intent.getStringExtra("pageId");
            para = intent.getStringExtra("para");
            if (isActivityVisible) {
                showPushAction();
            } else {
                isShowPushAlert = true;
            }
        }
    };

    /**
     * Default reaction to connectivity: show the banner on loss and remove it on recovery.
     * Subclasses can override this to add their own handling.
     */
    protected void onNetWorkConcretionChange(boolean isConnected) {
        if (!isConnected) {
            showNetworkErrorWindow();
        } else {
            dismissNetworkErrorWindow();
        }
    }

    private void showNetworkErrorWindow() {
        // The banner goes into the window content frame, above the wrapper layout. The id check
        // keeps repeated disconnect broadcasts from stacking copies. The inflated layout's root
        // must carry btn_network_error, because both this check and dismissNetworkErrorWindow look
        // for it.
        FrameLayout frameLayout = findViewById(android.R.id.content);
        if (frameLayout.findViewById(R.id.btn_network_error) != null) {
            return;
        }
        TextView textView = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.item_network_error_alert, frameLayout, false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                app.getString(R.string.net_work_is_not_connected_msg)).append(" ");
        // start marks where the help word begins, so the link colour covers only that appended
        // word. For example, a 20-character message plus a space gives start 21, and the span runs
        // from 21 to the end.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(app.getString(R.string.help));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.text_link)),
                start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableStringBuilder);
        // Tapping the banner offers to open the wireless settings screen or cancel. It does not
        // recheck the connection itself; the next broadcast does that.
        textView.setOnClickListener(view -> {
            JDialog.showDialog(this, null, app.getString(R.string.login_first_no_binding_prompt_help), -1,
                    new Object[]{
                            app.getString(R.string.to_setting),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                startActivity(intent);
                            },
                            app.getString(R.string.cancel),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            }
                    });
        });
        textView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(textView);
    }

    private void dismissNetworkErrorWindow() {
        // Null-checked because it can run when the content frame is absent; when no banner is
        // present, nothing is removed.
        FrameLayout frameLayout = findViewById(android.R.id.content);
        if (frameLayout != null) {
            TextView textView = frameLayout.findViewById(R.id.btn_network_error);
            if (textView != null) {
                frameLayout.removeView(textView);
            }
        }
    }

    protected void registerGpsListener() {
        // Nothing in this class's lifecycle calls this. Code that wants location updates must
        // register here and pair it with unregisterGpsListener.
        registerReceiver(locationStateChangedReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    protected void unregisterGpsListener() {
        try {
            unregisterReceiver(locationStateChangedReceiver);
        } catch (Exception ignore) {
        }
    }

    private BroadcastReceiver locationStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Location counts as on when either the GPS or the network provider is enabled, so
            // network location alone is enough to dismiss the banner.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                onLocationStateChange(isGPSOn);
            }
        }
    };

    /**
     * The banner hides only when permission is granted and location is on. A missing permission
     * shows it even when providers are enabled.
     */
    protected void onLocationStateChange(boolean isLocationOn) {
        if (checkLocationPermission() && isLocationOn) {
            dismissLocationErrorWindow();
        } else {
            showLocationErrorWindow();
        }
    }

    /**
     * 工單狀態查詢結果
     */
    protected OnTaskCompleted<Work> getWorkStateHandler = new OnTaskCompleted<Work>() {

        @Override
        public void onTaskCompleted(Work work) {
            // A null result is ignored. Besides routing the state, only the first entry of a
            // non-empty ring list is passed to ChatManager; later entries in the same result are
            // not parsed here.
            if (work != null) {
                onGetState(work);

                ArrayList<ChatRxRingItem> ringItem = work.getRingList();
                if (ringItem != null && ringItem.size() > 0) {
                    ChatRxRingItem item = ringItem.get(0);
                    ChatManager.getInstance().parseRingMessage(item);
                }
            }
        }
    };

    /**
     * 工單詳細查詢結果
     */
    protected OnTaskCompleted<GetWorkIdDetail.Response> getWorkDetailHandler = new OnTaskCompleted<GetWorkIdDetail.Response>() {

        // By default, detail results are discarded. Because this is a protected field, a subclass
        // can assign its own handler, and getWorkState passes in whatever the field holds at call
        // time.
        @Override
        public void onTaskCompleted(GetWorkIdDetail.Response data) {

        }
    };

    public void showLocationErrorWindow() {
        // A fresh banner is inflated on every call but added only when none with id
        // layout_gps_error is present, so repeated calls leave a single banner. The inflated root
        // needs that id for this check and for dismissLocationErrorWindow.
        FrameLayout frameLayout = findViewById(android.R.id.content);
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_gps_error_alert, frameLayout, false);
        MtaxiButton btnTurnOn = constraintLayout.findViewById(R.id.btn_turn_on);
        MtaxiButton btnFindDriver = constraintLayout.findViewById(R.id.btn_find_driver);
        constraintLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // When permission is missing, the button asks for it first. Only once it is granted does
        // the button open the location source settings, using request code 0.
        btnTurnOn.setOnClickListener(view -> {
            if (!checkLocationPermission()) {
                requestLocationPermission();
            } else {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
            }
        });
        // Lets the user continue without location: the banner stays removed until the next check
        // or provider change shows it again.
        btnFindDriver.setOnClickListener(view -> {
            dismissLocationErrorWindow();
        });
        if (frameLayout.findViewById(R.id.layout_gps_error) == null) {
            frameLayout.addView(constraintLayout);
        }
    }

    protected void dismissLocationErrorWindow() {
        FrameLayout frameLayout = findViewById(android.R.id.content);
        if (frameLayout != null) {
            ConstraintLayout constraintLayout = frameLayout.findViewById(R.id.layout_gps_error);
            if (constraintLayout != null) {
                frameLayout.removeView(constraintLayout);
            }
        }
    }

    protected void checkGPSPermission() {
        // Same decision as onLocationStateChange, but provider state comes from
        // UiHelper.isAnyProvider instead of a broadcast, so it can be called at any moment.
        if (!checkLocationPermission() || !UiHelper.isAnyProvider(this)) {
            showLocationErrorWindow();
        } else {
            dismissLocationErrorWindow();
        }
    }

    /**
     * 透過Fragment使用方式，以及應用複用概念達到switch頁面的效果
     */
    public void startFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        // Uses the standard open transition; the four-argument form lets subclasses choose another
        // transit.
        startFragment(fragment, tag, isAddToBackStack, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    protected void startFragment(Fragment fragment, String tag, boolean isAddToBackStack, int fragmentTransaction) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Only the fragment named by the top back-stack entry is hidden, found by that entry's
            // name; startFragment names each entry with fragment.getTag(). With two entries, index
            // 2 picks entry 1 and hides it. With an empty back stack nothing is hidden, and the
            // new fragment simply covers the activity's view. Fragments added without the back
            // stack are never hidden by later calls.
            int index = fragmentManager.getBackStackEntryCount();
            if (index > 0) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index - 1);
                Fragment preFragment = fragmentManager.findFragmentByTag(entry.getName());
                if (preFragment != null) {
                    transaction.hide(preFragment);
                }
            }
            // add keeps earlier fragments attached underneath the new one, unlike replaceFragment.
            transaction.add(FRAGMENT_CONTAINER_VIEW_ID, fragment, tag);
            if (isAddToBackStack) {
                transaction.addToBackStack(fragment.getTag());
            }
            transaction.setTransition(fragmentTransaction);
            // Any exception, such as committing after the state has been saved, is swallowed, and
            // the fragment is then not shown.
            transaction.commit();
        } catch (Exception ignore) {
        }
    }

    protected void replaceFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes every fragment currently in the container before adding this one. Unlike
        // in startFragment, nothing is caught here, so a failing commit propagates.
        transaction.replace(FRAGMENT_CONTAINER_VIEW_ID, fragment, tag);
        if (isAddToBackStack) {
            transaction.addToBackStack(fragment.getTag());
        }
        transaction.commit();
    }

    protected void finishFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops one entry asynchronously. That reverses the entry's add and hide, so the fragment
        // hidden beneath it shows again.
        fragmentManager.popBackStack();
    }

    protected void finishAllFragment() {
        // With a null name and the inclusive flag, every back-stack entry is popped, leaving only
        // fragments that were added without the back stack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        getFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); //回到第一個加入BackStack的fragment
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("lifecycle", TAG + " onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // Walks the permissions and results in step, bounded by the shorter array. Only the
            // first permission that is denied with no rationale to show goes to
            // PermissionTool.ifDontAskAgain. The loop stops there, so at most one settings prompt
            // appears per result.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                // 拒絕且不再詢問時，引導至設定頁
                if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    PermissionTool.ifDontAskAgain(this, permissions[i], PERMISSION_SETTING);
                    break;
                }
            }
        } catch (Exception ignore) {
        }
    }

    public boolean checkPhonePermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.CALL_PHONE);
    }

    public void requestPhonePermission() {
        // Each request helper first checks the permission and does nothing when it is already
        // granted. Results come back through onRequestPermissionsResult with the matching code.
        if (!checkPhonePermission()) {
            PermissionTool.requestPhonePermission(this, REQUEST_PERMISSION_PHONE);
        }
    }

    /**
     * Same check, but the caller picks the request code so it can tell this result apart in its
     * own callback.
     */
    public void requestPhonePermission(int requestCode) {
        if (!checkPhonePermission()) {
            PermissionTool.requestPhonePermission(this, requestCode);
        }
    }

    public boolean checkLocationPermission() {
        // Either fine or coarse location counts as granted, so an approximate-only grant passes.
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        // Asks for both location levels together. Unlike the other request helpers, it does not
        // check first, so it enters the request flow even when access is already granted.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_PERMISSION_LOCATION);
    }

    /**
     * The storage, media, contacts, camera, calendar and phone-number helpers below follow one
     * pattern: check through PermissionTool, then request only when missing, each with its own
     * code.
     */
    public boolean checkStoragePermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestStoragePermission() {
        if (!checkStoragePermission()) {
            PermissionTool.requestStoragePermission(this, REQUEST_PERMISSION_STORAGE);
        }
    }

    public boolean checkMediaImagePermission() {
        return PermissionTool.checkPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES);
    }

    public void requestMediaImagePermission() {
        if (!checkMediaImagePermission()) {
            PermissionTool.requestMediaImagePermission(this, REQUEST_PERMISSION_READ_MEDIA_IMAGE);
        }
    }

    public boolean checkContactsPermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.READ_CONTACTS);
    }

    public void requestContactsPermission() {
        if (!checkContactsPermission()) {
            PermissionTool.requestContactsPermission(this, REQUEST_PERMISSION_CONTACTS);
        }
    }

    public boolean checkCameraPermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.CAMERA);
    }

    public void requestCameraPermission() {
        if (!checkCameraPermission()) {
            PermissionTool.requestCameraPermission(this, REQUEST_PERMISSION_CAMERA);
        }
    }

    public boolean checkPhoneNumberPermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
    }

    public void requestWriteCalendarPermission() {
        if (!checkWriteCalendarPermission()) {
            PermissionTool.requestWriteCalendarPermission(this, REQUEST_PERMISSION_WRITE_CALENDAR);
        }
    }

    public boolean checkWriteCalendarPermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.WRITE_CALENDAR);
    }

    public void requestReadCalendarPermission() {
        if (!checkReadCalendarPermission()) {
            PermissionTool.requestReadCalendarPermission(this, REQUEST_PERMISSION_READ_CALENDAR);
        }
    }

    public boolean checkReadCalendarPermission() {
        return PermissionTool.checkPermission(this, Manifest.permission.READ_CALENDAR);
    }

    public void requestPhoneNumberPermission() {
        if (!checkPhoneNumberPermission()) {
            PermissionTool.requestPhoneNumberPermission(this, REQUEST_PERMISSION_PHONE_NUMBERS);
        }
    }

    public boolean isDestroy() {
        // True once finishing has begun or after onDestroy. The title-bar loader, push dialogs and
        // search-fail dialog check it before touching the activity.
        return this.isFinishing() || this.isDestroyed();
    }

    @Override
    public Resources getResources() {
        // Built from super.getResources() rather than this method, which would recurse into
        // itself. The result is cached for every later call.
        if (customResource == null) {
            customResource = new CustomResource(super.getAssets(), super.getResources().getDisplayMetrics(),
                    super.getResources().getConfiguration());
        }
        return customResource;
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to a new, unattached View when nothing has focus, so there is always a view
        // to ask for a window token.
        View v = getCurrentFocus() == null ? new View(this) : getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    private void showPushAction() {
        // A null pageId, as when no push has reached this instance, does nothing. Only the
        // referpage case clears isShowPushAlert. The other cases leave it set, so a deferred push
        // of those kinds is handled again on later resumes while the flag stays true.
        if (pageId != null) {
            switch (pageId) {
                case "referpage":
                    if (!isFinishing() && !isDestroy()) {
                        JDialog.showDialog(this, app.getString(R.string.note), msg, -1,
                                new Object[]{
                                        app.getString(R.string.iknow),
                                        (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                            // pageId is read again when the button is tapped, so a
                                            // different push arriving while the dialog is open
                                            // changes whether the share-coupon screen opens.
                                            if (pageId != null && pageId.equals("referpage")) {
                                                UiHelper.toMenuShareCoupon(app, this);
                                            }
                                            dialogInterface.dismiss();
                                        }
                                });
                    }
                    isShowPushAlert = false;
                    break;
                case "widStateGet":
                case "carArrive":
                    // Refreshes the focused work's state with widState 0; the result returns
                    // through getWorkStateHandler. Nothing happens when there is no focused work.
                    if (app.getFocusWork() != null) {
                        getWorkState(app.getFocusWork().getWorkId(), "0");
                    }
                    break;
                case "widListGet":
                    // Reloads the work list, then focuses the first work yielded by the list's
                    // values iterator and routes to its screen. A null or empty list leaves the
                    // focus unchanged, and the Boolean result itself is not read.
                    new GetWorkIdList(app, new OnTaskCompleted<Boolean>() {
                        @Override
                        public void onTaskCompleted(Boolean data) {
                            if (app.getWorkList() != null && app.getWorkList().size() > 0) {
                                app.setFocusWork(app.getWorkList().values().iterator().next());
                                changeView();
                            }
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor());
                    break;
                case "bookingnocar":
                    // para carries the JSON text that showBookingNoCarAlert parses.
                    showBookingNoCarAlert(para);
                    break;
            }
        }
    }

    /**
     * 手機畫面方向
     */
    private void setRotate() {
        // Preference codes 0 to 3 map to portrait, landscape, reverse landscape and reverse
        // portrait. The current request is converted to the same code, and nothing changes when
        // the two match. Example: preference 2 with a landscape request gives code 1, not 2, so
        // reverse landscape is requested. Any other request, including unspecified, counts as 0,
        // so preference 0 leaves such an activity as it is.
        int rotate = getSharedPreferences("PickTeam", MODE_PRIVATE).getInt("phone_rotate", 0);
        int activityOrientation = getRequestedOrientation();
        switch (activityOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                activityOrientation = 1;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                activityOrientation = 2;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                activityOrientation = 3;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            default:
                activityOrientation = 0;
                break;
        }
        if (activityOrientation == rotate) {
            return;
        }
        switch (rotate) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 叫車
     */
    public void toCallTaxi(ArrayList<Address> addressPair, boolean isPayCash) {
        // addressPair must hold the origin at index 0 and the destination at index 1, and the web
        // call-car config list needs two entries: index 0 for cash, index 1 otherwise. pay is sent
        // as 1 for cash and 0 otherwise. A null pair or a missing config list returns without
        // starting anything.
        if (addressPair == null || app.getWebCallCarConfigList() == null) {
            return;
        }

        Intent intent = new Intent(this, CallCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCouponCallCar", false);
        bundle.putSerializable("currentAddress", addressPair.get(0));
        bundle.putSerializable("currentDestination", addressPair.get(1));
        bundle.putString("business", app.getWebCallCarConfigList().get(isPayCash ? 0 : 1).getBusiness());
        bundle.putString("condition", app.getWebCallCarConfigList().get(isPayCash ? 0 : 1).getCondition());
        bundle.putInt("pay", isPayCash ? 1 : 0);
        intent.putExtras(bundle);
        // putExtras above has already copied the first bundle's entries into the intent. When
        // scheme data is pending, the same fields are also written into it and stored back on app;
        // that second bundle does not change the intent's extras.
        if (app.getSchemeData() != null) {
            bundle = app.getSchemeData();
            bundle.putBoolean("isCouponCallCar", false);
            bundle.putSerializable("currentAddress", addressPair.get(0));
            bundle.putSerializable("currentDestination", addressPair.get(1));
            bundle.putString("business", app.getWebCallCarConfigList().get(isPayCash ? 0 : 1).getBusiness());
            bundle.putString("condition", app.getWebCallCarConfigList().get(isPayCash ? 0 : 1).getCondition());
            bundle.putInt("pay", isPayCash ? 1 : 0);
            app.setSchemeData(bundle);
        }
        startActivity(intent);
    }

    /**
     * 叫車
     */
    public void toCallTaxi(BaseActivity context, Address address, boolean isFix0, int payMeyhod, String promoCode) {
        DispatchSettings dispatchSettings = app.getDispatchSettings();
        boolean isCallGachaCar = false;
        // business stays pack-taxi unless a gacha or fixed-zero trip replaces it.
        String business = "pack-taxi";
        String condition;

        // Gacha mode applies as soon as any business in the dispatch settings has the bfleet id
        // pack-gacha; a null or empty list keeps the default.
        if (dispatchSettings != null && app.getDispatchSettings().getBusiness() != null &&
                app.getDispatchSettings().getBusiness().size() > 0) {
            for (Business b : app.getDispatchSettings().getBusiness()) {
                if (b.getBfleetId().equals("pack-gacha")) {
                    isCallGachaCar = true;
                    break;
                }
            }
        }

        // Traced choices: gacha with isFix0 gives pack-gacha and fix0_auto_cond; gacha without it
        // gives coupon_autocond. Without gacha, isFix0 gives pack-fix0 with its own condition,
        // payMeyhod 7 or 4 keeps pack-taxi with coupon_B_compPay_Mtaxi, and any other value keeps
        // pack-taxi with coupon_F70_drvPay_Super.
        if (isCallGachaCar) {
            business = "pack-gacha";
            if (isFix0) {
                condition = "fix0_auto_cond";
            } else {
                condition = "coupon_autocond";
            }
        } else {
            if (isFix0) {
                business = "pack-fix0";
                condition = "fix0_y0_comfort_nometer_thentaxi";
            } else if (payMeyhod == 7 || payMeyhod == 4) {
                condition = "coupon_B_compPay_Mtaxi";
            } else {
                condition = "coupon_F70_drvPay_Super";
            }
        }

        Bundle bundle;
        // The intent is built from context, but startActivity is called on this activity.
        Intent intent = new Intent(context, CallCarActivity.class);
        bundle = new Bundle();
        bundle.putSerializable("currentAddress", address);
        bundle.putString("business", business);
        bundle.putString("condition", condition);
        bundle.putInt("pay", payMeyhod);
        // promoCode must not be null; an empty code adds no autocoupon extra. The scheme-data copy
        // below never includes autocoupon.
        if (promoCode.length() > 0) {
            bundle.putString("autocoupon", promoCode);
        }
        intent.putExtras(bundle);
        if (app.getSchemeData() != null) {
            bundle = app.getSchemeData();
            bundle.putSerializable("currentAddress", address);
            bundle.putString("business", business);
            bundle.putString("condition", condition);
            bundle.putInt("pay", payMeyhod);
            app.setSchemeData(bundle);
        }
        startActivity(intent);
    }


    /**
     * Continues unless the focused work's list entry is marked read-only "1"; a missing entry
     * counts as not read-only. A new dialog is held back while an earlier one is showing.
     */
    public void showOnCarDialog() {

        if (app.getWorkList().get(app.getFocusWork().getWorkId()) != null
                ? !app.getWorkList().get(app.getFocusWork().getWorkId()).getDispatchState().getReadOnly().equals("1")
                : true) {
            // onCallRequest holds only the outer prompt, so this check and closeOnCarDialog ignore
            // the nested confirmation dialogs opened from its third button.
            if (onCallRequest == null || !onCallRequest.isShowing()) {
                WorkDb workDb = new WorkDb(this);
                workDb.open();
                Work tmpWork = workDb.getWorkById(app.getFocusWork().getWorkId());
                workDb.close();
                // The prompt appears only when the focused work's on-car ask time differs from the
                // copy stored in WorkDb. Every outer button writes the current ask time back, so
                // each ask is answered once. The stored work must exist, because its dispatch
                // state is read directly.
                if (!app.getFocusWork().getDispatchState().getOnCarAskTime().equals(
                        tmpWork.getDispatchState().getOnCarAskTime())) {
                    businessSetting = getSharedPreferences("BusSetting", MODE_PRIVATE);
                    final PayDB payDB = new PayDB(this);
                    payDB.open();
                    // Only the first prompt from PayDB is used. With none stored, the method
                    // returns before any ask time is written, so the same ask can be tried again
                    // on a later call.
                    ArrayList<OnCarPromptBean> priceEstimateBeanArr = payDB.getPromptByPaymethod();
                    payDB.close();
                    if (priceEstimateBeanArr == null || priceEstimateBeanArr.size() <= 0) {
                        return;
                    }
                    final OnCarPromptBean promptItem = priceEstimateBeanArr.get(0);
                    if (promptItem != null) {
                        // The English locale replaces the title and message with app strings. In
                        // every locale the three button labels come from app strings, and the
                        // values sent for the first and third keys are fixed to Yes and No.
                        if (app.getLocaleStr().equals("en")) {
                            promptItem.setTitle(app.getString(R.string.on_car_dialog_title));
                            promptItem.setMsgremid(app.getString(R.string.on_car_dialog_msg));
                            promptItem.setKey1(app.getString(R.string.on_car_dialog_key1));
                        }
                        promptItem.setKey1(app.getString(R.string.on_car_dialog_key1));
                        promptItem.setKey1val("Yes");
                        promptItem.setKey2(app.getString(R.string.on_car_dialog_key2));
                        promptItem.setKey3(app.getString(R.string.on_car_dialog_key3));
                        promptItem.setKey3val("No");
                        onCallRequest = JDialog.showDialog(BaseActivity.this, promptItem.getTitle(), promptItem.getMsgremid(),
                                -1, promptItem.getKey1(),
                                (DialogInterface.OnClickListener) (dialog, which) -> {
                                    autoMsgChatRoom(promptItem.getKey1());
                                    app.setAnswerOnCar(true);
                                    dialog.dismiss();
                                    WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                    workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                            workIdOnCarStateUp.new Request(app.getFocusWork().getWorkId(), "oncar_cfm"));
                                    OnCarPressCheckFCC07_1 onCarPressCheck = new OnCarPressCheckFCC07_1(app, new OnTaskCompleted<OnCarPressCheckFCC07_1.Response>() {
                                        @Override
                                        public void onTaskCompleted(OnCarPressCheckFCC07_1.Response data) {

                                        }
                                    });
                                    onCarPressCheck.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                            onCarPressCheck.new Request(app.getFocusWork().getWorkId(),
                                                    promptItem.getKey1val(), String.valueOf(promptItem.getPayMethodUI())));
                                    OnCarToDriver onCarToDriver = new OnCarToDriver(app, new OnTaskCompleted<OnCarToDriver.Response>() {
                                        @Override
                                        public void onTaskCompleted(OnCarToDriver.Response data) {
                                            closeOnCarDialog();
                                        }
                                    });
                                    onCarToDriver.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                            onCarToDriver.new Request(app.getFocusWork().getWorkId()));
                                    WorkDb askTimeDb = new WorkDb(this);
                                    askTimeDb.open();
                                    askTimeDb.updateOnCarAskTime(app.getFocusWork().getWorkId(),
                                            app.getFocusWork().getDispatchState().getOnCarAskTime());
                                    askTimeDb.close();
                                },
                                promptItem.getKey2(),
                                (DialogInterface.OnClickListener) (dialog, which) -> {
                                    autoMsgChatRoom(promptItem.getKey2());
                                    app.setAnswerOnCar(true);
                                    dialog.dismiss();
                                    businessSetting.edit().putBoolean("isCallOnCarRequest", true).apply();
                                    WorkDb askTimeDb = new WorkDb(this);
                                    askTimeDb.open();
                                    askTimeDb.updateOnCarAskTime(app.getFocusWork().getWorkId(),
                                            app.getFocusWork().getDispatchState().getOnCarAskTime());
                                    askTimeDb.close();
                                    WidPayAppNotInCar pay = new WidPayAppNotInCar(app);
                                    pay.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                            pay.new Request(app.getFocusWork().getWorkId()));
                                    WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                    workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                            workIdOnCarStateUp.new Request(app.getFocusWork().getWorkId(), "oncar_cfm"));
                                },
                                promptItem.getKey3(),
                                (DialogInterface.OnClickListener) (dialog, which) -> {
                                    dialog.dismiss();
                                    businessSetting.edit().putBoolean("isCallOnCarRequest", true).apply();
                                    WorkDb askTimeDb = new WorkDb(this);
                                    askTimeDb.open();
                                    askTimeDb.updateOnCarAskTime(app.getFocusWork().getWorkId(),
                                            app.getFocusWork().getDispatchState().getOnCarAskTime());
                                    askTimeDb.close();
                                    dialog.dismiss();
                                    JDialog.showDialog(this, null, app.getString(R.string.on_car_no_on_car_confirm), -1,
                                            app.getString(R.string.on_car_dialog_confirm_missed_car),
                                            (DialogInterface.OnClickListener) (dialog1, which1) -> {
                                                autoMsgChatRoom(app.getString(R.string.on_car_dialog_confirm_missed_car));
                                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        workIdOnCarStateUp.new Request(app.getFocusWork().getWorkId(), "oncar_fail"));
                                                OnCarPressCheckFCC07_1 onCarPressCheck = new OnCarPressCheckFCC07_1(app, new OnTaskCompleted<OnCarPressCheckFCC07_1.Response>() {
                                                    @Override
                                                    public void onTaskCompleted(OnCarPressCheckFCC07_1.Response data) {
                                                        // A successful missed-car check asks whether to call
                                                        // again. onNoOnCar(true) adds auto_next to the
                                                        // routing bundle, and onNoOnCar(false) leaves it
                                                        // out. A failed or missing response shows the server
                                                        // message, or no_resp when there is no message text.
                                                        if (data != null && data.isStatus()) {
                                                            JDialog.showDialog(BaseActivity.this,
                                                                    app.getString(R.string.note),
                                                                    app.getString(R.string.on_car_dialog_missing), -1,
                                                                    new Object[]{
                                                                            app.getString(R.string.on_car_dialog_missing_redo),
                                                                            (DialogInterface.OnClickListener) (dialog1, which1) -> {
                                                                                onNoOnCar(true);
                                                                                dialog1.dismiss();
                                                                            },
                                                                            app.getString(R.string.on_car_dialog_missing_no_need),
                                                                            (DialogInterface.OnClickListener) (dialog1, which2) -> {
                                                                                onNoOnCar(false);
                                                                                dialog1.dismiss();
                                                                            },
                                                                    });
                                                        } else {
                                                            JDialog.showDialog(BaseActivity.this,
                                                                    app.getString(R.string.note),
                                                                    data != null && data.getMsg().length() > 0 ? data.getMsg() : app.getString(R.string.no_resp),
                                                                    -1,
                                                                    new Object[]{
                                                                            app.getString(R.string.iknow),
                                                                            (DialogInterface.OnClickListener) (dialog1, which1) -> {
                                                                                dialog1.dismiss();
                                                                            },
                                                                    });

                                                        }

                                                    }
                                                });
                                                onCarPressCheck.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        onCarPressCheck.new Request(app.getFocusWork().getWorkId(),
                                                                promptItem.getKey3val(), String.valueOf(promptItem.getPayMethodUI())));
                                            },
                                            promptItem.getKey2(),
                                            (DialogInterface.OnClickListener) (dialog1, which1) -> {
                                                autoMsgChatRoom(promptItem.getKey2());
                                                app.setAnswerOnCar(true);
                                                WidPayAppNotInCar pay = new WidPayAppNotInCar(app);
                                                pay.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        pay.new Request(app.getFocusWork().getWorkId()));
                                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        workIdOnCarStateUp.new Request(app.getFocusWork().getWorkId(), "oncar_cfm"));
                                            },
                                            promptItem.getKey1(),
                                            (DialogInterface.OnClickListener) (dialog1, which1) -> {
                                                autoMsgChatRoom(promptItem.getKey1());
                                                app.setAnswerOnCar(true);
                                                WorkIdOnCarStateUp workIdOnCarStateUp = new WorkIdOnCarStateUp(app);
                                                workIdOnCarStateUp.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        workIdOnCarStateUp.new Request(app.getFocusWork().getWorkId(), "oncar_cfm"));
                                                OnCarPressCheckFCC07_1 onCarPressCheck = new OnCarPressCheckFCC07_1(app, new OnTaskCompleted<OnCarPressCheckFCC07_1.Response>() {
                                                    @Override
                                                    public void onTaskCompleted(OnCarPressCheckFCC07_1.Response data) {
                                                        // Unlike the outer first button, this path shows a
                                                        // failed or absent press-check response to the user;
                                                        // a successful one shows nothing.
                                                        if (data == null || !data.isStatus()) {
                                                            JDialog.showDialog(BaseActivity.this,
                                                                    app.getString(R.string.note),
                                                                    data != null && data.getMsg().length() > 0 ? data.getMsg() : app.getString(R.string.no_resp),
                                                                    -1,
                                                                    new Object[]{
                                                                            app.getString(R.string.iknow),
                                                                            (DialogInterface.OnClickListener) (dialog1, which2) -> {
                                                                                dialog1.dismiss();
                                                                            },
                                                                    });
                                                        }
                                                    }
                                                });
                                                onCarPressCheck.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        onCarPressCheck.new Request(app.getFocusWork().getWorkId(),
                                                                promptItem.getKey1val(), String.valueOf(promptItem.getPayMethodUI())));
                                                OnCarToDriver onCarToDriver = new OnCarToDriver(app, new OnTaskCompleted<OnCarToDriver.Response>() {
                                                    @Override
                                                    public void onTaskCompleted(OnCarToDriver.Response data) {
                                                        closeOnCarDialog();
                                                    }
                                                });
                                                onCarToDriver.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                        onCarToDriver.new Request(app.getFocusWork().getWorkId()));

                                            });
                                });
                    }

                }

            }
        }
    }

    private void onNoOnCar(boolean isRedo) {
        // Clears the pay method to 0 with an empty value and writes the cleared pay fields to
        // WorkDb, then records pay 0 with the missed-car text in HistoryDb.
        app.getFocusWork().getPayState().setPaymethod(0, "");
        WorkDb workDb = new WorkDb(this);
        workDb.open();
        workDb.updatePaymethod(app.getFocusWork().getWorkId(),
                app.getFocusWork().getPayState().getPaymethod(),
                app.getFocusWork().getPayState().getPaymethodV2(),
                app.getFocusWork().getPayState().getEncodeCardNo(),
                app.getFocusWork().getPayState().isBonus());
        workDb.close();
        HistoryDb historyDb = new HistoryDb(this);
        historyDb.open();
        historyDb.updatePay(app.getFocusWork().getWorkId(), 0,
                app.getString(R.string.on_car_missed_car));
        historyDb.close();
        // Origin and destination are captured before the focus is replaced by an empty Work; after
        // setFocusWork, the old dispatch state is no longer reachable through app.getFocusWork().
        DispatchState state = app.getFocusWork().getDispatchState();
        Bundle bundle = new Bundle();
        if (isRedo) {
            bundle.putString("auto_next", "1");
        }
        bundle.putSerializable("origin_address", state.getOrigin());
        bundle.putSerializable("destination_address", state.getDestination());
        app.setFocusWork(new Work());
        // changeView sends the empty focus work plus these addresses to Controller. The
        // isCallMoreCarVerify flag is then set both in the PickTeam preferences and on app.
        changeView(bundle);
        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("isCallMoreCarVerify", true).apply();
        app.isCallMoreCarVerify = true;
    }

    public void closeOnCarDialog() {
        // Dismisses only the outer on-car prompt, and only while it is still showing.
        // OnCarToDriver's completion calls it.
        if (onCallRequest != null && onCallRequest.isShowing()) {
            onCallRequest.dismiss();
        }
    }


    /**
     * The outer on-car prompt currently or last shown; null until the first prompt.
     */
    private Dialog onCallRequest;

    /**
     * 查詢工單狀態
     *
     * @param workId   工單編號
     * @param widState 狀態
     */
    protected void getWorkState(String workId, String widState) {
        // Runs GetWorkIdState on the shared DownloadPNG.executorService with workId and widState
        // as its two parameters. Results arrive in the two handler fields, taken as they stand at
        // this call.
        GetWorkIdState getDriverState = new GetWorkIdState(app,
                getWorkStateHandler, getWorkDetailHandler);
        getDriverState.executeOnExecutor(DownloadPNG.executorService, workId, widState);
    }

    protected void onGetState(Work data) {
        // 上車逾時設定開啟時，已結束的工單直接移除
        if (TaxiApp.isCallCar() && app.getDispatchSettings().getCallCarInfo() != null &&
                app.getDispatchSettings().getCallCarInfo().isOnCarExpire() &&
                (data.getState() == 5 || data.getState() == 6 ||
                        data.getState() == -1)) {
            // This early removal drops the work from the in-memory list and stops polling, but
            // unlike removeWorkByWorkId it leaves the WorkDb row. The screen is rerouted when
            // there is no focus or the ended work is the focused one.
            app.getWorkList().remove(data.getWorkId());
            MtaxiActivity.stopPollingWorkState(data.getWorkId());
            if (app.getFocusWork() == null || data.getWorkId().equals(app.getFocusWork().getWorkId())) {
                changeView();
            }
            return;
        }

        // Pay state 9 triggers onPayProcess only while its state time differs from its process
        // state. onPayProcess runs before routing, so if its changePage reports success, a
        // changeView below returns early.
        if (data.getPayState().getState() == 9 &&
                !data.getPayState().getStateTime().equals(data.getPayState().getProcessState())) {
            onPayProcess(data);
        }
        try {
            // With no focus, changeView lets Controller decide the screen. A result for the
            // focused work goes to onFocusWorkGetState, which reads app.getFocusWork() rather than
            // data. Any other result is a background work. Exceptions from these handlers are
            // swallowed.
            if (app.getFocusWork() == null) {
                changeView();
            } else if (data.getWorkId().equals(app.getFocusWork().getWorkId())) {
                onFocusWorkGetState();
            } else {
                onBackgroundWorkGetState(data);
            }
        } catch (Exception ignore) {
        }
    }

    protected void onFocusWorkGetState() {
        // Compares the current state with the process state so that only changes act. Example:
        // state 3 with process state 0 and a non-empty detail reroutes, while process state 2
        // already counts as the same group and does nothing. State 5 reroutes when first seen with
        // detail, and once the process state is 5 it tries the MPay page. Unlisted states are
        // ignored.
        switch (app.getFocusWork().getState()) {

            case 2:
            case 3:
            case 4:
                final int orgiginState = app.getFocusWork().getProcessState();
                if (orgiginState != 2 && orgiginState != 3 && orgiginState != 4 &&
                        app.getFocusWork().getDetail().length() > 0) {
                    changeView();
                }
                break;
            case 5:
                if (app.getFocusWork().getProcessState() != 5) {
                    if (app.getFocusWork().getDetail().length() > 0) {
                        changeView();
                    }
                } else {
                    changePageToMPay();
                }
                break;

            case 100:
                // State 100 goes to onFocusWorkCancel only when there is no redo work id; with
                // one, the work stays as it is.
                if (app.getFocusWork().getDispatchState().getRedoWid().length() == 0) {
                    onFocusWorkCancel();
                }
                break;

            case 7:
                onFocusWorkCarAbort();
                break;

            case 1:
                onFocusWorkSearchFail();
                break;

            case 9:
                onFocusWorkAbort();
                break;

            case 0:
                final int processState = app.getFocusWork().getProcessState();
                if (processState != 0) {
                    changeView();
                }
                break;
            case -1:
            case 6:
                final int processState1 = app.getFocusWork().getProcessState();
                // -1 and 6 are treated as one group, so moving from one to the other does not
                // reroute.
                if (processState1 != -1 && processState1 != 6) {
                    changeView();
                }
                break;
        }
    }

    protected void onFocusWorkSearchFail() {

        if (!isDestroy()) {
            // The dialog is skipped on a finishing activity, but the work is removed and the focus
            // cleared regardless, and changeView still runs.
            JDialog.showDialog(this, null, "叫車失敗", -1);
        }
        removeWorkByWorkId(app.getFocusWork().getWorkId());
        app.setFocusWork(new Work());

        changeView();
    }

    protected void onFocusWorkCancel() {
        // The dialog's button reroutes, yet the work is removed and the focus cleared at once,
        // before the user answers. workId is saved first because setFocusWork replaces the object
        // it came from, and HistoryDb is then marked cancelled with it.
        JDialog.showDialog(this, null, "取消叫車", -1,
                new Object[]{app.getString(R.string.iknow),
                        (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                            changeView();
                            dialogInterface.dismiss();
                        }});

        String workId = app.getFocusWork().getWorkId();
        removeWorkByWorkId(workId);
        app.setFocusWork(new Work());

        HistoryDb historyDB = new HistoryDb(this);
        historyDB.open();
        historyDB.setCancel(workId);
        historyDB.close();
    }

    protected void onPayProcess(Work data) {
        // Records the state time and looks up the third-party card for paymethodV2; the card is
        // null when none exists or the lookup throws, and the error is logged. It then resets
        // app.mTmpMpayBean and opens the MPay confirm page with the work id as both qrid and akey,
        // and encode fixed to 3. A found card's id is also saved in BankSetting.
        data.setProcessPayState(data.getPayState().getStateTime());
        PayDB payDB = new PayDB(this);
        payDB.open();
        PayCardBean card = null;
        try {
            card = payDB.getThirdPayByPayId(data.getPayState().getPaymethodV2());
        } catch (Exception e) {
            CrashUtil.logException(e);
        }
        payDB.close();

        app.mTmpMpayBean = new TmpMpayBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mpaymethod", MPayMethodItem.tmpThirdPayMPayMethodItem());
        bundle.putString("encode", "3");
        bundle.putString("qrid", data.getWorkId());
        bundle.putString("akey", data.getWorkId());
        bundle.putSerializable("card", card);
        if (card != null) {
            SharedPreferences settings = getSharedPreferences("BankSetting", MODE_PRIVATE);
            settings.edit().putString("id", card.getId()).apply();
        }
        changePage(Page.PAGE_MPAY_CONFIRM, bundle, null);
    }

    protected void changeView() {
        changeView(null);
    }

    protected void changeView(Bundle args) {
        // Launches Controller with CLEAR_TOP and the current focus work, so activities above an
        // existing Controller are closed. A null args gets a fresh bundle; a passed bundle is
        // changed in place.
        if (isChangingView) {
            return;
        }
        Intent intent = new Intent(this, Controller.class);
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("work", app.getFocusWork());
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Set after startActivity, so further calls from this still-running activity are blocked.
        isChangingView = true;
    }

    public void changePage(Page pageId, Bundle args, Integer rfg) {
        if (isChangingView) {
            return;
        }
        // Page.goTo's boolean result becomes the guard, so only a true result blocks later
        // changeView and changePage calls.
        isChangingView = pageId.goTo(this, args, rfg);
    }

    protected void removeWorkByWorkId(String workId) {
        // Stops polling first, then removes the work from the in-memory list and deletes its
        // WorkDb row.
        MtaxiActivity.stopPollingWorkState(workId);
        app.getWorkList().remove(workId);
        WorkDb workDB = new WorkDb(this);
        workDB.open();
        workDB.deleteByWorkId(workId);
        workDB.close();
    }

    protected void onBackgroundWorkGetState(Work data) {
        // 叫車模式下，搜尋失敗的背景工單延遲一分鐘才移除
        if (data.getState() == 1) {
            if (TaxiApp.isCallCar()) {
                // Polling stops at once, while removal waits 60000 ms (one minute) on the main
                // looper; onWorkListChange then lets subclasses refresh. Outside call-car mode the
                // work is removed immediately and no hook is called. Background works in other
                // states are left alone.
                MtaxiActivity.stopPollingWorkState(data.getWorkId());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    removeWorkByWorkId(data.getWorkId());
                    onWorkListChange();
                }, 60000);
            } else {
                removeWorkByWorkId(data.getWorkId());
            }
        }
    }

    protected void onWorkListChange() {
        //子類別可覆寫，預設不處理
    }

    private void changePageToMPay() {
        // MPay opens only when the car supports work pay, the pay page is mpay, and the push time
        // stamp, amount and car number are all non-empty.
        Work work = app.getFocusWork();
        PayState payState = work.getPayState();
        CarInfo carInfo = work.getCarInfo();

        if (!carInfo.isWidPay() ||
                (payState.getPage() == null || !"mpay".equals(payState.getPage())) ||
                "".equals(payState.getPayPushTimeStamp()) ||
                "".equals(payState.getAmt()) ||
                "".equals(carInfo.getCarNo5())) {
            return;
        }

        SharedPreferences preferences = getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
        // BusSetting keeps the last handled push time stamp across activities and restarts, so
        // each pay push opens MPay once. A stored T1 with an incoming T1 returns; an incoming T2
        // is stored first and then opens the page.
        String timeStamp = preferences.getString("PayPushTimeStamp", "");
        if (timeStamp.equals(payState.getPayPushTimeStamp())) {
            return;
        }

        preferences.edit().putString("PayPushTimeStamp", payState.getPayPushTimeStamp()).apply();

        Bundle bundle = new Bundle();
        bundle.putString("mvpn", carInfo.getCarNo5());
        bundle.putString("encode", payState.getEncode());
        bundle.putString("qrid", carInfo.getMid());
        bundle.putString("amt", payState.getAmt());
        bundle.putString("dphwid", work.getWorkId());
        bundle.putSerializable("dynamicParamMap", payState.getDynamicParamMap());
        changePage(Page.PAGE_MPAY, bundle, null);
    }

    protected void onFocusWorkCarAbort() {
        // Process state 9 marks this abort as handled, so repeated state-7 results show the dialog
        // only once. It is set right after the dialog is shown, before the user answers.
        if (app.getFocusWork().getProcessState() != 9) {
            JDialog.showDialog(this, app.getString(R.string.dispatch_driver_waiting_too_long_title),
                    app.getFocusWork().getDispatchState().getReadOnly().equals("0") ?
                            app.getString(R.string.dispatch_driver_waiting_too_long) :
                            app.getString(R.string.dispatch_driver_waiting_too_long_read_only), -1,
                    new Object[]{app.getString(R.string.car_coming_cancel_term_title),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                // The terms button opens the link string in Chrome, through
                                // setPackage, and closes the dialog only when the string is
                                // non-empty; otherwise the tap does nothing.
                                if (app.getString(R.string.car_coming_cancel_term) != null &&
                                        app.getString(R.string.car_coming_cancel_term).length() > 0) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(app.getString(R.string.car_coming_cancel_term)));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setPackage("com.android.chrome");
                                    startActivity(intent);
                                    dialogInterface.dismiss();
                                }
                            },
                            app.getString(R.string.understand),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                // On this path, only the acknowledge button removes the work,
                                // clears the focus and reroutes.
                                removeWorkByWorkId(app.getFocusWork().getWorkId());
                                app.setFocusWork(new Work());
                                changeView();
                                dialogInterface.dismiss();
                            }});
            app.getFocusWork().setProcessState(9);

            HistoryDb historyDB = new HistoryDb(this);
            historyDB.open();
            // History records the abort together with the focus work's current state.
            historyDB.setAbort(app.getFocusWork().getWorkId(), app.getFocusWork().getState());
            historyDB.close();
        }
    }

    protected void onFocusWorkAbort() {
        // Same flow as onFocusWorkCancel, used for state 9: a dialog that reroutes on tap,
        // immediate removal and focus reset, and HistoryDb marked cancelled rather than aborted.
        JDialog.showDialog(this, null, "叫車失敗", -1,
                new Object[]{app.getString(R.string.iknow),
                        (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                            changeView();
                            dialogInterface.dismiss();
                        }});

        String workId = app.getFocusWork().getWorkId();
        removeWorkByWorkId(workId);
        app.setFocusWork(new Work());

        HistoryDb historyDB = new HistoryDb(this);
        historyDB.open();
        historyDB.setCancel(workId);
        historyDB.close();
    }


    /**
     * 顯示預約無車提示
     *
     * @param data 推播帶入的 JSON 字串
     */
    public void showBookingNoCarAlert(String data) {
        ArrayList<CustomButton> buttonList = new ArrayList<>();
        // Invalid or null JSON leaves jsonObject null, and BookingRemind is built from that null.
        // The dialog buttons come from its button list, in order.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception ignore) {
        }
        BookingRemind bookingRemind = new BookingRemind(jsonObject);
        for (BookingRemind.ButtonList item : bookingRemind.getButtonList()) {
            CustomButton button = new CustomButton(item.getText(), (dialog, which) -> {
                // Alarm opens MenuHistory with the remind data and closes the dialog. Retry goes
                // to the booking page with the remind under the key booingRemind plus its type,
                // and leaves the dialog open. Cancel only closes it. A missing, empty or unknown
                // action makes the button do nothing.
                if (item.getAction() != null && item.getAction().length() > 0) {
                    switch (item.getAction()) {
                        case "Alarm":
                            Intent intent = new Intent(BaseActivity.this, MenuHistory.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bookingRemind", bookingRemind);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            dialog.dismiss();
                            break;
                        case "Retry":
                            bundle = new Bundle();
                            bundle.putSerializable("booingRemind", bookingRemind);
                            bundle.putString("type", bookingRemind.getType());
                            changePage(Page.PAGE_BOOKING, bundle, null);
                            break;
                        case "Cancel":
                            dialog.dismiss();
                            break;
                    }
                }
            });
            buttonList.add(button);
        }

        JDialog.showUpdateDialog(this, app.getString(R.string.note), bookingRemind.getAlert(), buttonList.toArray());
    }

    /**
     * 開啟 MenuHistory 並切換到第二個分頁
     */
    public void showRemindAction() {
        // tabIndex 1 selects the second tab, and CLEAR_TOP closes activities above an existing
        // MenuHistory.
        Intent intent = new Intent(this, MenuHistory.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 取得預設行事曆帳號
    public int getCalendar() {
        // Returns the _ID of the first visible primary calendar, or 0 when no row matches or the
        // query returns null. The query needs calendar read access, and the long id is narrowed to
        // int.
        Uri tablesUri = CalendarContract.Calendars.CONTENT_URI;
        long defCalId = 0; // 預設行事曆id
        //行事曆 Table
        Cursor managedCursor = getContentResolver().query(tablesUri, null, CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + " = 1", null, null);
        if (managedCursor != null && managedCursor.moveToFirst()) {
            int colId = managedCursor.getColumnIndex(CalendarContract.Calendars._ID);
            defCalId = managedCursor.getLong(colId);
        }
        if (managedCursor != null)
            managedCursor.close();

        return (int) defCalId;
    }

    private void autoMsgChatRoom(String msg) {
        // Opens the chat screen with msg as an automatic message. For diversified cars, the title
        // is the car-number label plus the car id; otherwise it is the car number, a bar, then
        // that label and id. The chat id is the booking work id when non-empty, otherwise the work
        // id. The screen is started with request code 6.
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        StringBuilder stringBuilder = new StringBuilder();
        if (app.getFocusWork() != null && app.getFocusWork().getCarInfo() != null &&
                app.getFocusWork().getCarInfo().isDiversified()) {
            stringBuilder.append(app.getString(R.string.car_coming_car_no));
            stringBuilder.append(app.getFocusWork().getCarInfo().getCarId());
        } else {
            stringBuilder.append(app.getFocusWork().getCarInfo().getCarNo5());
            stringBuilder.append(" | ");
            stringBuilder.append(app.getString(R.string.car_coming_car_no));
            stringBuilder.append(app.getFocusWork().getCarInfo().getCarId());
        }
        bundle.putString("title", stringBuilder.toString());
        bundle.putString("wid", app.getFocusWork().getDispatchState().getBookWid() != null && app.getFocusWork().getDispatchState().getBookWid().length() > 0 ? app.getFocusWork().getDispatchState().getBookWid() : app.getFocusWork().getWorkId());
        bundle.putBoolean("isAgent", false);
        if (app.getFocusWork().getCarInfo() != null)
            bundle.putString("mid", app.getFocusWork().getCarInfo() != null ? app.getFocusWork().getCarInfo().getMid() : null);
        bundle.putString("autoMsg", msg);
        intent.putExtras(bundle);
        startActivityForResult(intent, 6);
    }

}
