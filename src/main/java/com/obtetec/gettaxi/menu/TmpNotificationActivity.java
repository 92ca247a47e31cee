/*
 * Shows the notification list by starting a MenuNotificationListFragment under the tag "push" as
 * soon as the activity is created.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;

import com.obtetec.gettaxi.view.MtaxiActivity;

public class TmpNotificationActivity extends MtaxiActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFragment(new MenuNotificationListFragment(), "push", false);
    }
}
