package callback;

import android.speech.tts.TextToSpeech;

/** Told when the shared speech engine of TtsHelper has started (status is TextToSpeech.SUCCESS or ERROR). */
public interface TtsInitCallback {
    void onInit(TextToSpeech tts, int status);
}
