/*
 * Ends the round through the base class and the course manager. It also reads the round's course
 * id from the course manager on each access.
 */
package summary

import app.model.MisaNexData
import app.ui.base.BaseViewModel

/**
 * The round summary. Closing it resets the round (resetRound); the play menu
 * reads the round state each time it opens (updateRoundMenuItems), so its continue and new-round
 * items need no refresh of their own.
 */
class RoundSummaryViewModel : BaseViewModel() {
    /** Ends the round: its scores and hole are dropped, here and in the preferences. */
    fun resetRound() {
        clearRound()
        // Runs after clearRound and swaps in a fresh MisaNexData, so the in-memory round starts
        // empty as well.
        getCourseManager().misaNexData = MisaNexData()
    }

    /** The key the summary shows for the round: the course it was played on. */
    val binHouseKey: String
        get() = getCourseManager().getCourseId()

    fun refreshContinueNewRoundButtons() = Unit

    fun refreshContinueRoundButton() = Unit
}
