/*
 * Drives a foreground timer service through a fixed five-step session and checks which sounds,
 * spoken phrases, vibration patterns and audio-focus requests each alarm mode produces. It also
 * drives the settings screen and checks that its switches, volume bar and sound spinners update
 * the AppState statics and the saved preferences. Each test starts from resetAppState and a
 * launcher run that loads the settings. Time moves forward by idling the main looper and then the
 * service's four loopers in turn, so work posted across threads settles before anything is
 * asserted.
 */
package com.lannevo.complextimer

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.VibratorManager
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import app.timer.AppState
import app.timer.Countdown
import app.timer.Session
import app.timer.VibratorWrapper
import java.io.File
import java.util.Collections
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

// The cues of a running session (sounds, speech, vibration) and the settings screen that sets them.
@RunWith(RobolectricTestRunner::class)
class CuesAndSettingsTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Synchronized because the create listener can run on the sound thread while the test thread
     * reads the list.
     */
    private val players: MutableList<ShadowMediaPlayer> = Collections.synchronizedList(ArrayList())
    /**
     * Each vibration pattern that started, in order. advance adds one when the vibrator's pattern
     * object changes.
     */
    private val vibrations = ArrayList<List<Long>>()
    /**
     * Compared by identity, so a pattern still running across several 250 ms steps is recorded
     * once, while a new start of an equal pattern is recorded again.
     */
    private var lastPattern: LongArray? = null

    // the cues as the settings screen names its spinners and switches
    private val cues = listOf("pre_alarm", "pre_pause", "pause", "pause_short", "pre_work", "work", "work_short", "end")

    @Before
    fun setUp() {
        // The AppState statics outlive a test, so they are reset before the launcher reloads them.
        resetAppState()
        // Every raw cue sound gets media info (100 ms long, no preparation delay), so shadow
        // players can be prepared and play to completion.
        for (id in listOf(R.raw.prealarm, R.raw.preworktick, R.raw.prepausetick, R.raw.work, R.raw.workshort, R.raw.pause, R.raw.pauseshort, R.raw.end))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/$id"), ShadowMediaPlayer.MediaInfo(100, 0))
        // Records every player the code creates, including one whose data source fails, which is
        // why sounds() filters.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // the launcher loads the settings, and brings the sample sessions the settings screen needs
        Robolectric.buildActivity(ActSessions::class.java).setup().get().finish()
        // Runs the launcher's posted work before the test changes any setting.
        idle()
    }

    // the players that got a sound (a file that is gone leaves one without), named by raw name or file name
    private fun sounds() = players.filter { it.sourceResId != 0 || it.sourceUri != null }
    /**
     * A raw sound is named by its resource entry name and a stored file by the last segment of its
     * URI, so a copied "bell.wav" appears under that name.
     */
    private fun played() = sounds().map { if (it.sourceResId != 0) app.resources.getResourceEntryName(it.sourceResId) else it.sourceUri.lastPathSegment!! }

    /**
     * Places a file under filesDir/alarms and registers media info for its FileProvider URI, which
     * is how the app plays stored sounds. With write = false only the info is registered, and the
     * app itself has to make the file.
     */
    private fun alarmFile(name: String, write: Boolean = true): File {
        val file = File(File(app.filesDir, "alarms").apply { mkdirs() }, name)
        if (write) file.writeBytes(byteArrayOf(1, 2, 3))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, FileProvider.getUriForFile(app, app.getString(R.string.file_provider), file)), ShadowMediaPlayer.MediaInfo(100, 0))
        return file
    }

    /**
     * Builds a service command whose action string is the prefix plus the given name, for example
     * SERVICE_ACTION_PLAY_TIMER.
     */
    private fun action(name: String) = Intent(app, ChronoService::class.java).setAction("com.lannevo.complextimer.SERVICE_ACTION_$name")

    /**
     * Builds one countdown. A preAlarm of 0 gives the step no pre-alarm cue.
     */
    private fun step(label: String, seconds: Int, work: Boolean, preAlarm: Int = 0) =
        Countdown().apply { this.label = label; setSeconds(seconds); isWork = work; preAlarmSeconds = preAlarm }

    // Work 6 s (pre-alarm at 4 s left), pause 5 s, work 5 s, a 2 s pause, a 2 s work: each of the eight cues comes up.
    private fun startService(vararg commands: Intent): ChronoService {
        val session = Session("cues", "")
        listOf(step("go", 6, true, 4), step("rest", 5, false), step("again", 5, true), step("breathe", 2, false), step("sprint", 2, true))
            .forEach { session.root.addSegmentAtEnd(it) }
        // Step times are only computed here, so this must run after every segment has been added
        // and before the service reads the session.
        session.recalculateSteps()
        AppState.currentSession = session
        // Runs onCreate and the first start command with startId 1, as a foreground start would.
        val service = Robolectric.buildService(ChronoService::class.java, action("START_FOREGROUND")).create().startCommand(0, 1).get()
        // Extra commands, such as the alarm mode, reach the service before play, so the first cue
        // already follows them.
        commands.forEach { service.onStartCommand(it, 0, 2) }
        service.flush()
        return service
    }

    // The service, the sounds, the speech and the vibrations each run on their own thread.
    private fun ChronoService.flush() {
        // The service's own looper, the audio handler, the TTS handler and the vibration handler.
        // Work posted from one to the next is picked up in this order within a single flush.
        for (looper in listOf(serviceLooper!!, audioHelper!!.audioHandler.looper, speechHelper!!.ttsHandler.looper, vibratorWrapper!!.vibrationHandler.looper))
            shadowOf(looper).idle()
    }

    /**
     * Moves time in quarter seconds: advance(22) takes 88 steps, 2 s more than the 20 s session,
     * so the end cue and the release of each player are included.
     */
    private fun ChronoService.advance(seconds: Int) {
        val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java).defaultVibrator)
        repeat(seconds * 4) {
            idle(250)
            flush()
            // A null pattern means nothing has vibrated yet. Only a new pattern object counts as a
            // new vibration.
            if (vibrator.pattern != null && vibrator.pattern !== lastPattern) vibrations.add(vibrator.pattern.toList())
            lastPattern = vibrator.pattern
        }
    }

    private fun ChronoService.play() {
        onStartCommand(action("PLAY_TIMER"), 0, 3)
        // Starts the timer with startId 3 and runs the whole session.
        advance(22)
    }

    @Test
    fun asSettingsEachCuePlaysItsSoundAtTheRelativeVolume() {
        alarmFile("bell.wav")
        AppState.preAlarmSound = "bell.wav"
        AppState.pauseSound = "settings_no_sound"
        AppState.pauseShortSound = "gone.wav" // a file no longer there is skipped
        // 40 percent becomes 0.4f on both channels of every player.
        AppState.relativeVolume = 40
        startService(action("ALARMS_AS_SETTINGS")).play()
        assertEquals(listOf("bell.wav", "prepausetick", "prepausetick", "preworktick", "preworktick", "work", "workshort", "end"), played())
        // END on every player shows each one was released after it played.
        assertTrue(sounds().all { it.leftVolume == 0.4f && it.rightVolume == 0.4f && it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun textToSpeechSpeaksTheTimeLeftAndTheNextStepsName() {
        // Only the work cue is silenced here.
        AppState.workSound = "settings_no_sound" // and stays quiet where the cue has no sound
        val service = startService(action("ALARMS_TTS"))
        val tts = shadowOf(service.speechHelper!!.tts)
        // The shadow engine never calls its init listener by itself, so the success callback is
        // fired by hand. The language is set only after that.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(Locale.getDefault(), tts.currentLanguage)
        service.play()
        // "4 seconds" comes from the 4 s pre-alarm of "go", "rest" is the name of the step the
        // pause cue leads into, and the end cue gives the last phrase. trim drops padding around
        // the spoken text.
        assertEquals(listOf("4 seconds", "rest", "The session has ended"), tts.spokenTextList.map { it.trim() })
        // the ticks and the short steps keep their sounds
        assertEquals(listOf("prepausetick", "prepausetick", "preworktick", "preworktick", "pauseshort", "workshort"), played())
    }

    @Test
    fun muteStaysSilent() {
        // The vibration switches are on, but the vibrate mode was never enabled, so nothing
        // vibrates.
        AppState.preAlarmVibration = true; AppState.endVibration = true // but vibrate is off
        val service = startService(action("ALARMS_MUTE"))
        // While muted, even the play/pause beep stays silent.
        service.onStartCommand(action("ALARMS_PAUSE_START_BEEP"), 0, 4)
        service.play()
        assertEquals(listOf<String>(), played())
        assertTrue(shadowOf(service.speechHelper!!.tts).spokenTextList.isEmpty())
        assertTrue(vibrations.isEmpty())
        // the beep of play and pause sounds again once the alarms are back
        service.onStartCommand(action("ALARMS_AS_SETTINGS"), 0, 5)
        service.onStartCommand(action("ALARMS_PAUSE_START_BEEP"), 0, 6)
        service.advance(1)
        // The beep plays the raw prealarm sound once the alarm mode is back to the settings.
        assertEquals(listOf("prealarm"), played())
    }

    @Test
    fun vibrateOnVibratesEachSwitchedOnCueWithItsPattern() {
        // Every cue except "pause" has its vibration switched on. camel turns, for example,
        // "pre_alarm" into preAlarmVibration.
        for (cue in cues - "pause") field(camel(cue) + "Vibration").setBoolean(null, true)
        // Mute and vibrate together, so only vibrations come out and no sounds.
        startService(action("ALARMS_MUTE"), action("ALARMS_VIBRATE").putExtra("com.lannevo.complextimer.EXTRA_ALARMS_VIBRATE", true)).play()
        // pre-alarm, pre-pause tick, pre-work tick, work, short pause, short work, end (the ticks once, at 2 s)
        val expected = with(VibratorWrapper) { listOf(PATTERN_TRIPLE_TAP, PATTERN_LONG_DOUBLE, PATTERN_SHORT_DOUBLE, PATTERN_FIVE_TAP, PATTERN_DOUBLE_SHORT, PATTERN_MEDIUM_DOUBLE, PATTERN_DOUBLE_LONG) }
        // The pause cue is absent from the expected list because its switch was left off.
        assertEquals(expected.map { it.toList() }, vibrations)
    }

    @Test
    fun aCueTakesTheAudioFocusToDuckOthersOnlyWhenAllowed() {
        // At 50 percent a cue plays at 0.5f, and the ducked level checked below is 0.1f.
        AppState.relativeVolume = 50
        val service = startService(action("ALARMS_AS_SETTINGS"))
        val audio = shadowOf(service.audioHelper!!.soundPlayer.audioManager)
        service.onStartCommand(action("ALARMS_PAUSE_START_BEEP"), 0, 4)
        service.flush()
        val focus = audio.lastAudioFocusRequest
        // Other apps are asked only to duck for the length of a cue, not to stop.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, focus.durationHint)
        // another app asks it to duck, then gives the focus back
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(0.1f, players[0].leftVolume)
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(0.5f, players[0].leftVolume)
        service.advance(1)
        // Once the beep has played out, the focus request that was granted is given back.
        assertSame(focus.audioFocusRequest, audio.lastAbandonedAudioFocusRequest)

        // With ducking not allowed, no new focus request is made. The beep still gets its own
        // second player and plays to the end.
        AppState.mayDuck = false
        service.onStartCommand(action("ALARMS_PAUSE_START_BEEP"), 0, 5)
        service.advance(1)
        assertEquals(2, players.size)
        assertSame(focus, audio.lastAudioFocusRequest)
        assertEquals(ShadowMediaPlayer.State.END, players[1].state)
    }

    /**
     * visible() attaches the window, so clicks and key presses reach the views. idle() lets the
     * screen's posted setup run.
     */
    private fun settings(): ActSettings = Robolectric.buildActivity(ActSettings::class.java).setup().visible().get().also { idle() }

    /**
     * Finds the spinner by name, because each cue's spinner id is built from the cue string.
     */
    private fun ActSettings.spinner(cue: String) = findViewById<Spinner>(resources.getIdentifier("act_settings_sp_$cue", "id", packageName))

    private fun Spinner.items() = (0 until count).map { getItemAtPosition(it).toString() }

    /**
     * Chooses by displayed text. The index is -1 if the text is missing, which fails the
     * selection.
     */
    private fun Spinner.choose(item: String) {
        setSelection(items().indexOf(item), false) // as a tap in the list does (the one-argument form calls the listener twice here)
        idle()
    }

    /**
     * Fields are looked up reflectively so one loop can cover every cue. A null receiver works
     * because they are read as statics.
     */
    private fun field(name: String) = AppState::class.java.getField(name)
    /**
     * Example: "pre_pause" becomes "prePause", and "pause_short" becomes "pauseShort".
     */
    private fun camel(cue: String) = cue.split("_").mapIndexed { i, w -> if (i == 0) w else w.replaceFirstChar { it.uppercase() } }.joinToString("")
    /**
     * Every preference key shares this prefix. Example: key("MAY_DUCK").
     */
    private fun key(name: String) = "com.lannevo.complextimer.SHARED_$name"

    @Test
    fun switchesAndVolumeBarAreSavedAndKeptAfterARestart() {
        // switch, AppState field, preference
        val switches = listOf(
            Triple("show_startnow_button", "showStartNowButton", "SHOW_STARTNOW_BUTTON"),
            Triple("show_group_descriptions", "showGroupDescriptions", "SHOW_GROUP_DESCRIPTIONS"),
            Triple("warn_abandon_session", "warnBeforeAbandon", "WARN_BEFORE_ABANDON"),
            Triple("may_duck", "mayDuck", "MAY_DUCK")
        ) + cues.map { Triple("${it}_vibrate", camel(it) + "Vibration", it.uppercase() + "_VIBRATION") }
        // The switches are flipped and checked against whatever values they showed, so the test
        // does not depend on the defaults.
        val activity = settings()
        val views = switches.map { activity.findViewById<SwitchCompat>(activity.resources.getIdentifier("act_settings_sw_${it.first}", "id", activity.packageName)) }
        val before = views.map { it.isChecked }
        views.forEach { it.performClick() }
        val bar = activity.findViewById<SeekBar>(R.id.act_settings_sb_volume)
        // Three left presses on the volume bar must leave it at 84. That value is checked in both
        // AppState and the preferences.
        repeat(3) { bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)) }
        switches.forEachIndexed { i, (_, name, pref) ->
            assertEquals(name, !before[i], field(name).getBoolean(null))
            // The default passed is the old value, so a missing key would fail the check rather
            // than pass it.
            assertEquals(pref, !before[i], prefs().getBoolean(key(pref), before[i]))
        }
        assertEquals(84, AppState.relativeVolume)
        assertEquals(84, prefs().getInt(key("RELATIVE_VOLUME"), 0))

        // a restart: the statics are gone, the launcher reads the settings back, the screen shows them
        switches.forEachIndexed { i, (_, name, _) -> field(name).setBoolean(null, before[i]) }
        AppState.relativeVolume = 0
        // The launcher reloads the settings from the preferences. The new settings screen then
        // shows the reloaded values.
        Robolectric.buildActivity(ActSessions::class.java).setup()
        val again = settings()
        switches.forEachIndexed { i, (id, name, _) ->
            assertEquals(name, !before[i], field(name).getBoolean(null))
            assertEquals(id, !before[i], again.findViewById<SwitchCompat>(views[i].id).isChecked)
        }
        assertEquals(84, again.findViewById<SeekBar>(R.id.act_settings_sb_volume).progress)
    }

    @Test
    fun choosingASoundSavesItAndPlaysItBriefly() {
        val activity = settings()
        for (cue in cues) {
            activity.spinner(cue).choose("No sound")
            // "No sound" is stored as its key string rather than as display text.
            assertEquals("settings_no_sound", prefs().getString(key(cue.uppercase() + "_SOUND"), null))
            activity.spinner(cue).choose("Default sound")
            assertEquals("settings_default_sound", field(camel(cue) + "Sound").get(null))
        }
        // each choice plays its own sound, for 3 seconds at most
        assertEquals(listOf("prealarm", "prepausetick", "pause", "pauseshort", "preworktick", "work", "workshort", "end"), played())
        assertTrue(players.last().state != ShadowMediaPlayer.State.END)
        // The preview of the last choice is still playing until 3 s later, when every player has
        // ended.
        idle(3000)
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.END })
    }

    @Test
    fun storageCopiesThePickedFileIntoTheAppAndSelectsIt() {
        val activity = settings()
        val end = activity.spinner("end")
        end.choose("Storage…")
        // Choosing "Storage…" opens the system document picker filtered to audio.
        var picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        assertEquals("audio/*", picker.intent.type)
        // nothing picked: the choice goes back to the setting
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        idle()
        // After a cancel, the spinner goes back to the stored setting and nothing plays.
        assertEquals("Default sound", end.selectedItem)
        assertEquals(listOf<String>(), played())

        // a document of another app (served here by the app's own provider, from its cache)
        val picked = File(app.cacheDir, "bell.wav").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        alarmFile("bell.wav", write = false)
        end.choose("Storage…")
        picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, app.getString(R.string.file_provider), picked)))
        idle()
        assertEquals(listOf<Byte>(1, 2, 3), File(app.filesDir, "alarms/bell.wav").readBytes().toList())
        assertEquals("bell.wav", prefs().getString(key("END_SOUND"), null))
        assertEquals("bell.wav", end.selectedItem)
        assertEquals(listOf("bell.wav"), played())
        // A copied file appears in every cue's spinner, between "Default sound" and "Storage…".
        assertEquals(listOf("No sound", "Default sound", "bell.wav", "Storage…"), activity.spinner("work").items())
    }

    @Test
    fun forgetUnusedSoundsDeletesTheFilesNoCueUsesAndSaysHowMany() {
        // Three files exist, and only the end cue points at one of them.
        alarmFile("bell.wav"); alarmFile("gong.wav"); alarmFile("old.wav")
        AppState.endSound = "bell.wav"
        val activity = settings()
        activity.findViewById<TextView>(R.id.act_settings_tv_forget_unused).performClick()
        idle()
        assertEquals(listOf("bell.wav"), File(app.filesDir, "alarms").list()!!.toList())
        // The message counts the deleted files: 3 files minus the 1 in use leaves 2.
        assertEquals("2 unused sounds removed", activity.snackbarText())
        // The remaining file is still listed and still selected for its cue.
        assertEquals(listOf("No sound", "Default sound", "bell.wav", "Storage…"), activity.spinner("end").items())
        assertEquals("bell.wav", activity.spinner("end").selectedItem)
    }

    @Test
    fun theSettingsScreenWithoutSessionsGoesToTheList() {
        // With no sessions, the screen finishes during onCreate and sends the user to the
        // launcher.
        AppState.sessions.clear()
        val activity = Robolectric.buildActivity(ActSettings::class.java).create().get()
        assertTrue(activity.isFinishing)
        assertEquals(ActSessions::class.java.name, activity.nextStarted().component!!.className)
    }
}
