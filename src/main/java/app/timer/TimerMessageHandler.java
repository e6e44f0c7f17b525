/*
 * Runs timer work on a given Looper for four owners: sound cues for AudioHelper, the command set
 * of ChronoService, speech for SpeechHelper and vibration for VibratorWrapper. The three cue
 * branches read one Bundle format, made of a callback name, the step index and the seconds left,
 * and choose a cue from the current and next steps. ChronoService's branch takes its command from
 * arg2, and command 18 sends such a Bundle to the audio helper's handler.
 */
package app.timer;

import android.app.Service;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannevo.complextimer.ChronoService;

import util.OrderUtil;

import java.util.List;

/**
 * One Handler class serves four owners. The constructor sets `kind`, which picks both the branch
 * in handleMessage and the type `target` is cast to, so the two must always agree.
 */
public final class TimerMessageHandler extends Handler {
    /**
     * All four owner types fit this field because each is a ContextWrapper; every branch casts it
     * back to the type its kind stands for.
     */
    public final ContextWrapper target;
    public final int kind;

    /* Handler for AudioHelper */
    public TimerMessageHandler(AudioHelper audioHelper, Looper looper) {
        // Messages run on the thread of this looper, so the owner's fields set in handleMessage
        // change on that thread.
        super(looper);
        // kind 0 selects the AudioHelper branch.
        kind = 0;
        target = audioHelper;
    }

    /* Handler for ChronoService */
    public TimerMessageHandler(ChronoService service, Looper looper) {
        super(looper);
        // kind 1 selects the ChronoService command branch, keyed by msg.arg2.
        kind = 1;
        target = service;
    }

    /* Handler for SpeechHelper */
    public TimerMessageHandler(SpeechHelper speechHelper, Looper looper) {
        super(looper);
        // kind 2 selects the speech branch.
        kind = 2;
        target = speechHelper;
    }

    /* Handler for VibratorWrapper*/
    public TimerMessageHandler(VibratorWrapper vibratorWrapper, Looper myLooper) {
        super(myLooper);
        // kind 3 has no case label; it reaches the default branch, as would any kind outside 0 to
        // 2.
        kind = 3;
        target = vibratorWrapper;
    }

    @Override
    public final void handleMessage(Message msg) {
        // kind is final, so each handler instance takes the same branch for every message it gets.
        switch (kind) {
            case 0:
                // The Bundle keys read here match those written in case 18: "index" is the step
                // index, "left" the seconds remaining, "is running" the timer state. A missing int
                // key reads as 0.
                Bundle data = msg.getData();
                String callback = data.getString("callback");

                AudioHelper audioHelper = (AudioHelper) target;

                // These fields are written for every message, whatever its callback, before any
                // cue is chosen.
                audioHelper.stepIndex = data.getInt("index");
                audioHelper.secondsLeft = data.getInt("left");
                audioHelper.isPlaying = data.getBoolean("is running");

                List<CountdownProgress> sessionItems = audioHelper.steps;
                // This runs before the callback check, so every message needs an "index" that is
                // within steps, or get throws.
                audioHelper.currentStep = sessionItems.get(audioHelper.stepIndex);

                // Without a callback, only the fields above change and nothing plays.
                if (callback != null) {
                    boolean end;
                    switch (callback) {
                        // The alarms-state entry that command 18 writes is not read here; the
                        // state is read from AppState when the message is handled, and a state of
                        // 2 silences the beep.
                        case "pauseStartBeep":
                            //pausing, and playing the pause beep
                            // or starting the game and play the start beep
                            if (AppState.getAlarmsState() != 2) {
                                // The sound choice depends only on whether the timer was running
                                // when the message was built.
                                int counterSound = audioHelper.isPlaying ? 2 : 1;
                                MediaPlayer player = MediaPlayer.create(audioHelper.soundPlayer, EventTypeHelper.getDefaultSound(counterSound));
                                // Each beep gets a new MediaPlayer, which is kept in players.
                                audioHelper.soundPlayer.queue.add(player);
                                audioHelper.soundPlayer.play(player);
                            }
                            break;
                        // end is computed from AppState.currentSession while the next step is read
                        // from audioHelper.steps, so the index + 1 lookup stays in range only
                        // while both hold the same number of steps.
                        case "onTick":
                            // The last step has index getLastStepIndex(). Only when this is false is
                            // index + 1 looked up below, so the lookup stays within the list.
                            end = audioHelper.stepIndex == AppState.currentSession.getLastStepIndex();
                            // The spoken time needs preAlarmSeconds of at least 4 and no more than
                            // the step length minus 2. Example: seconds 30 allows 4 to 28; with
                            // preAlarmSeconds 10, TTS 1 plays when 10 seconds are left. Because it is
                            // at least 4, it never lands on the 2- and 1-second cues.
                            boolean tellTime = audioHelper.currentStep.countdown.preAlarmSeconds >= 4 &&
                                    audioHelper.currentStep.countdown.preAlarmSeconds <= audioHelper.currentStep.countdown.seconds - 2;
                            // tellTime uses the countdown's base seconds, while the cue check
                            // below uses the step's totalSeconds, which includes the random spread
                            // drawn when the steps were calculated.
                            if (tellTime) {
                                if (audioHelper.secondsLeft == audioHelper.currentStep.countdown.preAlarmSeconds) {
                                    audioHelper.playCueSound(1);
                                }
                            }
                            // Steps with totalSeconds 4 or more get a cue at 2 and 1 seconds left.
                            // The last step uses TTS 3. Other steps cue only if the next step has
                            // totalSeconds 3 or more, using 2 or 3 depending on the next step's
                            // isWork.
                            if (audioHelper.currentStep.totalSeconds >= 4) {
                                // On the last step, both the 2-second and the 1-second tick play
                                // cue 3.
                                if (end) {
                                    if (audioHelper.secondsLeft == 2 || audioHelper.secondsLeft == 1) {
                                            audioHelper.playCueSound(3);
                                        }
                                    } else {
                                        //check should speak the next one if needed
                                        CountdownProgress next = sessionItems
                                                .get(audioHelper.stepIndex + 1);
                                        // Both the 2- and 1-second ticks match, so a 30-second
                                        // step before a 10-second work step plays cue 2 twice. A
                                        // next step under 3 seconds gets no cue.
                                        if ((audioHelper.secondsLeft == 2 || audioHelper.secondsLeft == 1)
                                                && next.totalSeconds >= 3) {
                                                if (next.countdown.isWork) {
                                                    audioHelper.playCueSound(2);
                                                } else {
                                                    // A next step that is not work gets cue 3, the same
                                                    // sound the last step uses in its final seconds.
                                                    audioHelper.playCueSound(3);
                                                }
                                            }
                                }
                            }
                            break;
                        case "onFinish":
                            // The last step plays 8. Otherwise the next step's isWork
                            // picks the pair 4/5 or 6/7, and the first of the pair plays only when
                            // both steps have totalSeconds 3 or more.
                            end = audioHelper.stepIndex == AppState.currentSession.getLastStepIndex();
                            // Example: a 20-second step before a 2-second step that is not work
                            // plays 7, because the next step is under 3 seconds; before a
                            // 10-second one it plays 6.
                            if (end) {
                                audioHelper.playCueSound(8);
                            } else {
                                CountdownProgress next = sessionItems
                                        .get(audioHelper.stepIndex + 1);
                                if (next.countdown.isWork) {
                                    if (next.totalSeconds >= 3 && audioHelper.currentStep.totalSeconds >= 3) {
                                        audioHelper.playCueSound(4);
                                    } else {
                                        // The fallback plays when either step is under 3 seconds:
                                        // a 2-second step before a 30-second work step gives 5.
                                        audioHelper.playCueSound(5);
                                    }
                                } else {
                                    if (next.totalSeconds >= 3 && audioHelper.currentStep.totalSeconds >= 3) {
                                        audioHelper.playCueSound(6);
                                    } else {
                                        audioHelper.playCueSound(7);
                                    }
                                }
                            }
                            break;
                        default:
                    }
                }
                break;
            case 1:
                // arg2 selects the command, and values without a case are ignored. arg1 is read
                // only by case 16.
                switch (msg.arg2) {
                    case 0:
                        //initialize
                        ((ChronoService) target).timer.resume();
                        // resume comes before the state is posted, so lifecycleBus listeners see
                        // the resumed state.
                        EventBuses.lifecycleBus.post(new SessionStateData(((ChronoService) target).getPlaybackState()));
                        break;
                    case 1:
                        ((ChronoService) target).pauseOrStopTimer(true);
                        break;
                    // The playback state goes out before the tick, so listeners have it by the
                    // time the current time arrives.
                    case 3:
                        //publish the current state
                        EventBuses.lifecycleBus.post(new SessionStateData(((ChronoService) target).getPlaybackState()));
                        ((ChronoService) target).publishTick(false, true);
                        break;
                    case 4: {
                        //go to the foreground with a notification
                        ChronoService service = (ChronoService) target;
                        PlaybackNotifier notificationHelper = new PlaybackNotifier(service);
                        // This is the only case that assigns notifier, and cases 9, 12
                        // to 14 and 17 dereference it.
                        service.notifier = notificationHelper;
                        notificationHelper.closeCallback = new LambdaGroup(2, service);
                        // Foreground notification id 42.
                        service.startForeground(42, notificationHelper.notification);
                        break;
                    }
                    // At step 0 with nothing elapsed, this asks gotoIndex for -1; gotoIndex
                    // receives the index as computed.
                    case 5:
                        //previous step, or the start of the current one
                        int index = ((ChronoService) target).currentIndex;
                        // Remaining counts down, so remaining == initialSeconds means nothing of
                        // the step has elapsed. Example with a size of 30: remaining 30 goes to
                        // index - 1, remaining 25 restarts the current step.
                        int pos = ((ChronoService) target).remainingSeconds;
                        ((ChronoService) target).gotoIndex(
                                pos == ((ChronoService) target).initialSeconds ?
                                        index - 1 : index
                        );
                        break;
                    // currentIndex + 1 is passed even on the last step, so there gotoIndex gets
                    // one past the last index.
                    case 6:
                        //next step
                        ((ChronoService) target).gotoIndex(
                                ((ChronoService) target).currentIndex + 1
                        );
                        break;
                    // seekIndex here, and seekSecond in command 8, are read when the message is
                    // handled, so whatever the service holds at that moment is used.
                    case 7:
                        ((ChronoService) target).gotoIndex(
                                ((ChronoService) target).seekIndex
                        );
                        break;
                    case 8:
                        ((ChronoService) target).gotoSecond(
                                ((ChronoService) target).seekSecond
                        );
                        break;
                    case 9: {
                        //restart from the first step
                        ChronoService service = (ChronoService) target;
                        // Messages with what 1 are dropped and the timer is flagged stopped before
                        // step 0 loads, so nothing queued from the old run is delivered after the
                        // reset.
                        service.timer.myHandler.removeMessages(1);
                        service.timer.pending = true;
                        service.timer.running = false;
                        // currentIndex is stored before initCurrentItem(0), so the index and the
                        // loaded step agree when the remaining time and the notification are read.
                        service.currentIndex = 0;
                        service.initCurrentItem(0);
                        // initialSeconds is read after initCurrentItem(0), in seconds. The long literal
                        // keeps the product out of int range, e.g. 45 becomes 45000 ms.
                        service.timer.setRemaining(service.initialSeconds * 1000L);
                        // resume runs after setRemaining, so the timer starts from the full first
                        // step.
                        service.timer.resume();
                        EventBuses.lifecycleBus.post(new SessionStateData(service.getPlaybackState()));
                        service.notifier.updateNotification(service.currentIndex, service.remainingSeconds, service.getPlaybackState(), true);
                        break;
                    }
                    case 10: {
                        //one second back, into the previous step if at the start of this one
                        ChronoService service = (ChronoService) target;
                        // Going back one second means remaining + 1. At the very start of a step
                        // after the first, it moves to the previous step's last second
                        // (gotoSecond(1)). At step 0 it falls through to initialSeconds + 1.
                        int remaining = service.remainingSeconds;
                        // Example: on step 3 with initialSeconds 20 and remaining 20, the service
                        // loads step 2 and calls gotoSecond(1); with remaining 14, it seeks 15
                        // within step 3.
                        if (remaining == service.initialSeconds) {
                            int step = service.currentIndex;
                            if (step > 0) {
                                step--;
                                service.currentIndex = step;
                                // As in command 9, currentIndex is stored before initCurrentItem,
                                // so the index and the loaded step agree for gotoSecond.
                                service.initCurrentItem(step);
                                service.gotoSecond(1);
                                break;
                            }
                        }
                        service.gotoSecond(remaining + 1);
                        break;
                    }
                    case 11: {
                        //one second forward, into the next step if at the end of this one
                        ChronoService service = (ChronoService) target;
                        // This is the one command here that checks session for null, since
                        // getLastStepIndex is called on it below; abortService is given the
                        // operation and the field name as text.
                        if (service.session == null) {
                            service.abortService("secondForward()", "session");
                            break;
                        }
                        // At 1 or fewer seconds left, and not on the last step, it advances and
                        // starts the new step at its full initialSeconds, read after initCurrentItem.
                        // Otherwise remaining - 1, which is 0 on the last second of the last step.
                        if (service.remainingSeconds <= 1 && service.currentIndex < service.session.getLastStepIndex()) {
                            // The field is incremented before initCurrentItem receives it.
                            service.initCurrentItem(++service.currentIndex);
                            // Example: with 1 second left on step 4 of 6, step 5 loads and starts
                            // at its initialSeconds; with 7 seconds left, it seeks 6.
                            service.gotoSecond(service.initialSeconds);
                            break;
                        }
                        service.gotoSecond(service.remainingSeconds - 1);
                        break;
                    }
                    // Commands 12 to 14 set alarmsState to 2, 1 or 3 and publish it. 2 is the
                    // value the audio beep check skips on, and 3 the value the speech branch
                    // requires, both read through AppState.getAlarmsState(). Each command then
                    // pushes a tick and refreshes the notification.
                    case 12:
                        //turn off sound
                        AppState.alarmsState = 2;
                        ChronoService.publishAlarmsState();
                        ((ChronoService) target).publishTick(false, true);
                        ((ChronoService) target).notifier.updateNotification(((ChronoService) target).currentIndex,
                                ((ChronoService) target).remainingSeconds, ((ChronoService) target).getPlaybackState(), true);
                        break;
                    case 13:
                        AppState.alarmsState = 1;
                        ChronoService.publishAlarmsState();
                        ((ChronoService) target).publishTick(false, true);
                        ((ChronoService) target).notifier.updateNotification(((ChronoService) target).currentIndex,
                                ((ChronoService) target).remainingSeconds, ((ChronoService) target).getPlaybackState(), true);
                        break;
                    case 14:
                        AppState.alarmsState = 3;
                        ChronoService.publishAlarmsState();
                        ((ChronoService) target).publishTick(false, true);
                        ((ChronoService) target).notifier.updateNotification(((ChronoService) target).currentIndex,
                                ((ChronoService) target).remainingSeconds, ((ChronoService) target).getPlaybackState(), true);
                        break;
                    case 16:
                        //stop the service
                        ((ChronoService) target).pauseOrStopTimer(false);
                        // After the timer stops, StopEvent is posted before the notification is
                        // removed. stopSelf(arg1) stops the service only if arg1 is its most
                        // recent start id, so a newer start keeps it running.
                        EventBuses.lifecycleBus.post(new StopEvent());
                        ((ChronoService) target).stopForeground(Service.STOP_FOREGROUND_REMOVE);
                        ((ChronoService) target).stopSelf(msg.arg1);
                        break;
                    case 17:
                        ((ChronoService) target).notifier.updateNotification(((ChronoService) target).currentIndex,
                                ((ChronoService) target).remainingSeconds, ((ChronoService) target).getPlaybackState(), true);
                        ChronoService.publishAlarmsState();
                        break;
                    case 18: {
                        //Play beep
                        ChronoService service = (ChronoService) target;
                        // Builds the message the kind-0 branch reads, with callback
                        // "pauseStartBeep".
                        Message beepMessage = service.audioHelper.audioHandler.obtainMessage();
                        // getData creates the message's Bundle when it has none, so setData below
                        // puts back the same Bundle.
                        Bundle beepData = beepMessage.getData();
                        beepData.putString("callback", "pauseStartBeep");
                        beepData.putInt("index", service.currentIndex);
                        beepData.putInt("left", service.remainingSeconds);
                        beepData.putInt("alarms state from UI", OrderUtil.ordinal(AppState.getAlarmsState()));
                        // The running flag is copied at send time and alone decides which beep the
                        // audio branch plays; the copied index must also be valid for
                        // audioHelper.steps, since that branch looks it up first.
                        beepData.putBoolean("is running", service.timer.running);
                        beepMessage.setData(beepData);
                        // sendMessage queues the message on the audio handler's looper, so the
                        // beep plays when that thread reaches it, not within this command.
                        service.audioHelper.audioHandler.sendMessage(beepMessage);
                        break;
                    }
                    default:
                }
                break;
            case 2:
                // Unless the alarms state is 3, the whole message is dropped, including the
                // session update.
                if (AppState.getAlarmsState() == 3) {
                    data = msg.getData();

                    SpeechHelper speechHelper = (SpeechHelper) target;

                    speechHelper.stepIndex = data.getInt("index");
                    int left = data.getInt("left");
                    callback = data.getString("callback");

                    List<CountdownProgress> sessionItems2 = speechHelper.sessionItems;
                    // The lookup runs before the callback check, so every message needs an index
                    // within sessionItems.
                    speechHelper.currentStep = sessionItems2.get(speechHelper.stepIndex);

                    if (callback != null) {
                        boolean end;
                        if (callback.equals("onTick")) {
                            // Every onTick calls speakRemaining with 1; unlike the audio and
                            // vibration branches, this branch makes no seconds-left or pre-alarm
                            // check.
                            speechHelper.speakRemaining(speechHelper.stepIndex, 1);
                        } else if (callback.equals("onFinish")) {
                            // end comes from AppState.currentSession and the next step from
                            // speechHelper.sessionItems, so the two must hold the same number of
                            // steps.
                            end = speechHelper.stepIndex == AppState.currentSession.getLastStepIndex();
                            if (end) {
                                speechHelper.speakRemaining(speechHelper.stepIndex, 8);
                            } else {
                                CountdownProgress next = speechHelper.sessionItems
                                        .get(speechHelper.stepIndex + 1);
                                if (next.countdown.isWork) {
                                    // Unlike the audio and vibration branches, there is no 5 or 7
                                    // fallback here: nothing is spoken unless both steps have
                                    // totalSeconds 3 or more.
                                    if (next.totalSeconds >= 3 && speechHelper.currentStep.totalSeconds >= 3) {
                                        speechHelper.speakRemaining(speechHelper.stepIndex, 4);
                                    }
                                } else {
                                    if (next.totalSeconds >= 3 && speechHelper.currentStep.totalSeconds >= 3) {
                                        speechHelper.speakRemaining(speechHelper.stepIndex, 6);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                // Runs only while vibration is enabled; otherwise the message is dropped without
                // updating any fields.
                if (AppState.alarmsVibrate) {
                    // alarmsState is not consulted here; vibration depends on alarmsVibrate alone.
                    data = msg.getData();

                    VibratorWrapper vibratorWrapper = (VibratorWrapper) target;

                    // These fields are written before the callback is read, and they keep these
                    // values when the message carries no callback.
                    vibratorWrapper.stepIndex = data.getInt("index");
                    vibratorWrapper.secondsLeft = data.getInt("left");
                    callback = data.getString("callback");

                    List<CountdownProgress> sessionItems3 = vibratorWrapper.steps;
                    vibratorWrapper.currentStep = sessionItems3.get(vibratorWrapper.stepIndex);

                    if (callback != null) {
                        boolean end;
                        if (callback.equals("onTick")) {
                            end = vibratorWrapper.stepIndex == AppState.currentSession.getLastStepIndex();
                            // These are the same bounds as in the audio branch. Because tellTime
                            // needs preAlarmSeconds of at least 4, the tick it matches is never 2
                            // or 1, so the else skips no countdown cue.
                            boolean tellTime = vibratorWrapper.currentStep.countdown.preAlarmSeconds >= 4 &&
                                    vibratorWrapper.currentStep.countdown.preAlarmSeconds <= vibratorWrapper.currentStep.countdown.seconds - 2;

                            // The else means the countdown cues are checked only on ticks other
                            // than the preAlarmSeconds tick.
                            if (tellTime && vibratorWrapper.secondsLeft == vibratorWrapper.currentStep.countdown.preAlarmSeconds) {
                                vibratorWrapper.playEffect(1);
                            } else if (vibratorWrapper.currentStep.totalSeconds >= 4) {
                                if (end) {
                                    if (vibratorWrapper.secondsLeft == 2 || vibratorWrapper.secondsLeft == 1) {
                                        vibratorWrapper.playEffect(3);
                                    }
                                } else {
                                    //check should signal the next one if needed
                                    CountdownProgress next = sessionItems3
                                            .get(vibratorWrapper.stepIndex + 1);
                                    // Example: with 2 seconds left on a 30-second step before a
                                    // 10-second work step, effect 2 plays; before a 2-second step,
                                    // nothing plays.
                                    if ((vibratorWrapper.secondsLeft == 2 || vibratorWrapper.secondsLeft == 1)
                                            && next.totalSeconds >= 3) {
                                        if (next.countdown.isWork) {
                                            vibratorWrapper.playEffect(2);
                                        } else {
                                            vibratorWrapper.playEffect(3);
                                        }
                                    }
                                }
                            }
                        } else if (callback.equals("onFinish")) {
                            // The effects follow the audio branch's choice: 8 on the last step;
                            // otherwise 4 or 6 when both steps last 3 seconds or more and 5 or 7
                            // when not, picked by the next step's isWork.
                            end = vibratorWrapper.stepIndex == AppState.currentSession.getLastStepIndex();
                            if (end) {
                                vibratorWrapper.playEffect(8);
                            } else {
                                CountdownProgress next = sessionItems3
                                        .get(vibratorWrapper.stepIndex + 1);
                                if (next.countdown.isWork) {
                                    if (next.totalSeconds >= 3 && vibratorWrapper.currentStep.totalSeconds >= 3) {
                                        vibratorWrapper.playEffect(4);
                                    } else {
                                        vibratorWrapper.playEffect(5);
                                    }
                                } else {
                                    if (next.totalSeconds >= 3 && vibratorWrapper.currentStep.totalSeconds >= 3) {
                                        vibratorWrapper.playEffect(6);
                                    } else {
                                        vibratorWrapper.playEffect(7);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
