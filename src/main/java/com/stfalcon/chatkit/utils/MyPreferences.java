package com.stfalcon.chatkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class MyPreferences {
    private static final String CHAT_SP_NAME = "CHAT178";
    private static final String NIGHT_MODE_KEY = "night_mode";

    /**
     * Both helpers open one file in multi-process mode, so another process's writes are reread
     * when the file is reopened. ChatPreferences keeps the chat rooms in this file.
     */
    public static SharedPreferences getChatSharedPreferences(Context context) {
        return context.getSharedPreferences(CHAT_SP_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static SharedPreferences.Editor getChatSPEditor(Context context) {
        return context.getSharedPreferences(CHAT_SP_NAME, Context.MODE_MULTI_PROCESS).edit();
    }
}
