package com.obtetec.gettaxi.callcase;

import android.content.Intent;
import android.os.Bundle;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.callcase.data.CallCaseAddress;
import com.obtetec.gettaxi.databinding.ActivityCallCaseInfoEditBinding;

/**
 * Edits a sender or recipient for CallCaseFragment. The address in extra "callCaseAddress" (null
 * when none is chosen yet) fills the fields; complete returns RESULT_OK with the typed address
 * under the same key. The result is a new address of no history row, so its id is empty.
 */
public class ActivityCallCaseInfoEdit extends BaseActivity {

    private ActivityCallCaseInfoEditBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCallCaseInfoEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        CallCaseAddress address = (CallCaseAddress) getIntent().getSerializableExtra("callCaseAddress");
        if (address != null) {
            binding.editCompany.setText(address.getCompany());
            binding.editContact.setText(address.getContact());
            binding.editAddress.setText(address.getAddress());
            binding.editTel.setText(address.getTel());
            binding.editExt.setText(address.getExtension());
            binding.editPhone.setText(address.getPhoneNum());
        }

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnComplete.setOnClickListener(v -> {
            hideKeyboard();
            Intent data = new Intent();
            data.putExtra("callCaseAddress", new CallCaseAddress("",
                    binding.editCompany.getText().toString().trim(),
                    binding.editContact.getText().toString().trim(),
                    binding.editAddress.getText().toString().trim(),
                    binding.editTel.getText().toString().trim(),
                    binding.editExt.getText().toString().trim(),
                    binding.editPhone.getText().toString().trim()));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
