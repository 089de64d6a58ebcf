/*
 * Backs an account screen by loading the member profile and the country list into accountState,
 * checking edits, and sending profile and password changes through the repository. reloadAccount
 * starts both fetches and waits for both. handleAccountResult then posts either mapped view data
 * or the first failure to errorEvents. saveAccount chooses its requests by comparing the edited
 * data with accountState and checking the password fields. Every successful save calls
 * reloadAccount(true), so accountState ends up holding what the server returned.
 */
package account

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.MutableLiveData
import api.model.MemberProfile
import app.ui.base.BaseViewModel
import country.CountryListResponse
import golfapi.ApiResult
import org.koin.core.component.inject
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.models.account.AccountViewData
import us.fenlanex.fenlanex.presentation.models.account.CountryItem
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

class AccountViewModel : BaseViewModel() {

    /**
     * Holds only the most recently launched coroutine, because addJob overwrites it on every
     * launch, so onCleared cancels just that one.
     */
    private var job: Job = Job()
    /**
     * Calls getRepository() on every access rather than keeping a reference.
     */
    private val repository @JvmName("repositoryOf") get() = getRepository()
    private val prefs: PrefsStore by inject()
    val accountState = MutableLiveData<AccountViewData?>()
    val saveStatus = MutableLiveData<Any?>()
    val stateList = MutableLiveData<ArrayList<CountryItem>?>()
    val networkError get() = errorEvents

    /**
     * Returns the string resource of the first failed check, or null when every check passes.
     * Checks run in order: names, then email, then passwords. The password checks run only when at
     * least one of the three fields is non-empty.
     */
    fun validateAccount(details: AccountViewData, oldPass: String, newPass: String, newPassConfirm: String): Int? {
        if (details.firstName.isNullOrBlank() || details.lastName.isNullOrBlank()) {
            return R.string.error_fill_in
        }

        if (!isValidEmail(details.email)) {
            return R.string.error_enter_valid_email
        }

        if(anyPasswordFilled(oldPass, newPass, newPassConfirm)) {
            if(oldPass.isBlank()) {
                return R.string.error_enter_password
            } else if (repository.getPassword() != oldPass) {
                return R.string.error_current_password_wrong
            } else if(!isValidPassword(newPass)) {
                return R.string.error_short_password
            } else if(newPass != newPassConfirm) {
                return R.string.error_password_not_matches
            }
        }
        return null
    }
    fun hasAccount(): Boolean {
        return accountState.value != null
    }
    fun reloadAccount(refresh: Boolean) {
        addJob(launch {
            // Both requests are started before either is awaited, so they run at the same time,
            // and handleAccountResult receives both results together.
            val info = repository.fetchMemberById(repository.getMemberId())
            val countries = repository.fetchCountries()
            val infoDeferred = info.await()
            val countriesDeferred = countries.await()
            handleAccountResult(infoDeferred, countriesDeferred, refresh)
        })
    }
    /** The switch: the units preference. */
    fun isSignedIn(): Boolean{
        return prefs.isUnits()
    }

    /**
     * Writes the same units preference that isSignedIn reads.
     */
    fun updatePreference(enabled: Boolean) {
        prefs.setUnits(enabled)
    }

    fun logout() = logoutUser()
    fun hasPendingChanges(details: AccountViewData, oldPass: String, newPass: String, newPassConfirm: String): Boolean {
        // Before any load accountState is null, and equals(null) is false, so this reports pending
        // changes until the first profile is posted.
        return !details.equals(accountState.value) || anyPasswordFilled(oldPass, newPass, newPassConfirm)
    }
    fun fetchAccountDetails(refresh: Boolean) {
        reloadAccount(refresh)
    }
    fun saveAccount(details: AccountViewData, oldPass: String, newPass: String, newPassConfirm: String) {

        addJob(launch {

            // When both changed, the password request is awaited first and the profile update
            // second. The profile update is therefore sent whatever the password result turns out
            // to be.
            if(detailsChanged(details) && anyPasswordFilled(oldPass, newPass, newPassConfirm)) {
                val pswDeferred = repository.changePassword(repository.getMemberId(), oldPass, newPass).await()
                val infoDeferred = repository.updateAccount(details.mapToRequest(repository.getMemberId())).await()

                // The profile result is only handled once the password change succeeded
                when(pswDeferred) {
                    is ApiResult.Success -> {
                        repository.savePassword(newPass)
                        when(infoDeferred) {
                            is ApiResult.Success -> {
                                repository.saveEmail(details.email ?: "")
                                // Reloading replaces accountState, so a later hasPendingChanges
                                // compares against the newly saved data.
                                reloadAccount(true)
                            }
                            is ApiResult.Failure -> errorEvents.postValue(infoDeferred.error)
                        }
                    }
                    is ApiResult.Failure -> errorEvents.postValue(pswDeferred.error)
                }
            } else if(detailsChanged(details)) {
                val infoDeferred = repository.updateAccount(details.mapToRequest(repository.getMemberId())).await()
                when(infoDeferred) {
                    is ApiResult.Success -> {
                        repository.saveEmail(details.email ?: "")
                        reloadAccount(true)
                    }
                    is ApiResult.Failure -> errorEvents.postValue(infoDeferred.error)
                }
            } else if(anyPasswordFilled(oldPass, newPass, newPassConfirm)) {
                // Only the three password fields differ from the loaded data here, so the profile
                // is left untouched.
                val pswDeferred = repository.changePassword(repository.getMemberId(), oldPass, newPass).await()
                when(pswDeferred) {
                    is ApiResult.Success -> {
                        repository.savePassword(newPass)
                        reloadAccount(true)
                    }
                    is ApiResult.Failure -> errorEvents.postValue(pswDeferred.error)
                }
            }

        })
    }
    /**
     * Uses the same comparison as hasPendingChanges but ignores the password fields.
     */
    private fun detailsChanged(details: AccountViewData): Boolean {
        return !details.equals(accountState.value)
    }
    private suspend fun handleAccountResult(
        accountResult: ApiResult<MemberProfile>,
        countries: ApiResult<CountryListResponse>,
        refresh: Boolean
    ) {
        // View data is posted only when both results succeed. Otherwise the profile failure is
        // reported ahead of the country failure, and a country failure is reported only when the
        // profile request succeeded.
        if (accountResult is ApiResult.Success && countries is ApiResult.Success) {
            // A profile that already has a country is stored locally as well
            if(accountResult.data.countryId == null) {
                accountState.postValue(AccountViewData.mapFromResponse(accountResult.data, countries.data, null, refresh))
            } else {
                repository.saveMemberProfile(accountResult.data)
                accountState.postValue(AccountViewData.mapFromResponse(accountResult.data, countries.data, null, refresh))
            }

        } else {
            errorEvents.postValue(
                (accountResult as? ApiResult.Failure)?.error
                    ?: (countries as? ApiResult.Failure)?.error
            )
        }
    }

    /**
     * Uses isNotEmpty, so a field holding only spaces counts as filled. For example, an old
     * password of "  " enters the password checks and returns error_enter_password.
     */
    private fun anyPasswordFilled(old: String, new: String, confirm: String): Boolean {
        return old.isNotEmpty() || new.isNotEmpty() || confirm.isNotEmpty()
    }

    private fun addJob(newJob: Job) {
        job = newJob
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels only the last recorded job, and skips the call if that job is already cancelled.
        if(!job.isCancelled)
            job.cancel()
    }
}
