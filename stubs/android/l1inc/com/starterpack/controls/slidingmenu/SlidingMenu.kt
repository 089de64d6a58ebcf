// Stand-in for the SlidingMenu control of a private library that no registry serves: a small
// working replacement written from its callers. attachToActivity wraps the activity's content;
// opening slides the content aside and shows the menu view behind it; a tap on the content closes
// it. attachMenu makes each view of the menu whose android:tag is a number ("1", "2", ...) an
// item: a click closes the menu and reports that number to the item click listener.
package l1inc.com.starterpack.controls.slidingmenu

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class SlidingMenu(context: Context) : FrameLayout(context) {
    /** 0 shows the menu at the left edge, 1 at the right edge. */
    var mode = 0
        set(value) {
            field = value
            layoutMenu()
        }

    /** Which touches on the content may drag the menu open. Kept as set: this replacement opens
     * only through toggle(). */
    var touchModeAbove = 0

    var menu: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value != null) {
                value.visibility = View.GONE
                addView(value, 0)
                layoutMenu()
            }
        }

    var isOpen = false
        private set

    private var content: View? = null
    private var behindWidth = LayoutParams.MATCH_PARENT
    private var shadowWidth = 0
    private var shadowDrawable: Drawable? = null
    private var itemClickListener: ((Int) -> Unit)? = null

    fun setBehindWidthRes(res: Int) {
        behindWidth = resources.getDimensionPixelSize(res)
        layoutMenu()
    }

    fun setShadowWidthRes(res: Int) {
        shadowWidth = resources.getDimensionPixelSize(res)
    }

    fun setShadowDrawable(drawable: Drawable?) {
        shadowDrawable = drawable
    }

    /** Moves the activity's content view into this menu, which takes its place. Only the content
     * below the window's decor is wrapped, whatever the slide style. */
    fun attachToActivity(activity: Activity, slideStyle: Int) {
        val parent = activity.requireViewById<ViewGroup>(android.R.id.content)
        val above = parent.getChildAt(0)
        parent.removeView(above)
        content = above
        addView(above, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        parent.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun attachMenu() {
        menu?.let { bindItems(it) }
    }

    fun setOnMenuItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    /** Sets the text of the item with this id, or of the first text inside it. */
    fun setItemTitle(id: Int, title: Int) {
        firstText(menu?.findViewById(id))?.setText(title)
    }

    fun setVisibility(id: Int, visibility: Int) {
        menu?.findViewById<View>(id)?.visibility = visibility
    }

    fun isMenuShowing() = isOpen

    fun showContent(animate: Boolean) = setOpen(false)

    fun toggle() = setOpen(!isOpen)

    private fun setOpen(open: Boolean) {
        isOpen = open
        menu?.visibility = if (open) View.VISIBLE else View.GONE
        val shift = if (behindWidth > 0) behindWidth else width
        content?.translationX = if (!open) 0f else if (mode == 1) -shift.toFloat() else shift.toFloat()
        invalidate()
    }

    private fun layoutMenu() {
        val view = menu ?: return
        view.layoutParams = LayoutParams(behindWidth, LayoutParams.MATCH_PARENT,
            if (mode == 1) Gravity.END else Gravity.START)
    }

    private fun bindItems(view: View) {
        (view.tag as? String)?.toIntOrNull()?.let { number ->
            view.setOnClickListener {
                setOpen(false)
                itemClickListener?.invoke(number)
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) bindItems(view.getChildAt(i))
        }
    }

    private fun firstText(view: View?): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) firstText(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val above = content
        if (isOpen && above != null && ev.action == MotionEvent.ACTION_DOWN &&
            ev.x >= above.x && ev.x < above.x + above.width
        ) {
            setOpen(false)
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val above = content ?: return
        val shadow = shadowDrawable ?: return
        if (!isOpen) return
        val edge = if (mode == 1) (above.x + above.width).toInt() else above.x.toInt()
        if (mode == 1) shadow.setBounds(edge, 0, edge + shadowWidth, height)
        else shadow.setBounds(edge - shadowWidth, 0, edge, height)
        shadow.draw(canvas)
    }
}
