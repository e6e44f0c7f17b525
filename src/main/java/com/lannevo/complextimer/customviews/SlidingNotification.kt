/*
 * Inflates its binding into itself and wires every menu button and the banner container to one
 * NotificationTouchHandler, through a TouchDispatcher with its own index. The menu moves along X
 * with menuAnimator and slides out by its own width. The banner moves along Y and leaves off the
 * top by its own height. One main-thread Handler schedules both the menu's delayed hide and the
 * banner's two-second hide, and the two deployed flags record what is out. The colour observer
 * sets the banner text and the pause icon for the step colour.
 */
package com.lannevo.complextimer.customviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.timer.LambdaGroup
import app.databinding.SlidingNotificationBinding
import app.ui.ButtonCallback
import app.ui.HideAnimationRunnable
import app.ui.NotificationAnimatorListener
import app.ui.NotificationTouchHandler
import app.ui.TouchDispatcher
import com.lannevo.complextimer.R

/**
 * Overlay of the countdown screen: a side menu of eight buttons that slides in from the right and
 * hides by itself, and a banner that shows the time left, "end" or a pause icon.
 */
class SlidingNotification(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    @JvmField val binding: SlidingNotificationBinding = SlidingNotificationBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Shared by hideMenu and showNotification; hideMenu removes every pending message on it, so a
     * banner hide already scheduled is dropped along with the old menu hide.
     */
    val hideHandler = Handler(Looper.getMainLooper())
    var menuDeployed = false
    var notificationDeployed = false
    /**
     * lateinit: reading it before setButtonCallback throws UninitializedPropertyAccessException.
     */
    lateinit var buttonC: ButtonCallback
    // On the white step the text and the pause icon turn black, as on the minimized screen.
    val colorListener = Observer<Int> {
        LambdaGroup(3, this).invoke(it)
        binding.textDescription.setTextColor(if (it == Color.WHITE) Color.BLACK else Color.WHITE)
        binding.pauseButton.setImageResource(if (it == Color.WHITE) R.drawable.ic_pause_black else R.drawable.ic_pause_white)
    }
    val textListener = NotificationTouchHandler(this, 0)

    init {
        val touchHandler = NotificationTouchHandler(this, 1)
        // forEachIndexed counts from 0, so the dispatcher indices run from 1 to 9: button1 gets 1,
        // btProximity 8 and the banner container 9.
        listOf(binding.button1, binding.button2, binding.btAlarms, binding.btTts, binding.btMute, binding.btVibrate,
            binding.btKeepScreenOn, binding.btProximity, binding.container).forEachIndexed { i, view ->
            view.setOnTouchListener(TouchDispatcher(i + 1, touchHandler))
        }
    }

    // Slides the menu to translation; the menu counts as deployed while it stands at 0.
    fun menuAnimator(translation: Float): ObjectAnimator =
        ObjectAnimator.ofFloat(binding.menu, View.TRANSLATION_X, translation).apply {
            duration = 300L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Set at the start of a slide in and cleared only at the end of a slide out,
                    // so the menu counts as deployed for the whole of either animation.
                    if (translation == 0f) menuDeployed = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (translation != 0f) menuDeployed = false
                }
            })
        }

    fun hideMenu(delay: Long) {
        // The earlier delayed hide is dropped first, so each call restarts the delay instead of
        // adding a second hide.
        hideHandler.removeCallbacksAndMessages(null)
        // A translation equal to the menu's width moves it just past the right edge; a width of 0
        // before layout would leave it in place.
        val animator = menuAnimator(binding.menu.width.toFloat())
        animator.addListener(NotificationAnimatorListener(this, 1))
        hideHandler.postDelayed(HideAnimationRunnable(animator, 1), delay)
    }

    fun hideNotification() {
        // Cleared before the slide starts, so the flag already reads false while the banner is
        // still moving out.
        notificationDeployed = false
        // Minus the container's height puts its bottom edge at its old top, so it leaves upward
        // out of sight.
        val animator = ObjectAnimator.ofFloat(binding.container, View.TRANSLATION_Y, -binding.container.height.toFloat())
        animator.addListener(NotificationAnimatorListener(this, 0))
        animator.start()
    }

    fun setButtonCallback(callback: ButtonCallback) {
        buttonC = callback
    }

    fun setProximity(found: Boolean) {
        binding.btProximity.visibility = if (found) View.VISIBLE else View.GONE
    }

    companion object {
        // Slides the banner in; a banner that shows a time goes again after two seconds.
        @JvmStatic
        fun showNotification(notification: SlidingNotification, showTime: Boolean) {
            val container = notification.binding.container
            // Made visible first because a hidden container can be GONE; no duration is set, so
            // the animator's default 300 ms applies.
            container.visibility = View.VISIBLE
            notification.notificationDeployed = true
            ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, 0f).start()
            if (showTime) {
                // Only a banner that shows a time gets this timed hide; the pause and end banners
                // stay up.
                notification.hideHandler.postDelayed({ notification.hideNotification() }, 2000L)
            }
        }
    }
}
