/*
 * One subscription entry; with no SerializedName, its JSON keys come from its field names.
 */
package api.request

data class MemberProductUpdateSubscriptionItem(
    val type: String,
    val dateExpiration: String
)
