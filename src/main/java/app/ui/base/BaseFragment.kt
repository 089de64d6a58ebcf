package app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import us.fenlanex.fenlanex.R

/**
 * Base fragment providing common ViewBinding setup.
 *
 * @param B The type of [ViewBinding] to inflate
 * @param bindingFactory Factory function to create the binding
 */
abstract class BaseFragment<B : ViewBinding>(
    private val bindingFactory: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : Fragment() {
    val manualSerialKey = "MANUAL_SERIAL"
    val newPairTutorialKey = "NEW_PAIR_TUTORIAL"
    val fromMisaNexKey = "FromMisaNex"
    val inMisaNexKey = "InMisaNex"

    private val courseIdKey = "CourseID"
    private val courseNameKey = "CourseName"
    val requiresTncKey = "RequiresTncAcceptance"

    private var _binding: B? = null

    /**
     * Gets the binding instance.
     * Returns null when no view is inflated.
     */
    protected val binding: B?
        get() = _binding

    /** Last value passed to [setUserVisibleHint]. */
    private var visibleToUser: Boolean = true

    protected fun isVisibleToUser(): Boolean = visibleToUser

    /** Called with each new value passed to [setUserVisibleHint]. */
    protected open fun onVisibilityChanged(isVisibleToUser: Boolean) {}

    /** Receives the hosting activity as its callback interface. */
    abstract fun attachListener(callbacks: FragmentCallbacks)

    /** Called when the view is ready. Override to set up UI components. */
    protected abstract fun onViewReady()

    override fun onDestroy() {
        super.onDestroy()
    }

    // Drops the binding reference.
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * onViewReady runs after the binding from onCreateView has been set, so it may use binding.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    /**
     * Updates the toolbar title.
     *
     * @param resId String resource ID
     */
    protected fun setTitleText(
        @StringRes resId: Int,
    ) {
        // Does nothing when no view is inflated, unlike the activity version which throws.
        _binding
            ?.root
            ?.findViewById<TextView>(R.id.legalTextHome)
            ?.setText(resId)
    }

    /**
     * Records the value so subclasses can read it through isVisibleToUser.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        this.visibleToUser = visible
        onVisibilityChanged(visible)
    }

    /**
     * The host context must implement FragmentCallbacks; otherwise attaching fails with a
     * ClassCastException naming the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            attachListener(context as FragmentCallbacks)
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement FragmentInteractionInterface")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The factory receives false for attaching, so the fragment manager adds the returned root
        // to the container itself.
        _binding = bindingFactory(layoutInflater, container, false)
        return _binding?.root
    }
}
