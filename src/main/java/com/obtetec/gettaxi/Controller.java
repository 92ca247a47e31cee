package com.obtetec.gettaxi;

import android.content.Intent;
import android.os.Bundle;

import com.obtetec.gettaxi.callcar.CarComing;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.gettaxi.login.PickTeam;

/**
 * Where every login ends and every change of the ride in focus comes: it opens the screen for
 * app.getFocusWork() and closes. No login: the team pick (login). No work: the home page. By work
 * state: 2 to 4 the car is coming, 5 on the car, 6 and -1 (ride over) the rating; 0 (searching)
 * goes home, which follows the search, and so do the failed or cancelled states. Call-car builds
 * have their own home, search and car-coming screens. The extras given here go on to the screen.
 */
public class Controller extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        route(intent);
    }

    private void route(Intent from) {
        Class<?> target = target();
        Intent intent = new Intent(this, target);
        if (from.getExtras() != null) {
            intent.putExtras(from.getExtras());
        }
        if (target == Rating.class) {
            intent.putExtra("work_id", app.getFocusWork().getWorkId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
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
