/*
 * Holds the state of the country step and saves the user's choice to the member profile. It
 * fetches the country list and keeps the valid entries as CountryItem objects, with a parallel
 * list of names for the spinner. It remembers the chosen item by adapter position. Failures from
 * the fetch, the account update or the profile reload are posted to networkErrors, which is the
 * base class's errorEvents. The list must be loaded before selectCountry can succeed, and
 * submitCountry does nothing until a country is selected.
 */
package subscription.addcountry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import androidx.lifecycle.MutableLiveData
import api.request.MemberProfile
import app.ui.base.AlertChannel
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.launch
import us.fenlanex.fenlanex.presentation.models.account.CountryItem
import org.koin.core.component.inject
import country.CountryListResponse
import us.fenlanex.fenlanex.repository.country.CountryLookup

class AddCountryViewModel : BaseViewModel() {
    private val repository @JvmName("repositoryOf") get() = getRepository()
    val networkErrors get() = errorEvents

    /**
     * Holds the countryNames instance itself, so a later successful load clears and refills the
     * same list that observers last received.
     */
    private val countryListLiveData = MutableLiveData<ArrayList<String>>()
    private val selectionEvent = AlertChannel<Boolean>()
    /**
     * countryItems and countryNames change only together and stay in the same order, so index i in
     * each matches adapter position i + 1.
     */
    private val countryItems = ArrayList<CountryItem>()
    private val countryNames = ArrayList<String>()
    private val countryRepository by inject<CountryLookup>()

    private var selectedCountry: CountryItem? = null
    /**
     * Adapter position of the current selection; it stays -1 until selectCountry succeeds.
     */
    private var selectedPosition: Int = -1

    private fun addJob(newJob: Job) = setJob(newJob)

    fun getCountryList2(): MutableLiveData<ArrayList<String>> = countryListLiveData

    fun getSelectedPosition(): Int = selectedPosition

    fun getSelectionEvent(): AlertChannel<Boolean> = selectionEvent

    /**
     * True only once selectCountry has stored an item whose id is not null.
     */
    fun hasSelectedCountry(): Boolean = selectedCountry?.countryId != null

    fun loadCountries() {
        addJob(launch {
            repository.fetchCountries().await().handleCountryResponse()
        })
    }

    fun selectCountry(position: Int): Boolean {
        // A rejected position keeps the previous selection. With three countries, position 3 picks
        // index 2 and position 4 returns false.
        if (position == 0 || countryItems.isEmpty() || position - 1 !in countryItems.indices) return false
        selectedCountry = countryItems[position - 1]
        selectedPosition = position
        return true
    }

    fun submitCountry() {
        if (!hasSelectedCountry()) return
        val member = MemberProfile(repository.getMemberId()).apply {
            countryId = selectedCountry?.countryId
        }
        // Runs on the IO dispatcher, so results are sent with postValue rather than set directly.
        launch(Dispatchers.IO) {
            // Any result that is neither Success nor Failure posts null to networkErrors.
            when (val saved = repository.updateAccount(member).await()) {
                is ApiResult.Success -> {
                    // After a successful update, the profile is fetched again and stored locally
                    // before success is signalled.
                    when (val profile = repository.fetchMemberById(repository.getMemberId()).await()) {
                        is ApiResult.Success -> {
                            repository.saveMemberProfile(profile.data)
                            selectionEvent.postValue(true)
                        }
                        else -> networkErrors.postValue((profile as? ApiResult.Failure)?.error)
                    }
                }
                else -> networkErrors.postValue((saved as? ApiResult.Failure)?.error)
            }
        }
    }

    private fun ApiResult<*>.handleCountryResponse() {
        when (this) {
            is ApiResult.Success -> {
                // This cast throws if a successful result carries any other type.
                val countryUpdate = data as CountryListResponse
                countryItems.clear()
                countryNames.clear()
                // Entries lacking an id, a name, a short code or a resolvable flag are dropped.
                // sortedBy is stable, so ids [5, 830, 2, 827] end up as [827, 830, 5, 2].
                countryUpdate.countryList
                    .mapNotNull { item ->
                        val countryId = item.countryId ?: return@mapNotNull null
                        val countryName = item.countryName ?: return@mapNotNull null
                        val countryCode = item.countryNameShort ?: return@mapNotNull null
                        val flagRes = countryRepository.resolveCountryName(countryCode) ?: return@mapNotNull null
                        CountryItem(countryId, countryName, countryCode, flagRes)
                    }
                    // Ids 827..830 come first in id order; all other countries keep their order after them.
                    .sortedBy { if (it.countryId in 827..830) it.countryId else Int.MAX_VALUE }
                    .toList()
                    .forEach { country ->
                        countryItems += country
                        // The name was checked for null when the item was built, so this assertion
                        // holds.
                        countryNames += country.countryName!!
                    }
                countryListLiveData.postValue(countryNames)
            }
            else -> networkErrors.postValue((this as? ApiResult.Failure)?.error)
        }
    }
}
