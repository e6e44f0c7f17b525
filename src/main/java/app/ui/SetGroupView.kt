/*
 * Builds one editable set-group row. It shows the repetitions and a description, and offers an
 * autocomplete description field and a 1 to 99 set picker. When attached, it indents itself
 * according to depth. Description suggestions live in a process-wide set that each new row tops up
 * from shared preferences, so rows created later also see entries collected by earlier ones.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import app.timer.FunctionComparator
import app.timer.StringCompareFunction
import com.lannevo.complextimer.R
import com.lannevo.complextimer.databinding.ActsessioneditionListitemSetgroupBinding
import java.util.Locale

class SetGroupView : FrameLayout {
	private lateinit var binding: ActsessioneditionListitemSetgroupBinding
	
	var depth: Int = 0
	
	var reps: Int = 1
		set(value) {
			// Shows the count followed by x, e.g. reps = 3 shows 3x; default property values skip
			// the setters, so labels keep the layout's text until the first assignment.
			binding.sEditionSgTvRepetitions.text = String.format(Locale.getDefault(), "%dx", value)
			field = value
		}
	
	var description: String = ""
		set(value) {
			binding.sEditionSgTvDescription.text = value
			field = value
		}
	
	var newDescription: String = ""
		set(value) {
			// Unlike description, this writes into the editable autocomplete field rather than the
			// read-only label.
			binding.sEditionSgAcDescription.setText(value)
			field = value
		}
	
	var expanded = false
	
	val textEdit: AutoCompleteTextView
		get() = binding.sEditionSgAcDescription
	
	val topCl: ConstraintLayout
		get() = binding.sEditionSgClTop
	
	constructor(context: Context) : super(context) {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.actsessionedition_listitem_setgroup, this)
		// binding must be assigned before any setter runs, since the reps, description and
		// newDescription setters all dereference it.
		binding = ActsessioneditionListitemSetgroupBinding.bind(this)
		// The adapter gets the sorted suggestions as they stand when this row is built.
		binding.sEditionSgAcDescription.setAdapter(
			ArrayAdapter(
				context,
				android.R.layout.simple_dropdown_item_1line,
				descriptionsFromSharedPrefs
			)
		)
		// Suggestions start filtering after the first typed character.
		binding.sEditionSgAcDescription.threshold = 1
		binding.sEditionSgAcDescription.onFocusChangeListener =
			View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
				if (hasFocus) {
					(view as AutoCompleteTextView).showDropDown()
				}
				// Each text left or entered is kept as a suggestion.
				FocusChangeListener(0, this).onFocusChange(view, hasFocus)
			}
		binding.sEditionSgNpSets.minValue = 1
		binding.sEditionSgNpSets.maxValue = 99
		// Without wrapping, scrolling stops at 1 and at 99 instead of cycling.
		binding.sEditionSgNpSets.wrapSelectorWheel = false
	}
	
	private val descriptionsFromSharedPrefs: Array<String>
		get() {
			// A missing stored set gives null and is skipped, leaving only in-memory entries;
			// stored entries merge into the HashSet, so duplicates collapse.
			context.getSharedPreferences(
				"com.lannevo.complextimer.SHARED_PREFS",
				Context.MODE_PRIVATE
			).getStringSet("com.lannevo.complextimer.SHARED_SETGROUP_DESCRIPTIONS", null)?.let {
				sharedDescriptions.addAll(it)
			}
			val array = sharedDescriptions.toTypedArray()
			java.util.Arrays.sort(array, FunctionComparator(StringCompareFunction.primary, 1))
			return array
		}
	
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
		// Indent is 45 dp per nesting level, converted with the system display density: depth 2 at
		// density 2.0 gives 180 px.
		val startMarginPx = (depth * 45 * Resources.getSystem().displayMetrics.density).toInt()
		val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
		val top = layoutParams.topMargin
		val end = layoutParams.marginEnd
		val bottom = layoutParams.bottomMargin
		// Only the start margin changes; the other three margins were read beforehand and are
		// written back with the same values.
		layoutParams.setMarginStart(startMarginPx)
		layoutParams.topMargin = top;
		layoutParams.marginEnd = end;
		layoutParams.bottomMargin = bottom;
	}
	
	fun getNumberPicker(): NumberPicker {
		return binding.sEditionSgNpSets
	}
	
	companion object {
		// Descriptions collected so far, shared by all set group views
		@JvmField val sharedDescriptions = HashSet<String>()
	}
}
