/*
 * Reads member details from the repository for the feedback form and resets the saved hole
 * afterwards.
 */
package feedback

import app.ui.base.BaseViewModel

/**
 * The course feedback form: the member's details for the form (a guest sends none; isGuest and
 * clearSession are the base's), and the end of the round once the form is done.
 */
class FeedbackPresenter : BaseViewModel() {
    fun memberId(): Int = getRepository().getMemberId()

    /**
     * orEmpty turns a missing name or email into an empty string, so callers never get null.
     */
    fun firstName(): String = getRepository().getFirstName().orEmpty()

    fun lastName(): String = getRepository().getLastName().orEmpty()

    fun email(): String = getRepository().getEmail().orEmpty()

    /** Forgets the hole the round stood on. */
    fun clearState() {
        getRepository().saveCurrentHole(-1)
    }
}
