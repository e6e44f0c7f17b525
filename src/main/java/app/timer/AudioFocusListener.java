/*
 * Applies audio focus changes to every MediaPlayer in the owning AudioPlayer's queue. A transient
 * loss that may duck lowers playing players to duckedVolume. AUDIOFOCUS_GAIN and
 * AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK bring playing players back to volume. Transient or permanent
 * loss resets and releases every queued player, playing or not. The levels are recomputed by
 * updateVolume right before each setVolume call.
 */
package app.timer;

import android.media.AudioManager;
import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioPlayer audioPlayer;

    @Override
    public final void onAudioFocusChange(int focusChange) {
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");

        Iterator iterator = audioPlayer.queue.iterator();

        // The outer loop body runs only once: the inner loop drains the iterator, then the method
        // returns.
        while(true) {
            while(iterator.hasNext()) {
                MediaPlayer player = (MediaPlayer)iterator.next();
                // Duck on a transient loss that may duck, release on the other losses, restore volume on a gain
                switch(focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        try {
                            // Only a playing player is ducked; paused or stopped players keep
                            // their current volume.
                            if (player.isPlaying()) {
                                audioPlayer.updateVolume();
                                // Both channels get the same value. Ducking uses duckedVolume and
                                // regaining focus uses volume, each read after updateVolume.
                                player.setVolume(audioPlayer.duckedVolume, audioPlayer.duckedVolume);
                                continue;
                            }
                            continue;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            continue;
                        }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        try {
                            // Reset runs before release, and it is applied to each player whether
                            // or not it is playing.
                            player.reset();
                            player.release();
                            continue;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            continue;
                        }
                    case AudioManager.AUDIOFOCUS_LOSS:
                        try {
                            player.reset();
                            player.release();
                            continue;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            continue;
                        }
                    // AUDIOFOCUS_NONE, AUDIOFOCUS_GAIN_TRANSIENT and
                    // AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE leave the players unchanged.
                    case AudioManager.AUDIOFOCUS_NONE:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    default:
                        continue;
                    // A full gain undoes ducking only for players that are still playing.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        try {
                            if (player.isPlaying()) {
                                audioPlayer.updateVolume();
                                player.setVolume(audioPlayer.volume, audioPlayer.volume);
                            }
                            continue;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            continue;
                        }
                    // Handled like a full gain: playing players go back to volume. As the last
                    // case, it falls out of the switch and the loop takes the next player.
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        try {
                            if (player.isPlaying()) {
                                audioPlayer.updateVolume();
                                player.setVolume(audioPlayer.volume, audioPlayer.volume);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                }
            }

            return;
        }
    }

    public AudioFocusListener(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }
}
