package com.obtetec.gettaxi.chatting.view;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.chatting.activity.ChatActivity;

/**
 * Picker offering camera, album and cancel. Each click is forwarded to the hosting ChatActivity.
 */
public class FragChatSelect extends Fragment {
    public static final String TAG = "[FCS]";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the view. The container only
        // supplies layout parameters.
        View rootView = inflater.inflate(R.layout.chat_frag_select, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        Log.d(TAG, "initView");
        setupCameraButton(rootView);
        setupAlbumButton(rootView);
        setupCancelButton(rootView);
    }

    private void setupCameraButton(View rootView) {
        Button button = (Button) rootView.findViewById(R.id.id_chat_camera_button);
        // Forced visible whatever the layout's default visibility is.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                // The instanceof check also fails when getActivity() is null, for a detached
                // fragment, or when the host is another activity. The click then does nothing.
                if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) getActivity()).openCamera();
                }
            }
        });
    }

    private void setupAlbumButton(View rootView) {
        Button button = (Button) rootView.findViewById(R.id.id_chat_album_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) getActivity()).openAlbum();
                }
            }
        });
    }

    private void setupCancelButton(View rootView) {
        Button button = (Button) rootView.findViewById(R.id.id_chat_sel_cancel_button);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                if (getActivity() instanceof ChatActivity) {
                    ((ChatActivity) getActivity()).cancelSelect();
                }
            }
        });
    }
}
