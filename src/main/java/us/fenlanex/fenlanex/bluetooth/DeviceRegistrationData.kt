package us.fenlanex.fenlanex.bluetooth

import androidx.annotation.Keep
import m4.c_2
import us.fenlanex.fenlanex.repository.network.response.product.ProductSubscription

@Keep
data class DeviceRegistrationData (
    @c_2("email")
    val email: String,
    @c_2("id_member")
    val idMember: Int,
    @c_2("id_relationship")
    val idRelationship: Int,
    @c_2("secretKey")
    val secretKey: String,
    @c_2("id_product")
    val idProduct: Int,
    @c_2("firstName")
    val firstName: String,
    @c_2("lastName")
    val lastName: String,
    @c_2("phone")
    val phone: String,
    @c_2("subscriptionList")
    val subscriptionList: ArrayList<ProductSubscription>
)
