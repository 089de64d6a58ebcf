/*
 * Checks the country lists built from one parsed CountryListResponse: for sign-up through
 * CountryOptions, and for the account screen through AccountViewData. In the fixture the UK ids
 * arrive out of order and one entry has no id. Both lists must drop that entry and put England and
 * Scotland ahead of the server's remaining order. The placeholder appears only among the sign-up
 * entries, not in the names.
 */
package countries

import api.model.MemberProfile
import com.google.gson.Gson
import country.CountryListResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import us.fenlanex.fenlanex.presentation.models.account.AccountViewData

/**
 * The country pickers of sign-up and My Account: the server's list with the UK countries first, a
 * placeholder row before them, and countries without an id or a name left out.
 */
class CountryListTest {
    private val gson = Gson()
    /**
     * Gson fills only the fields present in the JSON, so the "No id" entry parses with an empty
     * id.
     */
    private val countries = gson.fromJson(
        """{"countryList": [
            {"id_country": 5, "countryName": "Austria"},
            {"id_country": 829, "countryName": "Scotland"},
            {"countryName": "No id"},
            {"id_country": 827, "countryName": "England"},
            {"id_country": 6, "countryName": "Belgium"}]}""",
        CountryListResponse::class.java
    )

    @Test
    fun signUpListsUkCountriesFirstAfterThePlaceholder() {
        val options = CountryOptions.create(countries)

        // The names leave out the placeholder, so there are four names.
        assertEquals(listOf("England", "Scotland", "Austria", "Belgium"), options.names)
        // The entries have one more item than the names: the placeholder with id -1, then 827 and
        // 829, then 5 and 6 in server order.
        assertEquals(listOf(-1, 827, 829, 5, 6), options.entries.map { it.countryId })
    }

    @Test
    fun myAccountSendsNoCountryUntilOneIsChosen() {
        val profile = gson.fromJson("""{"firstName": "Ann", "lastName": "Lee", "email": "ann@example.com"}""", MemberProfile::class.java)
        // The profile JSON has no country, and the last argument is null.
        val data = AccountViewData.mapFromResponse(profile, countries, null)

        assertEquals(listOf("England", "Scotland", "Austria", "Belgium"), data.countryNameList)
        // Until countryId is set, the request carries a null country.
        assertNull(data.mapToRequest(7).countryId)
        data.countryId = 829
        assertEquals(829, data.mapToRequest(7).countryId)
    }
}
