/*
 * For each class in the list, reflection calls the static inflate(LayoutInflater, ViewGroup,
 * boolean) that view binding generates. It inflates with no parent and no attach, then checks that
 * a root came back. Inflation uses a context themed with AppTheme. An error from inside inflate is
 * unwrapped and raised again as an AssertionError named after the binding, so the failing layout
 * is named. Bindings missing from the list are not checked.
 */
package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.fenlanex.fenlanex.R

/**
 * Inflates every binding in the build through its own inflate(): a layout that lacks one of the
 * binding's ids, or holds it under another view type, or a numeric layout or id that lost its
 * pinned value, makes bind() throw.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {

    /**
     * A binding is checked only if it is listed here; the generated classes come from two
     * packages, so each one is named with the package it is in.
     */
    private val bindings = listOf(
        CaptionBinding::class.java, DetailsPanelBinding::class.java, FragmentPairingCodeBinding::class.java,
        FragmentPairingTutorialBinding::class.java, IconTextBinding::class.java, KeypadBinding::class.java,
        ProfileCardBinding::class.java, ProgressBinding::class.java, StatusRowBinding::class.java,
        TitleRowBinding::class.java, ActivityInstructionsBinding::class.java, DualInputPanelBinding::class.java,
        FragmentPairingBinding::class.java, MisaNexSettingsBinding::class.java,
        databinding.ActivitySignUpBinding::class.java, databinding.ActivityPairBinding::class.java,
        databinding.ActivityMyRoundsBinding::class.java, databinding.ActivityDeviceSettingsBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityForgotPassBinding::class.java,
        us.fenlanex.fenlanex.databinding.FragmentAttachLoginBinding::class.java,
        us.fenlanex.fenlanex.databinding.FragmentSubscriptionAddCountryBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivitySubscriptionBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityMyAccountBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityMyDeviceBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityMisaNexBinding::class.java,
        databinding.ActivityEnterScore3Binding::class.java, databinding.ActivityHomeBinding::class.java,
        databinding.ActivityLoginBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityCourseFeedbackBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityDefibrilator2Binding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityDeviceListBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityDeviceSerialNumberBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityMyRoundDetailsBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityMyRoundsScoreacardBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityPairSelectDeviceBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityPromoCodeBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityRoundSummary4Binding::class.java,
        us.fenlanex.fenlanex.databinding.ActivityScorecardBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivitySelectGolfCourseBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivitySelectTeeBoxBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivitySplashBinding::class.java,
        us.fenlanex.fenlanex.databinding.ActivitySupportBinding::class.java,
        us.fenlanex.fenlanex.databinding.FragmentPairingFinishedBinding::class.java,
        us.fenlanex.fenlanex.databinding.FragmentSubscriptionRenewBinding::class.java,
        us.fenlanex.fenlanex.databinding.FragmentSubscriptionSuccessBinding::class.java,
        us.fenlanex.fenlanex.databinding.FragmentSubscriptionTermsMessageBinding::class.java,
        us.fenlanex.fenlanex.databinding.ViewTermsLayoutBinding::class.java,
    )

    @Test
    fun everyBindingFindsItsViewsInItsLayout() {
        // The AppTheme wrapper lets layouts that use theme attributes inflate as they do in the
        // app.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        for (type in bindings) {
            // javaPrimitiveType gives boolean rather than Boolean, which matches the generated
            // signature. If a class has no such method, getMethod throws NoSuchMethodException.
            val inflate = type.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            val binding = try {
                // The receiver is null because inflate is static. With a null parent and false,
                // the layout is built without being attached.
                inflate.invoke(null, inflater, null, false) as ViewBinding
            } catch (e: java.lang.reflect.InvocationTargetException) {
                // Reflection wraps the real error in InvocationTargetException. Passing
                // targetException as the cause keeps the real error in the report.
                throw AssertionError(type.simpleName, e.targetException)
            }
            // The message names the binding whose root came back null.
            assertNotNull(type.simpleName, binding.root)
        }
    }
}
