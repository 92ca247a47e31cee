/*
 * Shows one offset's alert text with a checkbox and reports the rider's choice through a callback
 * the host registers. Views are found and listeners attached before init reads the "offset" and
 * "isOffsetConfirm" arguments. The complete button starts disabled and is enabled only while the
 * checkbox differs from the state the page opened with. Close reports (null, false, true),
 * complete reports the offset or null with update true, and back finishes without calling the
 * callback.
 */
package com.obtetec.gettaxi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.view.MtaxiButton;

public class OffsetConfirmFragment extends BaseFragment {
    private View root;
    private MtaxiButton btnBack, btnClose, btnComplete;
    private TextView textMsg;
    private CheckBox checkbox;
    private Offset offset;
    /**
     * Checked state the page opened with; the checkbox listener compares against it to decide
     * whether the rider changed anything.
     */
    private boolean isOffsetConfirm;//目前是否有被確認

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_offset_confirm, container, false);
        findView();
        setListener();
        init();
        return root;
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update false tells the host to keep its current selection; callBackData must
                // already be set, as it is used unguarded.
                callBackData.callBackData(null, false, true);
                finish();
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked sends null so the host clears the selection, e.g. opened confirmed,
                // then unchecked, gives (null, true, true).
                callBackData.callBackData(checkbox.isChecked() ? offset : null, true, true);
                finish();
            }
        });
        // isOffsetConfirm is assigned in init before setChecked, so if that call fires this
        // listener, b equals it and the button stays disabled.
        checkbox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Example: opened with true; unchecking gives b false, which differs, so type 2 style
            // and enabled; checking again restores type 1 and disabled.
            btnComplete.setBackground(getResources().getDrawable(isOffsetConfirm != b ? R.drawable.btn_round_corner_type_2 : R.drawable.btn_round_corner_type_1));
            btnComplete.setTextColor(getResources().getColor(isOffsetConfirm != b ? R.color.btn_type2_text : R.color.btn_type1_text));
            btnComplete.setEnabled(isOffsetConfirm != b);
        });
    }

    private void findView() {
        btnBack = root.findViewById(R.id.btn_back);
        btnClose = root.findViewById(R.id.btn_close);
        textMsg = root.findViewById(R.id.text_msg);
        checkbox = root.findViewById(R.id.checkbox);
        btnComplete = root.findViewById(R.id.btn_complete);
    }

    private void init() {
        Bundle bundle = getArguments();
        // The caller must pass arguments holding a Serializable "offset"; its getCallCarAlert text
        // fills the message.
        offset = (Offset) bundle.getSerializable("offset");
        isOffsetConfirm = bundle.getBoolean("isOffsetConfirm");
        textMsg.setText(offset.getCallCarAlert());
        checkbox.setChecked(isOffsetConfirm);
        btnComplete.setBackground(getResources().getDrawable(R.drawable.btn_round_corner_type_1));
        btnComplete.setTextColor(getResources().getColor(R.color.btn_type1_text));
        btnComplete.setEnabled(false);
    }

    private CallBackData callBackData;

    public void setCallBackData(CallBackData callBackData) {
        this.callBackData = callBackData;
    }

    public interface CallBackData {
        void callBackData(Offset offset, boolean update, boolean finish);
    }
}
