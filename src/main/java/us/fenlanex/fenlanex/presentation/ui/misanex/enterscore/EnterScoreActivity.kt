/*
 * Lets the player edit a round's score card one hole at a time: strokes, putts, fairway hit and
 * green in regulation. initViews copies the shared round from the injected CourseManager into a
 * local working copy, takes its hole count as the wrap point, and wires the controls. Each edit
 * button changes the working copy's current hole and redraws through refreshHoleInfo, while the
 * arrow panels move CourseManager's currentHole and redraw through updateHoleDisplay. The caption
 * button writes the working copy back and saves before leaving. Callbacks from the base activity
 * step holes or set CourseManager's shot button lock.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.enterscore

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.ui.base.PermissionActivity
import scoring.ScoringViewModel
import app.geo.CourseManager
import databinding.ActivityEnterScore3Binding
import app.ui.emptystate.bindClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.model.MisaNexData
import us.fenlanex.fenlanex.R
import java.util.Locale

class EnterScoreActivity : PermissionActivity<ActivityEnterScore3Binding>(ActivityEnterScore3Binding::inflate) {

    /**
     * Set only in initViews from the working copy's hole count, and used as the upper bound when
     * hole navigation wraps.
     */
    private var maxHole: Int = 0
    override val viewModel: ScoringViewModel by viewModel()

    // The play menu, not this screen's content (which comes from the binding).
    override fun getLayoutId(): Int = R.layout.layout_menu_play_golf

    /**
     * Working copy of the round; edits stay here until save copies it back into
     * misaNexViewModel.misaNexData, so back or menu without save discards them.
     */
    private var scoreCard: MisaNexData = MisaNexData()

    private val misaNexViewModel: CourseManager by inject()

    override fun initViews() {
        // This copy must come before holeCount and updateHoleDisplay, since both read scoreCard;
        // otherwise they would read the default-constructed card.
        scoreCard.copyFrom(misaNexViewModel.misaNexData)
        maxHole = scoreCard.holeCount()

        setTitleText(R.string.enter_score)

        updateHoleDisplay()

        with(binding) {
            captionText.bindClick {
                // Copying back must come before saveScoreData so that the save includes the edits
                // made on this screen.
                misaNexViewModel.misaNexData.copyFrom(scoreCard)
                misaNexViewModel.saveScoreData()
                if (misaNexViewModel.misaNexData.isRoundFinished() && !viewModel.isConnected()) {
                    onBackPressed()
                } else {
                    onBackPressed()
                }
            }

            includeHeader.backButton.bindClick {
                onBackPressed()
            }

            includeHeader.menuButton.bindClick {
                toggleMenu()
            }

            iconThird.bindClick {
                // Edit buttons act on the hole matching CourseManager's currentHole. If findHole
                // returns null, nothing changes and refreshHoleInfo leaves the labels as they
                // were.
                scoreCard.findHole(misaNexViewModel.currentHole)?.decreasePutts()
                refreshHoleInfo()
            }

            // Stepping back from the first hole wraps around to the last one
            panelLeft.bindClick {
                // With maxHole 18, pressing left on hole 1 goes to 18, and on hole 5 it goes to 4.
                if (misaNexViewModel.currentHole <= 1) {
                    misaNexViewModel.updateCurrentHole(maxHole)
                } else {
                    misaNexViewModel.updateCurrentHole(misaNexViewModel.currentHole-1)
                }
                updateHoleDisplay()
            }

            // Stepping past the last hole wraps around to the first one
            panelRight.bindClick {
                // With maxHole 18, hole 18 goes to 1. Because the check is >=, any index above
                // maxHole is also pulled back to 1.
                if (misaNexViewModel.currentHole >= maxHole) {
                    misaNexViewModel.updateCurrentHole(1)
                } else {
                    misaNexViewModel.updateCurrentHole(misaNexViewModel.currentHole+1)
                }
                updateHoleDisplay()
            }

            iconFourth.bindClick {
                val hole = scoreCard.findHole(misaNexViewModel.currentHole)
                hole?.increasePutts()
                refreshHoleInfo()
            }

            iconSixth.bindClick {
                val hole = scoreCard.findHole(misaNexViewModel.currentHole)
                hole?.increaseScore()
                refreshHoleInfo()
            }

            iconFifth.bindClick {
                scoreCard.findHole(misaNexViewModel.currentHole)?.decreaseScore()
                refreshHoleInfo()
            }

            panelCenter.bindClick {
                scoreCard.findHole(misaNexViewModel.currentHole)?.toggleFairway()
                refreshHoleInfo()
            }

            panelMain.bindClick {
                scoreCard.findHole(misaNexViewModel.currentHole)?.toggleGreen()
                refreshHoleInfo()
            }
        }
    }

    /**
     * Reads the current hole from the working copy. The score label shows "--" when score() is
     * null, and the putts label shows "--" when hasPutts() is false. Fairway and green states are
     * drawn by bindStatusIcon. If the hole is not found, no view is updated.
     */
    private fun refreshHoleInfo() {
        val hole = scoreCard.findHole(misaNexViewModel.currentHole)

        hole?.let {
            val teeText = it.score()?.toString() ?: "--"
            val alignText = if (it.hasPutts()) it.putts().toString() else "--"

            binding.labelThird.text = teeText
            binding.labelFifth.text = alignText

            bindStatusIcon(binding.panelCenter, binding.iconFirst, it.fairwayHit())
            bindStatusIcon(binding.panelMain, binding.iconSecond, it.greenInRegulation())
        }
    }

    /**
     * Three-way display: true paints the panel green with a white check, false paints it red with
     * a white question mark, and null uses the input-field background with a lock icon tinted in
     * the hint colour.
     */
    private fun bindStatusIcon(panel: View, icon: AppCompatImageView, state: Boolean?) {
        when (state) {
            true -> {
                panel.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGreen))
                icon.setImageResource(R.drawable.ic_check_mark)
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
            false -> {
                panel.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed))
                icon.setImageResource(R.drawable.ic_question_mark)
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
            else -> {
                panel.setBackgroundColor(ContextCompat.getColor(this, R.color.colorInputFieldBackground))
                icon.setImageResource(R.drawable.ic_lock)
                icon.setColorFilter(
                    ContextCompat.getColor(this, R.color.colorHintText),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    /**
     * Redraws the header for the current hole and then the stats, so each navigation handler needs
     * only this call. If getMisaNexCurrentHole returns null, the number and par are left blank,
     * giving text like "HOLE  - PAR ". Uppercasing with Locale.ROOT keeps the case mapping the
     * same whatever the device locale.
     */
    private fun updateHoleDisplay() {
        // labelSecond shows the currentHole index, while labelFirst uses holeNumber from
        // misaNexCurrentHole; the two come from different sources.
        binding.labelSecond.text = misaNexViewModel.currentHole.toString()
        binding.labelFirst.text = StringBuilder()
            .append(resources.getString(R.string.hole).uppercase(Locale.ROOT))
            .append(" ")
            .append(misaNexViewModel.getMisaNexCurrentHole()?.holeNumber() ?: "")
            .append(" - ")
            .append(resources.getString(R.string.par).uppercase(Locale.ROOT))
            .append(" ")
            .append(misaNexViewModel.getMisaNexCurrentHole()?.par() ?: "")
            .toString()
        refreshHoleInfo()
    }

    /**
     * Continue and new-round menu actions move the shared current hole forward or back by one.
     */
    override fun onContinueRound() {
        misaNexViewModel.increaseHole()
    }

    override fun onStartNewRound() {
        misaNexViewModel.decreaseHole()
    }

    /**
     * The lock stays set while shot distance is active. It is cleared on deactivation and on
     * device disconnect, so it does not remain set after the device drops.
     */
    override fun onActivateShotDistance() {
        misaNexViewModel.shotButtonLock = true
    }

    override fun onDeactivateShotDistance() {
        misaNexViewModel.shotButtonLock = false
    }

    override fun onDeviceDisconnected(bluetoothDeviceAddress: String?) {
        misaNexViewModel.shotButtonLock = false
    }
}
