/*
 * Hosts MainMenuAdFragment from its layout together with a close button. init forwards the
 * fragment's loading callbacks to JDialog's loading indicator, so the fragment looked up in
 * findView must exist when init runs.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.View;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

public class MenuOther extends ModuleActivity {

    private MtaxiButton btnClose;
    private MainMenuAdFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_other);

        findView();
        setOnclickListen();
        init();
    }

    private void findView() {
        btnClose = findViewById(R.id.btn_close);
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        fragment = (MainMenuAdFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu_ad);
    }

    private void setOnclickListen() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(){
        // onLoading shows the loading dialog and onFinish cancels it. They pair up only if the
        // fragment calls them in that order.
        fragment.setLoadingListener(new MainMenuAdFragment.OnLoadingListener() {

            @Override
            public void onLoading() {

                JDialog.showLoading(MenuOther.this);
            }

            @Override
            public void onFinish() {

                JDialog.cancelLoading();
            }
        });
    }

}
