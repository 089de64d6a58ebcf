/*
 * Reports a mapping problem on a nearby course and checks the report the server stores. It goes
 * from Support to the list of nearby courses, then to the details screen and on to the hole
 * picker, which is started for a result. The picker's result is delivered back to the details
 * screen by hand. After that, a description is entered through a dialog and the report is sent.
 * The report must carry the course id, exactly holes 1 and 3, and the text that was typed.
 */
package us.fenlanex.fenlanex.presentation.ui.reportissue

import android.app.Activity
import android.widget.EditText
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.RoundsScreenTest
import us.fenlanex.fenlanex.presentation.ui.misanex.selecthole.SelectHoleActivity
import us.fenlanex.fenlanex.presentation.ui.reportissue.details.ReportMappingDetailsActivity
import us.fenlanex.fenlanex.presentation.ui.reportissue.selectcourse.ReportSelectCourseActivity
import us.fenlanex.fenlanex.presentation.ui.support.SupportActivity
import androidx.lifecycle.ViewModelProvider
import reportmapping.ReportMappingDetailsViewModel

class ReportIssueTest : RoundsScreenTest() {
    @Test
    fun aMemberReportsWrongHolesOfANearbyCourse() {
        gps()
        memberLogsIn()
        open<SupportActivity>().get().view<View>(R.id.reportIssueButton).performClick()
        val search = nextScreen()
        assertEquals(ReportSelectCourseActivity::class.java.name, search.component?.className)
        val courses = open<ReportSelectCourseActivity>(search).get().view<RecyclerView>(R.id.list)
        fix(52.2, -1.5)
        // The course list fills only after the location is set, and exactly two courses must
        // appear.
        waitUntil { courses.rows().size == 2 }
        courses.row("Oakmere Links").performClick()
        val detailsIntent = nextScreen()
        assertEquals(ReportMappingDetailsActivity::class.java.name, detailsIntent.component?.className)

        val details = open<ReportMappingDetailsActivity>(detailsIntent).get()
        // Waits until the view model knows the hole count, so the picker is opened for the right
        // number of holes.
        waitUntil { ViewModelProvider(details)[ReportMappingDetailsViewModel::class.java].holeCount.value != null }
        details.view<View>(R.id.selectHoles).performClick()
        // The details screen starts the picker for a result, so the test reads it from the
        // started-for-result queue and not as a plain next screen.
        val pickerIntent = shadowOf(details).nextStartedActivityForResult
        assertEquals(SelectHoleActivity::class.java.name, pickerIntent.intent.component?.className)
        val picker = open<SelectHoleActivity>(pickerIntent.intent).get()
        // A nine-hole course: hole 10 (key2) is not offered.
        assertEquals(View.INVISIBLE, picker.view<View>(R.id.key2).visibility)
        picker.window.decorView.withText("1").performClick()
        picker.window.decorView.withText("3").performClick()
        // All holes, then each other one off again: every tap takes off only its own hole.
        picker.window.decorView.withText(text(R.string.label_show_all_holes)).performClick()
        // Holes 1 and 3 were picked before "all holes" was tapped, so deselecting the other seven
        // must leave exactly 1 and 3. That is the [1,3] the server checks.
        listOf("2", "4", "5", "6", "7", "8", "9").forEach { picker.window.decorView.withText(it).performClick() }
        picker.onBackPressed()
        // The picker's result code and intent are delivered to the details screen by hand, as if
        // it had returned.
        shadowOf(details).receiveResult(pickerIntent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        details.view<View>(R.id.sendButton).performClick()
        details.view<View>(R.id.describeButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.inputResponse)!!.setText("The green of hole 3 is in the lake.")
        dialog.findViewById<View>(R.id.submitResponse)!!.performClick()
        // After the description is submitted, send is tapped again, and the server's store is
        // polled until a report arrives.
        details.view<View>(R.id.sendButton).performClick()
        waitUntil { server.store.mappingReports.isNotEmpty() }
        // single() fails unless exactly one report is stored, so the two taps on send must not
        // store two reports.
        val report = server.store.mappingReports.single()
        assertEquals("1002", report["id_course"].asString)
        // The holes are compared as their JSON form, which fixes both the values and their order.
        assertEquals("[1,3]", report["holes"].toString())
        assertEquals("The green of hole 3 is in the lake.", report["description"].asString)
    }
}
