/*
 * Chains setup calls on the view's property animator, taken once at construction: translateX sets
 * the target translation in pixels and start runs it; with a null view every call does nothing.
 */
package animation

import android.animation.TimeInterpolator
import android.view.View

/** Slides a view sideways through its ViewPropertyAnimator; a null view is left alone. */
class ViewSlideAnimator private constructor(private val view: View?) {
    private val animator = view?.animate()

    fun translateX(x: Int): ViewSlideAnimator = apply { animator?.translationX(x.toFloat()) }

    fun interpolator(interpolator: TimeInterpolator): ViewSlideAnimator = apply { animator?.setInterpolator(interpolator) }

    fun start() {
        animator?.start()
    }

    companion object {
        fun animate(view: View?): ViewSlideAnimator = ViewSlideAnimator(view)
    }
}
