/*
 * Uppercases the code with the root locale and checks it against Java's ISO country list, then
 * asks Locale for the name in the first configured locale.
 */
package us.fenlanex.fenlanex.repository.country

import android.content.Context
import java.util.Locale

/**
 * Names a country from its two-letter code in the device's language, or gives null for a code no
 * country has.
 */
class DefaultCountryLookup(private val context: Context) : CountryLookup {
    override fun resolveCountryName(country: String?): String? {
        val code = country?.uppercase(Locale.ROOT) ?: return null
        // Without this check, getDisplayCountry would hand back the unknown code itself instead of
        // null.
        if (code !in Locale.getISOCountries()) return null
        return Locale("", code).getDisplayCountry(context.resources.configuration.locales[0])
    }
}
