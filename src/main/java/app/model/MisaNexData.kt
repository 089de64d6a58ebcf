/*
 * setup must run first: it builds one hole per number and stores the tee's yards. addProducts then
 * restores saved entries onto those holes. The totals, checks and getScores read that one shared
 * hole list, and copyFrom replaces it with copies. Before setup the list is empty, so the totals
 * are 0, hasScore is false and isRoundFinished is false.
 */
package app.model

import api.model.scorecard.ScorecardItem
import api.model.tee.TeeItem
import round.scoring.HoleList

/**
 * The round in play: one MisaNexHole per hole, with par and handicap from the first scorecard
 * and the yards of the tee played.
 */
class MisaNexData {
    private val holes = ArrayList<MisaNexHole>()
    /**
     * Indexed by hole number minus one, so yards[0] belongs to hole 1.
     */
    private var yards: List<Int> = emptyList()

    val holeCount: Int
        get() = holes.size

    fun holeCount(): Int = holes.size

    fun setup(scorecardList: ArrayList<ScorecardItem>?, holeCount: Int, tee: TeeItem?) {
        // Clearing first means a repeated setup starts a fresh round instead of appending holes.
        holes.clear()
        val card = scorecardList?.firstOrNull()
        for (number in 1..holeCount) {
            // Par and handicap come from the arrays at index number-1, and a short array leaves
            // them null. For example, with holeCount 18 and a nine-entry parArray, holes 10 to 18
            // have a null par.
            holes.add(MisaNexHole(number, card?.parArray?.getOrNull(number - 1), card?.hcpArray?.getOrNull(number - 1)))
        }
        yards = tee?.ydsHole ?: emptyList()
    }

    /** Puts the saved entries back on their holes. */
    fun addProducts(saved: List<MisaNexHole>) {
        // An entry whose hole number is not in the current list is dropped. Par and handicap
        // always stay as setup set them; only the entered values are copied.
        saved.forEach { entry ->
            findHole(entry.holeNumber)?.apply {
                score = entry.score
                putts = entry.putts
                fairway = entry.fairway
                green = entry.green
            }
        }
    }

    /** The entries to save. */
    fun products(): ArrayList<MisaNexHole> = ArrayList(holes)

    fun hole(number: Int): MisaNexHole? = findHole(number)

    fun findHole(number: Int): MisaNexHole? = holes.firstOrNull { it.holeNumber == number }

    fun totalFairways(): Int = holes.count { it.fairway == true }

    fun totalGreens(): Int = holes.count { it.green == true }

    /**
     * A hole with no putts entered adds 0, and the same holds for score in totalScore.
     */
    fun totalPutts(): Int = holes.sumOf { it.putts ?: 0 }

    fun totalScore(): Int = holes.sumOf { it.score ?: 0 }

    /**
     * all() is true on an empty list, so this returns true before setup; isRoundFinished guards
     * against that with isNotEmpty.
     */
    fun isAllDataEntered(): Boolean = holes.all { it.score != null && it.putts != null }

    fun hasScore(): Boolean = holes.any { it.score != null }

    fun isRoundFinished(): Boolean = holes.isNotEmpty() && holes.all { it.score != null }

    /** The holes as scorecard rows; a missing value shows as none, yards unknown as -1. */
    fun getScores(): ArrayList<HoleList.HoleData> = holes.mapTo(ArrayList()) {
        // For example, hole 3 with score 5, no putts and fairway false gives score 5, putts 0,
        // fairways 0 and greens null. Its yards are yards[2], or -1 when the tee list is shorter.
        HoleList.HoleData(
            score = it.score ?: 0,
            putts = it.putts ?: 0,
            fairways = it.fairway?.let { hit -> if (hit) 1 else 0 },
            greens = it.green?.let { hit -> if (hit) 1 else 0 },
            yards = yards.getOrNull(it.holeNumber - 1) ?: -1,
            par = it.par ?: 0,
            hcp = it.hcp ?: 0,
        )
    }

    fun copyFrom(other: MisaNexData) {
        holes.clear()
        // Each hole is copied, so later edits on this object never change other's holes.
        other.holes.mapTo(holes) { it.copy() }
        yards = other.yards
    }
}
