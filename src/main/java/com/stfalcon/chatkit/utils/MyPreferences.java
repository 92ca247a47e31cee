package com.stfalcon.chatkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class MyPreferences {
    private static final String CHAT_SP_NAME = "CHAT178";
    private static final String NIGHT_MODE_KEY = "night_mode";

    /**
     * Both helpers open one file in multi-process mode, so another process's writes are reread
     * when the file is reopened.
     */
    private static SharedPreferences getChatSharedPreferences(Context context) {
        return context.getSharedPreferences(CHAT_SP_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences.Editor getChatSPEditor(Context context) {
        return context.getSharedPreferences(CHAT_SP_NAME, Context.MODE_MULTI_PROCESS).edit();
    }
}
