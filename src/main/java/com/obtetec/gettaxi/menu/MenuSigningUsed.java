/*
 * Shows the signed-in member's used signing records in a list and opens an editor for the one
 * tapped. lazyLoad starts the work once the view is built and visible: guests are sent to the
 * login prompt, and everyone else gets a QryUsedSigning query. Its result passes through
 * filterSigning, is wrapped in a SigningRecentAdapter and is bound to the ListView. A tap starts
 * MenuEditUsedSigning for a result, and an OK result runs the same query again to refresh the
 * list.
 */
package com.obtetec.gettaxi.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtetec.gettaxi.LazyFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.adapter.SigningRecentAdapter;
import com.obtetec.gettaxi.asynctask.QryUsedSigning;
import com.obtetec.gettaxi.bean.PayUsedSigningBean;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuSigningUsed extends LazyFragment {
    private View root;
    private TaxiApp app;
    private SigningRecentAdapter adapter;
    private ListView signingList;
    /**
     * Request code that pairs the startActivityForResult call in itemClick with the check in
     * onActivityResult.
     */
    private static final int REQUEST_EDIT_SIGNING = 1;
    private boolean isPrepared;
    /**
     * The filtered list that the adapter shows; itemClick indexes into it, so it must stay the
     * same list the adapter was built from.
     */
    private ArrayList<PayUsedSigningBean> signinglist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.pay_signing_mgr_rec, container,false);
        app = (TaxiApp) getActivity().getApplicationContext();
        findView();
        lazyLoad();
        return root;

    }

    private void findView(){
        signingList = root.findViewById(R.id.signing_rec_list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_SIGNING){
            // Only an OK result from the editor triggers a reload; a cancelled edit keeps the list
            // as it is.
            if (resultCode == Activity.RESULT_OK)
                getUsedSigning();
        }
    }

    @Override
    protected void lazyLoad() {
        // The flag is set before the visibility check, so the view counts as built even when
        // loading is put off.
        isPrepared = true;
        if (!isVisible) {
            return;
        }
        // Guests have no signing records to query, so they are sent to log in instead.
        if (app.getMemberProfile().isGuest()){
            UiHelper.loginLaterAct(getActivity(), false);
        } else {
            getUsedSigning();
        }
    }

    private void getUsedSigning() {
        JDialog.showLoading(getActivity(), app.getString(R.string.waiting));

        QryUsedSigning qryUsedSigning = new QryUsedSigning(app, getUsedSigningHandler);
        // Each query gets its own single-thread executor. shutdown() runs after the task is
        // submitted, so the task still finishes and the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        qryUsedSigning.executeOnExecutor(executor);
        executor.shutdown();
    }

    private OnTaskCompleted<ArrayList<PayUsedSigningBean>> getUsedSigningHandler = new OnTaskCompleted<ArrayList<PayUsedSigningBean>>() {
        @Override
        public void onTaskCompleted(ArrayList<PayUsedSigningBean> list) {
            try {
                // A null or empty result becomes an empty list here, so the adapter is always
                // built.
                signinglist = filterSigning(list);
                adapter = new SigningRecentAdapter(app, signinglist);
                adapter.notifyDataSetChanged();
                signingList.setAdapter(adapter);
                signingList.setOnItemClickListener(itemClick);

                // Every reload replaces the adapter, but the ListView keeps its header and footer
                // views. The count checks stop one more spacer from being stacked on each refresh.
                if (signingList.getHeaderViewsCount() == 0)
                    UiHelper.appendListViewHeader(getContext(), signingList, 25, null, false);
                if (signingList.getFooterViewsCount() == 0)
                    UiHelper.appendListViewFooter(getContext(), signingList, 10, null, false);

            } catch (Exception ignored) {
                // Any exception while binding, for example a bean whose getBillType() returns null
                // inside filterSigning, shows the no-record notice instead.
                JDialog.showDialog(getActivity(),
                        app.getString(R.string.note),
                        app.getString(R.string.esigning_no_rec),
                        app.getString(R.string.ok),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        false,
                        null);
            }
            // The loading indicator opened in getUsedSigning is dismissed on both the success path
            // and the error path.
            JDialog.cancelLoading();
        }
    };

    /**
     * Returns a new list without the beans whose bill type is "5" or "4"; the order of the rest is
     * kept. A null or empty input gives an empty list.
     */
    private ArrayList<PayUsedSigningBean> filterSigning(ArrayList<PayUsedSigningBean> list) {
        ArrayList<PayUsedSigningBean> newList = new ArrayList<>();
        if (list != null && list.size() > 0){
            for (PayUsedSigningBean signingBean : list){
                if (!signingBean.getBillType().equals("5") && !signingBean.getBillType().equals("4"))
                    newList.add(signingBean);
            }
        }

        return newList;
    }

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count the header rows, so the header count is taken off to get
            // the data index. With one header, a tap at position 1 reads signinglist index 0.
            int i = position - signingList.getHeaderViewsCount();
            PayUsedSigningBean bean = signinglist.get(i);

            Intent intent = new Intent(getActivity(), MenuEditUsedSigning.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("used_signing", bean);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_EDIT_SIGNING);

        }
    };
}
