/*
 * Checks how CourseListAdapter turns a list state, a list type and the courses in a CourseStore
 * into rows, and that tapping a course row reports its id and the list type. The tests read
 * itemCount and getItemViewType straight after each change of state or of connection, so those
 * setters must take effect with no further call. In search mode the city rows come first and the
 * course rows move down by the number of cities.
 */
package app.ui.courses

import android.widget.FrameLayout
import app.binding.StatusRowBinding
import app.model.CourseStore
import app.ui.base.CourseType
import app.ui.base.ErrorType
import app.ui.base.ItemType
import app.ui.base.ListState
import app.ui.holders.CourseViewHolder
import city.CityItem
import city.CityListResponse
import course.CourseItem
import course.CourseListResponse
import course.CourseQuickSearchResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CourseListAdapterTest {
    /**
     * Holds one "id/type" string per course click, in order, so the search test can compare the
     * exact sequence of clicks.
     */
    private val clicked = ArrayList<String>()
    /**
     * Only the third callback is observed: it takes (id, unused, type) and records a click. The
     * other callbacks do nothing.
     */
    private val adapter = CourseListAdapter(false, {}, { id, _, type -> clicked.add("$id/$type") }, { _, _ -> })

    /**
     * Only id, name and city are filled in. The name "Course <id>" is what the search test reads
     * back from a bound row.
     */
    private fun course(id: String) = CourseItem(courseId = id, courseName = "Course $id", courseCity = "Town")

    @Test
    fun nearbyListShowsLoadingThenCoursesOrTheEmptyError() {
        // With the Loading state and no store assigned, the list holds exactly one row, the
        // loading row.
        adapter.updateLockState(ListState.Loading, false)
        assertEquals(1, adapter.itemCount)
        assertEquals(ItemType.Loading.viewType(), adapter.getItemViewType(0))

        // The store is filled while the state is still Loading. The rows only become course rows
        // after the state moves to WithData on the next line.
        adapter.connection = CourseStore().apply { updateCourseList(CourseListResponse(arrayListOf(course("1"), course("2")))) }
        adapter.updateLockState(ListState.WithData, false)
        assertEquals(2, adapter.itemCount)
        assertEquals(ItemType.Course.viewType(), adapter.getItemViewType(1))

        // The state stays WithData, but an empty course response collapses the list to a single
        // error row. The adapter then exposes CourseEmpty as its connectionState.
        adapter.connection = CourseStore().apply { updateCourseList(CourseListResponse()) }
        assertEquals(1, adapter.itemCount)
        assertEquals(ItemType.Error.viewType(), adapter.getItemViewType(0))
        assertEquals(ErrorType.CourseEmpty, adapter.connectionState)
    }

    @Test
    fun searchPutsTheCitiesFirstAndShiftsTheCourses() {
        val app = RuntimeEnvironment.getApplication()
        // An AppCompat theme is applied to the application context before any row view is created
        // from it.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        adapter.setListTypeAndState(CourseType.Search, ListState.WithData)
        adapter.connection = CourseStore().apply {
            updateSearchData(
                CityListResponse(arrayListOf(CityItem("Springfield", "IL", "USA", "39.8", "-89.6"))),
                CourseQuickSearchResponse(arrayListOf(course("7"), course("8")))
            )
        }
        // One city and two courses give three rows. Position 0 is the city, and positions 1 and 2
        // are courses 7 and 8.
        assertEquals(3, adapter.itemCount)
        assertEquals(ItemType.City.viewType(), adapter.getItemViewType(0))
        assertEquals(ItemType.Course.viewType(), adapter.getItemViewType(1))

        val holder = adapter.onCreateViewHolder(FrameLayout(app), ItemType.Course.viewType()) as CourseViewHolder
        // Position 2 is the second course row. With one city row ahead of it, the bound item is
        // course 8.
        adapter.onBindViewHolder(holder, 2)
        assertEquals("Course 8", StatusRowBinding.bind(holder.itemView).primaryText.text.toString())
        holder.itemView.performClick()
        // The click reports the course id and the Search list type, in the format the clicked
        // recorder builds.
        assertEquals(listOf("8/Search"), clicked)
    }
}
