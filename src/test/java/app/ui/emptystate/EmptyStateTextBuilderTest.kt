/*
 * Checks that EmptyStateTextBuilder writes the message for an ErrorType into the given text view,
 * with exactly one clickable span over "TAP HERE", and that clicking the span hands that same
 * ErrorType to the retry callback. A second builder on the same view replaces the text, here with
 * the empty-courses message.
 */
package app.ui.emptystate

import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.appcompat.widget.AppCompatTextView
import app.ui.base.ErrorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EmptyStateTextBuilderTest {
    @Test
    fun theActionWordRetriesTheShownError() {
        val app = RuntimeEnvironment.getApplication()
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val view = AppCompatTextView(app)
        var retried: ErrorType? = null
        // The builder is used only for its side effect on the view. The lambda records which error
        // the span retries.
        EmptyStateTextBuilder(view, ErrorType.NetworkError) { retried = it }

        val text = view.text as Spanned
        // single() fails the test if the builder leaves no clickable span or more than one.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("TAP HERE", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString())
        // The span is clicked directly rather than through a touch event on the view.
        link.onClick(view)
        assertEquals(ErrorType.NetworkError, retried)

        // The retry lambda is not triggered again here. Only the new text's opening words are
        // checked.
        EmptyStateTextBuilder(view, ErrorType.CourseEmpty) { retried = it }
        assertTrue(view.text.toString().startsWith("THERE ARE NO COURSES"))
    }
}
