package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.DoLogin;
import com.obtetec.gettaxi.data.Work;
import com.obtetec.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Test steps shared by the screen tests: a member login as DoLogin does it, and moving between screens. */
public final class Screens {

    private Screens() {
    }

    public static final String PHONE = "0912345678";

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Member PHONE, known to the stand-in servers, logged in: the login answer (its "dispatch" settings given) applied
     * through DoLogin.
     */
    public static TaxiApp login(String dispatch) throws Exception {
        controllers.clear();
        StandInServer.start().members.add(PHONE, "pw");
        TaxiApp app = ApplicationProvider.getApplicationContext();
        JSONObject answer = new JSONObject().put("status", "OK")
                .put("member", new JSONObject().put("phone", PHONE).put("short_phone", "912345678")
                        .put("password", "pw").put("role", "1"))
                .put("dispatch", new JSONObject(dispatch == null ? "{}" : dispatch));
        assertEquals("success", DoLogin.initParameters(app, answer));
        DoLogin.onLoginSuccess(app, null);
        return app;
    }

    /** The device's location allowed, and its GPS fix at the position. */
    public static void locatedAt(double latitude, double longitude) {
        TaxiApp app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /** A work's detail as GetWorkIdDetail reads it: the ride from Station Sq, car ABC-1234 of driver M9. */
    public static JSONObject rideDetail() throws JSONException {
        return new JSONObject()
                .put("dispatch_state", new JSONObject().put("point", new JSONArray().put(new JSONObject()
                        .put("address", "Station Sq").put("display", "Station Sq").put("lat", 25.0478).put("lng", 121.517))))
                .put("car_info", new JSONObject().put("car_id", "ABC-1234").put("car_no5", "12345").put("mid", "M9"));
    }

    /** The work in the state, with its detail, in the app's work list and its focus work (as the work list sets it). */
    public static void focus(TaxiApp app, String workId, int state, JSONObject detail) throws JSONException {
        Work work = new Work(new JSONObject().put("work_id", workId).put("state", state));
        work.setDetail(detail);
        app.setFocusWork(work);
        app.getWorkList().put(workId, work);
    }

    /** Builds the screen as Android does: one that finishes in onCreate goes no further. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) {
            ShadowLooper.idleMainLooper();
            return controller.destroy().get();
        }
        controller.start().postCreate(null).resume().visible();
        controllers.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The screen of the given type that caller asked for (system requests such as permissions skipped), built from that intent. */
    public static <T extends Activity> T open(Activity caller, Class<T> type) throws InterruptedException {
        return start(type, started(caller, type));
    }

    /** The intent of the screen of the given type that caller asked for, waiting for server answers that lead to it. */
    public static Intent started(Activity caller, Class<?> type) throws InterruptedException {
        return started(caller, type.getName(), null);
    }

    /**
     * The page, once it has moved the app to the ride's page: a page that opens while the member has a ride starts the
     * Controller when its work list answers (MtaxiActivity.onWorkListChange), so that move is waited for first and a late
     * one can't take the screen mid-step.
     */
    public static <T extends Activity> T moved(T page) throws InterruptedException {
        if (!((TaxiApp) page.getApplication()).getWorkList().isEmpty())
            started(page, Controller.class);
        return page;
    }

    private static Intent started(Activity caller, String className, String action) throws InterruptedException {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            for (Intent intent = shadowOf(caller).getNextStartedActivity(); intent != null; intent = shadowOf(caller).getNextStartedActivity()) {
                if (action != null ? action.equals(intent.getAction())
                        : intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                    return intent;
                }
                seen.append(' ').append(intent);
            }
            Thread.sleep(25);
        }
        throw new AssertionError((action != null ? action : className) + " not started;" + seen);
    }

    /** Closes the finished screen and hands its result to caller's onActivityResult, as Android does. */
    public static void back(Activity screen, Activity caller) {
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getClass().getSimpleName() + " still open", screen.isFinishing());
        ActivityController<?> controller = controllers.remove(screen);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Row i of a list, scrolled to and laid out (at the list's own size once it has one). */
    public static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        if (list.getHeight() > 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            ShadowLooper.idleMainLooper();
        } else
            layOut(list);
        View row = list.getLayoutManager().findViewByPosition(i);
        assertNotNull("no row " + i, row);
        return row;
    }

    /** The window's measure and layout of the screen, on a 1080 x 1920 display. */
    public static void layOut(Activity screen) {
        layOut(screen.getWindow().getDecorView());
    }

    /** Measures and lays the view out at 1080 x 1920. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** The view's top in its window. */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** A finger's tap at the middle of the control, given to its window. */
    public static void tap(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        View root = control.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The control, scrolled into view as a finger's drag brings it: shown, not empty, wholly inside its window. */
    public static View reach(View control) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View window = control.getRootView();
        String name = control.getId() <= 0 ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " not shown", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " at " + at[0] + "," + at[1] + " size " + control.getWidth() + "x" + control.getHeight()
                        + " outside the window " + window.getWidth() + "x" + window.getHeight(),
                at[0] >= 0 && at[1] >= 0 && at[0] + control.getWidth() <= window.getWidth()
                        && at[1] + control.getHeight() <= window.getHeight());
        return control;
    }

    /** A finger's tap on the control after dragging it into reach. */
    public static void touch(View control) {
        tap(reach(control));
    }

    /** A finger's drag on the window from (x, y) to (toX, toY), held still there before it lifts, so nothing flings. */
    public static void drag(View window, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        for (int hold = 460; hold <= 480; hold += 20)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_MOVE, toX, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Finger drags only (no requestRectangleOnScreen): each drags the nearest page or list that holds the control and
     * can scroll toward it, until the control is shown whole, then a finger's tap on it.
     */
    public static void press(View control) {
        Rect box = new Rect();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 60 && !whole(control); i++) {
            Rect at = new Rect();
            int[] xy = new int[2];
            control.getLocationInWindow(xy);
            at.set(xy[0], xy[1], xy[0] + control.getWidth(), xy[1] + control.getHeight());
            boolean moved = false;
            for (ViewParent p = control.getParent(); p instanceof View && !moved; p = p.getParent()) {
                View page = (View) p;
                if (!page.getGlobalVisibleRect(box)) continue;
                int dy = at.top < box.top && at.bottom < box.bottom ? -1 : at.bottom > box.bottom && at.top > box.top ? 1 : 0;
                int dx = at.left < box.left && at.right < box.right ? -1 : at.right > box.right && at.left > box.left ? 1 : 0;
                if (dy != 0 && page.canScrollVertically(dy)) {
                    scroll(page, box, 0, Math.min(dy > 0 ? at.bottom - box.bottom : box.top - at.top, box.height() / 3) * dy);
                    moved = true;
                } else if (dx != 0 && page.canScrollHorizontally(dx)) {
                    scroll(page, box, Math.min(dx > 0 ? at.right - box.right : box.left - at.left, box.width() / 3) * dx, 0);
                    moved = true;
                }
            }
            control.getLocationInWindow(xy);
            if (!moved || xy[0] == at.left && xy[1] == at.top) break;
        }
        String name = control.getId() <= 0 ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        int[] xy = new int[2];
        control.getLocationInWindow(xy);
        View window = control.getRootView();
        assertTrue(name + " at " + xy[0] + "," + xy[1] + " size " + control.getWidth() + "x" + control.getHeight()
                + " not shown whole in the window " + window.getWidth() + "x" + window.getHeight(), whole(control));
        tap(control);
    }

    /** A finger's drag from the middle of the page's box that, past the touch slop, scrolls its content by (x, y). */
    private static void scroll(View page, Rect box, int x, int y) {
        float slop = ViewConfiguration.get(page.getContext()).getScaledTouchSlop() + 1;
        float fromX = box.centerX() + (x == 0 ? 0 : Math.signum(x) * box.width() / 3f), fromY = box.centerY() + (y == 0 ? 0 : Math.signum(y) * box.height() / 3f);
        float startX = fromX - Math.signum(x) * slop, startY = fromY - Math.signum(y) * slop;
        View window = page.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, startX, startY, 0));
        for (int i = 1; i <= 10; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 + 20 * i, MotionEvent.ACTION_MOVE, startX - x * i / 10f, startY - y * i / 10f, 0));
        for (int hold = 560; hold <= 580; hold += 20)
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_MOVE, startX - x, startY - y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, startX - x, startY - y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Shown whole, or, where a page that holds it shows less than the control, all that the page shows of it. */
    private static boolean whole(View control) {
        Rect seen = new Rect(), box = new Rect();
        if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0 || !control.getGlobalVisibleRect(seen))
            return false;
        boolean high = seen.height() == control.getHeight(), wide = seen.width() == control.getWidth();
        for (ViewParent p = control.getParent(); p instanceof View; p = p.getParent()) {
            ((View) p).getGlobalVisibleRect(box);
            high |= box.height() == seen.height() && box.height() == ((View) p).getHeight() && box.height() < control.getHeight();
            wide |= box.width() == seen.width() && box.width() == ((View) p).getWidth() && box.width() < control.getWidth();
        }
        return high && wide;
    }

    /** The resumed fragment of a type on the screen (the last one added), waiting for it. */
    public static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) throws InterruptedException {
        waitFor(() -> resumed(screen, type) != null);
        return resumed(screen, type);
    }

    /** The resumed fragment of a type on the screen (the last one added), or null. */
    public static <T extends Fragment> T resumed(FragmentActivity screen, Class<T> type) {
        T found = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isResumed())
                found = type.cast(f);
        return found;
    }

    /** Answers the system screen (by intent action) that caller started for a result. */
    public static void answer(Activity caller, String action, int resultCode, Intent data) throws InterruptedException {
        shadowOf(caller).receiveResult(started(caller, null, action), resultCode, data);
        ShadowLooper.idleMainLooper();
    }

    /** Answers the screen that caller started for a result (not one of these screens) with resultCode and data. */
    public static void answer(Activity caller, Class<?> type, int resultCode, Intent data) throws InterruptedException {
        shadowOf(caller).receiveResult(started(caller, type), resultCode, data);
        ShadowLooper.idleMainLooper();
    }

    /** The dialog on show (JDialog's or an AlertDialog). */
    public static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog on show", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Whether a dialog on show holds the text (another page's answer may have shown a dialog over it since). */
    public static boolean dialogSays(String text) {
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text(text)) != null)
                return true;
        return false;
    }

    /** Clicks the dialog's button that reads label. */
    public static void clickDialog(String label) {
        View button = find(dialog().getWindow().getDecorView(), text(label));
        assertNotNull("no button " + label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text field of the dialog on show. */
    public static EditText dialogField() {
        EditText field = (EditText) find(dialog().getWindow().getDecorView(), v -> v instanceof EditText);
        assertNotNull("no text field", field);
        return field;
    }

    /** Fails when a shown text under root reads a layout's placeholder word ("Title", "Msg", "Text", "Hint") as its
     *  text, or as its hint while it has no text. */
    public static void plain(View root) {
        View placeholder = find(root, v -> v instanceof TextView && v.isShown() && placeholder((TextView) v));
        assertTrue("a shown text reads a placeholder: " + placeholder, placeholder == null);
    }

    /** The page reads no placeholder word under root, and its heading is shown and reads the string. */
    public static void named(View root, TextView heading, int string) {
        plain(root);
        assertTrue("heading not shown", heading.isShown());
        assertEquals(root.getContext().getString(string), heading.getText().toString());
    }

    /** An activity's page: its window reads no placeholder word and its title reads the string. */
    public static void named(Activity page, int string) {
        named(page.getWindow().getDecorView(), page.findViewById(R.id.title), string);
    }

    private static boolean placeholder(TextView view) {
        CharSequence shown = view.getText().length() > 0 || view.getHint() == null ? view.getText() : view.getHint();
        return Arrays.asList("Title", "Msg", "Text", "Hint").contains(shown.toString());
    }

    /** A view that reads the text. */
    public static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The first view under root (itself included) that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (server calls answer on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, () -> null);
    }

    /** As waitFor, and where the condition never holds the failure tells what the page showed then. */
    public static void waitFor(BooleanSupplier condition, Supplier<String> shown) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean() ? null : shown.get(), condition.getAsBoolean());
    }

    /** Runs the main looper for half a second, so that server answers still on their way land in this test. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
