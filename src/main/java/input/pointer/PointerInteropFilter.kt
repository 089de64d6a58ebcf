package input.pointer

import android.os.SystemClock
import android.view.MotionEvent
import geometry.PointerMath

class PointerInteropFilter: PointerInputModifier {

    /**
     * A [PointerInputHandler] that dispatches MotionEvents with [onTouchEvent].
     */
    override val pointerHandler: PointerInputHandler = DispatchingHandler()


    /**
     * Return true when intercepting touch events.
     */
    lateinit var onTouchEvent: (motionEvent: MotionEvent) -> Boolean

    /**
     * The object this filter is registered with; see [setDispatcher].
     */
    private var dispatcher: PointerInputNode? = null
    /**
     * Unregisters this filter from the previous [dispatcher] and registers it with the new one.
     */
    fun setDispatcher(newDispatcher: PointerInputNode?) {
        // The old dispatcher is cleared before the new one is set, so passing the same node again
        // still leaves it registered.
        dispatcher?.setInteropFilter(null)
        dispatcher = newDispatcher
        newDispatcher?.setInteropFilter(this)
    }

    /**
     * The states of [DispatchingHandler]'s state machine.
     */
    internal enum class DispatchState {
        /**
         * Nothing has been dispatched yet. The next event that occurs will determine the state.
         */
        Unknown,
        /**
         * [onTouchEvent] returned true for the down event, so [onTouchEvent] will
         * continue to receive events.
         */
        Dispatching,
        /**
         * [onTouchEvent] returned false for the down event, so [onTouchEvent] will
         * not continue to receive events.
         */
        NotDispatching,
    }

    /**
     * When true, every event is treated as one to dispatch; cleared at the end of each gesture.
     */
    internal var dispatching = false
    /**
     * Dispatches events to [PointerInteropFilter.onTouchEvent].
     */
    private inner class DispatchingHandler: PointerInputHandler() {
        /**
         * Set by the result of onTouchEvent for ACTION_DOWN, and held until resetState.
         */
        private var dispatchState = DispatchState.Unknown
            private set(value) {
                field = value
            }

        /**
         * Returns true when the change went down or up.
         */
        private fun PointerEventChange.isDispatchEvent(): Boolean {
            return isDown || isUp
        }

        /**
         * Forwards the changes of [pointerInputEvent] to [onTouchEvent].
         */
        private fun dispatchChanges(
            pointerInputEvent: PointerEvent
        ) {
            val changes = pointerInputEvent.changes
            val changeCount = changes.size
            // Check to see if we should stop dispatching events and cancel if we are.
            for (index in 0 until changeCount) {
                val change = changes[index]
                if (change.isConsumed) {
                    if (dispatchState == DispatchState.Dispatching) {
                        sendCancelToView(
                            SystemClock.uptimeMillis()
                        ) {
                            onTouchEvent(it)
                        }
                    }
                    dispatchState = DispatchState.NotDispatching
                    return
                }
            }

            val layoutCoordinates =
                checkNotNull(layoutCoordinates) { "layoutCoordinates not set" }
            forwardChangesToView(
                pointerInputEvent,
                layoutCoordinates.localToRoot(PointerMath.zero)
            ) {
                // Only ACTION_DOWN decides whether the gesture is claimed; for later events the
                // return value is ignored.
                if (it.actionMasked == MotionEvent.ACTION_DOWN) {
                    dispatchState = when (onTouchEvent(it)) {
                        true -> DispatchState.Dispatching
                        else -> DispatchState.NotDispatching
                    }
                } else {
                    onTouchEvent(it)
                }
            }

            // While dispatching, the changes are consumed so other nodes leave them alone.
            if (dispatchState == DispatchState.Dispatching) {
                for (index in 0 until changeCount) {
                    val pointerInputChange = changes[index]
                    pointerInputChange.consume()
                }
                pointerInputEvent.result?.setDispatching(!dispatching)
            }
        }

        private fun resetState() {
            dispatchState = DispatchState.Unknown
            dispatching = false
        }

        /**
         * Returns true, so this handler receives events for every pointer.
         */
        override fun handlesAllEvents(): Boolean = true

        /**
         * onTouchEvent receives a cancel only if the gesture was claimed; otherwise the state is
         * left unchanged.
         */
        override fun onCancel() {
            if (dispatchState == DispatchState.Dispatching) {
                sendCancelToView(
                    SystemClock.uptimeMillis()
                ) {
                    onTouchEvent(it)
                }
                resetState()
            }
        }

        override fun onPointerEvent(
            pointerEvent: PointerEvent,
            pass: PointerEventPass,
            bounds: Long
        ) {
            val pointerEventChanges = pointerEvent.changes
            // A change that goes down or up makes the whole event a dispatch event, handled on the
            // Initial pass; other events wait for the Final pass.
            val isDispatchEvent = dispatching || pointerEventChanges.any { it.isDispatchEvent() }
            // After a refused down or a consumed change, nothing is forwarded until every pointer
            // is up.
            if (dispatchState != DispatchState.NotDispatching) {
                // Down and up events are delivered on the Initial pass.
                if (pass == PointerEventPass.Initial && isDispatchEvent) {
                    dispatchChanges(pointerEvent)
                }

                // Other events are delivered on the Final pass.
                if (pass == PointerEventPass.Final && !isDispatchEvent) {
                    dispatchChanges(pointerEvent)
                }
            }

            // Once every pointer is up, the state is reset for the next gesture.
            if (pass == PointerEventPass.Final &&
                pointerEventChanges.all { it.isUp }
            ) {
                resetState()
            }
        }
    }
}
