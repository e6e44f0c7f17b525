/*
 * Cleans up a finished MediaPlayer for its AudioPlayer owner. Kind 0 removes the player from the
 * queue, gives up focus held through the owner's AudioFocusListener, then resets and releases it.
 * Any other kind does the same without touching audio focus.
 */
package app.timer;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
    public final int kind;
    public final AudioPlayer owner;

    @Override
    public final void onCompletion(MediaPlayer mediaP) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(mediaP, "mediaP");
                owner.queue.remove(mediaP);
                AudioFocusListener focusListener = owner.focusListener;
                // Uses the listener-based abandonAudioFocus call, so it releases focus that was
                // requested with this same focusListener.
                owner.audioManager.abandonAudioFocus(focusListener);
                mediaP.reset();
                mediaP.release();
                return;
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(mediaP, "mediaP");
                owner.queue.remove(mediaP);
                mediaP.reset();
                mediaP.release();
                return;
        }
    }

    public PlayerCompletionListener(AudioPlayer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
