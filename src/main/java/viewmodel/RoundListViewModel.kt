/*
 * Each call starts a coroutine on the IO dispatcher and waits on repository requests there.
 * Results are posted with postValue because they are not on the main thread, and every failure
 * goes to the base errorEvents. Observers read rounds for the list and details for one round.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import api.model.RoundStatistics
import api.model.scorecard.CourseScorecard
import api.model.tee.CourseTee
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import response.RoundListItem

/**
 * My Rounds: the member's played rounds, one round's details with its course's scorecard and tees,
 * and deleting a round on the server. Failures go to errorEvents.
 */
class RoundListViewModel : BaseViewModel() {
    /**
     * Filled by loadRounds with the server's round list; deleteRound refills it.
     */
    val rounds = MutableLiveData<ArrayList<RoundListItem>?>()
    /**
     * Holds the round, the scorecard and the tees together; set to null when any of the three
     * requests fails.
     */
    val details = MutableLiveData<Triple<RoundStatistics, CourseScorecard, CourseTee>?>()

    /** The first page of rounds, newest first as the server lists them. */
    fun loadRounds() {
        launch(Dispatchers.IO) {
            // Only page 1 is requested, so later pages are never loaded here.
            when (val result = getRepository().fetchRounds(1).await()) {
                is ApiResult.Success -> rounds.postValue(result.data.roundsList)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    fun loadRoundDetails(id: Int, courseId: String) {
        launch(Dispatchers.IO) {
            // The three requests run one after another, and all three are made even when an
            // earlier one has failed.
            val round = getRepository().fetchRoundDetails(id).await()
            val scorecard = getRepository().fetchScorecard(courseId).await()
            val tee = getRepository().getCourseTeeDetails(courseId).await()
            // Only the first failure, in the order round, scorecard, tee, is reported. If the
            // scorecard and the tee both fail, only the scorecard error is posted.
            val failure = listOf(round, scorecard, tee).filterIsInstance<ApiResult.Failure>().firstOrNull()
            if (failure != null) {
                details.postValue(null)
                errorEvents.postValue(failure.error)
            } else {
                // With no Failure found, the casts assume every other result is a Success.
                details.postValue(
                    Triple(
                        (round as ApiResult.Success).data,
                        (scorecard as ApiResult.Success).data,
                        (tee as ApiResult.Success).data
                    )
                )
            }
        }
    }

    /** Deletes the round, then reloads the list. */
    fun deleteRound(id: Int) {
        launch(Dispatchers.IO) {
            when (val result = getRepository().deleteRound(id).await()) {
                is ApiResult.Success -> loadRounds()
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }
}
