/*
 * Lazily created singleton holding the canned-message strings that the adapter and holders share.
 * Creating the instance starts an ApiGetCanMsg request. When its callback gets a non-null JSON
 * result, Gson parses it into CanMsgItem and the static list is replaced by the extracted names.
 * Until then the list holds one built-in default entry.
 */
package com.obtetec.gettaxi.chatting.canmsg;

import com.google.gson.Gson;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.chatting.api.ApiGetCanMsg;
import com.obtetec.gettaxi.chatting.item.CanMsgItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Management class for Chat Canned Messages
 */
public class ChatCanMsgMgr {
    private static ChatCanMsgMgr sInstance;

    // Canned message string list
    private static ArrayList<String> sCanMsgList = new ArrayList<>(Arrays.asList("等我3分鐘"));

    OnTaskCompleted apiGetCanMsgCallback = new OnTaskCompleted<String>() {
        @Override
        public void onTaskCompleted(String result) {
            if(result != null) {
                CanMsgItem data = new Gson().fromJson(result, CanMsgItem.class);
                // Replaces the list reference rather than its contents, so code holding the old
                // reference keeps the old entries. getMsgList can return null, and the shared list
                // then becomes null.
                if(data != null) sCanMsgList = data.getMsgList();
            }
        }
    };


    ChatCanMsgMgr() {
        initAPI();
    }

    public static ChatCanMsgMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ChatCanMsgMgr();
        }
        return sInstance;
    }

    public ArrayList<String> getsCanMsgList() {
        return sCanMsgList;
    }


    private void initAPI() {
        // API
        try {
            // The request's JSONException is routed to ApiGetCanMsg.exceptionHandler, and the
            // default list stays in place.
            new ApiGetCanMsg(apiGetCanMsgCallback).executeTask();
        } catch (JSONException e) {
            ApiGetCanMsg.exceptionHandler(e);
        }
    }
}
