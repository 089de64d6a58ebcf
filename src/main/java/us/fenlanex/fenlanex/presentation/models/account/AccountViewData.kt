/*
 * Holds the editable account form state: the member's name, email and chosen country, plus the
 * picker lists. mapFromResponse builds an instance from the profile and country list responses.
 * mapToRequest turns the form back into a profile update request. The picker list always starts
 * with a placeholder row of id -1. countryNameList carries the same names without that
 * placeholder, so name index i matches countryList index i + 1.
 */
package us.fenlanex.fenlanex.presentation.models.account

import country.CountryListResponse
import country.CountryResponse
import api.model.MemberProfile
import api.request.MemberProfile as MemberProfileRequest
import state.StateListResponse

class AccountViewData {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    /**
     * -1 means no country is chosen and matches the placeholder row.
     */
    var countryId = -1
    var showSuccessMessage = false
    val countryList = arrayListOf<CountryItem>()
    val countryNameList = arrayListOf<String>()

    constructor()

    /**
     * Copies the fields and appends the list contents into this instance's own lists;
     * showSuccessMessage stays at its default false in the copy.
     */
    constructor(other: AccountViewData): this() {
        firstName = other.firstName
        lastName = other.lastName
        email = other.email
        countryId = other.countryId
        countryList.addAll(other.countryList)
        countryNameList.addAll(other.countryNameList)
    }

    companion object {
        fun mapFromResponse(
            r1: MemberProfile,
            r2: CountryListResponse,
            states: StateListResponse?,
            showSuccessMessage: Boolean = false
        ): AccountViewData {
            return AccountViewData().apply {
                this.showSuccessMessage = showSuccessMessage
                firstName = r1.firstName
                lastName = r1.lastName
                // A missing profile country becomes -1, selecting the placeholder.
                countryId = r1.countryId ?: -1
                email = r1.email

                countryList.clear()
                countryList.clear()

                countryList.add(
                    CountryItem(
                        countryId = -1,
                        countryName = ""
                    )
                )

                // UK country ids sort first; all other countries follow in their original order
                class CountryIdComparator(private val maxValue: Int): Comparator<CountryResponse> {
                    // Ids 827..830 compare by their own value, and every other id maps to
                    // maxValue. The others therefore tie, and the stable sortedWith keeps their
                    // response order. For example, ids [5, 829, 827] sort to [827, 829, 5].
                    private val ukIds = 827..830
                    override fun compare(a: CountryResponse, b: CountryResponse): Int {
                        val id1 = if (a.countryId in ukIds) a.countryId else maxValue
                        val id2 = if (b.countryId in ukIds) b.countryId else maxValue
                        return compareValues(id1, id2)
                    }
                }

                // Entries missing either an id or a name are left out of both lists, which keeps
                // the two lists aligned.
                r2.countryList.sortedWith(CountryIdComparator(maxValue = Int.MAX_VALUE)).toList().forEach {
                    val countryId = it.countryId
                    val countryName = it.countryName
                    if (countryId != null && countryName != null) {
                        countryList.add(
                            CountryItem(
                                countryId = countryId,
                                countryName = countryName
                            )
                        )
                        countryNameList.add(countryName)
                    }
                }

                // State names are read here but not kept
                if (states != null) {
                    for (state in states.stateList) {
                        if (state.stateId != null) {
                            state.stateName
                        }
                    }
                }
            }
        }

        /**
         * Same mapping without states or sorting; countries keep the order of the response.
         */
        fun mapFromResponse(
            r1: MemberProfile,
            r2: CountryListResponse,
            showSuccessMessage: Boolean = false
        ): AccountViewData {
            return AccountViewData().apply {
                this.showSuccessMessage = showSuccessMessage
                firstName = r1.firstName
                lastName = r1.lastName
                countryId = r1.countryId ?: -1
                email = r1.email

                countryList.clear()
                countryList.clear()

                countryList.add(
                    CountryItem(
                        countryId = -1,
                        countryName = ""
                    )
                )

                for (country in r2.countryList) {
                    val countryId = country.countryId
                    if (countryId != null) {
                        val countryName = country.countryName
                        if (countryName != null) {
                            countryList.add(
                                CountryItem(
                                    countryId = countryId,
                                    countryName = countryName
                                )
                            )
                            countryNameList.add(countryName)
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when other is non-null and the names, email and countryId match. The lists and
     * showSuccessMessage are not compared.
     */
    fun equals(other: AccountViewData?): Boolean {
        return firstName == other?.firstName
           && lastName == other?.lastName
           && email == other?.email
           && other != null && countryId == other.countryId
    }

    /**
     * countryId is copied only when a real country is chosen. With the placeholder (-1) selected,
     * the request keeps whatever countryId it was built with.
     */
    fun mapToRequest(memberId: Int): MemberProfileRequest {
        val vd = this
        return MemberProfileRequest(memberId).apply {
            firstName = vd.firstName
            lastName = vd.lastName
            email = vd.email
            if (vd.countryId > -1) {
                countryId = vd.countryId
            }
        }
    }

    override fun toString(): String {
        return "MyAccountViewData(firstName=$firstName, lastName=$lastName, email=$email, countryId=$countryId, showSuccessMessage=$showSuccessMessage, countryList=${countryList}, countryNameList=${countryNameList})"
    }
}
