/*
 * Speaks the timer's cues through TextToSpeech. Like the audio helper, it starts its own
 * urgent-audio HandlerThread whose looper backs ttsHandler. The constructor also loads the two end
 * phrases and creates the TextToSpeech engine with a TtsInitListener. speakRemaining first checks
 * whether the event's sound setting is silenced. It then builds the text: a spoken duration for
 * the pre-alarm, the next step's name or the end word for work and pause events, or the
 * session-end phrase. Empty text is never spoken. currentStep must be set before events 1, 4 or 6
 * reach it, since those cases read it without a null check.
 */
package app.timer;

import static android.os.Process.THREAD_PRIORITY_URGENT_AUDIO;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.HandlerThread;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.lannevo.complextimer.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class SpeechHelper extends ContextWrapper {


	public final Context context;
	/**
	 * Null when AppState had no current session at construction time.
	 */
	public final ArrayList<CountdownProgress> sessionItems;
	public final String endWord;
	public final String sessionEndWord;
	public final TimerMessageHandler ttsHandler;
	/**
	 * Not final; speakRemaining skips speaking while it is null.
	 */
	public TextToSpeech tts;
	public int stepIndex;
	public CountdownProgress currentStep;


	public SpeechHelper(Context context) {
		super(context);
		this.context = context;

		Session current = AppState.currentSession;

		this.sessionItems = current != null ? current.steps : null;

		this.endWord = context.getString(R.string.end);
		this.sessionEndWord = context.getString(R.string.session_end);


		TextToSpeech.OnInitListener ttsInitListener = new TtsInitListener(this);

		this.tts = new TextToSpeech(context, ttsInitListener);
		HandlerThread ttsThread = new HandlerThread("ttsThread", THREAD_PRIORITY_URGENT_AUDIO);

		ttsThread.start();
		Looper ttsLooper = ttsThread.getLooper();

		this.ttsHandler = new TimerMessageHandler(this, ttsLooper);
	}



	/**
	 * segmentIndex matters only for events 4 and 6, where it selects the following step.
	 */
	public void speakRemaining(int segmentIndex, int event) {

		final String soundKey;
		switch (event) {
			case 1:
				soundKey = AppState.preAlarmSound;
				break;
			case 4:
				soundKey = AppState.workSound;
				break;
			case 6:
				soundKey = AppState.pauseSound;
				break;
			case 8:
				soundKey = AppState.endSound;
				break;
			default:
				// Events 2, 3, 5 and 7 get an empty key, so no setting can silence them; the
				// second switch gives them empty text and they stay silent anyway.
				soundKey = "";
		}


		// no sound, return to caller
		if ("settings_no_sound".equals(soundKey)) return;


		final String ttsOutput;

		switch (event) {

			case 1:

				final int remaining = currentStep.countdown.preAlarmSeconds;
				String hourWord;
				String minuteWord;
				String secondWord;
				String hourWords;
				String minuteWords;
				String secondWords;
				// Example: 3725 seconds gives hours 1, minutes 125 / 60 = 2 and seconds 3725 % 60
				// = 5.
				final int hours = remaining / 3600;
				final int minutes = remaining % 3600 / 60;
				final int seconds = remaining % 60;

				LocaleContextWrapper localeContext = new LocaleContextWrapper(context);

				if (localeContext.isRussian) {
					// Plural forms: ending in 1 -> singular, ending in 2..4 -> "few" form,
					// ending in 0 or 5..9, and 11..14 -> "many" form
					if (hours % 100 < 11 || hours % 100 > 14) {
						// Example: 21 hours has 21 % 100 = 21, outside 11..14, and 21 % 10 = 1, so
						// R.string.hour is used; 12 hours takes the outer else and uses hours2.
						if (hours % 10 == 0 || hours % 10 >= 5) {
							hourWords = localeContext.getString(R.string.hours2);
						} else if (hours % 10 == 1) {
							hourWords = localeContext.getString(R.string.hour);
						} else {
							hourWords = localeContext.getString(R.string.hours);
						}

					} else {
						hourWords = localeContext.getString(R.string.hours2);
					}

					if (minutes % 100 < 11 || minutes % 100 > 14) {
						if (minutes % 10 == 0 || minutes % 10 >= 5) {
							minuteWords = localeContext.getString(R.string.minutes2);
						} else if (minutes % 10 == 1) {
							minuteWords = localeContext.getString(R.string.minute);
						} else {
							minuteWords = localeContext.getString(R.string.minutes);
						}

					} else {
						minuteWords = localeContext.getString(R.string.minutes2);
					}

					if (seconds % 100 < 11 || seconds % 100 > 14) {
						if (seconds % 10 == 0 || seconds % 10 >= 5) {
							secondWords = localeContext.getString(R.string.seconds2);
						} else if (seconds % 10 == 1) {
							secondWords = localeContext.getString(R.string.second);
						} else {
							secondWords = localeContext.getString(R.string.seconds);
						}

					} else {
						secondWords = localeContext.getString(R.string.seconds2);
					}
				} else {
					// Counts of 0 or 1 get the singular resource; a zero part is dropped below
					// anyway.
					hourWords = hours > 1 ? localeContext.getString(R.string.hours) : localeContext.getString(R.string.hour);
					minuteWords = minutes > 1 ? localeContext.getString(R.string.minutes) : localeContext.getString(R.string.minute);
					secondWords = seconds > 1 ? localeContext.getString(R.string.seconds) : localeContext.getString(R.string.second);
				}

				if (hours == 0) hourWord = "";
				else hourWord = hours + " " + hourWords;

				// Only the minute and second parts carry a leading space, so with zero hours the
				// text starts with a space. Example: 90 seconds gives " 1 " plus the minute string
				// plus " 30 " plus the seconds string.
				if (minutes == 0) minuteWord = "";
				else minuteWord = " " + minutes + " " + minuteWords;

				if (seconds == 0) secondWord = "";
				else secondWord = " " + seconds + " " + secondWords;

				// With preAlarmSeconds 0, all three parts are empty and the guard below returns
				// without speaking.
				ttsOutput = hourWord + minuteWord + secondWord;
				break;

			case 4:
			case 6: {
				// With isPauseAfter set, endWord is spoken. Otherwise the next step's name is
				// spoken, and the last step stays silent.
				boolean isLastSegment = currentStep.countdown.isPauseAfter;

				if (isLastSegment) {
					ttsOutput = endWord;
				} else {

					// Example: with three steps, index 1 speaks the name of step 2, and index 2 is
					// the last one.
					if (segmentIndex < CollectionsKt.getLastIndex(sessionItems)) {

						ttsOutput = ((CountdownProgress)sessionItems.get(segmentIndex + 1)).name;
					} else {
						ttsOutput = "";
					}

				}

				break;
			}
			case 8:
				ttsOutput = sessionEndWord;
				break;
			default:
				ttsOutput = "";

		}

		// Guards both the empty cases above and a step whose name is null.
		if (ttsOutput == null || Intrinsics.areEqual(ttsOutput, "")) return;

		if (tts != null) {
			// QUEUE_FLUSH drops any utterance still playing or queued, so the newest cue replaces
			// the previous one.
			tts.speak(ttsOutput, TextToSpeech.QUEUE_FLUSH, null, null);
		}
	}

}
