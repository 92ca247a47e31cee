/*
 * Lets the user pick an address from recent history and hands it back to the calling activity. The
 * HistorySimplify fragment in the layout reports clicks. The clicked entry's address goes into the
 * result intent under "address" with RESULT_OK, while the back button finishes without setting a
 * result.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.HistorySimplify;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.Triple;

public class HistoryRecent extends ModuleActivity {
    private MtaxiButton btnBack;
    private HistorySimplify listHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_history_recent);
        findView();
        setListener();
        init();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        // findView must run before setListener, which dereferences this fragment.
        listHistory = (HistorySimplify) getSupportFragmentManager().findFragmentById(R.id.view_history);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listHistory.setOnHistoryClickListener(new HistorySimplify.OnHistoryClickListener() {
            @Override
            public void onClick(Triple<Address, String, String> history, int position) {
                // Only the first element of the triple, the address, is returned; the two strings
                // are ignored.
                setResult(history.getFirst());
            }
        });
    }

    private void setResult(Address address) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);
        // Finishing right after setResult delivers this intent to the caller as its activity
        // result.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void init() {

    }
}
