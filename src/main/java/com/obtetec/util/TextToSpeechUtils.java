package com.obtetec.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class TextToSpeechUtils {
    private static TextToSpeech textToSpeech = null;

    /**
     * Speaks the message, creating the shared engine on first use.
     */
    public static void play(Context context, final String msg) {
        // One engine is shared across calls. QUEUE_FLUSH cuts off anything still being spoken.
        if (textToSpeech != null) {
            textToSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The first message is spoken only after init. Until then textToSpeech is
                    // already non-null, so calls made in between go straight to speak().
                    textToSpeech.setLanguage(Locale.TRADITIONAL_CHINESE);
                    textToSpeech.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }
    }
}
