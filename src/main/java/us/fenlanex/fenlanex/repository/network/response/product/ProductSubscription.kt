package us.fenlanex.fenlanex.repository.network.response.product

import com.google.gson.annotations.SerializedName

/**
 * One subscription of a member product: its type ("standard" or "premium"), whether it has
 * expired (1) or not (0), and its expiry date.
 */
data class ProductSubscription(
    @SerializedName("type") val type: String = "",
    @SerializedName("expired") val expired: Int = 0,
    @SerializedName("dateExpiration") val dateExpiration: String? = null
)
