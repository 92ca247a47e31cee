package com.obtetec.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeechUtils {
    private static TextToSpeech textToSpeech = null;
    private static boolean initialized = false;
    private static boolean initFailed = false;
    private static String pendingMsg = null;

    /**
     * Speaks the message, creating the shared engine on first use.
     */
    public static void play(Context context, final String msg) {
        // One engine is shared across calls. QUEUE_FLUSH cuts off anything still being spoken.
        if (textToSpeech != null && initFailed) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        if (textToSpeech != null) {
            if (initialized) {
                textToSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                pendingMsg = msg;
            }
        } else {
            initFailed = false;
            pendingMsg = msg;
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The first message is spoken only after init. Until then calls made
                    // in between replace the pending message, which is spoken here.
                    if (status != TextToSpeech.SUCCESS) {
                        initFailed = true;
                        pendingMsg = null;
                        return;
                    }
                    initialized = true;
                    textToSpeech.setLanguage(Locale.TRADITIONAL_CHINESE);
                    textToSpeech.speak(pendingMsg, TextToSpeech.QUEUE_FLUSH, null);
                    pendingMsg = null;
                }
            });
        }
    }
}
