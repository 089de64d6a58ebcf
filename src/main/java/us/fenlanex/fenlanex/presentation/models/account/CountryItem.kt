package us.fenlanex.fenlanex.presentation.models.account

/**
 * One entry in the country picker; id -1 with an empty name is the "none selected" row.
 */
class CountryItem(
    val countryId: Int,
    val countryName: String
)
