/*
 * Lays out a golf scorecard as a RecyclerView list of hole rows plus summary rows, computing the
 * totals here and passing them to ScorecardHoleHolder. For each bound position, buildRowValues
 * maps the list position to a hole index (or -1 for a summary row), a row type and the sums for
 * summary rows. setData supplies the holes and redraws every row. The row-type integers must match
 * the holder's constants, since the holder picks its branch from them.
 */
package round.scoring

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProfileCardBinding
import round.scoring.HoleList.HoleData

class ScorecardAdapter : RecyclerView.Adapter<ScorecardHoleHolder>() {

    /**
     * Never changed in this class, so hole rows carry type 0, which matches none of the summary
     * constants and sends the holder to its per-hole branch.
     */
    private var viewType: Int = 0
    private var holes = ArrayList<HoleData>()
    private var showYards = true

    /**
     * On a card longer than nine holes, row 9 uses typeHole for the front-nine total, the
     * second-to-last row uses typeFrontTotal for the back-nine sums, and the last row uses
     * typeBackTotal for the whole card.
     */
    private val typeHole = 1
    private val typeFrontTotal = 2
    private val typeBackTotal = 3

    // Rows are the holes; with more than nine holes a total row follows the ninth hole,
    // and the last two rows hold the back-nine total and the overall total.
    // Returns row index, row type, scores, yards, par and putts.
    private fun buildRowValues(index: Int): Array<Int> {
        var rowType = 0
        var rowIndex = index
        var par = 0
        var yards = 0
        var scores = 0
        var putts = 0
        // Rows before index 9 that are not the last row are always holes. On an empty card,
        // itemCount is 1, so index 0 lands here and becomes a total row of zeros.
        if (index >= 9 || index >= holes.size - 1) {
            if (holes.size <= 9) {
                if (index <= holes.size - 1) {
                    rowType = viewType
                    rowIndex = index
                } else {
                    rowType = typeBackTotal
                    rowIndex = -1
                    putts = sumCount()
                    scores = sumScores()
                    yards = sumYards()
                    par = sumPar()
                }
            } else {
                if (index < 9) {
                    rowType = viewType
                    rowIndex = index
                } else if (index == 9) {
                    rowType = typeHole
                    rowIndex = -1
                    putts = sumFrontNineCount()
                    scores = sumFrontNineScores()
                    yards = sumFrontNineYards()
                    par = sumFrontNinePar()
                } else if (index > 9 && index < itemCount - 2) {
                    // After the inserted front-nine row, list positions run one ahead of hole
                    // indexes. With 18 holes, rows 10 to 18 show holes 9 to 17, row 19 the
                    // back-nine sums and row 20 the card total.
                    rowIndex = index - 1
                    rowType = viewType
                } else if (index == itemCount - 2) {
                    rowType = typeFrontTotal
                    rowIndex = -1
                    putts = sumBackNineCount()
                    scores = sumBackNineScores()
                    yards = sumBackNineYards()
                    par = sumBackNinePar()
                } else if (index == itemCount - 1) {
                    rowType = typeBackTotal
                    rowIndex = -1
                    putts = sumCount()
                    scores = sumScores()
                    yards = sumYards()
                    par = sumPar()
                }
            }
        } else {
            rowType = viewType
            rowIndex = index
        }
        return arrayOf(rowIndex, rowType, scores, yards, par, putts)
    }

    /**
     * The back nine is every hole from index 9 onward, so on a card longer than 18 holes all the
     * extra holes are added here.
     */
    fun sumBackNineYards(): Int {
        return holes.filterIndexed { index, _ -> index >= 9 }.sumOf {
            it.yards
        }
    }

    fun sumBackNinePar(): Int {
        return holes.filterIndexed { index, _ -> index >= 9 }.sumOf {
            it.par
        }
    }

    /**
     * The Count sums add putts.
     */
    fun sumBackNineCount(): Int {
        return holes.filterIndexed { index, _ -> index >= 9 }.sumOf {
            it.putts
        }
    }

    fun sumBackNineScores(): Int {
        return holes.filterIndexed { index, _ -> index >= 9 }.sumOf {
            it.score
        }
    }

    fun sumFrontNineYards(): Int {
        return holes.filterIndexed { index, _ -> index < 9 }.sumOf {
            it.yards
        }
    }

    fun sumFrontNinePar(): Int {
        return holes.filterIndexed { index, _ -> index < 9 }.sumOf {
            it.par
        }
    }

    fun sumFrontNineCount(): Int {
        return holes.filterIndexed { index, _ -> index < 9 }.sumOf {
            it.putts
        }
    }

    fun sumFrontNineScores(): Int {
        return holes.filterIndexed { index, _ -> index < 9 }.sumOf {
            it.score
        }
    }

    fun sumYards(): Int {
        return holes.sumOf {
            it.yards
        }
    }

    fun sumPar(): Int {
        return holes.sumOf {
            it.par
        }
    }

    fun sumCount(): Int {
        return holes.sumOf {
            it.putts
        }
    }

    fun sumScores(): Int {
        return holes.sumOf {
            it.score
        }
    }

    /**
     * viewType is ignored: every row inflates the same card layout, and bind shows or hides its
     * parts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScorecardHoleHolder {
        val binding = ProfileCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScorecardHoleHolder(binding)
    }

    /**
     * Keeps the given list itself rather than a copy. notifyDataSetChanged rebinds every row,
     * including the totals.
     */
    fun setData(data: ArrayList<HoleData>, yards: Boolean) {
        holes = data
        showYards = yards
        notifyDataSetChanged()
    }

    /**
     * A card of up to nine holes gets one extra total row; a longer card gets three (front, back
     * and overall). So 9 holes give 10 rows and 18 give 21.
     */
    override fun getItemCount(): Int = if (holes.size <= 9) holes.size + 1 else holes.size + 3

    override fun onBindViewHolder(holder: ScorecardHoleHolder, index: Int) {

        if (index < 0) return

        val rowValues = buildRowValues(index)
        // A position of -1 marks a summary row, so no hole is passed and the holder shows the sums
        // instead.
        val position = rowValues[0]
        holder.bind(
            hole = if (position > -1) (holes[position]) else null,
            position = position,
            type = rowValues[1],
            scores = rowValues[2],
            yards = rowValues[3],
            par = rowValues[4],
            showYards = showYards,
            count = rowValues[5]
        )
    }

}
