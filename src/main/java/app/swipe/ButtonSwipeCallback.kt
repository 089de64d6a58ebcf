/*
 * Reveals tappable buttons behind a RecyclerView row that is swiped left. onChildDraw gets each
 * position's buttons from the subclass once, caches them, shrinks the offset to their total width
 * and paints them. onSwiped then marks the row as open and makes its cached list the live one.
 * Touches inside the open row reach a gesture detector that offers single taps to the buttons, and
 * touches outside close the row. Closing queues the position in pendingRecover, and recoverPending
 * notifies the adapter that each queued position changed.
 */
package app.swipe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import java.util.Queue

/**
 * The swipe directions value 4 is ItemTouchHelper.LEFT and the drag directions are 0, so rows can
 * only be swiped left.
 */
abstract class ButtonSwipeCallback(
    context: Context,
    private val recyclerView: RecyclerView
) : SimpleCallback(0, 4) {
    private val buttonWidth: Int =
        context.resources.getDimensionPixelSize(R.dimen.torrent_file_swipe_button_width)
    private var buttons: MutableList<UnderlayButton> = ArrayList()
    private val gestureDetector: GestureDetector
    private var swipedPos = -1
    private var swipeThreshold = 0.5f
    private val buttonCache: MutableMap<Int, MutableList<UnderlayButton>>
    /**
     * Positions waiting for notifyItemChanged. Its add drops a position that is already queued, so
     * each row is notified once per drain.
     */
    private val pendingRecover: Queue<Int>
    private val gestureListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Each handleTap closes the open row first, so later buttons in the loop only queue
            // -1, which recoverPending skips.
            for (button in buttons) {
                if (button.handleTap(e.x, e.y)) {
                    break
                }
            }
            return true
        }
    }
    private val touchListener =
        View.OnTouchListener { view: View?, event: MotionEvent -> handleTouch(this, view, event) }

    /**
     * Drains the whole queue, skipping a null poll and any queued -1, such as the one from the
     * very first swipe.
     */
    @Synchronized
    private fun recoverPending() {
        while (pendingRecover.isNotEmpty()) {
            val p = pendingRecover.poll() ?: -1
            if (p > -1) {
                val adapter = recyclerView.adapter
                adapter?.notifyItemChanged(p)
            }
        }
    }

    override fun onSwiped(viewHolder: ViewHolder, actionState: Int) {
        val p = viewHolder.adapterPosition
        if (swipedPos != p) {
            pendingRecover.add(swipedPos)
        }
        swipedPos = p
        val buttonsPending = buttonCache[swipedPos]
        if (buttonCache.containsKey(swipedPos) && buttonsPending != null) {
            buttons = buttonsPending
        } else {
            buttons.clear()
        }
        // Clearing the cache makes onChildDraw rebuild the buttons for every position, while the
        // live list stays reachable through buttons.
        buttonCache.clear()
        // For example, two buttons of 120 px give 0.5 × 2 × 120 = 120, the value that
        // getSwipeThreshold returns.
        swipeThreshold = 0.5f * buttons.size * buttonWidth
        recoverPending()
    }

    abstract fun instantiateUnderlayButton(
        viewHolder: ViewHolder?,
        underlayButtons: MutableList<UnderlayButton>
    )

    private fun drawButtons(
        canvas: Canvas,
        itemView: View,
        buttons: List<UnderlayButton>,
        position: Int,
        dX: Float
    ) {
        var right = itemView.right.toFloat()
        // dX is negative on a left swipe, so each button gets the positive width -dX/n. With dX
        // -240 and two buttons each one is 120 px wide, and the first sits at the far right.
        val dButtonWidth = -1 * dX / buttons.size
        for (button in buttons) {
            val left = right - dButtonWidth
            button.draw(
                canvas, RectF(
                    left, itemView.top.toFloat(), right, itemView.bottom.toFloat()
                ), position
            )
            right = left
        }
    }

    fun attachToRecyclerView() {
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    inner class UnderlayButton(
        context: Context,
        private val text: String,
        private val textSize: Int,
        private val color: Int,
        private val clickListener: ClickListener
    ) {
        /**
         * Both are set by draw, so a tap is tested against where the button was last painted.
         */
        private var position = 0
        private var rect: RectF? = null
        private val icon: VectorDrawableCompat?

        fun handleTap(x: Float, y: Float): Boolean {
            pendingRecover.add(swipedPos)
            swipedPos = -1
            if (rect != null && rect?.contains(x, y) == true) {
                clickListener.onClick(position)
                recoverPending()
                return true
            }
            recoverPending()
            return false
        }

        fun draw(canvas: Canvas, rect: RectF, position: Int) {
            val p = Paint()
            p.color = color
            canvas.drawRect(rect, p)

            icon?.let {
                // Centres the icon at its intrinsic size, so a 24 px icon in a rect centred at
                // (500, 60) gets the bounds 488, 48, 512, 72.
                it.setBounds(
                    (rect.centerX() - (it.intrinsicWidth / 2)).toInt(),
                    (rect.centerY() - (it.intrinsicHeight / 2)).toInt(),
                    (rect.centerX() + (it.intrinsicWidth / 2)).toInt(),
                    (rect.centerY() + (it.intrinsicHeight / 2)).toInt()
                )
                it.draw(canvas)
            }

            this.rect = rect
            this.position = position
        }

        init {
            icon = VectorDrawableCompat.create(context.resources, R.drawable.ic_torrent_file_delete, null)
        }
    }

    companion object {
        private fun handleTouch(
            callback: ButtonSwipeCallback,
            view: View?,
            event: MotionEvent
        ): Boolean {
            if (callback.swipedPos < 0) {
                return false
            }
            // Raw screen coordinates match the global visible rect. If the open row has no view
            // holder the rect stays empty, so any touch closes the row.
            val point = Point(event.rawX.toInt(), event.rawY.toInt())
            val swipedViewHolder = callback.recyclerView.findViewHolderForAdapterPosition(callback.swipedPos)
            val swipedView = swipedViewHolder?.itemView
            val rect = Rect()
            swipedView?.getGlobalVisibleRect(rect)
            // Other actions are ignored. Only the row's vertical band is tested, so a touch
            // anywhere across its height counts as inside.
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE
            ) {
                // a touch outside the swiped row closes it
                if (rect.top < point.y && rect.bottom > point.y) callback.gestureDetector.onTouchEvent(
                    event
                ) else {
                    callback.pendingRecover.add(callback.swipedPos)
                    callback.swipedPos = -1
                    callback.recoverPending()
                }
            }
            // Always returns false, so the RecyclerView still handles every touch itself.
            return false
        }
    }

    /**
     * Runs after the property initializers above it, so gestureListener and touchListener already
     * exist.
     */
    init {
        gestureDetector = GestureDetector(context, gestureListener)
        buttonCache = HashMap()
        pendingRecover = UniqueIntList()
        recyclerView.setOnTouchListener(touchListener)
        attachToRecyclerView()
    }

    override fun getSwipeThreshold(viewHolder: ViewHolder): Float {
        return swipeThreshold
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return 0.1f * defaultValue
    }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        return 5.0f * defaultValue
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView, viewHolder: ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val position = viewHolder.adapterPosition
        val itemView = viewHolder.itemView
        // A holder with no adapter position marks no row as open and skips both drawing and the
        // base translation.
        if (position < 0) {
            swipedPos = position
            return
        }
        var dX2 = dX
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0.0f) {
            var buttonsPending = buttonCache[position]
            if (!buttonCache.containsKey(position) || buttonsPending == null) {
                buttonsPending = ArrayList()
                instantiateUnderlayButton(viewHolder, buttonsPending)
                buttonCache[position] = buttonsPending
            }

            // scale the swipe distance to the total width of the buttons
            dX2 = dX * buttonsPending.size * buttonWidth / itemView.width
            // For example, dX -540 on a 1080 px row with two 120 px buttons gives -540 × 240 /
            // 1080 = -120, so a full swipe moves the row by exactly the buttons' width.
            drawButtons(c, itemView, buttonsPending, position, dX2)
        }
        super.onChildDraw(
            c,
            recyclerView,
            viewHolder,
            dX2,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
        return false
    }

    interface ClickListener {
        fun onClick(pos: Int)
    }
}
