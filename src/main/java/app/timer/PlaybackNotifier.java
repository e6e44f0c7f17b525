/*
 * Keeps a media-style notification in step with the running timer, using the steps list of the
 * session that is current when the notifier is created. The constructor sets up a silent channel,
 * pending intents that send play, pause, restart, alarm-mode and close actions to ChronoService,
 * and the fixed parts of the builder, then posts the first state. Each updateNotification call
 * rebuilds the title, text, color and actions from one step and posts under the same id, replacing
 * the earlier notification.
 */
package app.timer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ChronoService;
import com.lannevo.complextimer.R;

import java.util.ArrayList;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import util.OrderUtil;

public final class PlaybackNotifier extends ContextWrapper {
    public static final int channelFlags;
    public Notification notification;
    /**
     * Called when an update finds no current session or no steps. It has no default, and if it is
     * unset the update throws.
     */
    public Function0 closeCallback;
    /**
     * The last state passed to updateNotification: 1 gets a pause action, 2 gets a finished title
     * and a restart action, and any other value gets a start action.
     */
    public int timerState;
    /**
     * Field initializers run after the super call, so this builder and the manager below already
     * have the service as base context.
     */
    public final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id));
    public final NotificationManager notificationManager = getSystemService(NotificationManager.class);
    public final ArrayList sessionStates;
    public long lastUpdateTime;
    public PendingIntent openAppIntent;
    public PendingIntent playIntent;
    public PendingIntent pauseIntent;
    public PendingIntent restartIntent;
    public PendingIntent alarmsAsSettingsIntent;
    public PendingIntent alarmsMuteIntent;
    public PendingIntent ttsAlarmsIntent;
    public PendingIntent closeIntent;

    static {
        channelFlags = 0;
    }

    public PlaybackNotifier(ChronoService service) {
        super(service);
        Session session = AppState.currentSession;
        // Keeps the steps list of the session current at construction. Later assigning
        // AppState.currentSession does not change this reference.
        this.sessionStates = (session != null) ? session.steps : null;
        // Starts 400 ms in the past, so the first update below, which is not forced, clears the
        // 200 ms throttle.
        lastUpdateTime = SystemClock.elapsedRealtime() - 400L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is silent: the session's own cues are its sound and vibration.
            NotificationChannel channel = new NotificationChannel(this.getString(R.string.notification_channel_id), this.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // All the pending intents share request code 0. The service intents stay distinct because
        // intent matching compares their different actions.
        this.openAppIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActCountdown.class), PendingIntent.FLAG_IMMUTABLE);

        Intent intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_PLAY_TIMER");
        this.playIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_PAUSE_TIMER");
        this.pauseIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_RESTART_TIMER");
        this.restartIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_AS_SETTINGS");
        this.alarmsAsSettingsIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_MUTE");
        this.alarmsMuteIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_TTS");
        this.ttsAlarmsIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        intent = new Intent(this, ChronoService.class);
        intent.setAction("com.lannevo.complextimer.SERVICE_ACTION_CLOSE_COUNTDOWN");
        this.closeIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        MediaStyle style = new MediaStyle();
        // The compact view shows the first two actions each update adds: the play, pause or
        // restart action, then the alarm-mode action.
        style.setShowActionsInCompactView(0, 1);
        this.builder.setStyle(style);

        Session current = AppState.currentSession;
        // The subtext is the session description and is set only here, not on later updates.
        this.builder.setSubText(current != null ? current.description : null);
        this.builder.setColorized(true);
        this.builder.setSmallIcon(R.drawable.ic_sessions_white);
        this.builder.setContentIntent(this.openAppIntent);
        // Swiping the notification away sends the close action.
        this.builder.setDeleteIntent(this.closeIntent);

        // Throws when there was no current session at construction; otherwise the first step is
        // shown at its full length in state 0.
        Intrinsics.checkNotNull(this.sessionStates);
        this.updateNotification(0, ((CountdownProgress) this.sessionStates.get(0)).totalSeconds, 0, false);
    }

    /**
     * stepIndex must be a valid index into the stored steps, and pausedTime is the number of
     * seconds remaining. Because the method is synchronized, concurrent calls cannot interleave
     * their changes to the shared builder.
     */
    public final synchronized void updateNotification(int stepIndex, int pausedTime, int state, boolean jumpForward) {
        String timeLabel;
        this.timerState = state;
        if (AppState.currentSession == null || this.sessionStates == null) {
            Function0 callback = this.closeCallback;
            if (callback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("closeCallback");
                throw null;
            }
            callback.invoke();
        } else {
            // updates are throttled unless forced
            if (jumpForward || SystemClock.elapsedRealtime() - this.lastUpdateTime > 200L) {
                this.lastUpdateTime = SystemClock.elapsedRealtime();
                Intrinsics.checkNotNull(sessionStates);
                CountdownProgress step = (CountdownProgress) sessionStates.get(stepIndex);
                String title = step.name;
                // State 2 replaces the step name with the finished text.
                if (state == 2) {
                    title = this.getResources().getString(R.string.finished);
                }
                String roundLabel = step.getRoundLabel();
                String setLabel = step.getSetLabel();
                if (step.countdown.showElapsedTime) {
                    // Turns remaining time into elapsed time: with 90 total and 30 left the label
                    // shows 60, printed "01:00".
                    pausedTime = step.totalSeconds - pausedTime;
                }
                if (roundLabel.length() > 0) {
                    timeLabel = roundLabel;
                } else {
                    timeLabel = "";
                }
                if (setLabel.length() > 0) {
                    timeLabel = timeLabel + "   " + setLabel;
                }

                // Example text: round "2/4" and set "1/3" give "2/4   1/3     01:00". With no
                // round label, the set label still gets its three leading spaces.
                timeLabel = timeLabel + "     " + AppState.formatTime(pausedTime, false);
                Intrinsics.checkNotNull(AppState.currentSession);
                this.builder.setContentTitle(title);
                this.builder.setContentText(timeLabel);
                this.builder.setColor(step.color);
                // Clearing first makes each post carry exactly one timer action and at most one
                // alarm action.
                this.builder.clearActions();
                if (this.timerState != 1) {
                    if (this.timerState != 2) {
                        this.builder.addAction(R.drawable.ic_play_circle_fill_white, this.getString(R.string.notification_start), this.playIntent);
                    } else {
                        this.builder.addAction(R.drawable.ic_restart_circle_fill_white, this.getString(R.string.notification_restart), this.restartIntent);
                    }
                } else {
                    this.builder.addAction(R.drawable.ic_pause_circle_fill_white, this.getString(R.string.notification_pause), this.pauseIntent);
                }

                // Throws while AppState.alarmsState is still 0. Each ordinal adds the intent of a
                // different mode: 0 sends the text-to-speech action, 1 the as-settings action and
                // 2 the mute action. Other ordinals add no alarm action.
                int alarmsOrdinal = OrderUtil.ordinal(AppState.getAlarmsState());
                if (alarmsOrdinal != 0) {
                    if (alarmsOrdinal != 1) {
                        if (alarmsOrdinal == 2) {
                            this.builder.addAction(R.drawable.ic_alarms_state_tts_white, this.getString(R.string.mute), this.alarmsMuteIntent);
                        }
                    } else {
                        this.builder.addAction(R.drawable.ic_alarms_state_mute_white, this.getString(R.string.default_alarms), this.alarmsAsSettingsIntent);
                    }
                } else {
                    this.builder.addAction(R.drawable.ic_alarms_state_as_settings_white, this.getString(R.string.text_to_speech), this.ttsAlarmsIntent);
                }

                this.notification = this.builder.build();
                this.notificationManager.notify(42, this.notification);
            }
        }
    }
}
