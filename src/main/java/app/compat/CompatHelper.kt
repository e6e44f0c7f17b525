/*
 * Bundles several unrelated helper roles in one class: every public constructor ends in the
 * private one, which stores a role tag and up to three objects in the untyped slots primary,
 * secondary and tertiary. Methods cast those slots to the types their role needs, so an instance
 * should only be used through the methods of the role it was built with. Calling another role's
 * method can fail at the cast.
 */
package app.compat

import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.w0_2
import java.lang.reflect.AccessibleObject
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class CompatHelper : l0.l_2, k0.f_2 {
    /**
     * Role tag: 1 Context with LocationManager, 2 reflection, 3 styled attributes, 4 pair, 5
     * measurement, 6 source with a list and a map, 7 content URIs, 8 ViewModel lookup. Only
     * toString reads it.
     */
    private val type: Int
    private var primary: Any?
    private var secondary: Any?
    private var tertiary: Any?

    constructor() : this(2, null, null, null) {
        // Throws on API 29 and above before any reflection, so the lookups below run only on older
        // platforms.
        checkLegacyApi()
        // Each lookup has its own guard, so a missing method leaves only its slot null.
        try {
            primary = AutoCompleteTextView::class.java.getDeclaredMethod("doBeforeTextChanged")
            (primary as AccessibleObject).isAccessible = true
        } catch (e: NoSuchMethodException) { }

        try {
            secondary = AutoCompleteTextView::class.java.getDeclaredMethod("doAfterTextChanged")
            (secondary as AccessibleObject).isAccessible = true
        } catch (e: NoSuchMethodException) { }

        try {
            // Unlike getDeclaredMethod, getMethod finds only public methods but also searches
            // superclasses; this one must take a single boolean.
            tertiary = AutoCompleteTextView::class.java.getMethod(
                "ensureImeVisible",
                Boolean::class.javaPrimitiveType
            )
            (tertiary as AccessibleObject).isAccessible = true
        } catch (e: NoSuchMethodException) { }
    }

    /**
     * Fills the shared state in secondary from the widget, lets measurer work on it, and writes e,
     * f, g and h back to the widget. It returns state.i, which is reset to false first so an
     * earlier call's result cannot leak through; j holds the value only during the call.
     */
    fun measure(j: Int, widget: q.e_2, measurer: r.m_2): Boolean {
        val state = secondary as r.b_2

        state.a = widget.p0[0]
        state.b = widget.p0[1]
        state.c = widget.r()
        state.d = widget.l()
        state.i = false
        state.j = j
        // A p0 value of 3 with a positive W and a t entry of 4 is measured as 1. For example, p0 =
        // [3, 1], W = 2 and t = [4, 0] give state.a = 1, while state.b keeps 1.
        val ratioBefore = state.a == 3
        val verticalBefore = state.b == 3
        val hasRatioBefore = ratioBefore && (widget.W > 0)
        val hasRatioVertical = verticalBefore && widget.W > 0

        val T = widget.t
        if (hasRatioBefore && T[0] == 4)
            state.a = 1

        if (hasRatioVertical && T[1] == 4)
            state.b = 1

        measurer.b(widget, state)
        widget.O(state.e)
        widget.L(state.f)
        widget.E = state.h
        widget.a0 = state.g
        widget.E = state.g > 0

        state.j = 0
        return state.i
    }

    constructor(container: q.f_2?) :
            this(5, ArrayList<q.e_2>(), r.b_2(), container)

    /**
     * Rebuilds the list in primary from layout.q0, keeping each child whose p0[0] or p0[1] is 3.
     * For example, children with p0 [1, 3], [1, 1] and [3, 3] leave the first and third in the
     * list.
     */
    fun collectWrapTargets(layout: q.f_2) {
        val targets = primary as ArrayList<q.e_2>
        targets.clear()
        val len = layout.q0.size
        for (i in 0 until len) {
            val widget = layout.q0[i] as q.e_2
            if (widget.p0[0] == 3
                || widget.p0[1] == 3) {
                targets.add(widget)
            }
        }
        layout.s0.b = true
    }

    /**
     * O and L run while b0 and c0 are held at 0. Both are then restored, with negatives clamped to
     * 0, so b0 = -5 comes back as 0. Finally value goes to the container in tertiary as t0 before
     * its R() call.
     */
    fun layoutContainer(widget: q.f_2, value: Int, first: Int, second: Int) {
        val savedFirst = if (widget.b0 > 0) widget.b0 else 0
        val savedSecond = if (widget.c0 > 0) widget.c0 else 0

        widget.b0 = 0
        widget.c0 = 0
        widget.O(first)
        widget.L(second)
        widget.b0 = savedFirst
        widget.c0 = savedSecond

        val container = tertiary as q.f_2
        container.t0 = value
        container.R()
    }

    /**
     * Pair role (type 4): the arguments are stored crosswise, so toString prints second.
     */
    constructor(first: o.h_2?, second: o.h_2?) : this(4, null, second, first)

    /**
     * Type 4 prints h[0] to h[8] of primary and then primary itself, or "[ ] null" when primary is
     * null; other types use Object's toString.
     */
    override fun toString(): String {
        var ts = ""
        if (type == 4) {
            ts = "[ "
            if (primary != null) {
                for (i in 0..8) {
                    ts += "${(primary as o.j_2).h[i]} "
                }
            }
            ts += "] " + (primary as o.j_2?)
        } else {
            ts = super.toString()
        }

        return ts
    }

    /**
     * Content role (type 7): c gives the third constructor argument, e the first, a the
     * ClipDescription, and d is always null.
     */
    override fun c(): Uri? {
        return tertiary as Uri?
    }

    override fun e(): Uri? {
        return primary as Uri?
    }

    override fun a(): ClipDescription? {
        return secondary as ClipDescription?
    }

    override fun d(): Any? {
        return null
    }

    constructor(primaryUri: Uri?, clipDescription: ClipDescription?, secondaryUri: Uri?) :
            this(7, primaryUri, clipDescription, secondaryUri)

    /**
     * A fixed prefix plus the canonical name forms the key, so one class maps to one store entry;
     * local and anonymous classes have no canonical name and are rejected.
     */
    fun <T : androidx.lifecycle.i0_2> getViewModel(modelClass: Class<T>): T {
        val canonicalName: String =
            modelClass.canonicalName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

        return getViewModelForKey(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    /**
     * Returns the entry under key when it is already a modelClass instance. Otherwise a new model
     * replaces it, and a() is called on any displaced entry.
     */
    fun <T : androidx.lifecycle.i0_2> getViewModelForKey(modelClass: Class<T>, key: String): T {
        val factory = secondary as androidx.lifecycle.j0_2
        val store = primary as androidx.lifecycle.k0_2
        val viewModel: androidx.lifecycle.i0_2? = store.a[key]
        if (modelClass.isInstance(viewModel)) {
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }

        val creationExtras = t0.d_2(tertiary as t0.b_2)
        creationExtras.a.put(b2.e_2.f, key)
        // AbstractMethodError, thrown when the factory's class has no implementation of b, falls
        // back to the one-argument a.
        val created: T = try {
            factory.b(modelClass, creationExtras)
        } catch (e: AbstractMethodError) {
            factory.a(modelClass)
        }
        store.a.put(key, created)?.a()

        return created
    }

    constructor(store: androidx.lifecycle.k0_2, factory: a0.o_2, i: Int) : this(store, factory)

    constructor(
        store: androidx.lifecycle.k0_2,
        factory: androidx.lifecycle.j0_2,
        defaultCreationExtras: t0.b_2
    ) : this(8, store, factory, defaultCreationExtras)

    constructor(store: androidx.lifecycle.k0_2, factory: a0.o_2) : this(store, factory, t0.a_2.b)

    constructor(owner: androidx.lifecycle.l0_2, factory: t0.c_2) : this(
        owner.d(),
        factory,
        if (owner is androidx.lifecycle.h_2) owner.a() else t0.a_2.b
    )

    constructor(source: androidx.activity.b_2?) :
            this(6, source, CopyOnWriteArrayList<Any>(), HashMap<Any, Any>())

    /**
     * Styled-attribute role (type 3): a non-zero resource ID resolves through x.e_2.b with the
     * Context in primary. A null result or a missing ID falls back to the TypedArray's own lookup.
     */
    fun getColorStateList2(id: Int): ColorStateList? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(id)) {
            val resId: Int = typedArray.getResourceId(id, 0)
            if (resId != 0) {
                val cl: ColorStateList? = x.e_2.b(primary as Context, resId)
                if (cl != null) return cl
            }
        }
        val superFun = typedArray.getColorStateList(id)

        return superFun
    }

    /**
     * A resolved ID returns a_2.W's result directly, even null, with no fallback.
     */
    fun getDrawable2(id: Int): Drawable? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(id)) {
            val resId: Int = typedArray.getResourceId(id, 0)
            if (resId != 0) { return android.support.v4.media.a_2.W(primary as Context, resId) }
        }

        return typedArray.getDrawable(id)
    }

    /**
     * A missing resource ID gives null rather than the TypedArray's drawable; the lookup holds the
     * lock of the x_2.a() object.
     */
    fun getCachedDrawable(id: Int): Drawable? {
        val typedArray = secondary as TypedArray
        if ((typedArray.hasValue(id))) {
            val resId: Int = typedArray.getResourceId(id, 0)
            if (resId != 0) {
                val manager = androidx.appcompat.widget.x_2.a()
                val ctx = primary as Context
                synchronized(manager) {
                    return manager.a.f(ctx, resId, true)
                }
            }
        }

        return null
    }

    /**
     * Returns null for a missing resource ID or a restricted Context; the TypedValue in tertiary
     * is created once and reused by later calls.
     */
    fun getFont(id: Int, style: Int, fontCallback: w0_2?): Typeface? {
        val typedArray = secondary as TypedArray
        val resId: Int = typedArray.getResourceId(id, 0)
        if (resId == 0) { return null }
        if (tertiary == null) { tertiary = TypedValue() }

        val ctx = primary as Context
        val value = tertiary as TypedValue?

        return if (ctx.isRestricted) null
        else z.r_2.b(ctx, resId, value, style, fontCallback, true, false)
    }

    fun getBoolean2(i: Int, default: Boolean): Boolean {
        val typedArray = secondary as TypedArray

        return typedArray.getBoolean(i, default)
    }

    fun getDimensionPixelOffset2(i: Int, default: Int): Int {
        val typedArray = secondary as TypedArray

        return typedArray.getDimensionPixelOffset(i, default)
    }

    fun getDimensionPixelSize2(i: Int, default: Int): Int {
        val typedArray = secondary as TypedArray

        return typedArray.getDimensionPixelSize(i, default)
    }

    fun getInt2(i: Int, default: Int): Int {
        val typedArray = secondary as TypedArray

        return typedArray.getInt(i, default)
    }

    fun getResourceId2(i: Int, default: Int): Int {
        val typedArray = secondary as TypedArray

        return typedArray.getResourceId(i, default)
    }

    fun getString2(i: Int): String? {
        val typedArray = secondary as TypedArray

        return typedArray.getString(i)
    }

    fun getText2(i: Int): CharSequence? {
        val typedArray = secondary as TypedArray

        return typedArray.getText(i)
    }

    fun hasValue2(i: Int): Boolean {
        val typedArray = secondary as TypedArray

        return typedArray.hasValue(i)
    }

    /**
     * No accessor above may be used after the TypedArray is recycled.
     */
    fun recycle2() {
        val typedArray = secondary as TypedArray

        typedArray.recycle()
    }

    override fun b() { }

    constructor(context: Context?, typedArray: TypedArray?) : this(3, context, typedArray, null)

    companion object {
        @JvmField
        var sharedInstance: CompatHelper? = null

        @JvmStatic
        fun checkLegacyApi() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
            }
        }

        @JvmStatic
        fun obtainStyledAttributes(
            context: Context?, attrs: AttributeSet?, styleable: IntArray?, defStyleAttr: Int)
        : CompatHelper {
            // context must be non-null because of !!, and defStyleRes is fixed at 0.
            return CompatHelper(context, context!!.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0))
        }
    }

    constructor(context: Context?, locationManager: LocationManager?) : this(
        1,
        context,
        locationManager,
        e.i0_2()
    )

    /**
     * The slots stay var because the no-argument constructor and getFont assign them later.
     */
    private constructor(type: Int, primary: Any?, secondary: Any?, tertiary: Any?) {
        this.type = type
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }
}
