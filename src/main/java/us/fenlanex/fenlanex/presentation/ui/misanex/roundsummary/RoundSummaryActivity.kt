/*
 * Shows the end-of-round summary screen. Setup fills the cells from the injected CourseManager
 * (course name, totals) and the view model (key), then adds today's date in a normalized short
 * format. The Close button clears the task back to HomeActivity and then has the view model reset
 * the round and refresh its continue and new-round buttons. The menu button opens
 * ScorecardActivity. The device callbacks toggle the shared shot button lock, and the round
 * callbacks move the shared hole counter.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.roundsummary

import android.content.Intent
import app.ui.base.PermissionActivity
import app.geo.CourseManager
import app.ui.emptystate.bindClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import summary.RoundSummaryViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityRoundSummary4Binding
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.scorecard.ScorecardActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RoundSummaryActivity :
    PermissionActivity<ActivityRoundSummary4Binding>(ActivityRoundSummary4Binding::inflate) {

    override val viewModel: RoundSummaryViewModel by viewModel()

    // The play menu, not this screen's content (which comes from the binding).
    override fun getLayoutId(): Int = R.layout.layout_menu_play_golf
    /**
     * Shared round state: this screen reads totals and the course name from it and writes the hole
     * counter and shot lock.
     */
    private val roundState by inject<CourseManager>()

    override fun onContinueRound() {
        roundState.increaseHole()
    }

    override fun onStartNewRound() {
        // Steps the shared hole counter back by one.
        roundState.decreaseHole()
    }

    override fun onDeviceConnecting(message: String?) {
        // The shot button is locked only while a connection attempt is in progress; both the
        // connected and disconnected outcomes release it.
        roundState.shotButtonLock = true
    }

    override fun onDeviceDisconnected(message: String?) {
        roundState.shotButtonLock = false
    }

    override fun onDeviceConnected(message: String?) {
        roundState.shotButtonLock = false
    }

    override fun initViews() {
        setTitleText(R.string.title_round_summary)
        binding.tvClose.bindClick {
            startActivity(Intent(this, HomeActivity::class.java).apply {
                // Clearing the task leaves HomeActivity as the only activity, so Back cannot
                // return to this summary.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            // These calls run after the start request, while this activity is still alive, so the
            // round is reset before the summary closes.
            with(viewModel) {
                resetRound()
                refreshContinueNewRoundButtons()
                refreshContinueRoundButton()
            }
        }
        binding.cell6.text = roundState.courseName
        binding.cell8.text = "${resources.getString(R.string.label_key)}: ${viewModel.binHouseKey}"
        binding.included.backButton.setOnClickListener { onBackPressed() }
        binding.included.menuButton.setOnClickListener { openScorecard() }

        binding.cell4.text = roundState.totalScore.toString()
        binding.cell3.text = roundState.totalPutts.toString()
        roundState.totalFairways.let {
            // Fairway and green totals of zero or below show as "--", while score and putts always
            // show the number.
            binding.cell1.text = if (it > 0) it.toString() else "--"
        }
        roundState.totalGreens.let {
            binding.cell2.text = if (it > 0) it.toString() else "--"
        }
        var dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
        // Normalize the locale's short date pattern to two-digit day, month and year
        if (dateFormat is SimpleDateFormat) {
            // Lower-case everything, collapse each field to one letter, then expand it to two, so
            // the order matters; e.g. "M/d/yy" becomes "m/d/y" and then "MM/dd/yy", and
            // "dd.MM.yyyy" becomes "d.m.y" and then "dd/MM/yy" once dots become slashes.
            dateFormat = SimpleDateFormat(
                dateFormat.toPattern().lowercase(Locale.ROOT)
                    .replace("dd", "d")
                    .replace("mm", "m")
                    .replace("yyyy", "y")
                    .replace("yy", "y")
                    .replace("m", "MM")
                    .replace("d", "dd")
                    .replace("y", "yy")
                    .replace(".", "/")
            )
        }
        binding.cell7.text = dateFormat.format(Date())
    }

    private fun openScorecard() {
        startActivity(Intent(this, ScorecardActivity::class.java))
    }


}
