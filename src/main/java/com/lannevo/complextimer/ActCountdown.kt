/*
 * Runs the countdown screen of a session. ChronoService does the timing, and this activity sends
 * it intent actions and redraws itself from the bus events it receives. initMembers loads the
 * session from AppState into the shared currentSession and unrolledListItems. After that, ticker
 * events update currentIndex and secondsLeft and call refreshViews, which repaints either the
 * minimized or the maximized view, the toolbar and the system bars. Sliding-notification buttons
 * and menu items change the alarm, vibration, screen and proximity options, copy them into
 * AppState and save them to shared preferences. One bus is registered from onCreate to onDestroy,
 * another from onStart to onStop, and the proximity listener from onResume to onPause.
 */
package com.lannevo.complextimer

import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.timer.ScreenBackCallback
import com.lannevo.complextimer.customviews.MaximizedCountdown
import com.lannevo.complextimer.customviews.MinimizedCountdown
import com.lannevo.complextimer.customviews.SlidingNotification
import util.OrderUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.timer.ActionDispatcher
import app.timer.AlarmsStateData
import app.timer.AppState
import app.timer.ClickVisibilityListener
import app.timer.ColorSupplier
import app.timer.CancelDialogListener
import app.timer.CountdownDialogListener
import app.timer.CountdownProgress
import app.timer.EditEvent
import app.timer.EventBuses
import app.timer.LocaleContextWrapper
import app.timer.Session
import app.timer.SessionStateData
import app.timer.StopEvent
import app.timer.TickerData
import app.timer.TutorialToggleListener
import app.ui.ButtonCallback
import app.ui.HideAnimationRunnable
import app.ui.NotificationAnimatorListener
import app.ui.SizeProviderHolder
import java.util.ArrayList

/**
 * Receives proximity readings as a SensorEventListener and option button indexes from the sliding
 * notification as a ButtonCallback. The companion fields are public and static, so every instance
 * shares them.
 */
class ActCountdown : AppCompatActivity(),
    SensorEventListener,
    ButtonCallback
{
    // Set from SessionStateData, the bundle or initMembers (which sets 0). State 1 makes
    // toggleStartPause send a pause. State 2 makes it send a restart and makes refreshViews show
    // the finished label. Any other value sends a play.
    @JvmField var sessionState: Int = 0
    private var useProximitySensor: Boolean = false
    private var alarmsVibrate : Boolean = false
    private var keepScreenOn: Boolean = false
    private var toolbar: Toolbar? = null
    private var menu: Menu? = null
    private var commonBackground: LinearLayout? = null
    // True while the maximized view is shown. It decides which view refreshViews paints, which
    // toolbar icon is visible and which color the navigation bar takes.
    private var maximized: Boolean = false
    // While true, refreshViews does not overwrite the index seek bar's progress.
    @JvmField var userSeekingIndex : Boolean = false

    private var minimizedCountdown: MinimizedCountdown? = null
    private var maximizedCountdown: MaximizedCountdown? = null
    private var slidingNotification: SlidingNotification? = null
    private var proximitySensorFound: Boolean = false
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    // elapsedRealtime of the last proximity reading that toggled the timer. It is also set when
    // the sensor is found, so readings in the first 400 ms after initMembers are ignored.
    private var lastProximityTime: Long = 0L

    // Copied from each ticker event together with secondsLeft, and used to index unrolledListItems
    // in most reads below.
    private var currentIndex: Int = 0
    private var secondsLeft: Int = 0
    // Taken from Session.totalProgress. It is the index seek bar's maximum and the upper bound of
    // the range in which leaving asks for confirmation.
    @JvmField var sessionSize: Int = 0

    // Lazy, so ColorSupplier runs on first read and not during construction. Items whose color
    // equals whiteColor get dark icons and bar appearance.
    private val blackColor: Int by lazy {
        ColorSupplier(this, 0).invoke() as Int
    }
    private val whiteColor: Int by lazy {
        ColorSupplier(this, 1).invoke() as Int
    }
    // Alarm mode as runButtonAction sets it: 1 is default alarms, 2 is mute and 3 is
    // text-to-speech. applyDisplaySettings makes the matching button opaque.
    private var alarmsState = 1
    private val counterFormatter = LocaleContextWrapper(this)

    // The minimized and maximized views each get their own dispatcher in onCreate, both bound to
    // this activity.
    private val minimizedActionsListener = ActionDispatcher(this)

    private val maximizedActionsListener = ActionDispatcher(this)

    // Start time of the last refreshViews call. It measures both the gap between calls and each
    // call's own duration.
    private var lastRefreshTime = SystemClock.elapsedRealtime()

    // Repaints the visible view from currentIndex and secondsLeft. With forceRefresh it also
    // redraws colors, labels, toolbar and system bars; ticker events ask for that only when the
    // index changes. Without it only the time, the seek bars and the end label change.
    private fun refreshViews(forceRefresh: Boolean) {
        // A null session or an index outside unrolledListItems closes the screen and opens the
        // sessions list, so nothing below runs with a bad index.
        if (currentSession == null ||
            hasInvalidIndex()) {
            closeWithError("refreshViews()", "unrolledListItems or session")
            return
        }

        // t0 is the gap since the previous refresh. lastRefreshTime is reset here, so the check at
        // the end measures this call alone.
        var t0 = SystemClock.elapsedRealtime() - lastRefreshTime
        lastRefreshTime =  SystemClock.elapsedRealtime()

        val item = unrolledListItems!![currentIndex]

        if (forceRefresh) {
            if (!hasInvalidIndex()) {
                val currentColor = unrolledListItems!![currentIndex].countdown.color
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for statusBarColor and
                // navigationBarColor to take effect. The status bar takes the current item's color
                // in both modes.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = currentColor
                // dark bar icons when the bar is white
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = currentColor == whiteColor
            }

            updateToolbar()

            if (!hasInvalidIndex()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val currentColor = unrolledListItems!![currentIndex].countdown.color
                // Only the final index reads its own color here. Every other index reads
                // currentIndex + 1, so an item must exist after each index that differs from
                // getLastStepIndex().
                val nextColor: Int = if (currentIndex == currentSession!!.getLastStepIndex())
                    currentColor
                else
                    unrolledListItems!![currentIndex + 1].countdown.color
                val sizeProvider = SizeProviderHolder.sizeProvider
                val width = sizeProvider.getWindowSize(this).width
                val height = sizeProvider.getWindowSize(this).height
                // 2: landscape, 1: portrait, 0: square
                val orientation = if (width > height) 2 else if (width == height) 0 else 1
                var color = currentColor
                // In portrait with the minimized view, the navigation bar takes the next step's
                // color, matching the bottom strip that is painted with that color. On the final
                // step nextColor equals currentColor.
                if (!maximized && orientation == 1)
                    color = nextColor

                window.navigationBarColor = color
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = color == whiteColor
            }
        }

        // The maximized view gets the item color only on forced refreshes, but gets the time on
        // every call.
        if (maximized) {
            if (forceRefresh) {
                maximizedCountdown!!.colorListener.onChanged(item.countdown.color)
            }

            // Countdowns set to show elapsed time do, the others show remaining time. Example: totalSeconds
            // = 30 and secondsLeft = 12 show 18 when elapsed and 12 otherwise.
            val t = if (item.countdown.showElapsedTime)
                item.totalSeconds - secondsLeft
            else
                secondsLeft

            maximizedCountdown!!.tickerListener.onChanged(t)

        } else {
            if (forceRefresh) {
                // On a forced minimized refresh, the background, top texts, start button and
                // bottom text take the item color, and the bottom strip then shows the next step
                // or is hidden.
                commonBackground!!.setBackgroundColor(item.countdown.color)
                val countdown = item.countdown
                minimizedCountdown!!.setTopTextColor(countdown.color)
                val format = AppState.showGroupDescriptions
                val roundLabel = item.getRoundLabel()
                // The round and set lines each combine a description with its label according to
                // AppState.showGroupDescriptions.
                val roundText = LocaleContextWrapper.combineDescriptions(item.roundDescription, roundLabel, format)
                minimizedCountdown!!.setLevel1Description(roundText)
                val setLabel = item.getSetLabel()
                val setText = LocaleContextWrapper.combineDescriptions(item.setDescription, setLabel, format)
                minimizedCountdown!!.setLevel2Description(setText)
                minimizedCountdown!!.setDescription(item.name)
                minimizedCountdown!!.setStartButtonBackground(countdown.color)
                minimizedCountdown!!.setBottomTextColor(countdown.color)

                // A single-step session hides the bottom labels, except in state 2. Then the else
                // branch runs, so the finished text set further down can show.
                if (currentSession!!.isSingleStep() && sessionState != 2) {
                    minimizedCountdown!!.setBottomLabelsVisibility(View.GONE)
                } else {
                    // Before the last step the bottom strip previews item currentIndex + 1, with
                    // its color, name and full duration. Example: at index 2 of a five-step
                    // session it shows item 3.
                    if (currentIndex < currentSession!!.getLastStepIndex()) {
                        val nextStep = unrolledListItems!![currentIndex + 1]
                        val nextColor = nextStep.countdown.color
                        minimizedCountdown!!.setBottomLabelsVisibility(View.VISIBLE)
                        minimizedCountdown!!.setBottomBackgroundColor(nextColor)
                        minimizedCountdown!!.setBottomTextColor(nextColor)
                        minimizedCountdown!!.tvNextLastEnd.setText(R.string.next)
                        minimizedCountdown!!.tvNextDescription.setText(nextStep.name)
                        minimizedCountdown!!.tvNextDuration.text = AppState.formatTime(nextStep.totalSeconds, false)
                    } else {
                        // On the last step nothing follows, so the end label takes the current
                        // color. The labels become INVISIBLE in portrait, keeping their space, and
                        // GONE in landscape or square windows.
                        val sizeProvider = SizeProviderHolder.sizeProvider
                        val width = sizeProvider.getWindowSize(this).width
                        val height = sizeProvider.getWindowSize(this).height
                        // Same mapping as the navigation bar code, written with width != height:
                        // wider gives 2, taller gives 1, equal gives 0.
                        val orientation = if (width > height) 2 else if (width != height) 1 else 0
                        val visibility = if (orientation == 1) View.INVISIBLE else View.GONE
                        minimizedCountdown!!.tvNextLastEnd.setBackgroundColor(countdown.color)
                        minimizedCountdown!!.setBottomLabelsVisibility(visibility)
                    }
                }
            }

            val time = if (item.countdown.showElapsedTime)
                item.totalSeconds - secondsLeft
            else
                secondsLeft

            // tvChrono uses the same elapsed-or-remaining choice as the maximized view.
            minimizedCountdown!!.tvChrono.text = AppState.formatTime(time, true)
            // The second bar runs from 0 to the item's duration and shows elapsed seconds.
            // Example: duration 30 and secondsLeft 12 give max 30 and progress 18.
            val duration = item.totalSeconds
            val sec = duration - secondsLeft
            minimizedCountdown!!.sbSecond.max = duration
            minimizedCountdown!!.sbSecond.progress = sec
            if (!userSeekingIndex) {
                minimizedCountdown!!.sbIndex.progress = getTotalProgress()
            }

            // This label is rewritten on every call, even unforced. Finished takes priority, a
            // single step clears the label and the last step shows last repetition. Otherwise the
            // next text set in the forced branch stays.
            if (sessionState == 2) {
                minimizedCountdown!!.tvNextLastEnd.setText(R.string.finished)
            } else {
                if (currentSession!!.isSingleStep())
                    minimizedCountdown!!.tvNextLastEnd.setText("")
                else if (currentIndex == currentSession!!.getLastStepIndex())
                    minimizedCountdown!!.tvNextLastEnd.setText(R.string.last_repetition)
            }
        }

        // Warns when this call took over 35 ms or the gap since the previous call exceeded 1100
        // ms. The only effect is a log line.
        var t = SystemClock.elapsedRealtime() - lastRefreshTime
        if (t > 35L || t0 > 1100L) {
            Log.w(TAG, "refreshViews(). Ended in: $t" + "ms. Interval: $t0" + "ms")
        }
    }

    // Every command to ChronoService goes through an intent action here. startService delivers it
    // to the service, starting the service if needed.
    fun sendServiceAction(action: String) {
        val intent = Intent(this@ActCountdown, ChronoService::class.java)
        intent.action = action
        startService(intent)
    }

    // The keys must match those read when AppState is loaded. apply() writes asynchronously.
    private fun savePreferences() {
        val sp : SharedPreferences =
            getSharedPreferences("com.lannevo.complextimer.SHARED_PREFS", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putBoolean("com.lannevo.complextimer.SETTINGS_USE_PROXIMITY_SENSOR", useProximitySensor)
        editor.putBoolean("com.lannevo.complextimer.SHARED_ALARMS_VIBRATE", alarmsVibrate)
        // alarmsState is stored through OrderUtil.ordinal. The instance-state bundle uses the same
        // conversion, and onRestoreInstanceState reads it back through OrderUtil.values(3).
        val i = OrderUtil.ordinal(alarmsState)
        editor.putInt("com.lannevo.complextimer.SHARED_ALARMS_STATE", i)
        editor.putBoolean("com.lannevo.complextimer.SHARED_KEEP_SCREEN_ON", keepScreenOn)
        editor.apply()
    }

    // Colors the action bar with the current item's color. On a white item the back arrow, title
    // and menu icons turn black, otherwise white. It returns early on a bad index, and ?.run skips
    // any item that findItem does not return.
    private fun updateToolbar() {
        if (hasInvalidIndex()) {
            return
        }

        val item = unrolledListItems!![currentIndex]
        val actionBar = supportActionBar

        // When supportActionBar is null this whole block does nothing.
        actionBar?.run {
            setBackgroundDrawable(ColorDrawable(item.countdown.color))

            if (item.countdown.color == whiteColor) {
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_black)
                toolbar!!.setTitleTextColor(blackColor)
                // Exactly one of maximize and minimize is visible, chosen by maximized.
                toolbar!!.menu.findItem(R.id.countdown_menu_maximize)?.run {
                    setIcon(R.drawable.ic_maximize_black)
                    isVisible = !maximized
                }
                toolbar!!.menu.findItem(R.id.countdown_menu_minimize)?.run {
                    setIcon(R.drawable.ic_minimize_black)
                    isVisible = maximized
                }
                toolbar!!.menu.findItem(R.id.countdown_menu_lateralmenu)?.run {
                    setIcon(R.drawable.ic_settings_black)
                }
                toolbar!!.menu.findItem(R.id.countdown_menu_show_list)?.run {
                    setIcon(R.drawable.ic_unrolled_list_black)
                }
            } else {
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
                toolbar!!.setTitleTextColor(whiteColor)
                toolbar!!.menu.findItem(R.id.countdown_menu_maximize)?.run {
                    setIcon(R.drawable.ic_maximize_white)
                    isVisible = !maximized
                }
                toolbar!!.menu.findItem(R.id.countdown_menu_minimize)?.run {
                    setIcon(R.drawable.ic_minimize_white)
                    isVisible = maximized
                }
                toolbar!!.menu.findItem(R.id.countdown_menu_lateralmenu)?.run {
                    setIcon(R.drawable.ic_settings_white)
                }
                toolbar!!.menu.findItem(R.id.countdown_menu_show_list)?.run {
                    setIcon(R.drawable.ic_unrolled_list_white)
                }
            }
        }
    }

    // Pushes the option fields into the views: keep-screen-on goes to both countdown containers,
    // and each option button in the sliding notification gets an alpha.
    private fun applyDisplaySettings() {
        // View.keepScreenOn holds the screen on only while that view is visible. That is why the
        // flag is set on both the maximized view and the common background.
        maximizedCountdown!!.keepScreenOn = keepScreenOn
        commonBackground!!.keepScreenOn = keepScreenOn
        val notification = slidingNotification!!
        val alarmsActive = alarmsState == 1
        val ttsActive = alarmsState == 3
        val muteActive = alarmsState == 2
        // the active options are drawn opaque
        val binding = notification.binding
        // Every button is reset to 0.65 first and the active ones are then raised to 1.0. With
        // alarmsState 1, 2 or 3 exactly one alarm-mode button is opaque; with any other value none
        // is.
        binding.btAlarms.alpha = 0.65f
        binding.btTts.alpha = 0.65f
        binding.btMute.alpha = 0.65f
        binding.btVibrate.alpha = 0.65f
        binding.btKeepScreenOn.alpha = 0.65f
        binding.btProximity.alpha = 0.65f
        if (alarmsActive) {
            binding.btAlarms.alpha = 1.0f
        }
        if (ttsActive) {
            binding.btTts.alpha = 1.0f
        }
        if (muteActive) {
            binding.btMute.alpha = 1.0f
        }
        if (alarmsVibrate) {
            binding.btVibrate.alpha = 1.0f
        }
        if (keepScreenOn) {
            binding.btKeepScreenOn.alpha = 1.0f
        }
        if (useProximitySensor) {
            binding.btProximity.alpha = 1.0f
        }
    }

    // Steps back either to the start of the current step or to the previous step. If any time has
    // elapsed (secondsLeft < totalSeconds), the toast names the current item and numbers it currentIndex +
    // 1. Otherwise it names item currentIndex - 1 and numbers it currentIndex. Example: at index 3
    // with time elapsed the toast shows "#4" for item 3; untouched, it shows "#3" for item 2.
    fun showPreviousItem() {
        if (hasInvalidIndex())
            return

        var lastT = currentIndex - 1
        var initialStepIndex = lastT + 1
        val item = unrolledListItems!![currentIndex]
        val time = item.totalSeconds

        if (secondsLeft < time) {
            lastT = initialStepIndex++
        }
        sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_INDEX_BACKWARD")
        // At index 0 with no time elapsed, lastT is -1. The backward action is still sent, but no
        // toast appears.
        if (lastT >= 0) {
            val newIndex = lastT
            val nextItem = unrolledListItems!![newIndex]
            var step = "#" + initialStepIndex + "  "
            step += nextItem.getRoundLabel() + "  "
            val message = step + nextItem.getSetLabel()

            // Only one toast shows at a time: the shared currentToast is cancelled before a new
            // one replaces it.
            if (currentToast != null) {
                currentToast!!.cancel()
            }
            currentToast = Toast.makeText(
                this@ActCountdown,
                message, Toast.LENGTH_SHORT
            )
            currentToast?.show()
        }
    }

    // Sends the forward action and announces item currentIndex + 1, numbered one higher. Example:
    // at index 2 the toast reads #4 for item 3. On the last item the action is sent but no toast
    // shows.
    fun showNextItem() {
        if (hasInvalidIndex()) {
            return
        }

        val newIndex = currentIndex + 1
        val initialStepIndex = newIndex + 1
        sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_INDEX_FORWARD")
        if (newIndex <= unrolledListItems!!.lastIndex) {
            val item = unrolledListItems!![newIndex]
            var step = "#" + initialStepIndex + "  "
            step += item.getRoundLabel() + "  "
            var message = step + item.getSetLabel()

            if (currentToast != null) {
                currentToast!!.cancel()
            }
            currentToast = Toast.makeText(
                this@ActCountdown,
                message, Toast.LENGTH_SHORT
            )
            currentToast?.show()
        }
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAlarmsStateEvent(data: AlarmsStateData) {
        // Only alarm-mode changes marked fromNotification are applied. They are copied here and
        // into AppState, redrawn and saved; other events are ignored.
        if (data.fromNotification) {
            alarmsState = data.alarmsState
            AppState.alarmsState = alarmsState
            applyDisplaySettings()
            savePreferences()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must be looked up before initMembers, because it and the methods it calls
        // dereference the countdown views, the sliding notification and the common background with
        // !!.
        setContentView(R.layout.actcountdown)
        toolbar = findViewById(R.id.actCountdownToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        commonBackground = findViewById(R.id.actCountdownLlCommonBackground)
        minimizedCountdown = findViewById(R.id.minimizedCountdown)
        minimizedCountdown?.run {
            this.minimizedActionsListener = this@ActCountdown.minimizedActionsListener
        }
        maximizedCountdown = findViewById(R.id.maximizedCountdown)
        maximizedCountdown?.run {
            setMaximizedActionsListener(maximizedActionsListener)
        }
        slidingNotification = findViewById(R.id.slidingNotification)
        slidingNotification?.run {
            setButtonCallback(this@ActCountdown)
        }
        // Hardware volume keys adjust the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC

        // Any exception while registering is swallowed so creation continues. The matching
        // unregister is in onDestroy.
        try {
            EventBuses.lifecycleBus.register(this)
        } catch (e: Exception) {
        }

        initMembers()

        // The first tutorial overlay shows while its preference is true, and the default of true
        // makes it appear when the key was never written.
        if (getSharedPreferences(
                "com.lannevo.complextimer.SHARED_PREFS",
                Context.MODE_PRIVATE
            ).getBoolean("com.lannevo.complextimer.SHARED_COUNTDOWN_TUTORIAL_V131_SHOW", true)) {
            val parent = findViewById<FrameLayout>(R.id.countdown_tutorial1_fl_content)
            parent.visibility = View.VISIBLE
            findViewById<Button>(R.id.countdown_tutorial1_bt)?.setOnClickListener(ClickVisibilityListener(parent, 0))
            
            val cb = findViewById<CheckBox>(R.id.countdown_tutorial1_cb)
            cb.setOnCheckedChangeListener(TutorialToggleListener(this, 0))
        }

        // The start-now flag is removed after it is read, so a later read of this intent finds
        // false and sends no second play action.
        val startNow = intent.getBooleanExtra("com.lannevo.complextimer.EXTRA_START_NOW", false)
        intent.removeExtra("com.lannevo.complextimer.EXTRA_START_NOW")
        if (startNow) {
            sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_PLAY_TIMER")
        }

        // Back presses go to a ScreenBackCallback registered with this activity as its lifecycle
        // owner.
        val callback = ScreenBackCallback(this, 1)
        onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.actcountdown_menu, menu)
        // Kept so the maximize and minimize handlers can switch each other's menu item visibility.
        this.menu = menu
        return true
    }

    override fun onDestroy() {
        EventBuses.lifecycleBus.unregister(this)
        // currentToast is shared across instances, and this drops the reference when the screen is
        // destroyed.
        currentToast = null
        super.onDestroy()
    }

    // The up button and back: mid-session, with the warning on, ask before leaving.
    fun leaveSession() {
        val progress = getTotalProgress()
        // Example: with sessionSize 120 the dialog appears only for progress 1 to 119. At 0 or
        // 120, or with the warning off, the service is stopped and the screen closes at once.
        if (1 <= progress &&
            progress < sessionSize &&
            AppState.warnBeforeAbandon) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(resources.getText(R.string.leave_session))
            builder.setPositiveButton(resources.getText(R.string.yes), CountdownDialogListener(this, 0))
            builder.setNegativeButton(resources.getText(R.string.no), CancelDialogListener(0))
            builder.create().show()
        } else {
            stopChronoService()
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu tap first retracts the sliding menu and the notification if they are showing.
        if (slidingNotification!!.menuDeployed) {
            slidingNotification!!.hideMenu(0L)
        }
        if (slidingNotification!!.notificationDeployed) {
            slidingNotification!!.hideNotification()
        }

        if (item.itemId == android.R.id.home) {
            leaveSession()
            return true
        }
        if (item.itemId == R.id.countdown_menu_lateralmenu) {
            if (!slidingNotification!!.menuDeployed) {
                val notification = slidingNotification!!
                val handler = notification.hideHandler
                // Clearing the handler drops any earlier pending hide, so only the new ten-second
                // hide stays scheduled.
                handler.removeCallbacksAndMessages(null)
                val binding = notification.binding
                val menuView = binding.menu
                // The menu starts shifted right by its own width and then animates back to 0.
                menuView.translationX = menuView.width.toFloat()
                menuView.visibility = View.VISIBLE
                // slide the menu in, and out again after ten seconds
                val animator: ObjectAnimator = notification.menuAnimator(menuView.width.toFloat())
                animator.addListener(NotificationAnimatorListener(notification, 2))
                handler.postDelayed(HideAnimationRunnable(animator, 2), 10000L)
                notification.menuAnimator(0.0f).start()
            }
            return true
        }
        if (item.itemId == R.id.countdown_menu_maximize) {
            // Maximize and minimize swap the two views and force a full refresh, so colors, labels
            // and system bars match the new mode.
            maximized = true
            item.isVisible = false
            menu!!.findItem(R.id.countdown_menu_minimize).isVisible = true
            minimizedCountdown!!.visibility = View.GONE
            maximizedCountdown!!.visibility = View.VISIBLE
            refreshViews(true)

            // The maximized tutorial uses its own preference key, which also defaults to true.
            if (getSharedPreferences(
                    "com.lannevo.complextimer.SHARED_PREFS",
                    Context.MODE_PRIVATE
                ).getBoolean("com.lannevo.complextimer.SHARED_COUNTDOWN_TUTORIAL_MAX_SHOW", true)) {
                val parent = findViewById<FrameLayout>(R.id.countdown_tutorial_max_fl_content)
                parent.visibility = View.VISIBLE
                findViewById<Button>(R.id.countdown_tutorial_max_bt)?.setOnClickListener(ClickVisibilityListener(parent, 1))

                val cb = findViewById<CheckBox>(R.id.countdown_tutorial_max_cb)
                cb.setOnCheckedChangeListener(TutorialToggleListener(this, 1))
            }

            return true
        }
        if (item.itemId == R.id.countdown_menu_minimize) {
            maximized = false
            item.isVisible = false
            menu!!.findItem(R.id.countdown_menu_maximize).setVisible(true)
            minimizedCountdown!!.visibility = View.VISIBLE
            maximizedCountdown!!.visibility = View.GONE
            refreshViews(true)
            return true
        }
        if (item.itemId == R.id.countdown_menu_show_list) {
            // The list screen receives the current index, seconds left and session state as
            // extras.
            val intent = Intent(this, ActUnrolledList::class.java)
                .putExtra("com.lannevo.complextimer.EXTRA_CURRENT_INDEX", currentIndex)
                .putExtra("com.lannevo.complextimer.EXTRA_SECONDS_LEFT", secondsLeft)
                .putExtra("com.lannevo.complextimer.EXTRA_SESSION_STATE", sessionState)
            startActivity(intent)
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        if (sensorManager != null) {
            // The proximity listener is dropped while paused and registered again in onResume.
            sensorManager!!.unregisterListener(this)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        updateToolbar()
        return true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Android calls this after onStart, so these values replace the index-0 reset that
        // initMembers did in onCreate. The keys must match onSaveInstanceState.
        super.onRestoreInstanceState(savedInstanceState)
        currentIndex = savedInstanceState.getInt(STATE_CURRENTINDEX)
        secondsLeft = savedInstanceState.getInt(STATE_MSLEFT)
        sessionState = savedInstanceState.getInt("com.lannevo.complextimer.EXTRA_SESSION_STATE")
        useProximitySensor = savedInstanceState.getBoolean(STATE_USE_PROXIMITY_SENSOR)
        alarmsVibrate = savedInstanceState.getBoolean(STATE_ALARMS_VIBRATE)
        val k = savedInstanceState.getInt(STATE_ALARMS_STATE)
        // The saved integer goes back through OrderUtil.values(3), which pairs with
        // OrderUtil.ordinal on save.
        alarmsState = OrderUtil.values(3)[k]
        keepScreenOn = savedInstanceState.getBoolean(STATE_KEEPSCREENON)
        maximized = savedInstanceState.getBoolean(STATE_MAXIMIZED)

        if (maximized) {
            minimizedCountdown!!.visibility = View.GONE
            maximizedCountdown!!.visibility = View.VISIBLE
        } else {
            minimizedCountdown!!.visibility = View.VISIBLE
            maximizedCountdown!!.visibility = View.GONE
        }

        minimizedCountdown!!.setStartButtonBackground(unrolledListItems!![currentIndex].countdown.color)
        applyDisplaySettings()
        refreshViews(true)
    }

    override fun onResume() {
        // Each resume asks the service for a ticker update.
        super.onResume()

        // Only on API 28 is the first running process's importance checked. An importance above
        // foreground makes the request wait 300 ms on the main looper; on other versions it is
        // sent at once.
        val fromBackground = if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P) {
            val b = ContextCompat.getSystemService(this, ActivityManager::class.java)
            val importance = if (b != null) b.runningAppProcesses[0].importance else 0
            importance > RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } else {
            false
        }


        if (fromBackground) {
            Log.i(TAG, "onResume(). Starting service with a delay")
            val myHandler = Handler(this.mainLooper)
            myHandler.postDelayed({
                sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_REQUEST_TICKER_INTENT")
            }, 300)
        } else {
            Log.i(TAG, "onResume(). Starting service with no delay")
            sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_REQUEST_TICKER_INTENT")
        }

        // The listener is registered only when initMembers found a proximity sensor.
        if (sensorManager != null && proximitySensor != null) {
            sensorManager!!.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Saves index, time, state, view mode and options under the keys onRestoreInstanceState
        // reads.
        savedInstanceState.putBoolean(STATE_USE_PROXIMITY_SENSOR, useProximitySensor)
        savedInstanceState.putBoolean(STATE_KEEPSCREENON, keepScreenOn)
        savedInstanceState.putInt(STATE_CURRENTINDEX, currentIndex)
        savedInstanceState.putInt(STATE_MSLEFT, secondsLeft)
        savedInstanceState.putInt("com.lannevo.complextimer.EXTRA_SESSION_STATE", sessionState)
        savedInstanceState.putBoolean(STATE_MAXIMIZED, maximized)
        savedInstanceState.putBoolean(STATE_ALARMS_VIBRATE, alarmsVibrate)
        savedInstanceState.putInt(STATE_ALARMS_STATE, OrderUtil.ordinal(alarmsState))
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Readings within 400 ms of the last toggle are ignored. Example: after a toggle at 1000
        // ms, a reading at 1300 ms is dropped and one at 1400 ms is accepted.
        if (SystemClock.elapsedRealtime() - lastProximityTime >= 400L) {
            if (sensorManager == null) {
                return
            }
            if (AppState.useProximitySensor) {
                if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
                    // A reading of 4.0 or less sends the pause-start beep action and then toggles
                    // start and pause. Larger values do nothing.
                    if (event.values[0] <= 4.0f) {
                        sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_PAUSE_START_BEEP")
                        toggleStartPause()
                        lastProximityTime = SystemClock.elapsedRealtime()
                    }
                }
            }
        }
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onSessionStateEvent(data: SessionStateData) {
        // Each state change recolors the start button for the current item. Only state 2 also
        // refreshes, unforced, so the finished label appears.
        sessionState = data.sessionState
        minimizedCountdown!!.sessionState = sessionState
        minimizedCountdown!!.setStartButtonBackground(unrolledListItems!![currentIndex].countdown.color)
        if (sessionState == 2) {
            refreshViews(false)
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // The foreground bus is registered from onStart to onStop, and exceptions while
            // registering are swallowed.
            EventBuses.foregroundBus.register(this)
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        EventBuses.foregroundBus.unregister(this)
        super.onStop()
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onTickerEvent(event: TickerData) {
        // Copies index and time from the service, then asks for a full repaint only when the index
        // changed.
        val lastIndex = currentIndex
        currentIndex = event.currentIndex
        secondsLeft = event.secondsLeft
        var showTime = false
        refreshViews(lastIndex != currentIndex)

        // With deploySlider, a nonzero secondsLeft shows the remaining time. At zero before the
        // last step, the next item's color and the pause message show. At zero on the last step,
        // the end text shows with showTime false and the current color.
        if (event.deploySlider) {
            var slidingMessage = getString(R.string.end)
            var countdownItem = unrolledListItems!![currentIndex]

            if (secondsLeft != 0) {
                slidingMessage = AppState.formatTime(secondsLeft, true)
                showTime = true
            } else if (currentIndex != currentSession!!.getLastStepIndex()) {
                countdownItem = unrolledListItems!![currentIndex + 1]
                slidingMessage = "slidingNotification.PAUSE"
                showTime = true
            }

            slidingNotification!!.colorListener.onChanged(countdownItem.countdown.color)
            slidingNotification!!.textListener.invoke(slidingMessage, showTime)
        }
    }

    fun closeWithError(method: String, field: String) {
        // Logs which method found which field missing, closes this screen and opens the sessions
        // list.
        Log.w(TAG, "$method. $field is null. Closing Activity.")
        finish()
        startActivity(Intent(this, ActSessions::class.java))
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    // Returns total session progress as the current item's countdownEnd minus the time left.
    // Example: countdownEnd 90 and secondsLeft 20 give 70. It returns -1 after closing the
    // activity when the list is null or the index is out of range.
    fun getTotalProgress(): Int {
        val list = unrolledListItems
        if (list != null) {
            return try {
                list[currentIndex].countdownEnd - secondsLeft
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                closeWithError("getTotalProgress()", "mCurrentindex")
                -1
            }
        }
        closeWithError("getTotalProgress", "unrolledListItems")
        return -1
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onCloseEvent(event: StopEvent) {
        // A stop event closes the screen.
        finish()
    }

    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onEditEvent(event: EditEvent) {
        // An edit reloads the session, which resets index, time and state to the first step.
        initMembers()
    }

    private fun hasInvalidIndex(): Boolean
    {
        // Returns true when the list is null or currentIndex is outside 0 until size. Example:
        // with five items, index 5 or -1 is invalid. Callers return early on true.
        if (unrolledListItems == null) {
            Log.e(TAG, "itemsAndIndexFail(). unrolledListItems null")
            return true
        }
        if (currentIndex < 0 || currentIndex >= unrolledListItems!!.size) {
            Log.e(TAG, "itemsAndIndexFail(). out of bounds, index: $currentIndex")
            return true
        }

        return false
    }

    // 1 opens settings; 2 leaves to edit the session, confirming mid-session. 3 to 5 set alarms to
    // default, TTS or mute. 6 to 8 toggle vibration, keep-screen-on and the proximity sensor. Each
    // choice is saved to AppState and the preferences.
    override fun runButtonAction(button: Int) {
        when (button) {
            1 ->
                startActivity(Intent(this, ActSettings::class.java))
            // Same confirmation rule as leaveSession. Without confirmation it stops the service
            // and opens the session editor instead of finishing.
            2 -> {
                val progress = getTotalProgress()
                if (1 <= progress &&
                    progress < sessionSize &&
                    AppState.warnBeforeAbandon) {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(resources.getText(R.string.leave_session))
                    builder.setPositiveButton(resources.getText(R.string.yes), CountdownDialogListener(this, 1))
                    builder.setNegativeButton(resources.getText(R.string.no), CancelDialogListener(1))
                    builder.create().show()
                } else {
                    stopChronoService()
                    startActivity(Intent(this, ActSessionEdition::class.java))
                }
            }
            3 -> {
                // Alarm modes 3 to 5 each save, notify the service with their own action and show
                // a toast naming the mode.
                alarmsState = 1
                AppState.alarmsState = 1
                savePreferences()
                sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_AS_SETTINGS")
                if (currentToast != null) {
                    currentToast!!.cancel()
                }
                currentToast = Toast.makeText(this@ActCountdown, this@ActCountdown.resources.getText(
                    R.string.default_alarms), Toast.LENGTH_SHORT)
                currentToast?.show()
            }
            4 -> {
                alarmsState = 3
                AppState.alarmsState = 3
                savePreferences()
                sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_TTS")
                if (currentToast != null) {
                    currentToast!!.cancel()
                }
                currentToast = Toast.makeText(this@ActCountdown, this@ActCountdown.resources.getText(
                    R.string.text_to_speech), Toast.LENGTH_SHORT)
                currentToast?.show()
            }
            5 -> {
                alarmsState = 2
                AppState.alarmsState = 2
                savePreferences()
                sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_ALARMS_MUTE")
                if (currentToast != null) {
                    currentToast!!.cancel()
                }
                currentToast = Toast.makeText(this@ActCountdown, this@ActCountdown.resources.getText(
                    R.string.mute), Toast.LENGTH_SHORT)
                currentToast?.show()
            }
            6 -> {
                // Toggles 6 to 8 show a toast only when an option is turned on. Vibration is the
                // only one sent with an extra carrying the new value, not through
                // sendServiceAction.
                alarmsVibrate = !alarmsVibrate
                AppState.alarmsVibrate = alarmsVibrate
                savePreferences()
                if (alarmsVibrate) {
                    if (currentToast != null) {
                        currentToast!!.cancel()
                    }
                    currentToast = Toast.makeText(this@ActCountdown, this@ActCountdown.resources.getText(
                        R.string.vibrate), Toast.LENGTH_SHORT)
                    currentToast?.show()
                }
                val intent = Intent(this@ActCountdown, ChronoService::class.java)
                intent.action = "com.lannevo.complextimer.SERVICE_ACTION_ALARMS_VIBRATE"
                intent.putExtra("com.lannevo.complextimer.EXTRA_ALARMS_VIBRATE", alarmsVibrate)
                startService(intent)
                applyDisplaySettings()
            }
            7 -> {
                keepScreenOn = !keepScreenOn
                AppState.keepScreenOn = keepScreenOn
                savePreferences()
                if (keepScreenOn) {
                    if (currentToast != null) {
                        currentToast!!.cancel()
                    }
                    currentToast = Toast.makeText(this@ActCountdown, this@ActCountdown.resources.getText(
                        R.string.keep_screen_on), Toast.LENGTH_SHORT)
                    currentToast?.show()
                }
                applyDisplaySettings()
            }
            8 -> {
                useProximitySensor = !useProximitySensor
                AppState.useProximitySensor = useProximitySensor
                savePreferences()
                if (useProximitySensor) {
                    if (currentToast != null) {
                        currentToast!!.cancel()
                    }
                    currentToast = Toast.makeText(this@ActCountdown, this@ActCountdown.resources.getText(
                        R.string.proximity_sensor), Toast.LENGTH_SHORT)
                    currentToast?.show()
                }
                applyDisplaySettings()
            }
        }
    }

    fun toggleStartPause() {
            // Toast text and service action both follow sessionState. 1 shows pause and sends
            // pause, 2 shows start and sends restart, and any other value shows start and sends
            // play.
            val toastText =
                if (sessionState == 1)
                    getString(R.string.pause)
                else
                    getString(R.string.nav_start)

        if (currentToast != null) {
            currentToast!!.cancel()
        }
        currentToast = Toast.makeText(this@ActCountdown, toastText, Toast.LENGTH_SHORT)
        currentToast?.show()

        when (sessionState) {
            1 -> sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_PAUSE_TIMER")
            2 -> sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_RESTART_TIMER")
            else -> sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_PLAY_TIMER")
        }
    }

    // Loads the session from AppState and resets the display to the first item with its full
    // duration and state 0. It also runs on EditEvent, so an edit restarts the display from the
    // first step. The first item must exist, since secondsLeft is read from index 0.
    private fun initMembers() {
        currentSession = AppState.currentSession
        // A missing session stops the service and closes the screen before any view is touched.
        if (currentSession == null) {
            stopChronoService()
            closeWithError("initMembers()", "session")
            return
        } else {
            // The list is the session's steps list, placed in the shared companion field that
            // every refresh reads.
            unrolledListItems = currentSession!!.steps

            currentSession!!.modified = false

            // An empty session name leaves the title unchanged.
            if (currentSession!!.name != "") {
                title = currentSession!!.name
            }
            sessionSize = currentSession!!.totalProgress

            currentIndex = 0
            secondsLeft = unrolledListItems!![0].totalSeconds
            sessionState = 0
            useProximitySensor = AppState.useProximitySensor
            alarmsVibrate = AppState.alarmsVibrate
            alarmsState = AppState.alarmsState
            keepScreenOn = AppState.keepScreenOn

            minimizedCountdown!!.setStartButtonBackground(unrolledListItems!![currentIndex].countdown.color)
            if (currentSession!!.isSingleStep()) {
                minimizedCountdown!!.indexLayout.visibility = View.GONE
            } else {
                minimizedCountdown!!.indexLayout.visibility = View.VISIBLE
            }
            minimizedCountdown?.setIndexSeekbarMax(sessionSize)

            applyDisplaySettings()

            // The sensor counts as found only if the device declares the proximity feature and
            // SensorManager returns a default proximity sensor.
            proximitySensorFound = if (packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY)) {
                sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
                proximitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                if (proximitySensor == null) {
                    Log.i(TAG, "Proximity sensor not found")
                    false
                } else {
                    Log.i(TAG, "Proximity sensor found")
                    lastProximityTime = SystemClock.elapsedRealtime()
                    true
                }
            } else {
                Log.i(TAG, "Proximity sensor not found")
                false
            }
            // The notification's proximity button and the tutorial's proximity row follow whether
            // a sensor was found.
            slidingNotification!!.setProximity(proximitySensorFound)
            val count: Int = if (!proximitySensorFound) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.act_countdown_tutorial_ll_proximity).visibility = count
        }

        // Paints the views for the reset state, then asks the service to run in the foreground.
        refreshViews(true)
        sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_START_FOREGROUND")
    }

    fun stopChronoService() {
        // Stops ChronoService outright, unlike the action intents sent elsewhere.
        val stopIntent = Intent(this, ChronoService::class.java)
        stopService(stopIntent)
    }

    companion object {

        private const val TAG: String = "ActCountdown"
        /**
         * The session and its unrolled steps are static, so every instance reads the same objects.
         */
        @JvmField
        var currentSession: Session? = null
        @JvmField
        var unrolledListItems: ArrayList<CountdownProgress>? = null
        /**
         * Shared so each new toast can cancel the previous one.
         */
        var currentToast: Toast? = null

        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        private const val STATE_CURRENTINDEX = "com.lannevo.complextimer.STATE_CURRENTINDEX"
        private const val STATE_MSLEFT = "com.lannevo.complextimer.STATE_MSLEFT"
        private const val STATE_USE_PROXIMITY_SENSOR = "com.lannevo.complextimer.STATE_USE_PROXIMITY_SENSOR"
        private const val STATE_MAXIMIZED = "com.lannevo.complextimer.STATE_MAXIMIZED"
        private const val STATE_KEEPSCREENON = "com.lannevo.complextimer.STATE_KEEPSCREENON"
        private const val STATE_ALARMS_VIBRATE = "com.lannevo.complextimer.STATE_ALARMS_VIBRATE"
        private const val STATE_ALARMS_STATE = "com.lannevo.complextimer.STATE_ALARMS_STATE"
    }
}
