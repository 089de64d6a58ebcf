package account

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.I_2
import api.model.MemberProfile
import app.ui.base.BaseViewModel
import country.CountryListResponse
import golfapi.ApiResult
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.models.account.AccountViewData

class AccountViewModel : BaseViewModel() {

    private var job: Job = Job()
    val accountState = I_2<AccountViewData?>()
    val saveStatus = I_2<Any?>()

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
            } else if (repository.firstName != oldPass) {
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
        return accountState.e() != null
    }
    fun reloadAccount(refresh: Boolean) {
        addJob(launch {
            val info = repository.fetchAccount(repository.stateCount)
            val countries = repository.fetchCountries()
            val infoDeferred = info.await()
            val countriesDeferred = countries.await()
            handleAccountResult(infoDeferred, countriesDeferred, refresh)
        })
    }
    fun isSignedIn(): Boolean{
        return repository.isSubscribed()
    }
    fun hasPendingChanges(details: AccountViewData, oldPass: String, newPass: String, newPassConfirm: String): Boolean {
        return !details.equals(accountState.e()) || anyPasswordFilled(oldPass, newPass, newPassConfirm)
    }
    fun fetchAccountDetails(refresh: Boolean): Any {
        return repository.setUnits(refresh)
    }
    fun saveAccount(details: AccountViewData, oldPass: String, newPass: String, newPassConfirm: String) {

        addJob(launch {

            if(detailsChanged(details) && anyPasswordFilled(oldPass, newPass, newPassConfirm)) {
                val pswDeferred = repository.changePassword(repository.stateCount, oldPass, newPass).await()
                val infoDeferred = repository.updateAccount(details.mapToRequest(repository.stateCount)).await()

                // The profile result is only handled once the password change succeeded
                when(pswDeferred) {
                    is ApiResult.Success -> {
                        repository.setMac(newPass)
                        when(infoDeferred) {
                            is ApiResult.Success -> {
                                repository.setDeviceAddress(if(details.email == null) "" else details.email as String)
                                reloadAccount(true)
                            }
                            is ApiResult.Failure -> errorState.k(infoDeferred.error)
                        }
                    }
                    is ApiResult.Failure -> errorState.k(pswDeferred.error)
                }
            } else if(detailsChanged(details)) {
                val infoDeferred = repository.updateAccount(details.mapToRequest(repository.stateCount)).await()
                when(infoDeferred) {
                    is ApiResult.Success -> {
                        repository.setDeviceAddress(if(details.email == null) "" else details.email as String)
                        reloadAccount(true)
                    }
                    is ApiResult.Failure -> errorState.k(infoDeferred.error)
                }
            } else if(anyPasswordFilled(oldPass, newPass, newPassConfirm)) {
                val pswDeferred = repository.changePassword(repository.stateCount, oldPass, newPass).await()
                when(pswDeferred) {
                    is ApiResult.Success -> {
                        repository.setMac(newPass)
                        reloadAccount(true)
                    }
                    is ApiResult.Failure -> errorState.k(pswDeferred.error)
                }
            }

        })
    }
    private fun detailsChanged(details: AccountViewData): Boolean {
        return !details.equals(accountState.e())
    }
    private suspend fun handleAccountResult(
        accountResult: ApiResult<MemberProfile>,
        countries: ApiResult<CountryListResponse>,
        refresh: Boolean
    ) {
        if (accountResult is ApiResult.Success && countries is ApiResult.Success) {
            // A profile that already has a country is stored locally as well
            if(accountResult.data.countryId == null) {
                accountState.k(AccountViewData.mapFromResponse(accountResult.data, countries.data, null, refresh))
            } else {
                repository.saveProfile(accountResult.data)
                accountState.k(AccountViewData.mapFromResponse(accountResult.data, countries.data, null, refresh))
            }

        } else {
            errorState.k(
                (accountResult as? ApiResult.Failure)?.error
                    ?: (countries as? ApiResult.Failure)?.error
            )
        }
    }

    private fun anyPasswordFilled(old: String, new: String, confirm: String): Boolean {
        return old.isNotEmpty() || new.isNotEmpty() || confirm.isNotEmpty()
    }

    override fun j() {
        super.j()
        if(!job.isCancelled)
            job.cancel()
    }
}
