/*
 * Answers two display questions: hybrid mode is a fixed false, and the yards flag is the inverse
 * of the stored units preference.
 */
package roundscorecard

import app.ui.base.BaseViewModel
import org.koin.core.component.inject
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/** A played round's scorecard: its scoring mode and whether lengths show in yards. */
class RoundScorecardViewModel : BaseViewModel() {
    private val prefs: PrefsStore by inject()

    /** Rounds are entered as stroke play; the app records no hybrid rounds. */
    fun isHybridMode(): Boolean = false

    /** Yards unless the player chose metres. */
    fun getScorecardSettings(): Boolean = !prefs.isUnits()
}
