/*
 * Shows a finished round's scorecard as a sideways-scrolling list of holes. The round statistics,
 * course scorecard and tee come in the launching intent as JSON strings. Gson parses them,
 * HoleList.build merges them, and the resulting holes go to ScorecardAdapter along with the view
 * model's scorecard settings.
 */
package us.fenlanex.fenlanex.presentation.ui.myrounds.roundscorecard

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.PermissionActivity
import com.google.gson.Gson
import api.model.scorecard.CourseScorecard
import app.ui.emptystate.bindClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import roundscorecard.RoundScorecardViewModel
import round.scoring.HoleList
import round.scoring.ScorecardAdapter
import api.model.RoundStatistics
import api.model.tee.CourseTee
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityMyRoundsScoreacardBinding

class RoundScorecardActivity : PermissionActivity<ActivityMyRoundsScoreacardBinding>(ActivityMyRoundsScoreacardBinding::inflate) {

    override val viewModel: RoundScorecardViewModel by viewModel()
    private val scorecardAdapter = ScorecardAdapter()
    private val gson = Gson()

    override fun initViews() {
        setTitleText(R.string.menu_scorecard)
        binding.contentBinding.backButton.bindClick { onBackPressed() }
        binding.contentBinding.headerView.visibility = View.GONE
        // Gson returns null for a missing extra, so the !! checks below throw. The catch then
        // closes the screen rather than leaving a half-built scorecard.
        try {
            val handicapDataObject = gson.fromJson(intent.getStringExtra("HANDICAP_DATA_KEY"), RoundStatistics::class.java)
            val courseScorecard = gson.fromJson(intent.getStringExtra("COURSE_SCORECARD_KEY"), CourseScorecard::class.java)
            val courseTee = gson.fromJson(intent.getStringExtra("COURSE_TEE_KEY"), CourseTee::class.java)

            // The heading shows the hybrid or stroke label, depending on the view model's mode.
            binding.titleView.text = resources.getString(if (viewModel.isHybridMode()) R.string.hybrid else R.string.stroke)
            scorecardAdapter.setData(HoleList.build(handicapDataObject!!, courseScorecard!!, courseTee!!).holes, viewModel.getScorecardSettings())
            // Horizontal orientation with no reversal makes the holes scroll side to side,
            // starting from the first hole.
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = scorecardAdapter

        } catch (exception: Exception) {
            // Missing or malformed round data: close the screen
            if (!isFinishing) finish()
        }

    }

}
