/*
 * Exercises the static TTS helper through ShadowTextToSpeech. Talk builds a new TextToSpeech on
 * every call and shuts the previous one down. It speaks only once the init listener reports
 * SUCCESS, which the test triggers by hand. Pitch is checked at 60, and the rate follows MyPref's
 * voice speed: 100 by default and 150 after "1.5". stop both stops and shuts down the current
 * engine.
 */
package com.dalmero.zireknet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TTSTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What setPitch and setSpeechRate stored, as the engine's percentages. */
    private static int param(String key) {
        // Reads TextToSpeech's private mParams bundle by reflection, since setPitch and
        // setSpeechRate put their values there and not in the shadow.
        return ((Bundle) ReflectionHelpers.getField(TTS.tts, "mParams")).getInt(key);
    }

    private static ShadowTextToSpeech talk(Context context, String text) {
        TTS.Talk(context, text);
        ShadowTextToSpeech shadow = shadowOf(TTS.tts);
        // Robolectric does not call the init listener itself, so the test reports SUCCESS to let
        // the speaking go ahead.
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadow;
    }

    @Test
    public void talkSpeaksEnglishAtTheStoredSpeed() {
        // Makes English available in the shadow so the helper's language choice succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);

        ShadowTextToSpeech shadow = talk(context, "Once upon a time");

        assertEquals("Once upon a time", shadow.getLastSpokenText());
        assertEquals(Locale.ENGLISH, shadow.getCurrentLanguage());
        assertEquals(60, param("pitch"));
        assertEquals(100, param("rate"));

        // A stored "1.5" should give a rate of 1.5 × 100 = 150 on the next Talk.
        MyPref.getPreferences(context).setVoiceSpeed("1.5");
        TextToSpeech first = TTS.tts;
        talk(context, "again");
        // The second Talk replaced the engine and shut down the first one.
        assertTrue(shadowOf(first).isShutdown());
        assertEquals(150, param("rate"));

        // After stop, the current engine is both stopped and shut down.
        TTS.stop();
        assertTrue(shadowOf(TTS.tts).isStopped());
        assertTrue(shadowOf(TTS.tts).isShutdown());
    }
}
