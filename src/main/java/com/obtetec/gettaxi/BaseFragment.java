/*
 * Base fragment that logs its lifecycle callbacks under the "lifecycle" tag and keeps its hosting
 * BaseActivity and TaxiApp from onAttach. It gives subclasses helpers to stack, replace and pop
 * fragments in the activity's container. Hidden state is saved in onSaveInstanceState and
 * reapplied in onViewStateRestored by a new transaction, and onHiddenChanged turns hide and show
 * into onPause and onResume calls. Permission helpers delegate checks to the activity and request
 * only the permissions not yet granted.
 */
package com.obtetec.gettaxi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

    private static final String FRAGMENT_IS_HIDDEN = "hidden";

    /**
     * Host activity and application, set in onAttach and null until then; a host that is not a
     * BaseActivity, or an application that is not a TaxiApp, makes the casts throw
     * ClassCastException.
     */
    protected BaseActivity activity;
    protected TaxiApp app;

    @Override
    public void onAttach(Context context) {
        Log.i("lifecycle", this.toString() + " onAttach");
        super.onAttach(context);
        activity = (BaseActivity) context;
        app = (TaxiApp) context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("lifecycle", this.toString() + " onCreate");
        super.onCreate(savedInstanceState);

    }

    /**
     * Not a framework callback: it runs only when a subclass passes in its inflated view, which
     * comes back unchanged apart from a touch listener. Whenever the view has no click listener
     * the touch is consumed, so touches on bare areas stop here instead of reaching views
     * underneath, such as an earlier fragment that startFragment left in the same container.
     */
    public View onCreateView(View view) {
        Log.i("lifecycle", this.toString() + " onCreateView");
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !view.hasOnClickListeners();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("lifecycle", this.toString() + " onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        Log.i("lifecycle", this.toString() + " onSaveInstanceState");
        outState.putBoolean(FRAGMENT_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.i("lifecycle", this.toString() + " onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means a fresh creation, so nothing changes; after recreation the saved
        // flag is reapplied by committing a new hide or show transaction from inside this
        // callback.
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean(FRAGMENT_IS_HIDDEN);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (isHidden) {
                fragmentTransaction.hide(this);
            } else {
                fragmentTransaction.show(this);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onStart() {
        Log.i("lifecycle", this.toString() + " onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i("lifecycle", this.toString() + " onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("lifecycle", this.toString() + " onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i("lifecycle", this.toString() + " onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i("lifecycle", this.toString() + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("lifecycle", this.toString() + " onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
        // Hide and show do not move a fragment through pause and resume, so they are called here
        // by hand; subclass overrides of onPause and onResume therefore also run on each hide and
        // show.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("lifecycle", this.toString() + " onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("lifecycle", this.toString() + " onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startFragment(Fragment fragment, String tag) {
        this.startFragment(fragment, tag, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    }

    /**
     * Adds on top rather than replacing, so the previous fragment and its view stay in the
     * container under the new one, and pushes the transaction on the back stack so finish can pop
     * it. Any exception is swallowed, leaving the screen unchanged with no error.
     */
    protected void startFragment(Fragment fragment, String tag, int transition) {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(BaseActivity.FRAGMENT_CONTAINER_VIEW_ID, fragment, tag);
            ft.addToBackStack(fragment.getTag());
            ft.setTransition(transition);
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces whatever is in the container, removing the previous fragment's view until the entry
     * is popped, and uses slide_in_left as both enter and exit animation; exceptions are swallowed
     * as in startFragment.
     */
    protected void startFragmentWithAnimation(Fragment fragment, String tag, int transition) {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_left);
            ft.setTransition(transition);
            ft.replace(BaseActivity.FRAGMENT_CONTAINER_VIEW_ID, fragment, tag);
            ft.addToBackStack(fragment.getTag());
            ft.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Same replace and back stack push as startFragmentWithAnimation but without animation or
     * transition, and here exceptions reach the caller.
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(BaseActivity.FRAGMENT_CONTAINER_VIEW_ID, fragment, tag);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    /**
     * With an empty back stack there is nothing to pop, so the whole activity is finished;
     * otherwise only the top entry is popped, asynchronously, returning to what lies below it.
     * Exceptions are ignored.
     */
    public void finish() {
        try {
            FragmentManager fmanager = getFragmentManager();
            if (fmanager != null && fmanager.getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                fmanager.popBackStack();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps only the permissions not yet granted and asks for them in one request; if all are
     * granted no request is made and no result arrives. Example: with coarse location granted and
     * fine not, only ACCESS_FINE_LOCATION is requested.
     */
    private void getPermissions(final String[] permissionStrings, int requestCode) {
        ArrayList<String> requirePermissions = new ArrayList<String>();
        for (String permissionString : permissionStrings) {
            if (ContextCompat.checkSelfPermission(activity, permissionString) != PackageManager.PERMISSION_GRANTED) {
                requirePermissions.add(permissionString);
            }
        }
        if (requirePermissions.size() > 0) {
            String[] requirePermission = requirePermissions.toArray(new String[0]);
            requestPermissions(requirePermission, requestCode);
        }
    }

    public boolean checkPhonePermission() {
        return activity.checkPhonePermission();
    }

    public void requestPhonePermission() {
        if (!checkPhonePermission()) {
            // REQUEST_PERMISSION_PHONE is the request code that onRequestPermissionsResult receives for this request.
            this.getPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    BaseActivity.REQUEST_PERMISSION_PHONE);
        }
    }

    /**
     * Same as requestPhonePermission() but with a caller-chosen request code, so the caller can
     * tell this result apart in onRequestPermissionsResult.
     */
    public void requestPhonePermission(int permission_code) {
        if (!checkPhonePermission()) {
            this.getPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    permission_code);
        }
    }

    public boolean checkLocationPermission() {
        return activity.checkLocationPermission();
    }

    public void requestLocationPermission() {
        if (!checkLocationPermission()) {
            // Coarse and fine location are asked for together under one request code, REQUEST_PERMISSION_LOCATION.
            this.getPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    BaseActivity.REQUEST_PERMISSION_LOCATION);
        }
    }

    public boolean checkStoragePermission() {
        return activity.checkStoragePermission();
    }

    public void requestStoragePermission() {
        if (!checkStoragePermission()) {
            this.getPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    BaseActivity.REQUEST_PERMISSION_STORAGE);
        }
    }

    public boolean checkCameraPermission() {
        return activity.checkCameraPermission();
    }

    public void requestCameraPermission() {
        if (!checkCameraPermission()) {
            this.getPermissions(new String[]{Manifest.permission.CAMERA},
                    BaseActivity.REQUEST_PERMISSION_CAMERA);
        }
    }
}
