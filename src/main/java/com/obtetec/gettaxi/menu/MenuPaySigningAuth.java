/*
 * Shows the user's signing authorisations fetched by GetSigningAuthState, with bill types "4" and
 * "5" dropped. When the server list is empty, a "none" text is shown instead. The open-signing
 * button launches MenuPayOpenSigning under request code 1. When that screen returns RESULT_OK,
 * this one also finishes with RESULT_OK, so success propagates to its caller. Launch extras
 * containing "page" and "ppecomid" are forwarded unchanged to MenuPayOpenSigning.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.SigningAuthAdapter;
import com.obtetec.gettaxi.asynctask.GetSigningAuthState;
import com.obtetec.gettaxi.data.SigningAuth;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuPaySigningAuth extends ModuleActivity {
    private MtaxiButton btnBack;
    private MtaxiButton btnOpenSigning;
    private ListView listAuth;
    private TextView textNone;

    private SigningAuthAdapter adapter;

    //****************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_pay_signing_auth);

        findView();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used at both launch sites for MenuPayOpenSigning; a cancel leaves this
        // list open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    //****************************************************************************
    //私有方法
    //****************************************************************************
    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnOpenSigning = findViewById(R.id.btn_open_signing);
        listAuth = findViewById(R.id.list_auth);
        textNone = findViewById(R.id.text_none_signing);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnOpenSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuPaySigningAuth.this, MenuPayOpenSigning.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void init() {
        // The fetch starts before any forwarding, so the list still loads behind
        // MenuPayOpenSigning when a deep link opens it.
        getAuthState();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("page") && bundle.containsKey("ppecomid")) {
            Intent intent = new Intent(MenuPaySigningAuth.this, MenuPayOpenSigning.class);
            // The whole bundle is passed on, including any "notTel" flag that MenuPayOpenSigning
            // reads.
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    private void getAuthState() {
        JDialog.showLoading(this);
        GetSigningAuthState mTask = new GetSigningAuthState(app, new OnTaskCompleted<ArrayList<SigningAuth>>() {
            @Override
            public void onTaskCompleted(ArrayList<SigningAuth> response) {
                // A null response means the request failed; only an error dialog is shown and both
                // views keep their visibility.
                if (response == null) {
                    //error
                    JDialog.showDialog(MenuPaySigningAuth.this, null, app.getString(R.string.no_resp), -1, app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else if (response.size() > 0) {
                    textNone.setVisibility(View.GONE);
                    listAuth.setVisibility(View.VISIBLE);
                    setList(filterSigning(response));
                } else {
                    textNone.setVisibility(View.VISIBLE);
                    listAuth.setVisibility(View.GONE);
                }
                // The loading dialog is cancelled after every branch, including the error branch.
                JDialog.cancelLoading();
            }
        });
        // A new single-thread executor is created on each call. shutdown() still lets the
        // submitted task finish, and the thread then ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        mTask.executeOnExecutor(executor);
        executor.shutdown();
    }

    private void setList(ArrayList<SigningAuth> authArray) {
        adapter = new SigningAuthAdapter(this, authArray);
        listAuth.setAdapter(adapter);
    }

    private ArrayList<SigningAuth> filterSigning(ArrayList<SigningAuth> signingList) {
        ArrayList<SigningAuth> auth = new ArrayList<>();
        // Null or empty input yields a new empty list, never null.
        if (signingList == null || signingList.size() <= 0) {
            return auth;
        }
        for (SigningAuth obj : signingList) {
            // Entries are kept in their original order, and any bill type other than "4" or "5" is
            // kept.
            if (!obj.getBillType().equals("5") && !obj.getBillType().equals("4")) {
                auth.add(obj);
            }
        }
        return auth;
    }
}
