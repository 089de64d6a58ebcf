/*
 * Builds a pointer interop filter that forwards each MotionEvent to the passed view: the listed
 * touch actions go to its dispatchTouchEvent, any other action to dispatchGenericMotionEvent.
 */
package input.pointer

import android.view.MotionEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.d_2

fun Modifier.pointerInteropFilter(
    view: d_2
): Modifier {

    val pointerInteropFilter = PointerInteropFilter()
    // The Boolean from that dispatch is this lambda's result, so on a down event it decides
    // whether the filter keeps dispatching the gesture.
    pointerInteropFilter.onTouchEvent = { it: MotionEvent ->
        when (it.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_OUTSIDE -> {
                view.dispatchTouchEvent(it)
            }
            else -> {
                view.dispatchGenericMotionEvent(it)
            }
        }

    }
    // The filter's dispatcher and the view's onRequestDisallowInterceptTouchEvent are set to the
    // same node.
    val dispatcher = PointerInputNode()
    pointerInteropFilter.setDispatcher(dispatcher)
    view.onRequestDisallowInterceptTouchEvent = dispatcher
    return this.then(pointerInteropFilter)
}
