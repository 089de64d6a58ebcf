/*
 * Holds a location and a phone number as read-only strings.
 */
package app.geo

class ContactInfo(
    val location: String,
    val phone: String
) {
}
