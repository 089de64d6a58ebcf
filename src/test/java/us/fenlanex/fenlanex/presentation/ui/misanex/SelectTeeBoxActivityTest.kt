/*
 * Follows a nearby course from Home through tee selection to the map screen. Once a tee is chosen,
 * it checks that the map is told vector data exists and that the course was saved to the
 * preferences store. The course rows on Home only appear after the position passed to fix, so the
 * test polls for them. The saved course data is read back from the store that Koin provides, as an
 * indexed list.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.RoundsScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.map.MisaNexActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.teebox.SelectTeeBoxActivity
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

class SelectTeeBoxActivityTest : RoundsScreenTest() {
    @Test
    fun aTeeLoadsTheCourseAndOpensTheMap() {
        gps()
        memberLogsIn()
        pairDevice()
        val home = open<HomeActivity>().get()
        fix(52.2, -1.5)
        val courses = home.view<RecyclerView>(R.id.itemList)
        waitUntil { courses.rows().isNotEmpty() && courses.rows()[0].startsWith("Harrow Vale") }
        courses.row("Harrow Vale").performClick()
        val teeBox = nextScreen()
        assertEquals(SelectTeeBoxActivity::class.java.name, teeBox.component?.className)

        val screen = open<SelectTeeBoxActivity>(teeBox).get()
        val tees = screen.view<RecyclerView>(R.id.list)
        // The tees must come back in exactly this order, White, Yellow and then Red, and not
        // merely as the same set.
        waitUntil { tees.rows() == listOf("White", "Yellow", "Red") }
        tees.row("Yellow").performClick()
        val map = nextScreen()
        assertEquals(MisaNexActivity::class.java.name, map.component?.className)
        // The map screen gets a false value if the extra is missing, so this check passes only
        // when the tee screen set the extra to true.
        assertTrue(map.getBooleanExtra(screen.vectorDataExistsKey, false))
        val course = GlobalContext.get().get<PrefsStore>().courseData
        // Index 0 holds the course id that was chosen, and index 5 must read "12".
        assertEquals("1001", course[0])
        assertEquals("12", course[5])
        // These other indexes only have to be filled: an entry that is null, empty or only
        // whitespace fails the check.
        assertTrue(listOf(1, 2, 3, 4, 6, 8).all { !course[it].isNullOrBlank() })
    }
}
