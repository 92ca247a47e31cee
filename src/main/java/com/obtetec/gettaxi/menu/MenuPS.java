/*
 * An editor screen for a single free-text comment. It starts with the caller's "comment" extra,
 * lets the user clear it, and on completion returns the edited text under the same "comment" key
 * with RESULT_OK. Pressing back finishes without setting a result, so the caller gets
 * RESULT_CANCELED and the edit is dropped. onCreate must bind the views before it wires the
 * listeners and fills the field, because both of those steps use the view fields.
 */
package com.obtetec.gettaxi.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.view.MtaxiButton;

public class MenuPS extends ModuleActivity {
    private MtaxiButton btnBack;
    private MtaxiButton btnClear;
    private MtaxiButton btnComplete;
    private EditText editComment;

    //****************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_ps);

        // findView has to run first, because setListener and init both dereference the fields it
        // assigns, and a different order would throw NullPointerException.
        findView();
        setListener();
        // init runs after setListener, so the setText call inside it already fires the TextWatcher
        // and reaches checkEditComplete.
        init();
        checkEditComplete();
    }

    //****************************************************************************
    //私有方法
    //****************************************************************************
    private void init() {
        Intent intent = getIntent();
        editComment.setText(intent.getStringExtra("comment"));
        editComment.requestFocus();
        // This puts the caret after the preloaded text; for example, "abc" leaves the selection at
        // 3 so typing appends.
        editComment.setSelection(editComment.length());
    }

    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnClear = (MtaxiButton) findViewById(R.id.btn_clear);
        btnComplete = (MtaxiButton) findViewById(R.id.btn_complete);

        editComment = (EditText) findViewById(R.id.edit_comment);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call happens here, so the caller sees RESULT_CANCELED and keeps its
                // previous comment.
                finish();
            }
        });

        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditComplete();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing through setText also fires afterTextChanged, so checkEditComplete runs
                // again with empty text.
                editComment.setText("");
                editComment.requestFocus();
            }
        });

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                // The value is a String, so the caller can read it back with
                // getStringExtra("comment") even though it was put as a Serializable.
                bundle.putSerializable("comment", editComment.getText().toString());
                result.putExtras(bundle);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void checkEditComplete() {

    }
}
