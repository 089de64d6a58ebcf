/*
 * Drives the course search screen end to end and checks what it hands to the tee-box screen. The
 * first test opens the search from Home's button, waits for nearby courses, narrows the list by a
 * city query and opens the tee-box screen for one course. The second test checks that a two-letter
 * query leaves the list empty. With the network off, the list shows one upper-cased generic error
 * row, and once the network is back, tapping that row's link fills the list with results again.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex

import android.os.Looper
import android.widget.TextView
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.RoundsScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.course.SelectCourseActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.teebox.SelectTeeBoxActivity

class SelectCourseActivityTest : RoundsScreenTest() {
    @Test
    fun searchesACityAndOpensTheTeeBoxOfOneOfItsCourses() {
        gps()
        memberLogsIn()
        pairDevice()
        open<HomeActivity>().get().view<View>(R.id.misaNexButton).performClick()
        val search = nextScreen()
        assertEquals(SelectCourseActivity::class.java.name, search.component?.className)

        val screen = open<SelectCourseActivity>(search).get()
        fix(55.9, -3.1)
        val list = screen.view<RecyclerView>(R.id.list)
        // The list fills in the background, so the rows are polled until one starts with the
        // expected nearby course.
        waitUntil { list.rows().any { it.startsWith("Kestrel Dunes") } }

        screen.view<EditText>(R.id.search_edt).setText("Brindle")
        // Moves the main looper's clock on by 800 ms so that work the screen delays after a text
        // change becomes due and runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        waitUntil { list.rows().firstOrNull()?.startsWith("Brindlecombe") == true }

        list.tap("Brindlecombe")
        // Each row here is a course name followed by " Brindlecombe", so "Oakmere Links
        // Brindlecombe…" maps to "Oakmere Links". Sorting makes the check ignore the order in
        // which the two courses come back.
        waitUntil { list.rows().map { it.substringBefore(" Brindlecombe") }.sorted() == listOf("Harrow Vale Golf Club", "Oakmere Links") }
        list.row("Oakmere Links").performClick()
        val teeBox = nextScreen()
        assertEquals(SelectTeeBoxActivity::class.java.name, teeBox.component?.className)
        // The extras are read through the keys the screen itself exposes, so the test keeps
        // working if those key strings change.
        assertEquals("1002", teeBox.getStringExtra(screen.courseIdKey))
        assertEquals("Oakmere Links", teeBox.getStringExtra(screen.courseNameKey))
    }

    @Test
    fun aShortQueryAsksNothingAndAFailedSearchRetriesFromItsRow() {
        gps()
        val screen = open<SelectCourseActivity>().get()
        val list = screen.view<RecyclerView>(R.id.list)
        val search = screen.view<EditText>(R.id.search_edt)
        search.setText("Br")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // With only two letters typed, even after the delay has passed the list must still hold no
        // rows at all.
        assertEquals(emptyList<String>(), list.rows())

        online(false)
        search.setText("Brindle")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        // The failed search shows as a single row whose text is the generic error string in upper
        // case.
        waitUntil { list.rows() == listOf(screen.getString(R.string.error_generic).uppercase()) }

        online(true)
        // The error row's message carries a link, and tapping it must rerun the same "Brindle"
        // query now that the network is back.
        list.getChildAt(0).findViewById<TextView>(R.id.errorMessage)!!.tapLink()
        waitUntil { list.rows().firstOrNull()?.startsWith("Brindlecombe") == true }
    }
}
