package com.obtetec.gettaxi.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.DispatchInfo;
import com.obtetec.standin.server.StandInServer;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** Runs the app's tasks against the stand-in servers. */
public final class Tasks {
    static final String GATEWAY = "/redir/get.do/redir";
    static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** Keeps the listener's result; get() runs the main looper until the task has delivered it. */
    public static class Answer<T> implements OnTaskCompleted<T> {
        private volatile boolean done;
        private volatile T value;

        @Override
        public void onTaskCompleted(T data) {
            if (!done)
                value = data;
            done = true;
        }

        public T get() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            while (!done) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end)
                    fail("the task gave no answer");
                Thread.sleep(5);
            }
            return value;
        }
    }

    @SafeVarargs
    public static <P, T> T run(AsyncTask<P, ?, ?> task, Answer<T> answer, P... params) throws InterruptedException {
        task.executeOnExecutor(EXECUTOR, params);
        return answer.get();
    }

    static TaxiApp app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** A phone no other test uses. */
    public static String newPhone() {
        return String.format("09%08d", PHONES.incrementAndGet());
    }

    /** Registers a member at the operator and logs the app in with it as PickTeam does; returns the phone. */
    static String logIn(StandInServer server) throws Exception {
        String phone = newPhone();
        server.members.add(phone, "pw" + phone);
        app().setUuid("device-" + phone);
        Answer<JSONObject> answer = new Answer<>();
        JSONObject json = run(new DoLogin(app(), answer), answer, phone, "pw" + phone);
        assertEquals("success", DoLogin.initParameters(app(), json));
        DoLogin.onLoginSuccess(app(), null);
        return phone;
    }

    /** A ride from Taipei Main Station to Taipei 101 with the logged-in catalogue's taxi, condition and cash. */
    public static DispatchInfo ride(String condition) {
        DispatchInfo info = new DispatchInfo();
        ArrayList<Address> point = new ArrayList<>();
        point.add(new Address("Taipei Main Station", new LatLng(25.0478, 121.5170)));
        point.add(new Address("Taipei 101", new LatLng(25.0340, 121.5645)));
        info.setPoint(point);
        info.setBusiness(app().getDispatchSettings().getBusiness());
        info.setBusinessIndex(0);
        info.setConditionIndex(info.findConditionIndex(info.getSelectedBusiness(), condition));
        info.setPayMethodIndex(0);
        return info;
    }

    /** Calls a car for the ride; returns the work id the server opened. */
    public static String call(DispatchInfo info) throws Exception {
        Answer<DoDispatch.Result> answer = new Answer<>();
        DoDispatch.Result result = run(new DoDispatch(app(), answer), answer, info);
        assertEquals(result.getMsg(), true, result.isSuccess());
        return result.getWorkList(0);
    }
}
