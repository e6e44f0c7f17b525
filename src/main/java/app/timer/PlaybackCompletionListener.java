/*
 * Cleans up after a MediaPlayer finishes: it removes the player from the owner's queue, abandons
 * the AudioFocusRequest given at construction, then resets and releases the player.
 */
package app.timer;

import android.media.AudioFocusRequest;
import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer owner;
    public final AudioFocusRequest audioFocusRequest;

    @Override
    public final void onCompletion(MediaPlayer mediaP) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(mediaP, "mediaP");
        owner.queue.remove(mediaP);
        // Abandoning acts on the request object passed in, so each listener holds the one it was
        // built with.
        owner.audioManager.abandonAudioFocusRequest(audioFocusRequest);
        mediaP.reset();
        mediaP.release();
    }

    public PlaybackCompletionListener(AudioPlayer owner, AudioFocusRequest audioFocusRequest) {
        this.owner = owner;
        this.audioFocusRequest = audioFocusRequest;
    }
}
