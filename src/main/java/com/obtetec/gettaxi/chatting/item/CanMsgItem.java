/*
 * Gson-style model for the canned-message response: a list of entries, each with an id and a name.
 * getMsgList turns it into the plain list of names that ChatCanMsgMgr shares with the UI.
 */
package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class CanMsgItem implements Serializable {
    protected class MsgItem {
        String cannedId;
        String cannedName;

        public String get_cannedId() {
            return cannedId;
        }

        public void set_cannedId(String cannedId) {
            this.cannedId = cannedId;
        }

        public String get_cannedName() {
            return cannedName;
        }

        public void set_cannedName(String cannedName) {
            this.cannedName = cannedName;
        }

    }

    private ArrayList<MsgItem> dataList;

    public ArrayList<MsgItem> get_dataList() {
        return dataList;
    }

    public void set_dataList(ArrayList<MsgItem> dataList) {
        this.dataList = dataList;
    }


    public ArrayList<String> getMsgList() {
        // A missing dataList returns null, not an empty list. Entries without a name are skipped,
        // so three entries of which two have names give a list of two.
        if(dataList != null) {
            ArrayList<String> msgList = new ArrayList<String>();
            for(MsgItem item : dataList) {
                if(item.cannedName != null) msgList.add(item.cannedName);
            }
            return msgList;
        }
        return null;
    }
}
