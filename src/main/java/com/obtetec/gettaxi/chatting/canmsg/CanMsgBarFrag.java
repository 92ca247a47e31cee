/*
 * Inflates the horizontal canned-message bar layout and attaches a CanMsgAdapter to its
 * RecyclerView. onCreateView runs findView before init because the adapter setup needs the
 * RecyclerView reference found there. Each view creation builds a new adapter around the hosting
 * activity, which the holders later use to deliver a tapped message.
 */
package com.obtetec.gettaxi.chatting.canmsg;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.gettaxi.R;

/**
 * Fragment of the Horizontal Canned Message Bar
 */
public class CanMsgBarFrag extends Fragment {

    private View rootView = null;

    // Canned messages
    protected RecyclerView cannedMsgRecyclerView = null;
    protected CanMsgAdapter canMsgAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_frag_can_msg, container, false);
        findView();
        init();
        return rootView;
    }

    private void findView() {
        // find View Pointer
        cannedMsgRecyclerView = rootView.findViewById(R.id.id_chat_canmsg_recyclerView);
    }

    private void init() {
        initCanMsgAdapter();
    }

    // Canned message
    private void initCanMsgAdapter() {
        // set adapter
        canMsgAdapter = new CanMsgAdapter(getActivity());
        // Attaching the adapter makes the list read its item count from the manager's list as it
        // stands at this moment.
        cannedMsgRecyclerView.setAdapter(canMsgAdapter);
    }


}
