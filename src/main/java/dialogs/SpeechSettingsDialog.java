/*
 * A dialog for tuning text-to-speech pitch and speech rate with two seek bars whose integer
 * progress counts tenths, so a progress of 15 means 1.5. The user can preview the current
 * positions on example text and save them to Pref.Settings. onCreate creates a TextToSpeech engine
 * whose init callback sets ttsReady, and the speak button only calls speak once that flag is set;
 * otherwise it shows a toast. Save writes both progress values, sets saved and dismisses, so
 * callers can read isSaved after the dialog closes. dismiss stops and shuts down the engine.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.libs.smalllib.data.Pref;
import com.lanmeto.libs.smalllib.utils.Utils;

import app.share.Logger;


import java.util.Locale;

public final class SpeechSettingsDialog extends Dialog {

    /**@return true if info is saved, false otherwise.*/
    public boolean isSaved() {return this.saved;}

    private final Activity activity;
    /**
     * Null until onCreate runs; shut down in dismiss.
     */
    private TextToSpeech tts;
    /**
     * Set only when the engine reports SUCCESS, and never cleared.
     */
    private boolean ttsReady;
    /**
     * Becomes true only after the save click has written both preferences.
     */
    private boolean saved;

    public SpeechSettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Reads the seek bars on every call, so unsaved positions are what the user hears. For
     * example, pitch progress 12 gives setPitch(1.2). It relies on findViewById, so onCreate must
     * have run first.
     */
    public void speak(TextToSpeech tts, String txt) {
        tts.setPitch(((AppCompatSeekBar)findViewById(R.id.pitch)).getProgress() / 10F);
        tts.setSpeechRate(((AppCompatSeekBar)findViewById(R.id.speech)).getProgress() / 10F);
        // Stopping clears any queued speech, so the QUEUE_ADD below does not play behind earlier
        // text.
        if (tts.isSpeaking()) tts.stop();
        try {
            // The language is fixed to UK English whatever the device locale is.
            tts.setLanguage(Locale.UK);
            // The four-argument speak exists from API 21; older devices use the three-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tts.speak(txt, TextToSpeech.QUEUE_ADD, null, null);
            else
                tts.speak(txt, TextToSpeech.QUEUE_ADD, null);
        } catch (Exception ex) {
            // getMessage can be null, in which case an empty string is logged.
            Logger.INSTANCE.log("TTS", ex.getMessage() == null ? "" : ex.getMessage());
        }
    }

    @Override
    public void dismiss() {
        // Speech in progress is stopped, and the dialog's engine is let go. Exceptions are swallowed
        // so super.dismiss always runs.
        try {
            // tts is still null if the dialog is dismissed before onCreate has run.
            if (tts != null && tts.isSpeaking()) {
                tts.stop();
            }
            if (tts != null) tts.shutdown();
        } catch (Exception ex) {
        }
        super.dismiss();
    }

    /**Attempt to show this dialog.*/
    @Override
    public void show() {
        // Does nothing when the activity is finishing, so no window is added for an activity that
        // is going away.
        if (!activity.isFinishing()) super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.audio_settings_layout);

        // The init callback can arrive after onCreate returns; until then the speak button shows a
        // toast instead of speaking.
        tts = new TextToSpeech(activity, status -> {
            if (status == TextToSpeech.SUCCESS) ttsReady = true;
        });

        ((AppCompatSeekBar)findViewById(R.id.pitch)).setMax(Pref.Settings.INSTANCE.getMAX_PITCH());
        ((AppCompatSeekBar)findViewById(R.id.speech)).setMax(Pref.Settings.INSTANCE.getMAX_SPEECH_RATE());
        ((AppCompatSeekBar)findViewById(R.id.pitch)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This listener is attached before setProgress, so restoring the saved value updates
            // the label. The labels are also set explicitly afterwards, because setProgress with
            // an unchanged value fires no callback. Progress 7 shows as 0.7.
            @Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ((TextView)findViewById(R.id.pitchLabel)).setText(activity.getResources()
                        .getString(R.string.audio_settings_pitch_label, i / 10F));
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        ((AppCompatSeekBar)findViewById(R.id.pitch)).setProgress(Pref.Settings.INSTANCE.getPitch());
        ((AppCompatSeekBar)findViewById(R.id.speech)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                ((TextView)findViewById(R.id.speechLabel)).setText(activity.getResources()
                        .getString(R.string.audio_settings_speech_label, i / 10F));
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        ((AppCompatSeekBar)findViewById(R.id.speech)).setProgress(Pref.Settings.INSTANCE.getSpeechRate());
        ((TextView)findViewById(R.id.pitchLabel)).setText(activity.getResources()
                .getString(R.string.audio_settings_pitch_label, ((AppCompatSeekBar)findViewById(R.id.pitch)).getProgress() / 10F));
        ((TextView)findViewById(R.id.speechLabel)).setText(activity.getResources()
                .getString(R.string.audio_settings_speech_label, ((AppCompatSeekBar)findViewById(R.id.speech)).getProgress() / 10F));
        findViewById(R.id.speak).setOnClickListener(view -> {
            try {
                if (ttsReady) {
                    this.speak(tts, ((EditText)findViewById(R.id.exampleText)).getText().toString());
                } else {
                    Utils.INSTANCE.quickToastLong(activity, R.string.toast_tts_init);
                }
            } catch (Exception ex) {
                Logger.INSTANCE.log("TTS", ex.toString());
            }
        });
        // Saves integer tenths, bounded by the seek bar maximums set from MAX_PITCH and
        // MAX_SPEECH_RATE. If a setter throws, the exception is swallowed, saved stays false and
        // the dialog stays open.
        findViewById(R.id.save).setOnClickListener(v -> {
            try {
                Pref.Settings.INSTANCE.setSpeechRate(((AppCompatSeekBar)findViewById(R.id.speech)).getProgress());
                Pref.Settings.INSTANCE.setPitch(((AppCompatSeekBar)findViewById(R.id.pitch)).getProgress());
                saved = true;
                this.dismiss();
            } catch (Exception ignore) {
            }
        });
        // Closes without writing preferences, so saved keeps its current value.
        findViewById(R.id.cancel).setOnClickListener(v -> {
            try {
                this.dismiss();
            } catch (Exception ignore) {
            }
        });
        // Only moves the seek bars to their defaults, and the listeners refresh the labels.
        // Nothing is persisted until save is pressed.
        findViewById(R.id.reset).setOnClickListener(view -> {
            try {
                ((AppCompatSeekBar)findViewById(R.id.speech)).setProgress(Pref.Settings.INSTANCE.getDEF_SPEECH_RATE());
                ((AppCompatSeekBar)findViewById(R.id.pitch)).setProgress(Pref.Settings.INSTANCE.getDEF_PITCH());
            } catch (Exception ignore) {
            }
        });
    }
}
