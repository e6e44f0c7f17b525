/*
 * Lets the user edit the timer's global options held in AppState, and keeps AppState, the screen
 * and shared preferences in step. onCreate builds the views, fills them from AppState with
 * applySettingsToViews and only then attaches the spinner listeners. A switch change goes through
 * onCheckedChanged, and a spinner choice goes through onItemSelected into setStoredSound; both
 * write AppState and call saveSettings, which rewrites all the settings it lists. Choosing the
 * storage entry goes to openSoundPicker instead. That method either launches the document picker
 * or asks for read permission, and a granted permission is acted on in onResume through
 * pendingFilePick and pendingSpinnerId.
 */
package com.lannevo.complextimer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.timer.AppState
import app.timer.ActionClickListener
import app.timer.ConfirmDialogListener
import app.timer.EventBuses
import app.timer.SeekBarListener
import app.timer.SettingsEditedEvent
import picker.PickResultCallback
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.ArrayList
import java.util.Collections

/**
 * Settings screen that edits AppState through switches, a volume bar and eight sound spinners,
 * and saves every change to shared preferences.
 */
class ActSettings : AppCompatActivity(),
    AdapterView.OnItemSelectedListener,
    CompoundButton.OnCheckedChangeListener
{
    // Set when read permission is granted; onResume then opens the picker once and clears the
    // flag.
    private var pendingFilePick = false
    // Resource id of the spinner whose storage entry started the pick; openSoundPicker saves it so
    // onResume can reopen the picker for the same spinner.
    var pendingSpinnerId = 0

    // Registered in onCreate, before the activity starts, as registerForActivityResult requires;
    // picker results go to PickResultCallback.
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    // One adapter over soundNames backs all eight spinners, so each shows the same entries in the
    // same order and a position means the same label in every spinner.
    lateinit var dataAdapter: ArrayAdapter<String>
    private lateinit var prePauseSpinner: Spinner
    private lateinit var pauseSpinner: Spinner
    private lateinit var pauseShortSpinner: Spinner
    private lateinit var preWorkSpinner: Spinner
    private lateinit var workSpinner: Spinner
    private lateinit var workShortSpinner: Spinner
    private lateinit var preAlarmSpinner: Spinner
    private lateinit var endSpinner: Spinner


    // Each switch below mirrors one AppState boolean; onCheckedChanged tells them apart by
    // reference, not by id.
    private lateinit var showStartNowSwitch: SwitchCompat
    private lateinit var warnBeforeAbandonSwitch: SwitchCompat
    private lateinit var showGroupDescriptionsSwitch: SwitchCompat
    private lateinit var mayDuckSwitch: SwitchCompat

    // Vibration on or off for each of the eight events that also have a sound spinner.
    private lateinit var preAlarmVibrateSwitch: SwitchCompat
    private lateinit var prePauseVibrateSwitch: SwitchCompat
    private lateinit var pauseVibrateSwitch: SwitchCompat
    private lateinit var pauseShortVibrateSwitch: SwitchCompat
    private lateinit var preWorkVibrateSwitch: SwitchCompat
    private lateinit var workVibrateSwitch: SwitchCompat
    private lateinit var workShortVibrateSwitch: SwitchCompat
    private lateinit var endVibrateSwitch: SwitchCompat

    // Spinner labels filled by loadSoundNames: the no-sound label, the default label, the sorted
    // file names of the alarms dir, then the storage label last.
    private val soundNames = ArrayList<String>()

    // SnackBar
    fun showSnackbar(text: CharSequence) {
        // Shown on the act_settings root for LENGTH_LONG; the message view is looked up by its
        // snackbar_text id so its text can be centred.
        Snackbar
            .make(findViewById(R.id.act_settings), text, Snackbar.LENGTH_LONG)
            .apply {
                view.findViewById<TextView>(R.id.snackbar_text).textAlignment = View.TEXT_ALIGNMENT_CENTER
                show()
            }
    }


    companion object {
        private const val TAG = "ActSettings"
        /**
         * Request code passed to requestPermissions and matched in onRequestPermissionsResult;
         * results with other codes go to the superclass.
         */
        const val REQUEST_READ_STORAGE = 0
    }

    // App-private folder under filesDir holding sound files; loadSoundNames lists it, and
    // setStoredSound opens a file in it by the stored name.
    fun getAlarmsDir(): File {
        return File(filesDir, "alarms")
    }

    // Counterpart of setSpinnerListeners: while the listeners are detached, setSelection calls
    // reach no onItemSelected.
    fun clearSpinnerListeners() {
        prePauseSpinner.onItemSelectedListener = null
        pauseSpinner.onItemSelectedListener = null
        pauseShortSpinner.onItemSelectedListener = null
        preWorkSpinner.onItemSelectedListener = null
        workSpinner.onItemSelectedListener = null
        workShortSpinner.onItemSelectedListener = null
        endSpinner.onItemSelectedListener = null
        preAlarmSpinner.onItemSelectedListener = null
    }

    // Rebuilds the list from scratch. Example: files b.mp3 and A.ogg sort, ignoring case, to
    // A.ogg, b.mp3. Storage goes on the end, then default and no-sound are pushed to the front,
    // giving no-sound, default, A.ogg, b.mp3, storage. So no-sound is index 0 and default is index
    // 1.
    fun loadSoundNames() {
        soundNames.clear()

        val dir = getAlarmsDir()
        // list() returns null when the folder does not exist or cannot be read; then only the
        // three fixed labels are added.
        val names = dir.list()

        if (names != null) {
            Collections.addAll(soundNames, *names)
            Collections.sort(soundNames, String.CASE_INSENSITIVE_ORDER)
        }

        // Added after the sort so the storage label stays last, whatever the file names are.
        soundNames.add(getText(R.string.storage).toString())
        // Inserting at 0 twice in this order leaves no-sound ahead of default.
        soundNames.add(0, getText(R.string.default_sound).toString())
        soundNames.add(0, getText(R.string.no_sound).toString())
    }

    // Pushes every AppState option into the views. instant is passed inverted as setSelection's
    // animate flag: onCreate passes true for a first fill with no animation, and setStoredSound
    // passes false. Setting isChecked on a switch whose listener is attached calls
    // onCheckedChanged only when the state actually changes, and that writes the same value back
    // to AppState.
    fun applySettingsToViews(instant: Boolean) {
        showStartNowSwitch.isChecked = AppState.showStartNowButton
        showGroupDescriptionsSwitch.isChecked = AppState.showGroupDescriptions
        warnBeforeAbandonSwitch.isChecked = AppState.warnBeforeAbandon
        mayDuckSwitch.isChecked = AppState.mayDuck

        // Stored keys are turned into labels first, because the spinners hold labels. A stored
        // name missing from the list, such as a file no longer in the alarms dir, lands on
        // position 0, the no-sound label.
        var s = resolveSoundLabel(AppState.preAlarmSound)
        preAlarmSpinner.setSelection(findItemPosition(preAlarmSpinner, s), !instant)

        s = resolveSoundLabel(AppState.prePauseSound)
        prePauseSpinner.setSelection(findItemPosition(prePauseSpinner, s), !instant)

        s = resolveSoundLabel(AppState.pauseSound)
        pauseSpinner.setSelection(findItemPosition(pauseSpinner, s), !instant)

        s = resolveSoundLabel(AppState.pauseShortSound)
        pauseShortSpinner.setSelection(findItemPosition(pauseShortSpinner, s), !instant)

        s = resolveSoundLabel(AppState.preWorkSound)
        preWorkSpinner.setSelection(findItemPosition(preWorkSpinner, s), !instant)

        s = resolveSoundLabel(AppState.workSound)
        workSpinner.setSelection(findItemPosition(workSpinner, s), !instant)

        s = resolveSoundLabel(AppState.workShortSound)
        workShortSpinner.setSelection(findItemPosition(workShortSpinner, s), !instant)

        s = resolveSoundLabel(AppState.endSound)
        endSpinner.setSelection(findItemPosition(endSpinner, s), !instant)


        preAlarmVibrateSwitch.isChecked = AppState.preAlarmVibration
        prePauseVibrateSwitch.isChecked = AppState.prePauseVibration
        pauseVibrateSwitch.isChecked = AppState.pauseVibration
        pauseShortVibrateSwitch.isChecked = AppState.pauseShortVibration
        preWorkVibrateSwitch.isChecked = AppState.preWorkVibration
        workVibrateSwitch.isChecked = AppState.workVibration
        workShortVibrateSwitch.isChecked = AppState.workShortVibration
        endVibrateSwitch.isChecked = AppState.endVibration
    }

    // Receives every switch registered in onCreate; the cast holds because only SwitchCompat views
    // are registered with this listener. Each branch compares by reference and copies isChecked
    // into the matching AppState field. Every path ends in saveSettings, which writes all
    // settings, not only the changed one.
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val swCompat = button as SwitchCompat
        if (swCompat === showStartNowSwitch) {
            AppState.showStartNowButton = isChecked

            // Only the start-now option posts SettingsEditedEvent on the lifecycle bus; the other
            // switches only change AppState.
            val act = EventBuses.lifecycleBus
            act.post(SettingsEditedEvent())
        }
        if (swCompat === showGroupDescriptionsSwitch) {
            AppState.showGroupDescriptions = isChecked
        }
        if (swCompat === warnBeforeAbandonSwitch) {
            AppState.warnBeforeAbandon = isChecked
        }
        if (swCompat === mayDuckSwitch) {
            AppState.mayDuck = isChecked
        }
        if (swCompat === preAlarmVibrateSwitch) {
            AppState.preAlarmVibration = isChecked
        }
        if (swCompat === prePauseVibrateSwitch) {
            AppState.prePauseVibration = isChecked
        }
        if (swCompat === pauseVibrateSwitch) {
            AppState.pauseVibration = isChecked
        }
        if (swCompat === pauseShortVibrateSwitch) {
            AppState.pauseShortVibration = isChecked
        }
        if (swCompat === preWorkVibrateSwitch) {
            AppState.preWorkVibration = isChecked
        }
        if (swCompat === workVibrateSwitch) {
            AppState.workVibration = isChecked
        }
        if (swCompat === workShortVibrateSwitch) {
            AppState.workShortVibration = isChecked
        }
        if (swCompat === endVibrateSwitch) {
            AppState.endVibration = isChecked
        }
        saveSettings()
    }

    /* {{{ Overrides */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without sessions the screen closes and opens ActSessions instead. It returns before any
        // view field is set, so nothing after this check may run in that case.
        val sessions = AppState.sessions
        if (sessions == null || sessions.isEmpty()) {
            finish()
            Log.w(TAG, "OnCreate(). sessions is null or empty")
            val intent = Intent(this, ActSessions::class.java)
            startActivity(intent)

            return
        }

        var launcherFunc = ActivityResultContracts.StartActivityForResult()
        var lifecycleOwner = PickResultCallback(this)
        activityResultLauncher = registerForActivityResult(launcherFunc, lifecycleOwner)

        // Layout
        setContentView(R.layout.actsettings)

        // Toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.act_settings_toolbar))

        // Seekbar
        var seekBar: SeekBar = findViewById(R.id.act_settings_sb_volume)
        // Volume is kept as 0..100 in AppState.relativeVolume.
        seekBar.max = 100
        // Set before the listener is attached, so this initial progress is not reported to
        // SeekBarListener.
        seekBar.progress = AppState.relativeVolume
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this, 0))

        // Spinners
        loadSoundNames()

        // Built after loadSoundNames, so the adapter starts with the full list of labels.
        dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, soundNames)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        preAlarmSpinner = findViewById(R.id.act_settings_sp_pre_alarm)
        preAlarmSpinner.adapter = dataAdapter

        prePauseSpinner = findViewById(R.id.act_settings_sp_pre_pause)
        prePauseSpinner.adapter = dataAdapter

        pauseSpinner = findViewById(R.id.act_settings_sp_pause)
        pauseSpinner.adapter = dataAdapter

        pauseShortSpinner = findViewById(R.id.act_settings_sp_pause_short)
        pauseShortSpinner.adapter = dataAdapter

        preWorkSpinner = findViewById(R.id.act_settings_sp_pre_work)
        preWorkSpinner.adapter = dataAdapter

        workSpinner = findViewById(R.id.act_settings_sp_work)
        workSpinner.adapter = dataAdapter

        workShortSpinner = findViewById(R.id.act_settings_sp_work_short)
        workShortSpinner.adapter = dataAdapter

        endSpinner = findViewById(R.id.act_settings_sp_end)
        endSpinner.adapter = dataAdapter


        // Switches
        showStartNowSwitch = findViewById(R.id.act_settings_sw_show_startnow_button)
        // Switch listeners are attached before applySettingsToViews, so the first fill can reach
        // onCheckedChanged for a switch whose layout state differs from AppState.
        showStartNowSwitch.setOnCheckedChangeListener(this)

        showGroupDescriptionsSwitch = findViewById(R.id.act_settings_sw_show_group_descriptions)
        showGroupDescriptionsSwitch.setOnCheckedChangeListener(this)

        warnBeforeAbandonSwitch = findViewById(R.id.act_settings_sw_warn_abandon_session)
        warnBeforeAbandonSwitch.setOnCheckedChangeListener(this)

        mayDuckSwitch = findViewById(R.id.act_settings_sw_may_duck)
        mayDuckSwitch.setOnCheckedChangeListener(this)

        preAlarmVibrateSwitch = findViewById(R.id.act_settings_sw_pre_alarm_vibrate)
        preAlarmVibrateSwitch.setOnCheckedChangeListener(this)

        prePauseVibrateSwitch = findViewById(R.id.act_settings_sw_pre_pause_vibrate)
        prePauseVibrateSwitch.setOnCheckedChangeListener(this)

        pauseVibrateSwitch = findViewById(R.id.act_settings_sw_pause_vibrate)
        pauseVibrateSwitch.setOnCheckedChangeListener(this)

        pauseShortVibrateSwitch = findViewById(R.id.act_settings_sw_pause_short_vibrate)
        pauseShortVibrateSwitch.setOnCheckedChangeListener(this)

        preWorkVibrateSwitch = findViewById(R.id.act_settings_sw_pre_work_vibrate)
        preWorkVibrateSwitch.setOnCheckedChangeListener(this)

        workVibrateSwitch = findViewById(R.id.act_settings_sw_work_vibrate)
        workVibrateSwitch.setOnCheckedChangeListener(this)

        workShortVibrateSwitch = findViewById(R.id.act_settings_sw_work_short_vibrate)
        workShortVibrateSwitch.setOnCheckedChangeListener(this)

        endVibrateSwitch = findViewById(R.id.act_settings_sw_end_vibrate)
        endVibrateSwitch.setOnCheckedChangeListener(this)

        // TextViews
        val tv = findViewById<TextView>(R.id.act_settings_tv_forget_unused)
        tv.setOnClickListener(ActionClickListener(2, this))

        // ActionBar
        val st = supportActionBar
        // The up arrow shown here is handled in onOptionsItemSelected as android.R.id.home.
        if (st != null) {
            st.setDisplayHomeAsUpEnabled(true)
        }

        // Apply settings to views
        applySettingsToViews(true)

        // Spinners onItemSelected()
        setSpinnerListeners()
    }

    // Linear search by label over the adapter's items; returns the first match, or 0 when none
    // matches, which is the no-sound entry. Example: for no-sound, default, A.ogg, b.mp3, storage,
    // looking up b.mp3 gives 3, and a missing c.wav gives 0.
    private fun findItemPosition(spinner: Spinner, item: String): Int {
        val count = spinner.count
        for (index in 0 until count) {
            if (spinner.getItemAtPosition(index)
                    .toString() == item
            ) return index
        }
        return 0
    }

    // Nothing to do here: a spinner with no selection leaves AppState unchanged.
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.empty_menu, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    // Shared by all eight spinners; parent.id tells which one fired. Labels are mapped back to
    // stored keys: the no-sound and default labels become settings_no_sound and
    // settings_default_sound, and a file name is stored as it is. The storage label stores nothing
    // here and opens the picker instead.
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, i: Long) {
        val id = parent.id

        val selectedItem = parent.getItemAtPosition(position).toString()
        Log.d(TAG, "onItemSelected() selectedItem: $selectedItem")
        if (selectedItem == getText(R.string.no_sound).toString()) {
                setStoredSound("settings_no_sound", id)
        } else if (selectedItem == getText(R.string.default_sound).toString()) {
            setStoredSound("settings_default_sound", id)
        } else if (selectedItem == getText(R.string.storage).toString()) {
            openSoundPicker(id)
        } else {
            setStoredSound(selectedItem, id)
        }
    }

    // Only the up arrow is handled, by closing this screen; returning false leaves any other item
    // to default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked, since one permission is requested. A grant only sets
        // the flag, and the picker is opened later from onResume.
        if (requestCode == REQUEST_READ_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingFilePick = true
            } else {
                showSnackbar(resources.getText(R.string.read_storage_denied))
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // onResume runs again after the permission dialog closes, so a grant recorded in
    // onRequestPermissionsResult leads to one picker launch for the remembered spinner.
    override fun onResume() {
        super.onResume()
        if (pendingFilePick) {
            openSoundPicker(pendingSpinnerId)
            pendingFilePick = false
        }
    }
    /* }}} */

    private fun openSoundPicker(spinnerId: Int) {
        // Remembered first so that a permission round trip can return to this spinner.
        pendingSpinnerId = spinnerId
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        // Three outcomes: launch the picker, show a dialog whose OK button goes to
        // ConfirmDialogListener, or request the permission straight away.
        when {
            // From Android 13 the permission is never granted, and the document picker needs none.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "audio/*"
                }
                activityResultLauncher.launch(intent)
            }
            !ActivityCompat.shouldShowRequestPermissionRationale(this, permission) -> {
                val dialog = AlertDialog.Builder(this).apply {
                    setMessage(resources.getText(R.string.storage_permission_needed))
                    setPositiveButton(resources.getText(R.string.ok),
                        ConfirmDialogListener(this@ActSettings, 0))
                    setNegativeButton(resources.getText(R.string.cancel), null)
                }
                dialog.create().apply {
                    show()
                }
            }
            else -> {
                // The answer comes back to onRequestPermissionsResult under REQUEST_READ_STORAGE.
                ActivityCompat.requestPermissions(this, arrayOf(permission),
                    REQUEST_READ_STORAGE)
            }
        }
    }

    /* {{{ Settings */
    fun saveSettings() {
        // Writes all settings under fixed keys in the app's private preferences file. apply()
        // stores them in the background and reports no failure. The keys must match wherever these
        // preferences are read back, or the saved values are not found.
        val pref = getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", MODE_PRIVATE).edit()

        pref.putBoolean("com.lannevo.complextimer.SHARED_SHOW_STARTNOW_BUTTON", AppState.showStartNowButton)
        pref.putBoolean("com.lannevo.complextimer.SHARED_SHOW_GROUP_DESCRIPTIONS", AppState.showGroupDescriptions)
        pref.putBoolean("com.lannevo.complextimer.SHARED_WARN_BEFORE_ABANDON", AppState.warnBeforeAbandon)
        pref.putInt("com.lannevo.complextimer.SHARED_RELATIVE_VOLUME", AppState.relativeVolume)
        pref.putBoolean("com.lannevo.complextimer.SHARED_MAY_DUCK", AppState.mayDuck)
        pref.putString("com.lannevo.complextimer.SHARED_PRE_ALARM_SOUND", AppState.preAlarmSound)
        pref.putString("com.lannevo.complextimer.SHARED_PRE_PAUSE_SOUND", AppState.prePauseSound)
        pref.putString("com.lannevo.complextimer.SHARED_PAUSE_SOUND", AppState.pauseSound)
        pref.putString("com.lannevo.complextimer.SHARED_PAUSE_SHORT_SOUND", AppState.pauseShortSound)
        pref.putString("com.lannevo.complextimer.SHARED_PRE_WORK_SOUND", AppState.preWorkSound)
        pref.putString("com.lannevo.complextimer.SHARED_WORK_SOUND", AppState.workSound)
        pref.putString("com.lannevo.complextimer.SHARED_WORK_SHORT_SOUND", AppState.workShortSound)
        pref.putString("com.lannevo.complextimer.SHARED_END_SOUND", AppState.endSound)

        pref.putBoolean("com.lannevo.complextimer.SHARED_PRE_ALARM_VIBRATION", AppState.preAlarmVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_PRE_PAUSE_VIBRATION", AppState.prePauseVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_PAUSE_VIBRATION", AppState.pauseVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_PAUSE_SHORT_VIBRATION", AppState.pauseShortVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_PRE_WORK_VIBRATION", AppState.preWorkVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_WORK_VIBRATION", AppState.workVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_WORK_SHORT_VIBRATION", AppState.workShortVibration)
        pref.putBoolean("com.lannevo.complextimer.SHARED_END_VIBRATION", AppState.endVibration)

        pref.apply()
    }

    // Stores soundName in the AppState field of the spinner with that id, plays a short preview,
    // then saves and refreshes the views. An id that matches no branch changes no field.
    fun setStoredSound(soundName: String, spinnerId: Int) {
        Log.d( TAG, "setStoredSound() spinnerId: $spinnerId" )
        Log.d( TAG, "setStoredSound() selectedItem: $soundName" )
        when (spinnerId) {
            R.id.act_settings_sp_pre_alarm -> AppState.preAlarmSound = soundName
            R.id.act_settings_sp_pre_pause -> AppState.prePauseSound = soundName
            R.id.act_settings_sp_pause -> AppState.pauseSound = soundName
            R.id.act_settings_sp_pause_short -> AppState.pauseShortSound = soundName
            R.id.act_settings_sp_pre_work -> AppState.preWorkSound = soundName
            R.id.act_settings_sp_work -> AppState.workSound = soundName
            R.id.act_settings_sp_work_short -> AppState.workShortSound = soundName
            R.id.act_settings_sp_end -> AppState.endSound = soundName
        }
// Play the sound

        Log.d( "playAudioFile()", "selectedItem: $soundName" )
        // Decides what to play. settings_default_sound plays the spinner's bundled raw resource,
        // settings_no_sound plays nothing, and any other name is taken as a file in the alarms
        // dir. Any exception inside is caught and dropped, so saveSettings and
        // applySettingsToViews below still run when the preview fails.
        try {
            var playSound = true
            var isRawFile = false
            var defaultSound = 0
            if (soundName == "settings_default_sound") {
                Log.d( "playAudioFile()", "default sound selected" )
                isRawFile = true
                when (spinnerId) {
                    R.id.act_settings_sp_pre_alarm -> defaultSound =
                        R.raw.prealarm
                    R.id.act_settings_sp_pre_pause -> defaultSound =
                        R.raw.prepausetick
                    R.id.act_settings_sp_pause -> defaultSound =
                        R.raw.pause
                    R.id.act_settings_sp_pause_short -> defaultSound =
                        R.raw.pauseshort
                    R.id.act_settings_sp_pre_work -> defaultSound =
                        R.raw.preworktick
                    R.id.act_settings_sp_work -> defaultSound =
                        R.raw.work
                    R.id.act_settings_sp_work_short -> defaultSound =
                        R.raw.workshort
                    R.id.act_settings_sp_end -> defaultSound =
                        R.raw.end
                }
            } else if (soundName == "settings_no_sound") {
                playSound = false
            }
            if (playSound) {
                var mediaPlayer: MediaPlayer
                // USAGE_ALARM plays even when phone on silent
                val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                    .build()
                // A fresh audio session id is generated for each preview player.
                val audioSession = (getSystemService(AUDIO_SERVICE) as AudioManager).generateAudioSessionId()
                if (isRawFile) {
                    mediaPlayer = MediaPlayer.create(this, defaultSound, attributes, audioSession)
                } else {
                    // soundName is used as a file name relative to the alarms dir.
                    val file = File(getAlarmsDir(), soundName)

                    val context = this
                    val fileProvider = getString(R.string.file_provider)
                    // The file is opened through a content URI from the FileProvider whose
                    // authority is the file_provider string. getUriForFile throws when that
                    // provider's configured paths do not cover the alarms dir, and the catch below
                    // absorbs that.
                    val mediaUri: Uri = FileProvider.getUriForFile(context, fileProvider, file)

                    mediaPlayer = MediaPlayer.create(this, mediaUri, null, attributes, audioSession)
                }
                mediaPlayer.start()

                // The player is stopped and released on the main thread after 3000 ms, so each
                // preview lasts at most three seconds. A new selection starts another player and
                // does not stop this one.
                Handler(Looper.getMainLooper()).postDelayed({
                    mediaPlayer.stop()
                    mediaPlayer.release()
                }, 3000L)
            } // if (playSound) {...
        } catch (e: Exception) {
        }
        // Reached even when the preview failed, since the catch does not return.
        saveSettings()
        // The spinners are re-selected from AppState after each change. A spinner whose value
        // maps to no list entry, such as storage, goes back to its stored sound.
        applySettingsToViews(false)
    }
    /* }}} */

    /* {{{ Listeners */
    fun setSpinnerListeners() {
        // Called last in onCreate, after applySettingsToViews has made the first selections; from
        // here on all eight spinners report to onItemSelected.
        prePauseSpinner.onItemSelectedListener = this
        pauseSpinner.onItemSelectedListener = this
        pauseShortSpinner.onItemSelectedListener = this
        preWorkSpinner.onItemSelectedListener = this
        workSpinner.onItemSelectedListener = this
        workShortSpinner.onItemSelectedListener = this
        endSpinner.onItemSelectedListener = this
        preAlarmSpinner.onItemSelectedListener = this
    }

    // Inverse of the mapping in onItemSelected: stored keys become the visible labels that
    // findItemPosition compares against, and file names pass through unchanged.
    private fun resolveSoundLabel(soundName: String): String {
        return when (soundName) {
            "settings_default_sound" ->
                getText(R.string.default_sound).toString()
            "settings_no_sound" ->
                getText(R.string.no_sound).toString()
            else ->
                soundName
        }
    }
    /* }}} */
}
