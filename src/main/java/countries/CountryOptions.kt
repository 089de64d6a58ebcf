/*
 * Builds two parallel lists from a country list response: CountryItem entries holding id and name,
 * and the names alone. create sorts the countries with CountryIdComparator, then copies each
 * country into both lists.
 */
package countries

import country.CountryListResponse
import country.CountryResponse
import us.fenlanex.fenlanex.presentation.models.account.CountryItem

/**
 * Wrapper for the API list of countries -> display items, number codes, names.
 */
class CountryOptions {
    val entries = ArrayList<CountryItem>()
    val names = ArrayList<String>()

    companion object FACTORY {

        fun create(countryListResponse: CountryListResponse): CountryOptions {
            val options = CountryOptions()
            options.names.clear()
            options.entries.clear()
            // This leading entry with id -1 has no name beside it, so names[i] matches entries[i +
            // 1].
            options.entries.add(CountryItem(-1, ""))
            // Countries with ids in 827..830 come first; the others keep their order after them.
            val range = IntRange(827, 830)
            val sortedList = countryListResponse.countryList.sortedWith(CountryIdComparator(range, Int.MAX_VALUE)).toList()
            sortedList.forEach { countryEntry ->
                countryEntry.countryId?.let { id ->
                    countryEntry.countryName?.let { name ->
                        options.entries.add(CountryItem(id, name))
                        options.names.add(name)
                    }
                }
            }
            return options
        }

        private class CountryIdComparator(private val range: IntRange, private val fallbackId: Int) : Comparator<CountryResponse> {
            override fun compare(country1: CountryResponse, country2: CountryResponse): Int {
                // Each id becomes a sort key: the id itself inside range, fallbackId outside it or
                // when null. For example, ids 5, 829 and 827 get keys MAX_VALUE, 829 and 827, so
                // they sort as 827, 829, 5.
                val id1 = country1.countryId?.let { code ->
                    if (range.contains(code)) {
                        country1.countryId
                    } else {
                        fallbackId
                    }
                } ?: fallbackId
                val id2 = country2.countryId?.let { code ->
                    if (range.contains(code)) {
                        country2.countryId
                    } else {
                        fallbackId
                    }
                } ?: fallbackId
                return compareValues(id1, id2)
            }
        }
    }
}
