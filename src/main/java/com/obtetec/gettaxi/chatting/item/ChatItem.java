/*
 * Represents one chat message: the sender's client id, a content part holding text, a file
 * reference or a translation, plus a time stamp, message id, mine flag and command string. It is
 * built either from a JSONObject with the snake_case keys noted beside the fields, or from
 * explicit values. The getTextMsg-style accessors return null when no content part exists.
 */
package com.obtetec.gettaxi.chatting.item;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatItem implements Serializable {
    public class Chat implements Serializable {
        private String text = null;
        private String file = null;
        private String translateText = null;

        public Chat() {
        }

        /**
         * text stays null unless the key is present, which lets isTextChat tell text messages from
         * file messages. file uses optString, so a missing key gives an empty string rather than
         * null.
         */
        public Chat(JSONObject jsonObj) {
            this();
            if(jsonObj.has("text")) {
                text = jsonObj.optString("text");
            }
            file = jsonObj.optString("file");
        }

        public String getText() {
            return text;
        }

        public void set_text(String text) {
            this.text = text;
        }

        public String get_file() {
            return file;
        }

        public void set_file(String file) {
            this.file = file;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }

        public String getTranslateText() {
            return translateText;
        }
    }

    private String clientId;                            // "client_id"
    private Chat chat;                                   // "chat"
    private String timeStamp;                           // "time_stamp"
    private String msgId;                               // "msg_id"
    private boolean mine;                               // "mine"
    private String cmd;                                 // "cmd"

    /**
     * cmd starts as an empty string, unlike the other reference fields, which start null.
     */
    public ChatItem() {
        clientId = null;
        chat = null;
        timeStamp = null;
        msgId = null;
        mine = false;
        cmd = "";
    }

    public ChatItem(JSONObject jsonObj) {
        this();
        // optString gives empty strings for missing keys, so this constructor never leaves
        // clientId, timeStamp, msgId or cmd null for absent keys. chat stays null unless the chat
        // key holds an object, and mine defaults to false.
        this.clientId = jsonObj.optString("client_id");
        if (jsonObj.optJSONObject("chat") != null) {
            this.chat = new Chat(jsonObj.optJSONObject("chat"));
        }
        this.timeStamp = jsonObj.optString("time_stamp");
        this.msgId = jsonObj.optString("msg_id");
        this.cmd = jsonObj.optString("cmd");
        this.mine = jsonObj.optBoolean("mine");
    }

    /**
     * Values are stored exactly as given, so a null passed here, including for cmd, stays null.
     */
    public ChatItem(String clientId, Chat chat, boolean mine, String msgId, String cmd, String timeStamp) {
        this.clientId = clientId;
        this.chat = chat;
        this.timeStamp = timeStamp;
        this.msgId = msgId;
        this.mine = mine;
        this.cmd = cmd;
    }

    //  ----------  Getters ----------
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Chat getChat() {
        return chat;
    }

    public boolean isTextChat() {
        // Requires chat to be set. getTextMsg is the null-tolerant way to read the same text.
        return chat.getText() != null;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean getMine() {
        return mine;
    }

    //  ----------  Setters ----------
    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setChatWithText(String text) {
        // A null argument leaves the current chat unchanged. Otherwise a fresh Chat replaces the
        // old one, dropping any file or translation it held.
        if (text != null) {
            Chat tmpChat = new Chat();
            tmpChat.set_text(text);
            this.chat = tmpChat;
        }
    }

    public void setChatWithFile(String file) {
        // Same replacement rule as setChatWithText: the new Chat carries only the file, and any
        // text or translation is dropped.
        if (file != null) {
            Chat tmpChat = new Chat();
            tmpChat.set_file(file);
            this.chat = tmpChat;
        }
    }

    public String getTextMsg() {
        if (this.chat != null) {
            return this.chat.text;
        }
        return null;
    }

    public String getFileMsg() {
        if (this.chat != null) {
            return this.chat.file;
        }
        return null;
    }

    public String getTranslateTexMsg() {
        if (this.chat != null) {
            return this.chat.translateText;
        }
        return null;
    }

    public void setCmd(String message) {
        this.cmd = message;
    }

    public String getCmd() {
        return cmd;
    }
}
