/*
 * Covers the member's round history: the list with its bar chart, the details of one round, its
 * scorecard, and deleting a round by swiping it. Both tests wait for the two rounds the server
 * returns before they act. The delete test drives a real touch sequence against the RecyclerView
 * instead of calling the adapter. It swipes the row fully to the left, lets the animation settle,
 * then taps the button that has been revealed and checks that only the other round is left.
 */
package us.fenlanex.fenlanex.presentation.ui.myrounds

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.RoundsScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.rounddetails.RoundDetailsActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundlist.MyRoundsListActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundscorecard.RoundScorecardActivity

class MyRoundsListActivityTest : RoundsScreenTest() {
    @Test
    fun listsTheRoundsAndShowsOnesDetailsAndScorecard() {
        gps()
        memberLogsIn()
        open<HomeActivity>().get().view<View>(R.id.myRoundsButton).performClick()
        val screen = open<MyRoundsListActivity>(nextScreen()).get()
        val list = screen.view<RecyclerView>(R.id.statsRecyclerView)
        waitUntil { list.rows().size == 2 }
        assertTrue(list.rows()[0].startsWith("Oakmere Links"))
        // The chart's first data set holds one bar per round, and its y values must be 41 and then
        // 40, in the same order as the list.
        assertEquals(listOf(41f, 40f), screen.view<BarChart>(R.id.chart).data!!.getDataSetByIndex(0).let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } })

        list.row("Harrow Vale").performClick()
        val details = nextScreen()
        assertEquals(RoundDetailsActivity::class.java.name, details.component?.className)
        val round = open<RoundDetailsActivity>(details).get()
        // The details screen must show, among its texts, the score, the score to par with its
        // sign, and the other statistics as formatted strings.
        assertTrue(round.texts().containsAll(listOf("41", "+5", "2.0", "57%", "44%")))

        round.view<View>(R.id.tvScorecard).performClick()
        val scorecard = nextScreen()
        assertEquals(RoundScorecardActivity::class.java.name, scorecard.component?.className)
        val holes = open<RoundScorecardActivity>(scorecard).get().view<RecyclerView>(R.id.recyclerView)
        // The scorecard lists at least nine hole rows, so a course of nine or more holes passes.
        assertTrue(holes.rows().size >= 9)
    }

    @Test
    fun theButtonUnderASwipedRoundDeletesItOnTheServer() {
        gps()
        memberLogsIn()
        val list = open<MyRoundsListActivity>().get().view<RecyclerView>(R.id.statsRecyclerView)
        waitUntil { list.rows().size == 2 }
        val row = list.row("Oakmere Links")
        // Touches start 5 px inside the row's right edge and at its vertical middle, measured in
        // the list's coordinates.
        val (right, middle) = row.right - 5f to row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        // Builds each event at (x, rawY) and then shifts only its local position by middle minus
        // rawY. The list therefore always sees y at the row's middle, while the raw y keeps the
        // value that was passed in. With the default rawY the shift is zero.
        fun touch(action: Int, x: Float, rawY: Float = middle) = list.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, rawY, 0).apply { offsetLocation(0f, middle - rawY) })
        val canvas = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        touch(MotionEvent.ACTION_DOWN, right)
        // Ten moves of a tenth of the list's width each carry the finger one full width to the
        // left. The list is drawn after every move so that whatever runs while drawing can follow
        // the swipe.
        for (step in 1..10) {
            touch(MotionEvent.ACTION_MOVE, right - step * list.width / 10f)
            list.draw(canvas)
        }
        touch(MotionEvent.ACTION_UP, right - list.width)
        // Gives any settle animation a second on the main looper before the revealed button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // After the swipe, the tap uses the row's centre on screen as its raw y, while its x stays
        // near the right edge where the button now lies.
        val onScreen = Rect().also { row.getGlobalVisibleRect(it) }
        touch(MotionEvent.ACTION_DOWN, right, onScreen.exactCenterY())
        touch(MotionEvent.ACTION_UP, right, onScreen.exactCenterY())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The server deletes Oakmere Links, so the list shrinks to the one remaining round.
        waitUntil { list.rows().size == 1 }
        assertTrue(list.rows()[0].startsWith("Harrow Vale"))
    }
}
