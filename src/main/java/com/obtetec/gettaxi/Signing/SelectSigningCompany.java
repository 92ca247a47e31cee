package com.obtetec.gettaxi.Signing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.mPoint.ActivityPointApply;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ArrayListRecyclerAdapter;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

/**
 * Picks one company signing from extra "company_list"; the one whose company id is extra
 * "selected_company" is marked. A tap returns RESULT_OK with the chosen bean as "signing". The
 * apply button opens the page for joining another company's prepaid signing.
 */
public class SelectSigningCompany extends BaseActivity {

    private CompanyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_signing);
        MtaxiButton btnClose = findViewById(R.id.btn_close);
        MtaxiButton btnApply = findViewById(R.id.btn_apply);
        ClickableRecyclerView listSigning = findViewById(R.id.list_signing);
        listSigning.setLayoutManager(new LinearLayoutManager(this));

        @SuppressWarnings("unchecked")
        ArrayList<PaySigningBean> companyList = (ArrayList<PaySigningBean>) getIntent().getSerializableExtra("company_list");
        adapter = new CompanyAdapter(this, companyList != null ? companyList : new ArrayList<>(),
                getIntent().getStringExtra("selected_company"));
        listSigning.setAdapter(adapter);

        btnClose.setOnClickListener(v -> finish());
        btnApply.setOnClickListener(v -> startActivity(new Intent(this, ActivityPointApply.class)));
        listSigning.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position, int idx) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", adapter.getItem(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private static class CompanyAdapter extends ArrayListRecyclerAdapter<PaySigningBean, CompanyAdapter.VH> {
        private final String selectedCompanyId;

        CompanyAdapter(Context context, ArrayList<PaySigningBean> list, String selectedCompanyId) {
            super(context, list);
            this.selectedCompanyId = selectedCompanyId;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(context).inflate(R.layout.item_signing_company, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            PaySigningBean signing = getItem(position);
            holder.textName.setText(signing.getCompanyName());
            holder.textId.setText(signing.getCompanyId());
            holder.imgSelected.setVisibility(signing.getCompanyId() != null && signing.getCompanyId().equals(selectedCompanyId) ? View.VISIBLE : View.INVISIBLE);
        }

        static class VH extends RecyclerView.ViewHolder {
            private final ImageView imgSelected;
            private final TextView textId, textName;

            VH(View view) {
                super(view);
                imgSelected = view.findViewById(R.id.img_selected);
                textId = view.findViewById(R.id.text_id);
                textName = view.findViewById(R.id.text_name);
            }
        }
    }
}
