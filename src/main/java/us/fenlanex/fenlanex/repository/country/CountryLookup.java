/*
 * Declares one call that takes a country string and returns a resolved name string.
 */
package us.fenlanex.fenlanex.repository.country;

public interface CountryLookup {
    String resolveCountryName(String country);
}
