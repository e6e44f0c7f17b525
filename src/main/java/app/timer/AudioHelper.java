/*
 * Plays the timer's cue sounds on a dedicated audio thread. The constructor keeps the current
 * session's steps, creates the AudioPlayer, and starts a HandlerThread whose looper backs
 * audioHandler, so messages sent to audioHandler are handled on that thread. playCueSound maps an
 * event code to a sound setting from AppState and filters it by alarm mode. It then passes the
 * setting to playSound, which builds a MediaPlayer from a bundled default or from a user file,
 * queues it on soundPlayer and starts it.
 */
package app.timer;

import static android.os.Process.THREAD_PRIORITY_URGENT_AUDIO;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.lannevo.complextimer.R;

import util.OrderUtil;

import java.io.File;
import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public final class AudioHelper extends ContextWrapper {

    /**
     * Null when AppState has no current session; otherwise the same list object as that session's
     * steps.
     */
    public final ArrayList steps;
    public final AudioPlayer soundPlayer;
    public final TimerMessageHandler audioHandler;

    public boolean isPlaying;
    public int stepIndex;
    public int secondsLeft;
    public CountdownProgress currentStep;


    public AudioHelper(Context context) {
        super(context);

        Session current = AppState.currentSession;
        this.steps = current != null ? current.steps : null;
        soundPlayer = new AudioPlayer(context);
        // The looper runs at the priority Android reserves for urgent audio.
        HandlerThread audioThread = new HandlerThread("audioThread", THREAD_PRIORITY_URGENT_AUDIO);
        // start() must come before getLooper(), which waits until the thread's looper exists.
        audioThread.start();
        Looper audioLooper = audioThread.getLooper();
        audioHandler = new TimerMessageHandler(this, audioLooper);
    }



    /**
     * Event codes 1 to 8 each choose a sound setting; any other code throws
     * NoWhenBranchMatchedException. Alarm mode ordinal 0 plays every event, and ordinal 2 plays only
     * events 2, 3, 5 and 7. Any other ordinal plays nothing.
     */
    public void playCueSound(int event) {

        final String timerSound;

        switch (event) {
            case 1:
                timerSound = AppState.preAlarmSound;
                break;
            case 2:
                timerSound = AppState.preWorkSound;
                break;
            case 3:
                timerSound = AppState.prePauseSound;
                break;
            case 4:
                timerSound = AppState.workSound;
                break;
            case 5:
                timerSound = AppState.workShortSound;
                break;
            case 6:
                timerSound = AppState.pauseSound;
                break;
            case 7:
                timerSound = AppState.pauseShortSound;
                break;
            case 8:
                timerSound = AppState.endSound;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        switch (OrderUtil.ordinal(AppState.getAlarmsState())) {
            case 0:
                playSound(event, timerSound);
                break;
            case 2: {
                // These events are left out in this mode
                switch (event) {
                    case 1:
                    case 4:
                    case 6:
                    case 8:
                        break;
                    // For example, in mode 2 event 5 (workShortSound) plays while event 4
                    // (workSound) is skipped.
                    default:
                        playSound(event, timerSound);
                        break;
                }
                break;
            }
        }
    }


    /**
     * The event is used only to pick the bundled default; timerSound is either one of the two
     * setting keys or a file name.
     */
    public void playSound(final int event, final String timerSound) {

        // Comparing on the literal means a null timerSound does not throw here; it falls to the
        // custom-file branch.
        if ("settings_no_sound".equals(timerSound)) return;

        if ("settings_default_sound".equals(timerSound)) {
            // Bundled default sound for the event type
            MediaPlayer player = MediaPlayer.create(soundPlayer, EventTypeHelper.getDefaultSound(event));
            // MediaPlayer.create returns null when it cannot prepare the resource; nothing is then
            // queued or played.
            if (player != null) {
                soundPlayer.queue.add(player);
                soundPlayer.play(player);
            }

        } else {
            // We use the custom sound set by the user
            MediaPlayer player = null;
            try {
                // A setting of "bell.mp3", for example, resolves to the alarms folder under the
                // app's private files directory.
                File alarmsDir = new File(soundPlayer.getApplicationContext().getFilesDir(), "alarms");
                File soundFile = new File(alarmsDir, timerSound);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths, and a null timerSound makes the File constructor
                // throw NullPointerException.
                player = MediaPlayer.create(soundPlayer, FileProvider.getUriForFile(soundPlayer,
                        soundPlayer.getString(R.string.file_provider), soundFile));
            } catch (Exception e) {
                // Any failure is only logged; player stays null, so the cue is silently skipped.
                e.printStackTrace();
            }
            if (player != null) {
                soundPlayer.queue.add(player);
                soundPlayer.play(player);
            }
        }
    }

}
