/*
 * Sets the helper's engine to the device's default language when it reports SUCCESS, and otherwise
 * logs the status code as a warning.
 */
package app.timer;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

/**
 * Sets the speech of a SpeechHelper to the device's language once the engine is ready.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final SpeechHelper speechHelper;

    public TtsInitListener(SpeechHelper speechHelper) {
        this.speechHelper = speechHelper;
    }

    @Override
    public void onInit(int status) {
        // A successful status is not enough: the helper's tts field may still be null when this
        // callback runs.
        if (status == TextToSpeech.SUCCESS && speechHelper.tts != null) {
            speechHelper.tts.setLanguage(Locale.getDefault());
        } else {
            Log.w("SpeechHelper", "TextToSpeech failed to start: " + status);
        }
    }
}
