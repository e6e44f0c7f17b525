/*
 * Starts a MediaPlayer at a volume taken from AppState.relativeVolume. When AppState.mayDuck is
 * set, it first asks for transient audio focus with ducking, through an AudioFocusRequest on API
 * 26 and later or the older stream call before that. The completion listeners receive this player,
 * and on API 26 and later also the request; with ducking off, no focus is requested.
 */
package app.timer;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.util.ArrayList;

/**
 * Plays the alarm sounds at the relative volume of the settings. With ducking allowed, a sound
 * takes the audio focus for its length, so that other audio lowers its volume meanwhile; it lowers
 * its own when another app asks for that.
 */
public final class AudioPlayer extends ContextWrapper {
    public final ArrayList queue = new ArrayList();
    public final AudioManager audioManager;
    public final AudioFocusListener focusListener = new AudioFocusListener(this);
    // the volume of a sound, and of a ducked one
    public float volume;
    public float duckedVolume;

    public AudioPlayer(Context context) {
        super(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public final void updateVolume() {
        // Dividing by 100 turns a percentage into a gain: 80 gives 0.8, and the ducked volume is a
        // fifth of that, 0.16.
        volume = AppState.relativeVolume / 100f;
        duckedVolume = volume / 5f;
    }

    public final void play(MediaPlayer player) {
        // Recomputed on every play, so a changed relative volume applies from the next sound.
        updateVolume();
        player.setVolume(volume, volume);
        if (!AppState.mayDuck) {
            player.setOnCompletionListener(new PlayerCompletionListener(this, 1));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
            // The completion listener is given this same request object.
            audioManager.requestAudioFocus(request);
            player.setOnCompletionListener(new PlaybackCompletionListener(this, request));
        } else {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            player.setOnCompletionListener(new PlayerCompletionListener(this, 0));
        }
        // Playback starts whatever the focus request returned, as its result is not read.
        player.start();
    }
}
