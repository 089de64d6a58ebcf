/*
 * Shows summary statistics for one recorded golf round, decoded with Gson from three JSON intent
 * extras: round statistics, course scorecard and tee list. initViews works out the score against
 * par, average putts, and fairway and green percentages from the first scorecard's par list. It
 * shows a scorecard link only when every per-hole list lines up. Tapping that link sends the same
 * three objects, re-encoded under the same keys, to RoundScorecardActivity. Any exception while
 * decoding or binding closes the screen.
 */
package us.fenlanex.fenlanex.presentation.ui.myrounds.rounddetails

import android.content.Intent
import android.view.View
import app.ui.base.PermissionActivity
import app.ui.emptystate.bindClick
import api.model.RoundStatistics
import api.model.scorecard.CourseScorecard
import api.model.tee.CourseTee
import util.sanitize
import com.google.gson.Gson
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityMyRoundDetailsBinding
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundscorecard.RoundScorecardActivity
import viewmodel.RoundDetailsViewModel

class RoundDetailsActivity : PermissionActivity<ActivityMyRoundDetailsBinding>(ActivityMyRoundDetailsBinding::inflate) {

    override val viewModel: RoundDetailsViewModel by viewModel<RoundDetailsViewModel>()

    /**
     * One Gson instance both decodes the incoming extras and encodes the outgoing ones.
     */
    private val gson = Gson()

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onMenuClicked(view: View) {
        toggleMenu()
    }

    private fun onScorecardClicked(holeStats: RoundStatistics, courseScorecard: CourseScorecard, courseTee: CourseTee, view: View) {
        val intent = Intent(this, RoundScorecardActivity::class.java)
        putRoundExtras(holeStats, courseScorecard, courseTee, intent)
        startActivity(intent, null)
    }

    /**
     * Writes each object as a JSON string under the same key initViews reads, so the next screen
     * can decode them with the matching types.
     */
    private fun putRoundExtras(holeStats: RoundStatistics, courseScorecard: CourseScorecard, courseTee: CourseTee, intent: Intent) {
        intent.putExtra("HANDICAP_DATA_KEY", gson.toJson(holeStats))
        intent.putExtra("COURSE_SCORECARD_KEY", gson.toJson(courseScorecard))
        intent.putExtra("COURSE_TEE_KEY", gson.toJson(courseTee))
    }

    override fun initViews() {
        try {
            // A missing extra comes back as null, and Gson's fromJson returns null for null input;
            // the first property access on it then throws, and the catch closes the screen.
            val round = gson.fromJson(intent.getStringExtra("HANDICAP_DATA_KEY"), RoundStatistics::class.java)
            val scorecard = gson.fromJson(intent.getStringExtra("COURSE_SCORECARD_KEY"), CourseScorecard::class.java)
            val tee = gson.fromJson(intent.getStringExtra("COURSE_TEE_KEY"), CourseTee::class.java)
            binding.ninthText.text = round.courseName
            binding.twelfthText.text = round.roundDate?.sanitize() ?: ""
            // Takes the first entry of scorecardList when that list is non-null, otherwise the
            // first of wmnScorecardList; a missing list or entry gives an empty list.
            val parArray: ArrayList<Int> = (if (scorecard.scorecardList != null) scorecard.scorecardList?.firstOrNull()?.parArray else scorecard.wmnScorecardList?.firstOrNull()?.parArray) ?: arrayListOf()
            val acceptablePars: ArrayList<Int> = (if (scorecard.scorecardList != null) scorecard.scorecardList?.firstOrNull()?.parArray else scorecard.wmnScorecardList?.firstOrNull()?.parArray) ?: arrayListOf()
            val handicapArray: ArrayList<Int> = (if (scorecard.scorecardList != null) scorecard.scorecardList?.firstOrNull()?.hcpArray else scorecard.wmnScorecardList?.firstOrNull()?.hcpArray) ?: arrayListOf()
            // Picks the tee whose teeId equals the round's id_courseTeeType; stays null when none
            // matches.
            val filteredTXH = tee.teesList?.firstOrNull { it.teeId == round.id_courseTeeType }?.ydsHole
            binding.seventhText.text = round.totalScore?.toString() ?: "--"
            val totalHoleParCourse = parArray.sum()
            val totalPostedStroke = round.totalScore ?: 0
            // Example: a score of 78 on pars summing to 72 gives 6, shown as "+6"; 70 gives "-2";
            // equal gives "0". A missing score counts as 0, so the difference is minus the par
            // total.
            val diff = totalPostedStroke.minus(totalHoleParCourse)
            binding.thirteenthText.text = (if (diff > 0) "+" else if (diff < 0) "-" else "") + abs(diff)
            binding.includedLayout.backButton.bindClick(::onBackClicked)
            binding.includedLayout.menuButton.bindClick(::onMenuClicked)
            setTitleText(R.string.scorecards)
            // The US locale keeps the decimal separator a dot, so 1.84 shows as "1.8".
            binding.eighthText.text = round.averagePutts?.let { String.format(Locale.US, "%.1f", it) } ?: run { "--" }
            val totalFairway = round.totalFairways ?: 0
            // Only holes with par above 3 count as fairway chances; 9 fairways over 14 such holes
            // gives 64.28, shown as "64%". The result is capped at 100, and zero fairways or no
            // such holes show "--".
            val countParGreaterThanThree = parArray.filter { it > 3 }.size
            val percentageFairway = if (countParGreaterThanThree > 0 && totalFairway > 0) {
                val percentage = totalFairway.toFloat() / countParGreaterThanThree * 100
                "${min(percentage.roundToInt(), 100)}%"

            } else "--"
            binding.tenthText.text = percentageFairway
            // The greens percentage divides by all holes: 12 greens over 18 holes gives 66.67,
            // shown as "67%". A null totalGreens counts as 0 and shows "0%".
            if (parArray.isNotEmpty()) {
                val greenInReg = round.totalGreens?.toFloat() ?: 0f
                val totalPars = parArray.size
                val greenPercentage = (greenInReg / totalPars) * 100
                val formattedGreenPercentage = min(greenPercentage.roundToInt(), 100)
                binding.eleventhText.text = "$formattedGreenPercentage%"
            } else {
                binding.eleventhText.text = "--"
            }
            // The scorecard needs every per-hole list present and of the same length
            val isDataUnavailable = (round.holeScores.isNullOrEmpty() || round.holePutts.isNullOrEmpty() || round.holeFairways.isNullOrEmpty() || round.holeGreens.isNullOrEmpty() || filteredTXH.isNullOrEmpty() || round.holeScores?.size != round.holePutts?.size || round.holeScores?.size != round.holeFairways?.size || round.holeScores?.size != round.holeGreens?.size || round.holeScores?.size != acceptablePars.size || round.holeScores?.size != handicapArray.size || round.holeScores?.size != filteredTXH.size)
            // INVISIBLE keeps the link's space in the layout while clickability and focus are
            // switched off with it.
            binding.sixthText.visibility = if (isDataUnavailable) View.INVISIBLE else View.VISIBLE
            binding.sixthText.isClickable = !isDataUnavailable
            binding.sixthText.isFocusable = !isDataUnavailable
            binding.sixthText.bindClick {
                onScorecardClicked(round, scorecard, tee, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The guard skips a second finish request when the activity is already closing.
            if (!isFinishing) {
                finish()
            }
        }
    }

    companion object
}
