/*
 * Speaks a string aloud with the platform TextToSpeech engine, using English, a fixed pitch and a
 * speech rate read from MyPref. The engine and text sit in static fields, so Talk stops any
 * earlier engine first, and onInit later reads the fields set by the latest call.
 */
package com.dalmero.zireknet.utils;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

public class TTS {

    public static TextToSpeech tts;
    public static String speechText;

    private static MyPref myPref;

    /**
     * Each call shuts the old engine down and replaces the static engine and text. The text read
     * at init time is the latest one passed.
     */
    public static void Talk(final Context context, String speech) {
        stop();
        speechText = speech;
        myPref = MyPref.getPreferences(context);
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.ENGLISH);

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Toast.makeText(context, "This language is not supported!", Toast.LENGTH_SHORT).show();
                    } else {
                        tts.setPitch(0.6f);
                        // The stored speed is parsed from a string here, e.g. "1.0" gives a rate
                        // of 1.0f; a non-numeric value would throw NumberFormatException.
                        tts.setSpeechRate(Float.valueOf(myPref.getVoiceSpeed()));

                    }
                }
                // The four-argument speak with a Bundle and utterance id exists from Lollipop on,
                // so older releases use the three-argument form; QUEUE_FLUSH drops any speech
                // still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        });
    }

    public static void stop() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
}
