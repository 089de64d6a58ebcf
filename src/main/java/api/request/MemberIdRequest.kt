/*
 * Request body keyed by member id, with three fixed fields added; of these, only imageType2 can be
 * read from Kotlin.
 */
package api.request

import com.google.gson.annotations.SerializedName

class MemberIdRequest(
    @field:SerializedName("id_member") val memberId: Int
) {
    @SerializedName("id_productBrand")
    private val id_productBrand: Int = 13

    @SerializedName("active")
    private val active: Int = 1

    @SerializedName("id_productImageType")
    val imageType2: Int = 62
}
