/*
 * Exposes read-only values for the scorecard, each recomputed on access from the course manager,
 * the repository or the preferences; nothing is cached.
 */
package scorecard

import app.ui.base.BaseViewModel
import org.koin.core.component.inject
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/** The live scorecard of the round in play, kept by the member on this phone. */
class ScorecardViewModel : BaseViewModel() {
    private val prefs: PrefsStore by inject()

    /** True while the round stands on a hole of its card. */
    val isCorrectHole: Boolean
        get() = getCourseManager().getMisaNexCurrentHole() != null

    /** The card is always the member's own: the app scores one player. */
    val isTheSamePlayer: Boolean = true

    /**
     * A missing name comes back as an empty string, never null; the same holds for the last name.
     */
    val playerFirstName: String
        get() = getRepository().getFirstName().orEmpty()

    val playerLastName: String
        get() = getRepository().getLastName().orEmpty()

    /** Lengths show in yards unless the player chose metres. */
    fun isYards(): Boolean = !prefs.isUnits()
}
