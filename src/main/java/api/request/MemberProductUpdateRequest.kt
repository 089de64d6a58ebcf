/*
 * Update body for one relationship id; active starts at 0 and subscriptionList at null, and
 * callers may set both after construction.
 */
package api.request

import com.google.gson.annotations.SerializedName

class MemberProductUpdateRequest(
    @field:SerializedName("id_relationship") val relationshipId: Int
) {
    @SerializedName("active")
    var active: Int = 0

    @SerializedName("subscriptionList")
    var subscriptionList: List<MemberProductUpdateSubscriptionItem>? = null
}
