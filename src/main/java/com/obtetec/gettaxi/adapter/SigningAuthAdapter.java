/*
 * Fills each list row with a signing authorization's company name and authorization state,
 * inflating a row layout only when the ListView offers no recycled view.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.SigningAuth;
import com.obtetec.util.ArrayListAdapter;

import java.util.ArrayList;

/**
 * ListView adapter for signing authorizations: the company and the authorization state.
 */
public class SigningAuthAdapter extends ArrayListAdapter<SigningAuth> {

    public SigningAuthAdapter(Context context, ArrayList<SigningAuth> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // attachToRoot is false so the ListView itself adds the returned row; a recycled
            // convertView skips this inflation.
            view = LayoutInflater.from(context).inflate(R.layout.item_signing_auth, parent, false);
        }
        // Both text views are looked up again on every call, so a recycled row always gets this
        // position's values.
        SigningAuth signingAuth = getItem(position);
        ((TextView) view.findViewById(R.id.text_company)).setText(signingAuth.getCompanyName());
        ((TextView) view.findViewById(R.id.text_auth_state)).setText(signingAuth.getAuthState());
        return view;
    }
}
