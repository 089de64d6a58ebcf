/*
 * Holds a member's identity, contact details, product and subscription list as a Gson-mapped
 * record. SerializedName fixes each JSON key, mixing snake_case and camelCase, and Keep stops
 * shrinking from removing or renaming the class.
 */
package us.fenlanex.fenlanex.bluetooth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import us.fenlanex.fenlanex.repository.network.response.product.ProductSubscription

@Keep
data class DeviceRegistrationData (
    @SerializedName("email")
    val email: String,
    @SerializedName("id_member")
    val idMember: Int,
    @SerializedName("id_relationship")
    val idRelationship: Int,
    @SerializedName("secretKey")
    val secretKey: String,
    @SerializedName("id_product")
    val idProduct: Int,
    @SerializedName("firstName")
    val firstName: String,
    @SerializedName("lastName")
    val lastName: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("subscriptionList")
    val subscriptionList: ArrayList<ProductSubscription>
)
