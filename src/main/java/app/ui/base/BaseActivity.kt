package app.ui.base

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding

import java.util.Locale

import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.forgotpass.ForgotPassActivity
import us.fenlanex.fenlanex.presentation.ui.guest.GuestTermsActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.partnerassign.MemberPartnerAssignTermsActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.presentation.ui.splash.SplashActivity

/**
 * Base activity providing common ViewBinding setup.
 *
 * @param B The type of [ViewBinding] to inflate
 * @param bindingFactory Factory function to create the binding
 */
abstract class BaseActivity<B : ViewBinding>(
    private val bindingFactory: (LayoutInflater) -> B,
) : AppCompatActivity() {
    val isM3DeviceKey = "IS_M3_DEVICe"
    val fromAddDeviceKey = "FROM_ADD_DEVICE"
    val fromMyDeviceKey = "FROM_MY_DEVICE"
    val fromMisaNexKey = "FromMisaNex"

    val courseIdKey = "CourseID"
    val courseNameKey = "CourseName"
    val holesCountKey = "HolesCount"
    val currentHoleKey = "CurrentHole"

    val fromReportKey = "FromReport"

    val loginFromAppKey = "LoginFromApp"
    val loginFromMisaNexKey = "LoginFromMisaNex"
    val loginEmailKey = "LoginEmail"
    val loginPassKey = "LoginPass"

    val fromLoginKeyKey = "FromLoginKey"

    val vectorDataExistsKey = "VectorDataExists"

    /**
     * Request code shared by subclasses for permission requests; it must not collide with other
     * request codes they use.
     */
    val permissionRequestCode = 501
    private var _binding: B? = null

    private var contentReady = false

    private var isDataReady = false

    /**
     * Screens listed here never qualify for the prompt checked by isEligibleForPrompt.
     */
    private fun isNotAuthActivity(): Boolean =
        this !is SplashActivity &&
            this !is LoginActivity &&
            this !is GuestTermsActivity &&
            this !is SignUpActivity &&
            this !is MemberPartnerAssignTermsActivity &&
            this !is ForgotPassActivity

    private fun applyInsetsPadding(
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Pads the root by the inset sizes so content stays clear of the system bars; the insets
        // are returned unconsumed so child views still receive them.
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            bars.left,
            bars.top,
            bars.right,
            bars.bottom,
        )
        return insets
    }

    /** Gets the binding instance. Only valid after onCreate. */
    protected val binding: B
        get() = _binding!!

    abstract val viewModel: BaseViewModel

    /** Override to enable edge-to-edge mode instead of automatic inset padding. */
    open fun isEdgeToEdge(): Boolean = false

    /**
     * Order matters: the binding is created and set as content before onSetupViews and initViews,
     * so both may read binding safely. Inset padding is attached last and only when the subclass
     * has not opted into edge-to-edge.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = bindingFactory(layoutInflater)
        setContentView(binding.root)
        onSetupViews()
        initViews()
        if (!isEdgeToEdge()) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                applyInsetsPadding(v, insets)
            }
        }
    }

    /**
     * Override this to set up UI components (adapters, listeners, RecyclerViews, etc.).
     * Runs right after the content view is set.
     */
    protected open fun onSetupViews() {}

    /**
     * Override this to initialize ViewModel, observe state updates, and trigger data loading.
     * This runs after onSetupViews().
     */
    protected abstract fun initViews()

    /**
     * True when the view model does not suppress the prompt, the device region is GB or IE,
     * and this is not a splash or account screen.
     */
    fun isEligibleForPrompt(): Boolean = !viewModel.isPromptSuppressed() && isGbOrIe() && isNotAuthActivity()

    /**
     * Used only as the last fallback; this may be an empty string when the locale has no country.
     */
    private fun getLocaleCountry(): String {
        val context = this
        return context.resources.configuration.locales[0].country
    }

    /**
     * Prefers the network country when the phone type is not CDMA, then the SIM country, then the
     * first configured locale. Only two-letter codes are accepted; any exception or missing code
     * falls through to the locale.
     */
    private fun getSimOrNetworkCountry(): String =
        try {
            val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The network country is read only when the phone type is not CDMA.
            val roaming = manager.phoneType != TelephonyManager.PHONE_TYPE_CDMA
            var iso: String? = null
            if (roaming) {
                iso = manager.networkCountryIso
            }
            // Safe check for ISO validity
            if (iso != null && iso.length == 2) {
                iso.lowercase(Locale.US)
            } else {
                manager.simCountryIso
                    ?.takeIf { it.length == 2 }
                    ?.lowercase(Locale.US)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: getLocaleCountry()

    /**
     * Compares case-insensitively against "gb" and "ie", so a locale value such as "GB" also
     * matches. The country lookup runs up to twice per call.
     */
    fun isGbOrIe() = getSimOrNetworkCountry().lowercase(Locale.ROOT) == "gb" || getSimOrNetworkCountry().lowercase(Locale.ROOT) == "ie"

    /** Hides the soft keyboard from the current focused view. */
    protected fun hideKeyboard() {
        // Does nothing when no view has focus.
        currentFocus?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /** Hides the soft keyboard from the given view. */
    protected fun hideKeyboardFor(view: View) {
        // Does nothing unless some view in the window currently has focus, even though the token
        // comes from the given view.
        currentFocus?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Updates the toolbar title.
     *
     * @param resId String resource ID
     */
    protected fun setTitleText(
        @StringRes resId: Int,
    ) {
        // Throws if the layout has no view with this id, since the lookup result is not
        // null-checked.
        binding.root.findViewById<TextView>(R.id.legalTextHome)!!.setText(resId)
    }

    /**
     * Sets the content ready state.
     *
     * @param ready new state
     */
    protected fun setContentReady(ready: Boolean) {
        contentReady = ready
    }

    /** Whether this screen was opened from inside the app, as set by setContentReady. */
    protected fun isContentReady(): Boolean = contentReady

    /**
     * Sets the data ready state.
     *
     * @param ready new state
     */
    protected fun setDataReady(ready: Boolean) {
        isDataReady = ready
    }
}
