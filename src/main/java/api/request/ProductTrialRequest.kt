/*
 * Gson body for a member's product trial, always sending trial as 0 and active as 1.
 */
package api.request

import com.google.gson.annotations.SerializedName

class ProductTrialRequest(
    @SerializedName("id_member") val memberId : Int,
    @SerializedName("id_product") val id_product : Int
) {
    @SerializedName("trial") var trial : Int = 0
        private set
    @SerializedName("active") val active : Int = 1
}
