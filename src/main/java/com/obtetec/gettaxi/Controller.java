package com.obtetec.gettaxi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.login.PickTeam;

import java.lang.ref.WeakReference;

/**
 * Where every login ends and every change of the ride in focus comes: it opens the screen for
 * app.getFocusWork() and closes. No login: the team pick (login). No work: the home page. By work
 * state: 2 to 4 the car is coming, 5 on the car, 6 and -1 (ride over) the rating; 0 (searching)
 * goes home, which follows the search, and so do the failed or cancelled states. Call-car builds
 * have their own home, search and car-coming screens. The extras given here go on to the screen.
 * A screen opened here for the focus work that is still on show (it asks again on each work-list
 * change) stays as it is; a rating shown before for the work is not opened again: home instead.
 */
public class Controller extends BaseActivity {

    /** The app whose screens are followed, the screen last resumed, and what was opened here last. */
    private static Application followed;
    private static WeakReference<Activity> onShow = new WeakReference<>(null);
    private static Class<?> opened;
    private static String openedWorkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        follow(getApplication());
        route(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        route(intent);
    }

    private void route(Intent from) {
        Class<?> target = target();
        Work work = app.getFocusWork();
        String workId = work != null && work.getWorkId() != null ? work.getWorkId() : "";
        boolean again = target == opened && workId.equals(openedWorkId);
        Activity shown = onShow.get();
        if (again && shown != null && shown.getClass() == target && !shown.isFinishing()) {
            finish();
            return;
        }
        // Rating marks the work it opened for (process state 6): it is not opened again.
        if (target == Rating.class && work.getProcessState() == 6) {
            target = MainActivity.class;
        }
        opened = target;
        openedWorkId = workId;
        Intent intent = new Intent(this, target);
        if (from.getExtras() != null) {
            intent.putExtras(from.getExtras());
        }
        if (target == Rating.class) {
            intent.putExtra("work_id", workId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Follows which screen of the app is on show (the last one resumed, until it is destroyed). */
    private static void follow(Application app) {
        if (followed == app) {
            return;
        }
        followed = app;
        onShow = new WeakReference<>(null);
        opened = null;
        openedWorkId = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof Controller)) {
                    onShow = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (onShow.get() == activity) {
                    onShow = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private Class<?> target() {
        if (!app.isLoginSuccess()) {
            return PickTeam.class;
        }
        Work work = app.getFocusWork();
        boolean callCar = TaxiApp.isCallCar();
        if (work == null || work.getWorkId() == null || work.getWorkId().length() == 0) {
            return callCar ? GmapMainActivityForCallCar.class : MainActivity.class;
        }
        switch (work.getState()) {
            case 0:
                return callCar ? InDispatchForCallCar.class : MainActivity.class;
            case 2:
            case 3:
            case 4:
                return callCar ? CarComingForCallCar.class : CarComing.class;
            case 5:
                return OnCar.class;
            case 6:
            case -1:
                return callCar ? GmapMainActivityForCallCar.class : Rating.class;
            default:
                return callCar ? GmapMainActivityForCallCar.class : MainActivity.class;
        }
    }
}
