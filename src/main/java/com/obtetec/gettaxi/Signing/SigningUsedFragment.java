/*
 * Shows a list of QR signing items, passed in as fragment arguments, in a clickable recycler list
 * backed by SigningSelectAdapter. onCreateView inflates the layout, looks up the recycler, then
 * builds the adapter. findView must run before init, because init sets the adapter on the recycler
 * that findView looks up.
 */
package com.obtetec.gettaxi.Signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.SigningSelectAdapter;
import com.obtetec.gettaxi.bean.QRSigningItem;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

public class SigningUsedFragment extends BaseFragment{
    private ClickableRecyclerView listSigning;
    private SigningSelectAdapter signingSelectAdapter;
    private MtaxiButton btnClose;

    /**
     * Stays null unless the arguments carry a "usedList" entry.
     */
    private ArrayList<QRSigningItem> usedList;
    /**
     * Held from setCallback so the host can receive a chosen QRSigningItem.
     */
    private Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signing, container, false);
        findView(view);
        setListener();
        init();
        // The inflated view goes to the base class's onCreateView(View), and its result is what
        // this fragment returns.
        return super.onCreateView(view);
    }

    /**
     * findViewById
     */
    private void findView(View viewParent){
        listSigning = (ClickableRecyclerView) viewParent.findViewById(R.id.recycler);
    }

    public interface Callback{
        void callback(QRSigningItem item);
    }

    private void setListener(){

    }

    /**
     * Initialization the widget here
     */
    private void init(){
        Bundle bundle = getArguments();
        // With no arguments, or no "usedList" key, the recycler gets no adapter.
        if(bundle != null){
            if (bundle.containsKey("usedList")){
                // The cast is unchecked, so the argument must have been stored as a serializable
                // ArrayList of QRSigningItem or a ClassCastException follows here.
                usedList = (ArrayList<QRSigningItem>) bundle.getSerializable("usedList");
                signingSelectAdapter = new SigningSelectAdapter(activity, usedList, null);
                listSigning.setAdapter(signingSelectAdapter);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
