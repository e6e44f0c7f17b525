/*
 * Hosts the main list of timer sessions: on creation it copies stored preferences into the shared
 * AppState, parses the saved sessions (or builds two sample sessions when the list comes back
 * empty) and shows them in a RecyclerView sorted by name or by newest start time. Backup and
 * restore go through the system document picker, with a storage-permission step only below Android
 * 13, and the picker results come back through two result launchers into handleFileResult. A
 * restore keeps the chosen file's stream open while a dialog asks whether to overwrite the
 * existing sessions. Search, sort order and the tutorial overlay are wired through helper listener
 * classes, and the lifecycle event bus re-sorts the list after edits and redraws it after settings
 * changes.
 */
package com.lannevo.complextimer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.timer.SessionsHelper
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.timer.ActionClickListener
import app.timer.ActionHandler
import app.timer.AlarmsState
import app.timer.AppState
import app.timer.CheckedChangeListener
import app.timer.ClickVisibilityListener
import app.timer.Countdown
import app.timer.Repetition
import app.timer.EditEvent
import app.timer.EventBuses
import app.timer.Session
import app.timer.SessionsAdapter
import app.timer.SessionsDialogClickListener
import app.timer.SearchExpandListener
import app.timer.SessionsQueryListener
import app.timer.SessionsOrder
import app.timer.SegmentGroup
import app.timer.SettingsEditedEvent
import app.timer.SpacingDecoration

import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.google.android.material.snackbar.Snackbar

import java.io.FileNotFoundException
import java.io.IOException
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.timer.FabScrollListener

/**
 * The session list screen; most of its state lives in AppState, so the adapter, the menu and the
 * event handlers all read the same shared sessions list.
 */
class ActSessions : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // only run as the root of the task
        if (!isTaskRoot) {
            // Returning right after finish() skips the launcher registration, preference loading
            // and event-bus registration, so a non-root instance never touches AppState.
            finish()
            return
        }

        savedInstanceState?.let {
            // The query is only held here because the search view does not exist yet;
            // onCreateOptionsMenu applies it once the menu is inflated.
            pendingQuery = it.getString("query_state")
        }
        setTheme(R.style.AppTheme)

        // Result launchers must be registered before the activity reaches STARTED, so both are
        // created here rather than when a menu item is picked; the number passed to
        // handleFileResult selects backup (1) or restore (2).
        activityResultLauncherBackup =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result?.data?.let {
                        // Only RESULT_OK with a non-null Intent gets through; a cancelled picker
                        // does nothing and shows no message.
                        handleFileResult(it, 1)
                    }
                }
            }
        activityResultLauncherRestore =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()
            ) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    result?.data?.let {
                        handleFileResult(it, 2)
                    }
                }
            }
        // load preferences
        val savedOrder =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).run {
                // DEFAULT_STATE (0) is used when no order has been saved yet.
                getInt("com.lannevo.complextimer.SHARED_SESSIONS_ORDER", DEFAULT_STATE)
            }
        // NAME is the fallback: if the stored int matches no constant's ordinal, for example a
        // negative number, the loop never reassigns order.
        var order = SessionsOrder.NAME
        for (value in SessionsOrder.values()) {
            if (value.ordinal == savedOrder) {
                order = value
            }
        }
        // Every AppState field below is read from the same preferences file, and the second
        // argument of each getter is the value used when the key is absent.
        AppState.sessionsOrder = order

        AppState.warnBeforeAbandon =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_WARN_BEFORE_ABANDON", true)
        AppState.showStartNowButton =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_SHOW_STARTNOW_BUTTON", false)
        AppState.showGroupDescriptions =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_SHOW_GROUP_DESCRIPTIONS", true)

        AppState.relativeVolume =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getInt("com.lannevo.complextimer.SHARED_RELATIVE_VOLUME", 99)
        AppState.mayDuck =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_MAY_DUCK", true)

        AppState.preAlarmSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_PRE_ALARM_SOUND", "settings_default_sound")
        AppState.prePauseSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_PRE_PAUSE_SOUND", "settings_default_sound")
        AppState.pauseSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_PAUSE_SOUND", "settings_default_sound")
        AppState.pauseShortSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_PAUSE_SHORT_SOUND", "settings_default_sound")
        AppState.preWorkSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_PRE_WORK_SOUND", "settings_default_sound")
        AppState.workSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_WORK_SOUND", "settings_default_sound")
        AppState.workShortSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_WORK_SHORT_SOUND", "settings_default_sound")
        AppState.endSound =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_END_SOUND", "settings_default_sound")

        AppState.preAlarmVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_PRE_ALARM_VIBRATION", false)
        AppState.prePauseVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_PRE_PAUSE_VIBRATION", false)
        AppState.pauseVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_PAUSE_VIBRATION", false)
        AppState.pauseShortVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_PAUSE_SHORT_VIBRATION", false)
        AppState.preWorkVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_PRE_WORK_VIBRATION", false)
        AppState.workVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_WORK_VIBRATION", false)
        AppState.workShortVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_WORK_SHORT_VIBRATION", false)
        AppState.endVibration =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_END_VIBRATION", false)

        AppState.useProximitySensor =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SETTINGS_USE_PROXIMITY_SENSOR", false);
        AppState.keepScreenOn =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_KEEP_SCREEN_ON", false);
        AppState.alarmsVibrate =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_ALARMS_VIBRATE", false);

        // The stored int indexes AlarmsState.values() directly, and AppState receives that
        // constant's ordinal plus one; with the default 0 the result is 1. A stored value outside
        // the enum's range makes the array access throw.
        AppState.alarmsState = AlarmsState.values()[
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getInt("com.lannevo.complextimer.SHARED_ALARMS_STATE", DEFAULT_STATE)
        ].ordinal + 1

        // The string is never null here because a non-null default is passed, which is why the !!
        // below holds.
        var storedJson = getSharedPreferences( "com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getString("com.lannevo.complextimer.SHARED_SESSIONS", "{}")

        var sessions = ArrayList<Session>()
        try {
            // The stored text is decoded as UTF-8 and handed to SessionsHelper as a stream; any
            // parse exception is printed and leaves sessions as the empty list, which then falls
            // into the sample branch.
            val stream = ByteArrayInputStream(storedJson!!.toByteArray(Charsets.UTF_8))
            sessions = SessionsHelper.readSessions(stream)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // if the list is empty, create samples
        if (sessions.isEmpty()) {
            // The first sample, built only when nothing was loaded: a 5-second prepare countdown,
            // then a "sets" group repeated 4 times that holds a 60-second pause (10-second
            // pre-alarm) followed by a "repetitions" group of 5 rounds of 10 seconds of work and 5
            // seconds of pause.
            val session = Session("4x5 x10\" :5\"/1'", getString(R.string.intermittent_dead_hangs))
            sessions = ArrayList()
            sessions.add(session)
            
            val root = session.root
            
            // The segment indices read back below (root.segments[0], [1], and segments[0], [1]
            // inside each group) follow the order of these addSegmentAtEnd calls, so reordering
            // the calls would make the casts pick the wrong segment or throw ClassCastException.
            root.addSegmentAtEnd(Countdown())
            
            // first countdown
            var countdown = (root.segments[0] as Countdown)
            (countdown).isWork = false
            (countdown).seconds = 5
            (countdown).label = getString(R.string.prepare)
            (countdown).color = ContextCompat.getColor(this, R.color.color_picker_02)
            
            // work group, created with its pause countdown
            root.addSegmentAtEnd(SegmentGroup().apply { addSegmentAtEnd(Countdown()) })
            (root.segments[1] as SegmentGroup).label = getString(R.string.sets)
            (root.segments[1] as SegmentGroup).repeatCount = 4
            
            // pause in sets
            countdown = (root.segments[1] as SegmentGroup).segments[0] as Countdown
            (countdown).isWork = false
            (countdown).seconds = 60
            (countdown).label = getString(R.string.pause)
            (countdown).preAlarmSeconds = 10
            ((countdown).skippedReps[0] as Repetition).skipped = true

            // work subgroup, created with its work countdown
            ((root.segments[1]) as SegmentGroup).addSegmentAtEnd(SegmentGroup().apply { addSegmentAtEnd(Countdown()) })
            // Index 1 because the sets group already holds its pause countdown at index 0, so
            // within each set the pause is listed before the repetitions.
            val repetitionsGroup = ((root.segments[1]) as SegmentGroup).segments[1] as SegmentGroup
            repetitionsGroup.label = getString(R.string.repetitions)
            repetitionsGroup.repeatCount = 5
            
            // work
            countdown = repetitionsGroup.segments[0] as Countdown
            (countdown).showElapsedTime = true
            (countdown).label = getString(R.string.work)
            (countdown).seconds = 10
            (countdown).color = ContextCompat.getColor(this, R.color.color_picker_00)
            
            // pause in repetitions
            repetitionsGroup.addSegmentAtEnd(Countdown())
            // Added after the work countdown, so it sits at index 1 of the repetitions group.
            countdown = repetitionsGroup.segments[1] as Countdown
            (countdown).showElapsedTime = false
            (countdown).label = getString(R.string.pause)
            (countdown).seconds = 5
            (countdown).isWork = false

            // The second sample is a single group repeated 4 times whose only segment is a
            // 180-second pause with elapsed time shown, a 10-second pre-alarm and isPauseAfter
            // set.
            val secondSample = Session(getString(R.string.sets_three_min_pause), getString(R.string.pauses_between_variable))
            sessions.add(secondSample)

            val secondRoot = secondSample.root
            
            secondRoot.addSegmentAtEnd(SegmentGroup().apply { addSegmentAtEnd(Countdown()) })
            
            // set group 
            (secondRoot.segments[0] as SegmentGroup).label = getString(R.string.sets)
            (secondRoot.segments[0] as SegmentGroup).repeatCount = 4
            
            // pause in sets
            countdown = (secondRoot.segments[0] as SegmentGroup).segments[0] as Countdown
            (countdown).showElapsedTime = true
            (countdown).seconds = 180
            (countdown).label = getString(R.string.pause)
            (countdown).preAlarmSeconds = 10
            ((countdown).skippedReps[0] as Repetition).skipped = true
            (countdown).isPauseAfter = true
        }

        // After this point AppState.sessions is the list the adapter, the sorting in
        // refreshSessions and the backup writer all work on.
        AppState.sessions.clear()
        AppState.sessions.addAll(sessions)
        AppState.sessions = sessions

        // no sessions at all, start the activity over
        if (AppState.sessions.size == 0) {
            finish()
            Log.w("ActSessions", "Oncreate(). sessions is null or empty")
            startActivity(Intent(this, ActSessions::class.java))
        }
        // The layout is inflated only after AppState is filled, so the adapter created below sees
        // the loaded sessions from its first bind.
        setContentView(R.layout.actsessions)

        val toolbar = findViewById<Toolbar?>(R.id.sessionsToolbar)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            val actionBar = supportActionBar!!
            actionBar.show()
        }
        // Both listeners are ActionHandler instances on this activity, told apart only by the code
        // passed in (0 for a click on an item, 1 for the item's action).
        sessionsAdapter = SessionsAdapter(this)
        sessionsAdapter.onItemClickListener = ActionHandler(this, 0)
        sessionsAdapter.onItemActionListener = ActionHandler(this, 1)

        // The safe call means a layout without this RecyclerView skips the whole setup without
        // throwing.
        findViewById<RecyclerView?>(R.id.sessionsRvsessions)?.run {
            adapter = sessionsAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacingDecoration(10))
            // Removing the item animator means notifyDataSetChanged redraws the list at once, with
            // no change animation.
            itemAnimator = null
            addOnScrollListener(FabScrollListener(this@ActSessions))
        }

        // This must come after sessionsAdapter is assigned, because refreshSessions calls
        // notifyDataSetChanged on that lateinit field.
        refreshSessions()

        // A fab for actions
        sessionsFab = findViewById(R.id.sessionsFab)
        // The same ActionClickListener class serves several buttons; the code 1 selects the
        // behaviour for this fab.
        sessionsFab.setOnClickListener(ActionClickListener(1, this))

        // show help
        if (getSharedPreferences( "com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("com.lannevo.complextimer.SHARED_SESSIONS_TUTORIAL_SHOW", true)) {
            // The overlay starts visible only while the tutorial flag is true, which is also its
            // default, so a first launch always shows it.
            val tutorialLayout = findViewById<FrameLayout>(R.id.sessionsFlTutorial)
            tutorialLayout.visibility = View.VISIBLE
            findViewById<Button>(R.id.sessionsBtTutorial).setOnClickListener(
                ClickVisibilityListener(tutorialLayout, 2)
            )
            findViewById<CheckBox>(R.id.sessionsCbTutorial).setOnCheckedChangeListener(
                CheckedChangeListener(
                    this,
                    0
                )
            )
        }
        
        try {
            // A failed registration leaves the activity without onEditEvent and onSettingsEdited
            // updates; the screen still works, but the list is no longer re-sorted or redrawn when
            // those events are posted.
            EventBuses.lifecycleBus.register(this)
        } catch (ex: Exception) {
            // registration failures are ignored
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.actsessions_menu, menu)
        // These menu items and the search view are lateinit fields that exist only after this
        // runs, so clearSearch and setSessionsOrder must not be called before the menu is created.
        searchMenuItem = menu.findItem(R.id.action_search)

        // setup view in search menu
        searchView = searchMenuItem.actionView as SearchView
        searchView.inputType = InputType.TYPE_CLASS_TEXT
        searchView.queryHint = resources.getText(R.string.search)
        nameMenuItem = menu.findItem(R.id.sessions_menu_order_name)
        timestampMenuItem = menu.findItem(R.id.sessions_menu_order_timestamp)
        searchView.setOnQueryTextListener(SessionsQueryListener(this))
        searchMenuItem.setOnActionExpandListener(SearchExpandListener(this))
        val stateQuery = pendingQuery
        // A null or empty query leaves the search collapsed; otherwise the view is expanded first
        // so setQuery has a visible field, and false means the query is not submitted.
        if (stateQuery != null && stateQuery.isNotEmpty()) {
            searchMenuItem.expandActionView()
            searchView.setQuery(stateQuery, false)

            // Cleared so a later menu re-creation does not apply the old query again.
            pendingQuery = null
        }

        // offer only the order that is not active
        nameMenuItem.isVisible = AppState.sessionsOrder == SessionsOrder.TIMESTAMP
        timestampMenuItem.isVisible = AppState.sessionsOrder == SessionsOrder.NAME

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Balances the register call in onCreate.
        EventBuses.lifecycleBus.unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        
        if (item.itemId == R.id.sessions_menu_order_name) {
            setSessionsOrder(SessionsOrder.NAME)
            return true
        } else if (item.itemId == R.id.sessions_menu_order_timestamp) {
            setSessionsOrder(SessionsOrder.TIMESTAMP)
            return true
        } else if (item.itemId == R.id.sessions_menu_settings) {
            // The search is cleared right after the settings screen is started, so the list is
            // unfiltered when the user comes back.
            startActivity(Intent(
                this@ActSessions,
                ActSettings::class.java))
            // reset the search
            clearSearch()
            return true
        } else if (item.itemId == R.id.sessions_menu_backup) {
            openBackupPicker()
            return true
        } else if (item.itemId == R.id.sessions_menu_restore) {
            openRestorePicker()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Code 0 is the read request made by openRestorePicker. The grant only sets a flag,
            // and the picker is opened from onResume, which runs after the permission dialog
            // closes.
            0 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readPermissionGranted = true
                } else {
                    showSnackbar(resources.getText(R.string.read_storage_denied))
                }
                return
            }
            // Code 1 is the write request made by openBackupPicker, which is simply called again;
            // with the permission now granted it goes straight to the picker.
            1 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openBackupPicker()
                } else {
                    showSnackbar(resources.getText(R.string.write_storage_denied))
                }
                return
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Consumes the flag once, so later resumes do not reopen the picker.
        if (readPermissionGranted) {
            openRestorePicker()
            readPermissionGranted = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the live query from AppState, not pendingQuery, so a rotation restores what the
        // user had typed.
        outState.putString("query_state", AppState.searchQuery)
    }

    fun clearSearch() {
        // Filtering with the empty string makes the adapter show every session again.
        AppState.searchQuery = ""
        searchMenuItem.collapseActionView()
        sessionsAdapter.getFilter().filter(AppState.searchQuery)
    }

    fun openRestorePicker() {
        // Open a file explorer to select the file to restore
        // From Android 13 on no storage permission is granted, and the document picker needs none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system reports no rationale to show, the app shows its own dialog instead
            // of the system prompt; its OK button gets SessionsDialogClickListener code 2, and the
            // method returns without opening the picker.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this@ActSessions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getText(R.string.storage_permission_needed))
                    setPositiveButton(
                        resources.getText(R.string.ok),
                        SessionsDialogClickListener(
                            this@ActSessions,
                            2
                        )
                    )
                    setNegativeButton(resources.getText(R.string.cancel), null)
                    create().show()
                }
                return
            }
            // Request code 0 ties the answer to the restore branch of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this@ActSessions,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                0
            )
            return
        }
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The picker only offers files typed as text/xml, the same MIME type the backup is
            // created with.
            type = "text/xml"
        }
        activityResultLauncherRestore.launch(intent)
    }

    /**
     * The Yes and No buttons are told apart only by the listener codes 3 and 4; this method only
     * shows the dialog and does not touch pendingRestoreStream.
     */
    fun confirmOverwriteSessions() {
        AlertDialog.Builder(this).apply {
            setMessage(resources.getText(R.string.delete_existing_sessions))
            setPositiveButton(
                resources.getText(R.string.yes),
                SessionsDialogClickListener(
                    this@ActSessions,
                    3
                ))
            setNegativeButton(
                resources.getText(R.string.no),
                SessionsDialogClickListener(
                    this@ActSessions,
                    4
                )
            )
            create().show()
        }
    }

    fun handleFileResult(result: Intent?, mode: Int) {
        // The Intent is dereferenced with !!, so callers must pass a non-null result; both
        // launcher callbacks only call this inside result?.data?.let.
        val uri: Uri? = result!!.data
        when (mode) {
            // Backup: success starts true once a URI exists and is turned false if opening the
            // stream fails, the stream is null, there are no sessions to write, or writeSessions
            // throws.
            1 -> {
                var success = false
                if (uri != null) {
                    success = true
                    var out: OutputStream? = null
                    try {
                        out = contentResolver.openOutputStream(uri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        success = false
                    }
                    if (out != null) {
                        var written = false
                        try {
                            // With an empty session list nothing is written, so the user sees the
                            // "no sessions saved" message even though the file was created.
                            if (AppState.sessions.size > 0) {
                                SessionsHelper.writeSessions(
                                    out,
                                    AppState.sessions
                                )
                                written = true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (!written) {
                            success = false
                        }
                    } else {
                        success = false
                    }
                    try {
                        // The stream is closed whether or not the write succeeded; a close failure
                        // is only printed and does not change the message.
                        out?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                showSnackbar(
                    if (success) {
                        // The message appends uri.path, which for a document URI is the provider's
                        // path, not necessarily a file-system path.
                        resources.getText(R.string.sessions_saved_to).toString() +
                                (if (uri != null) uri.path else "")
                    } else {
                        resources.getText(R.string.no_sessions_saved)
                    })
            }
            2 ->
                if (uri != null) {
                    try {
                        // A FileNotFoundException is only logged and no dialog appears. The
                        // previous pending stream is closed first.
                        pendingRestoreStream?.close()
                        // The new stream stays open in pendingRestoreStream until whatever reads
                        // or replaces it closes it; a later restore closes it before opening the
                        // next one.
                        pendingRestoreStream = contentResolver.openInputStream(uri)
                        confirmOverwriteSessions()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                }
        }
    }

    fun openBackupPicker() {
        // Open a file explorer to choose where to save the backup
        // From Android 13 on no storage permission is granted, and the document picker needs none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Same flow as openRestorePicker, but for write permission: the app's own dialog uses
            // listener code 0, and the system request uses code 1.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this@ActSessions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder(this).apply {
                    setMessage(resources.getText(R.string.storage_permission_needed))
                    setPositiveButton(
                        resources.getText(R.string.ok),
                        SessionsDialogClickListener(
                            this@ActSessions,
                            0
                        )
                    )
                    setNegativeButton(resources.getText(R.string.cancel), null)
                    create().show()
                }
                return
            }
            ActivityCompat.requestPermissions(
                this@ActSessions,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
            return
        }
        // The pattern gives a 15-character stamp of the form yyyyMMdd_HHmmss in the device's time
        // zone, so the suggested name is "user_data_" plus that stamp plus ".xml"; the user can
        // still change it in the picker.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            System.currentTimeMillis()
        )
        val suggestedName = "user_data_$timeStamp.xml"
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/xml"
            putExtra(Intent.EXTRA_TITLE, suggestedName)
        }
        // The chosen URI comes back through the backup launcher to handleFileResult with mode 1.
        activityResultLauncherBackup.launch(intent)
    }

    fun clearSessionPreferences() {
        val sharedPreferences = getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE)
        // Hands the app's preferences file to SessionsHelper.saveSessions; despite the method
        // name, nothing in this body removes keys.
        SessionsHelper.saveSessions(sharedPreferences)
    }

    fun showSnackbar(text: CharSequence) {
        Snackbar.make(
            findViewById(R.id.sessionsFlContent),
            text, Snackbar.LENGTH_LONG
        ).apply {
            this.view.findViewById<TextView>(R.id.snackbar_text).run {
                textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            show()
        }
    }

    fun showEditDialog(text: CharSequence) {
        AlertDialog.Builder(this).apply {
            setMessage(text)
            // The Edit button is handled by SessionsDialogClickListener with code 1; Cancel has no
            // listener and just dismisses the dialog.
            setPositiveButton(resources.getText(R.string.edit), SessionsDialogClickListener(
                this@ActSessions,
                1
            ))
            setNegativeButton(resources.getText(R.string.cancel), null)
            create().show()
        }
    }

    fun setSessionsOrder(order: SessionsOrder) {
        // The menu visibility matches onCreateOptionsMenu: picking NAME hides the name item and
        // shows the timestamp item.
        AppState.sessionsOrder = order
        (nameMenuItem).isVisible = (order == SessionsOrder.TIMESTAMP)
        (timestampMenuItem).isVisible = (order == SessionsOrder.NAME)
        
        refreshSessions()
        
        // The ordinal is saved so onCreate can map it back to the constant; apply() writes in the
        // background, so the change is not on disk yet when this returns.
        getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE).edit().let {
            it.putInt("com.lannevo.complextimer.SHARED_SESSIONS_ORDER", AppState.sessionsOrder.ordinal)
            it.apply()
        }
    }

    fun refreshSessions() {
        when (AppState.sessionsOrder) {
            // NAME uses Session's own natural ordering, while TIMESTAMP puts the largest startTime
            // first; the list is sorted in place, so anything holding AppState.sessions sees the
            // new order.
            SessionsOrder.NAME -> AppState.sessions.sort()
            SessionsOrder.TIMESTAMP -> AppState.sessions.sortWith(compareByDescending { it.startTime })
        }
        
        // A full data-set refresh is needed because the sort can move every row.
        sessionsAdapter.notifyDataSetChanged()
    }

    fun editSession(session: Session?) {
        if (session != null) {
            // startTime is set to now before the edit screen opens, so under TIMESTAMP order this
            // session moves to the top once the list is re-sorted, for example after an EditEvent.
            AppState.currentSession = session
            session.isNew = false
            session.startTime = System.currentTimeMillis()
            // The preferences are passed to saveSessions after isNew and startTime have been
            // changed.
            clearSessionPreferences()
            
            // edit selected session
            startActivity(
                Intent(this, ActSessionEdition::class.java)
                    .putExtra("com.lannevo.complextimer.EXTRA_CALLED_FROM_SESSIONS", true)
            )
            
            // reset the search
            clearSearch()
        }
    }
    
    /**
     * MAIN_ORDERED delivers on the main thread and always queues the event, so the re-sort never
     * runs inside the poster's call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEditEvent(editEvent: EditEvent?) {
        // Editing can change names and start times, so the list is sorted again, not just redrawn.
        refreshSessions()
    }
    
    /**
     * Settings affect only how rows are drawn, so this redraws the rows without changing their
     * order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @SuppressLint("NotifyDataSetChanged")
    fun onSettingsEdited(settingsEditedEvent: SettingsEditedEvent?) {
        sessionsAdapter.notifyDataSetChanged()
    }
    
    lateinit var searchMenuItem: MenuItem
    lateinit var nameMenuItem: MenuItem
    lateinit var timestampMenuItem: MenuItem
    lateinit var searchView: SearchView
    /**
     * Set only by a granted read-permission request and cleared by onResume after it opens the
     * restore picker.
     */
    var readPermissionGranted = false
    @JvmField
    var pendingRestoreStream: InputStream? = null
    /**
     * Non-null only between onCreate restoring a saved query and onCreateOptionsMenu applying it.
     */
    var pendingQuery : String? = null

    lateinit var sessionsFab : FloatingActionButton
    
    lateinit var sessionsAdapter: SessionsAdapter
    
    lateinit var activityResultLauncherBackup: ActivityResultLauncher<Intent>
    lateinit var activityResultLauncherRestore: ActivityResultLauncher<Intent>

    companion object {
        // Serves as the default stored int for both the sessions order and the alarms state.
        const val DEFAULT_STATE = 0
    }
}
