package us.fenlanex.fenlanex.presentation.models.account

/**
 * One entry in the country picker; id -1 with an empty name is the "none selected" row. The
 * subscription's country step also keeps the two-letter code and the name the device gives it.
 */
class CountryItem(
    val countryId: Int,
    val countryName: String,
    val countryCode: String? = null,
    val flagRes: String? = null
)
