/*
 * Mutable per-hole entry. A null value means not yet entered: the counters start from null, and
 * the fairway and green toggles cycle through three states.
 */
package app.model

/**
 * One hole of the round in play: its par and handicap from the scorecard and what the player
 * entered. Score, putts, fairway and green stay null until entered. Saved as JSON with the round.
 */
class MisaNexHole(
    val holeNumber: Int = 0,
    val par: Int? = null,
    val hcp: Int? = null,
    var score: Int? = null,
    var putts: Int? = null,
    var fairway: Boolean? = null,
    var green: Boolean? = null,
) {
    fun holeNumber(): Int = holeNumber

    fun par(): Int? = par

    fun score(): Int? = score

    /**
     * Returns 0 both when no putts were entered and when 0 putts were entered; hasPutts tells the
     * two apart.
     */
    fun putts(): Int = putts ?: 0

    fun hasPutts(): Boolean = putts != null

    fun fairwayHit(): Boolean? = fairway

    fun greenInRegulation(): Boolean? = green

    fun increaseScore() {
        // The first increase from null gives 1.
        score = (score ?: 0) + 1
    }

    /** Below one stroke the score is cleared again. */
    fun decreaseScore() {
        // For example, 3 becomes 2 and 1 becomes null, so a score can never be 0.
        score = score?.let { if (it > 1) it - 1 else null }
    }

    fun increasePutts() {
        putts = (putts ?: 0) + 1
    }

    /** Below no putts the putts are cleared again. */
    fun decreasePutts() {
        // Unlike the score, putts may be 0: 1 becomes 0, and 0 becomes null.
        putts = putts?.let { if (it > 0) it - 1 else null }
    }

    /** Not entered, hit, missed, then not entered again. */
    fun toggleFairway() {
        fairway = next(fairway)
    }

    fun toggleGreen() {
        green = next(green)
    }

    /**
     * Gives null, then true, then false, then null again.
     */
    private fun next(value: Boolean?): Boolean? = when (value) {
        null -> true
        true -> false
        false -> null
    }

    /**
     * All the fields are immutable values, so the copy's later changes stay independent of this
     * hole.
     */
    fun copy(): MisaNexHole = MisaNexHole(holeNumber, par, hcp, score, putts, fairway, green)
}
