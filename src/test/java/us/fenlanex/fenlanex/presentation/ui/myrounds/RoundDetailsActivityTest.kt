/*
 * Opens the round details screen straight from an Intent whose extras are JSON strings: the round,
 * the course scorecard and the tees. It checks how a round exactly at par is shown, and that the
 * scorecard link is hidden when the tee list is empty.
 */
package us.fenlanex.fenlanex.presentation.ui.myrounds

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.RoundsScreenTest
import us.fenlanex.fenlanex.presentation.ui.myrounds.rounddetails.RoundDetailsActivity

class RoundDetailsActivityTest : RoundsScreenTest() {
    @Test
    fun aRoundAtParHasNoSignAndWithoutTheTeesYardsNoScorecard() {
        val round = Intent(app, RoundDetailsActivity::class.java)
            .putExtra("HANDICAP_DATA_KEY", """{"courseName":"Kestrel Dunes","totalScore":36,"id_courseTeeType":31,
                "holeScores":[4,4,3,5,4,4,3,4,5],"holePutts":[2,2,2,2,2,2,2,2,2],"holeFairways":[1,1,null,1,1,1,null,1,1],"holeGreens":[1,1,1,1,1,1,1,1,1]}""")
            .putExtra("COURSE_SCORECARD_KEY", """{"scorecardList":[{"parHole":[4,4,3,5,4,4,3,4,5],"hcpHole":[1,2,3,4,5,6,7,8,9]}]}""")
            .putExtra("COURSE_TEE_KEY", """{"teesList":[],"holesCount":9}""")
        val screen = open<RoundDetailsActivity>(round).get()
        // The hole scores add up to 4+4+3+5+4+4+3+4+5 = 36, which equals the par total, so the
        // score to par reads "0" with no plus or minus sign.
        assertEquals("0", screen.view<TextView>(R.id.tvScoreToPar).text.toString())
        // With an empty teesList there are no yards to show, and the scorecard link must stay in
        // the layout but invisible.
        assertEquals(View.INVISIBLE, screen.view<View>(R.id.tvScorecard).visibility)
    }
}
