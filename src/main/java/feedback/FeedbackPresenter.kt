package feedback

import app.model.MisaNexData
import app.ui.base.BaseViewModel

/**
 * The course feedback form: the member's details for the form (a guest sends none), and the end
 * of the round once the form is done.
 */
class FeedbackPresenter : BaseViewModel() {
    fun isGuest(): Boolean = getRepository().isGuest()

    fun memberId(): Int = getRepository().getMemberId()

    fun firstName(): String = getRepository().getFirstName().orEmpty()

    fun lastName(): String = getRepository().getLastName().orEmpty()

    fun email(): String = getRepository().getEmail().orEmpty()

    /** Drops the round's scores, here and in the preferences. */
    fun clearSession() {
        getCourseManager().misaNexData = MisaNexData()
        getRepository().saveScores(ArrayList<Any>())
    }

    /** Forgets the hole the round stood on. */
    fun clearState() {
        getRepository().saveCurrentHole(-1)
    }
}
