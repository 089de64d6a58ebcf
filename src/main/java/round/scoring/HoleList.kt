/*
 * Assembles per-hole round data from a round's statistics, the course scorecard and the tee. build
 * picks the tee that was played, gathers its yardages plus the par and handicap arrays, then walks
 * the hole scores by index. For each index it reads the same position from every array to form one
 * HoleData. The hole score list alone sets how many holes are produced and which indexes are read.
 */
package round.scoring

import api.model.scorecard.CourseScorecard
import api.model.RoundStatistics
import api.model.tee.CourseTee

class HoleList(val holes: ArrayList<HoleData>) {

    class HoleData(
        val score: Int,
        val putts: Int,
        val fairways: Int?,
        val greens: Int?,
        val yards: Int,
        val par: Int,
        val hcp: Int,
    )

    companion object {
        fun build(handicap: RoundStatistics, scorecard: CourseScorecard, tee: CourseTee): HoleList {
            // Picks the tee whose teeId equals the round's id_courseTeeType; the result is null
            // when there is no tee list or no tee matches.
            val tees = tee.teesList?.firstOrNull { it.teeId == handicap.id_courseTeeType }

            // Without yardages for the played tee, every hole gets -1.
            val ydsHole = tees?.ydsHole ?: arrayListOf<Int>().also { list ->
                handicap.holeScores?.forEachIndexed { _, _ -> list.add(-1) }
            }

            // scorecardList wins whenever it is non-null; only otherwise is wmnScorecardList used,
            // and only the first entry of either supplies par and handicap values.
            val parArray = if (scorecard.scorecardList != null) {
                scorecard.scorecardList.first().parArray ?: arrayListOf<Int>()
            } else {
                scorecard.wmnScorecardList?.first()?.parArray ?: arrayListOf<Int>()
            }
            val hcpArray = if (scorecard.scorecardList != null) {
                scorecard.scorecardList.first().hcpArray ?: arrayListOf<Int>()
            } else {
                scorecard.wmnScorecardList?.first()?.hcpArray ?: arrayListOf<Int>()
            }

            val list = arrayListOf<HoleData>()

            handicap.holeScores?.onEachIndexed { index, score ->
                val putts = if (handicap.holePutts != null) handicap.holePutts[index] else -1
                // putts, fairways and greens become -1 when their whole list is null. Below, only
                // putts maps a null element to 0, so fairways and greens keep null entries as
                // null.
                val fairways = if (handicap.holeFairways != null) handicap.holeFairways[index] else -1
                val greens = if (handicap.holeGreens != null) handicap.holeGreens[index] else -1

                val hole = HoleData(
                    score = score ?: 0,
                    putts = putts ?: 0,
                    fairways = fairways,
                    greens = greens,
                    yards = ydsHole[index],
                    par = parArray[index],
                    hcp = hcpArray[index],
                )
                list.add(hole)
            }
            return HoleList(list)
        }
    }
}
