/*
 * Builds a compact countdown panel by inflating R.layout.minimized_countdown into this
 * ConstraintLayout and looking up its views once in init, where every button and seekbar also gets
 * a listener built from this view. The setters style the top and bottom areas by switching text,
 * icons and tints between white and black based on a color passed in. sessionState selects which
 * icon setStartButtonBackground draws. Seekbars and bottom labels are exposed so callers can
 * update them directly.
 */
package com.lannevo.complextimer.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.timer.SeekBarListener as TimerSeekBarListener
import app.ui.CountdownClickListener
import app.ui.CountdownActionsListener
import app.ui.RepeatTouchListener
import app.ui.SeekBarListener
import utils.tintDrawable
import com.lannevo.complextimer.R

class MinimizedCountdown(
        context: Context, attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {

    /**
     * Chooses the start button icon: 1 gives pause, 2 gives restart, and any other value,
     * including INIT_STATE, gives play. Changing it redraws nothing until
     * setStartButtonBackground is called again.
     */
    var sessionState = INIT_STATE

    private val tvLevel1Description: TextView
    private val tvLevel2Description: TextView
    private val tvDescription: TextView
    /**
     * Public and reassignable, unlike the other views; setTopTextColor colors whichever view it
     * holds at call time.
     */
    var tvChrono: TextView
    private val ibStartPause: ImageButton
    private val ibStartPauseLeft: ImageButton
    /**
     * Internal fields are reachable inside the module, and the getters below expose them further.
     */
    internal val sbSecond: SeekBar
    private val ibSecondBackward: ImageButton
    private val ibSecondForward: ImageButton

    internal val indexLayout: Group
    internal val sbIndex: SeekBar

    internal val tvNextLastEnd: TextView
    internal val tvNextDescription: TextView
    internal val tvNextDuration: TextView

    /**
     * A plain Java field with no generated accessors; getMinimizedActionsListener below returns
     * the same value.
     */
    @JvmField

    var minimizedActionsListener: CountdownActionsListener? = null

    init {
        val layoutInflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        // attachToRoot true puts the inflated views under this layout, so every findViewById call
        // must come after this line.
        layoutInflater.inflate(R.layout.minimized_countdown, this, true)
        tvLevel1Description = findViewById(R.id.minCountTvLevel1Description)
        tvLevel2Description = findViewById(R.id.minCountTvLevel2Description)
        tvDescription = findViewById(R.id.minCountTvDescription)
        tvChrono = findViewById(R.id.minCountTvChrono)
        ibStartPause = findViewById(R.id.minCountIbStartPause)
        // Listener codes: 0 is the right start button and 1 the left one, 2 and 3 the second
        // seekbar's back and forward buttons, and 4 and 5 the index back and forward buttons. The
        // step buttons get touch listeners that wrap these.
        ibStartPause.setOnClickListener(CountdownClickListener(this, 0))
        ibStartPauseLeft = findViewById(R.id.minCountIbStartPauseLeft)
        ibStartPauseLeft.setOnClickListener(CountdownClickListener(this, 1))
        sbSecond = findViewById(R.id.minCountSbSecond)
        // The second seekbar uses app.ui.SeekBarListener, while sbIndex below uses the app.timer
        // one, imported as TimerSeekBarListener.
        sbSecond.setOnSeekBarChangeListener(SeekBarListener(this))
        ibSecondBackward = findViewById(R.id.minCountIbSecondBackward)
        ibSecondBackward.setOnTouchListener(RepeatTouchListener(CountdownClickListener(this, 2)))
        ibSecondForward = findViewById(R.id.minCountIbSecondForward)
        ibSecondForward.setOnTouchListener(RepeatTouchListener(CountdownClickListener(this, 3)))
        indexLayout = findViewById(R.id.minCountGrSbIndex)
        sbIndex = findViewById(R.id.minCountSbIndex)
        sbIndex.setOnSeekBarChangeListener(TimerSeekBarListener(this, 1))
        // The index step buttons are not kept as fields; only their listeners are set.
        val indexBackward = findViewById<ImageButton>(R.id.minCountIbIndexBackward)
        indexBackward.setOnTouchListener(RepeatTouchListener(CountdownClickListener(this, 4)))
        val indexForward = findViewById<ImageButton>(R.id.minCountIbIndexForward)
        indexForward.setOnTouchListener(RepeatTouchListener(CountdownClickListener(this, 5)))
        tvNextLastEnd = findViewById(R.id.minCountTvNextLastEnd)
        tvNextDescription = findViewById(R.id.minCountTvNextDescription)
        tvNextDuration = findViewById(R.id.minCountTvNextDuration)
    }

    /**
     * All three bottom labels get the same background, including tvNextLastEnd, which
     * setBottomLabelsVisibility never hides.
     */
    fun setBottomBackgroundColor(color: Int) {
        tvNextLastEnd.setBackgroundColor(color)
        tvNextDescription.setBackgroundColor(color)
        tvNextDuration.setBackgroundColor(color)
    }

    /**
     * tvNextLastEnd is left as it is; the argument is a View visibility constant.
     */
    fun setBottomLabelsVisibility(visibility: Int) {
        tvNextDescription.visibility = visibility
        tvNextDuration.visibility = visibility
    }

    /**
     * Text turns black only for exactly Color.WHITE; any other color, even a light grey such as
     * 0xFFEEEEEE, gives white text.
     */
    fun setBottomTextColor(color: Int) {
        if (color != Color.WHITE) {
            tvNextLastEnd.setTextColor(Color.WHITE)
            tvNextDescription.setTextColor(Color.WHITE)
            tvNextDuration.setTextColor(Color.WHITE)
        } else {
            tvNextLastEnd.setTextColor(Color.BLACK)
            tvNextDescription.setTextColor(Color.BLACK)
            tvNextDuration.setTextColor(Color.BLACK)
        }
    }

    fun setDescription(description: String?) {
        tvDescription.text = description
    }

    fun setIndexSeekbarMax(max: Int) {
        sbIndex.max = max
    }

    /**
     * An empty string hides the label with GONE, which frees its space; setLevel2Description
     * follows the same rule.
     */
    fun setLevel1Description(counter: String) {
        if (counter == "") {
            tvLevel1Description.visibility = View.GONE
        } else {
            tvLevel1Description.visibility = View.VISIBLE
            tvLevel1Description.text = counter
        }
    }

    fun setLevel2Description(counter: String) {
        if (counter == "") {
            tvLevel2Description.visibility = View.GONE
        } else {
            tvLevel2Description.visibility = View.VISIBLE
            tvLevel2Description.text = counter
        }
    }

    /**
     * Any color other than Color.WHITE selects white icons and WHITE selects black ones;
     * sessionState then picks pause, restart or play. Both start buttons always get the same
     * image. For example, sessionState 2 with a red color gives the white restart icon.
     */
    fun setStartButtonBackground(color: Int) {
        val ibStartPauseRight = this.ibStartPause
        val ibStartPauseLeft = this.ibStartPauseLeft
        if (color != Color.WHITE) {
            when (sessionState) {
                1 -> {
                    ibStartPauseRight.setImageResource(R.drawable.ic_pause_circle_fill_white)
                    ibStartPauseLeft.setImageResource(R.drawable.ic_pause_circle_fill_white)
                }
                2 -> {
                    ibStartPauseRight.setImageResource(R.drawable.ic_restart_circle_fill_white)
                    ibStartPauseLeft.setImageResource(R.drawable.ic_restart_circle_fill_white)
                }
                else -> {
                    ibStartPauseRight.setImageResource(R.drawable.ic_play_circle_fill_white)
                    ibStartPauseLeft.setImageResource(R.drawable.ic_play_circle_fill_white)
                }
            }
        } else {
            when (sessionState) {
                1 -> {
                    ibStartPauseRight.setImageResource(R.drawable.ic_pause_circle_fill_black)
                    ibStartPauseLeft.setImageResource(R.drawable.ic_pause_circle_fill_black)
                }
                2 -> {
                    ibStartPauseRight.setImageResource(R.drawable.ic_restart_circle_fill_black)
                    ibStartPauseLeft.setImageResource(R.drawable.ic_restart_circle_fill_black)
                }
                else -> {
                    ibStartPauseRight.setImageResource(R.drawable.ic_play_circle_fill_black)
                    ibStartPauseLeft.setImageResource(R.drawable.ic_play_circle_fill_black)
                }
            }
        }
    }

    /**
     * Applies the same white-or-black rule to the top area: the texts, both step button
     * backgrounds, and the second seekbar's progress and thumb, which are tinted through
     * tintDrawable.
     */
    fun setTopTextColor(color: Int) {
        val ibFwd = this.ibSecondForward
        val ibBwd = this.ibSecondBackward
        val tvDescription = this.tvDescription
        val tvLevel2Description = this.tvLevel2Description
        val tvLevel1Description = this.tvLevel1Description
        val sbSecond = this.sbSecond
        if (color != Color.WHITE) {
            tvLevel1Description.setTextColor(Color.WHITE)
            tvLevel2Description.setTextColor(Color.WHITE)
            tvDescription.setTextColor(Color.WHITE)
            tvChrono.setTextColor(Color.WHITE)
            ibBwd.setBackgroundResource(R.drawable.ic_partial_seek_left_white)
            tintDrawable(sbSecond.progressDrawable, Color.WHITE, 15)
            tintDrawable(sbSecond.thumb, Color.WHITE, 10)
            ibFwd.setBackgroundResource(R.drawable.ic_partial_seek_right_white)
        } else {
            tvLevel1Description.setTextColor(Color.BLACK)
            tvLevel2Description.setTextColor(Color.BLACK)
            tvDescription.setTextColor(Color.BLACK)
            tvChrono.setTextColor(Color.BLACK)
            ibBwd.setBackgroundResource(R.drawable.ic_partial_seek_left_black)
            tintDrawable(sbSecond.progressDrawable, Color.BLACK, 15)
            tintDrawable(sbSecond.thumb, Color.BLACK, 10)
            ibFwd.setBackgroundResource(R.drawable.ic_partial_seek_right_black)
        }
    }

    fun getMinimizedActionsListener(): CountdownActionsListener? {
        return minimizedActionsListener
    }

    /**
     * These getters return the views found in init, so callers change the live views.
     */
    fun getSbIndex(): SeekBar {
        return sbIndex
    }

    fun getSbSecond(): SeekBar {
        return sbSecond
    }

    fun getTvNextLastEnd(): TextView {
        return tvNextLastEnd
    }

    fun getTvNextDescription(): TextView {
        return tvNextDescription
    }

    fun getTvNextDuration(): TextView {
        return tvNextDuration
    }

    companion object {
        /**
         * Initial sessionState, which draws the play icon.
         */
        const val INIT_STATE = 0
    }
}
