/*
 * Draws one scorecard row from values computed by ScorecardAdapter: either a single hole or a
 * summary row. bind first clears the texts and borders, since a recycled holder still shows its
 * previous row. It then branches on the row type. The three summary types fill the label, score,
 * par, yards and putts and hide all six fairway and green indicators. Any other type draws the
 * hole itself: borders around the score mark its distance from par, and exactly one fairway
 * indicator and one green indicator become visible.
 */
package round.scoring

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProfileCardBinding
import round.scoring.HoleList.HoleData
import kotlin.math.roundToInt

class ScorecardHoleHolder(private val binding: ProfileCardBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val holeText = binding.holeTV
    private val yardsText = binding.yardsTV
    private val parText = binding.parTV
    private val hdcpText = binding.hdcpTV
    private val scoreText = binding.scoreTV
    private val bigBorder = binding.bigBorder
    private val smallBorder = binding.smallBorder
    /**
     * Used to load the border drawables and to read the summary-row labels.
     */
    private val context: Context = binding.root.context

    /**
     * A and C load the same resource, as do B and D, but each comes from its own getDrawable call,
     * so the big and small borders of one row never receive the same object.
     */
    private var borderDrawableA: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.item_highlight_background_topright)
    private var borderDrawableB: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.item_highlight_background)
    private var borderDrawableC: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.item_highlight_background_topright)
    private var borderDrawableD: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.item_highlight_background)

    /**
     * These must equal the adapter's constants; hole rows arrive with type 0 and fall to the else
     * branch.
     */
    private val typeHole = 1
    private val typeFrontTotal = 2
    private val typeBackTotal = 3

    fun bind(
        hole: HoleData?,
        position: Int,
        type: Int,
        scores: Int,
        yards: Int,
        par: Int,
        showYards: Boolean,
        count: Int
    ) {

        // Summary rows never set the handicap, so this reset leaves it blank on them.
        holeText.text = ""
        yardsText.text = ""
        parText.text = ""
        hdcpText.text = ""
        scoreText.text = ""
        bigBorder.background = null
        smallBorder.background = null

        when (type) {
            typeHole -> {

                // count is the putts sum passed by the adapter.
                binding.infoTextFour.text = "$count"
                binding.nameText.visibility = View.GONE
                binding.avatarIcon.visibility = View.GONE
                binding.badgeIconOne.visibility = View.GONE
                binding.roleText.visibility = View.GONE
                binding.badgeIconTwo.visibility = View.GONE
                binding.statusIcon.visibility = View.GONE

                // The adapter sends this type only for row 9 of a card longer than nine holes,
                // with sums over holes 0 to 8.
                holeText.text = context.resources.getString(R.string.total_front_nine)
                scoreText.text = "$scores"
                parText.text = "$par"
                // Yards, or metres when yards are not shown
                yardsText.text =
                    when (showYards) {
                        true -> "$yards"
                        // 0.9144 metres per yard, rounded to the nearest metre, e.g.
                        // 400 yards gives 365.76, shown as 366.
                        false -> (yards * 0.9144).roundToInt().toString()
                    }
            }
            // The adapter sends this type for the second-to-last row of a long card, with sums
            // over the holes from index 9 onward.
            typeFrontTotal -> {

                binding.infoTextFour.text = "$count"
                binding.nameText.visibility = View.GONE
                binding.avatarIcon.visibility = View.GONE
                binding.badgeIconOne.visibility = View.GONE
                binding.roleText.visibility = View.GONE
                binding.badgeIconTwo.visibility = View.GONE
                binding.statusIcon.visibility = View.GONE

                holeText.text = context.resources.getString(R.string.score_front)
                scoreText.text = "$scores"
                parText.text = "$par"
                yardsText.text =
                    when (showYards) {
                        true -> "$yards"
                        false -> (yards * 0.9144).roundToInt().toString()
                    }
            }
            // The last row of every card, carrying the sums over all holes.
            typeBackTotal -> {

                binding.infoTextFour.text = "$count"
                binding.nameText.visibility = View.GONE
                binding.avatarIcon.visibility = View.GONE
                binding.badgeIconOne.visibility = View.GONE
                binding.roleText.visibility = View.GONE
                binding.badgeIconTwo.visibility = View.GONE
                binding.statusIcon.visibility = View.GONE

                holeText.text = context.resources.getString(R.string.score_total)
                scoreText.text = "$scores"
                parText.text = "$par"
                yardsText.text =
                    when (showYards) {
                        true -> "$yards"
                        false -> (yards * 0.9144).roundToInt().toString()
                    }
            }
            else -> {
                // A non-summary type without a hole stops here, leaving the cleared texts blank.
                hole ?: return

                binding.infoTextFour.text = "${hole.putts}"

                // position is the hole index, already shifted past the front-nine row by the
                // adapter, so adding one gives the hole number counted from 1.
                holeText.text = "${position + 1}"
                parText.text = "${hole.par}"
                hdcpText.text = "${hole.hcp}"
                yardsText.text =
                    when (showYards) {
                        true -> "${hole.yards}"
                        false -> (hole.yards * 0.9144).roundToInt().toString()
                    }
                // A score of zero or less leaves the score blank and without borders.
                if (hole.score > 0) {
                    val score = hole.score
                    scoreText.text = "$score"
                    // Borders mark the score relative to par
                    val relativeScore = score - hole.par
                    // For example, on a par 4 a score of 2 gives -2 and draws both borders; 3 or 5
                    // draws only the big border; 6 gives +2 and draws both; 4 draws none.
                    if (relativeScore <= -2) {
                        bigBorder.background = borderDrawableD
                        smallBorder.background = borderDrawableB
                    } else if (relativeScore == -1) {
                        bigBorder.background = borderDrawableD
                    } else if (relativeScore == 1) {
                        bigBorder.background = borderDrawableC
                    } else if (relativeScore >= 2) {
                        bigBorder.background = borderDrawableC
                        smallBorder.background = borderDrawableA
                    }
                }

                // A par 3 shows nameText whatever fairways holds, just like an unrecorded fairway.
                // Otherwise a value of 1 shows avatarIcon and any other value shows badgeIconOne.
                if (hole.par == 3) {

                    binding.nameText.visibility = View.VISIBLE
                    binding.avatarIcon.visibility = View.GONE
                    binding.badgeIconOne.visibility = View.GONE

                } else if (hole.fairways == null) {

                    binding.nameText.visibility = View.VISIBLE
                    binding.avatarIcon.visibility = View.GONE
                    binding.badgeIconOne.visibility = View.GONE

                } else if (hole.fairways == 1) {

                    binding.nameText.visibility = View.GONE
                    binding.avatarIcon.visibility = View.VISIBLE
                    binding.badgeIconOne.visibility = View.GONE

                } else {

                    binding.nameText.visibility = View.GONE
                    binding.avatarIcon.visibility = View.GONE
                    binding.badgeIconOne.visibility = View.VISIBLE
                }

                // Null greens shows roleText, 1 shows badgeIconTwo and any other value shows
                // statusIcon, so exactly one of the three is visible.
                if (hole.greens == null) {

                    binding.roleText.visibility = View.VISIBLE
                    binding.badgeIconTwo.visibility = View.GONE
                    binding.statusIcon.visibility = View.GONE

                } else if (hole.greens == 1) {

                    binding.roleText.visibility = View.GONE
                    binding.badgeIconTwo.visibility = View.VISIBLE
                    binding.statusIcon.visibility = View.GONE

                } else {

                    binding.roleText.visibility = View.GONE
                    binding.badgeIconTwo.visibility = View.GONE
                    binding.statusIcon.visibility = View.VISIBLE
                }
            }
        }
    }
}
