/*
 * Builds CustomEditText directly under Robolectric and drives it through its setters and its inner
 * EditText. It checks three things: validation per input type, the password show and hide toggle,
 * and that the Done IME action reaches each of the four listener callbacks.
 */
package us.fenlanex.fenlanex.views

import android.text.method.PasswordTransformationMethod
import android.view.ContextThemeWrapper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.fenlanex.fenlanex.R

@RunWith(RobolectricTestRunner::class)
class CustomEditTextTest {

    /**
     * Each call builds a fresh view, themed with AppTheme and given an empty attribute set, so no
     * listener or text carries over between fields.
     */
    private fun field(type: CustomEditText.InputType) =
        CustomEditText(
            ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
            Robolectric.buildAttributeSet().build()
        ).apply { setType(type) }

    /**
     * The inner EditText is the first child; after enablePasswordToggle the toggle TextView is the
     * second.
     */
    private val CustomEditText.input get() = getChildAt(0) as EditText

    @Test
    fun validityFollowsTheRuleOfTheType() {
        val email = field(CustomEditText.InputType.EMAIL)
        val name = field(CustomEditText.InputType.FIRST_NAME)
        val changes = mutableListOf<String>()
        email.setListener(object : CustomEditText.Listener {
            override fun onValidityChanged(isValid: Boolean) { changes += "email $isValid" }
        })
        name.setListener(object : CustomEditText.Listener {
            override fun onValidityChanged(isValid: Boolean) { changes += "name $isValid" }
        })

        email.setText("golfer")
        email.setText("golfer@example.com")
        email.setText("golfer@")
        name.setText("   ")
        name.setText("Ann")

        // Traced: "golfer" is invalid like the empty start, so nothing is reported. The full
        // address turns valid and "golfer@" invalid again. The blank name stays invalid and "Ann"
        // makes it valid. Only changes of validity reach the listener.
        assertEquals(listOf("email true", "email false", "name true"), changes)
        assertEquals("Ann", name.text)
    }

    @Test
    fun passwordToggleShowsAndResetHidesAgain() {
        val password = field(CustomEditText.InputType.PASSWORD)
        password.enablePasswordToggle()
        val toggle = password.getChildAt(1) as TextView
        password.setText("secret!1")
        assertTrue(password.input.transformationMethod is PasswordTransformationMethod)

        toggle.performClick()
        assertTrue(password.input.transformationMethod !is PasswordTransformationMethod)
        assertEquals("Hide", toggle.text.toString())

        // resetInput empties the text and hides the password again, even though the toggle had
        // shown it.
        password.resetInput()
        assertEquals("", password.text)
        assertTrue(password.input.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun doneActionReachesEachNameTheScreensUse() {
        val heard = mutableListOf<String>()
        // Each listener overrides only one callback, so the others need default bodies; each fresh
        // field hears Done exactly once.
        listOf(
            object : CustomEditText.Listener { override fun onEditorDone() { heard += "editorDone" } },
            object : CustomEditText.Listener { override fun onDoneAction() { heard += "doneAction" } },
            object : CustomEditText.Listener { override fun onSubmit() { heard += "submit" } },
            object : CustomEditText.Listener { override fun onEditorAction() { heard += "editorAction" } },
        ).forEach { listener ->
            field(CustomEditText.InputType.EMAIL).apply {
                setListener(listener)
                input.onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
        }
        assertEquals(listOf("editorDone", "doneAction", "submit", "editorAction"), heard)
    }
}
