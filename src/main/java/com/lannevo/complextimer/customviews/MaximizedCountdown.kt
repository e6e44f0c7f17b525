/*
 * A text view used as the large clock, with two Observer<Int> fields ready to be observed. Each
 * value a field receives builds a new ContrastColorApplier or LambdaGroup and invokes it with that
 * value. Its touch listener is set once in init and passes events to an ActionHandler that holds
 * this view.
 */
package com.lannevo.complextimer.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import app.timer.LambdaGroup
import app.timer.ActionHandler
import app.ui.ContrastColorApplier
import app.ui.CountdownActionsListener
import app.ui.TouchDispatcher

/**
 * The big clock of the countdown screen, on the step's colour. A tap starts or pauses, a swipe
 * goes to the previous or next step.
 */
class MaximizedCountdown(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {
    @JvmField var touchDownX = 0f
    @JvmField var touchDownTime = 0L
    private var maximizedActionsListener: CountdownActionsListener? = null
    val colorListener = Observer<Int> { ContrastColorApplier(this, context).invoke(it) }
    val tickerListener = Observer<Int> { LambdaGroup(2, this).invoke(it) }

    init {
        setOnTouchListener(TouchDispatcher(0, ActionHandler(this, 2)))
    }

    fun getMaximizedActionsListener(): CountdownActionsListener? = maximizedActionsListener

    fun setMaximizedActionsListener(listener: CountdownActionsListener?) {
        maximizedActionsListener = listener
    }
}
