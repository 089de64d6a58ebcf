/*
 * Shows the round's scorecard as a horizontally scrolling list built from the shared CourseManager
 * scores, with the distance unit set by the view model. View-model flags choose the footer label
 * and decide whether the header shows the player's name. The connection callbacks toggle the
 * shared shot button lock in the same way as the summary screen.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.scorecard

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import round.scoring.ScorecardAdapter
import app.ui.base.BaseDialogActivity
import app.geo.CourseManager
import app.ui.emptystate.bindClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import scorecard.ScorecardViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.ActivityScorecardBinding

class ScorecardActivity :
    BaseDialogActivity<ActivityScorecardBinding>(ActivityScorecardBinding::inflate) {

    override val viewModel: ScorecardViewModel by viewModel()
    private val roundState by inject<CourseManager>()

    private val scorecardAdapter = ScorecardAdapter()

    /**
     * The lock is held only during a connection attempt; either outcome releases it.
     */
    override fun onDeviceConnecting(message: String?) {
        roundState.shotButtonLock = true
    }

    override fun onDeviceDisconnected(message: String?) {
        roundState.shotButtonLock = false
    }

    override fun onDeviceConnected(message: String?) {
        roundState.shotButtonLock = false
    }

    override fun initViews() {
        setTitleText(R.string.title_scorecard)
        binding.included.backButton.bindClick { onBackPressed() }
        // The shared header's menu button is hidden here, so only Back is offered.
        binding.included.menuButton.visibility = View.GONE
        binding.footer.text = resources.getString(
            if (viewModel.isCorrectHole) R.string.label_minus_score
            else R.string.label_unused_par
        )
        // The adapter gets the scores and the yards flag in one call during view setup.
        scorecardAdapter.setData(
            roundState.misaNexData.getScores(),
            viewModel.isYards()
        )
        binding.list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.list.adapter = scorecardAdapter
        // When the view model reports the same player, the header keeps the text from the layout;
        // otherwise it shows the first and last name separated by a space.
        if (!viewModel.isTheSamePlayer)
            binding.header.text =
                "${viewModel.playerFirstName} ${viewModel.playerLastName}"
    }


}
