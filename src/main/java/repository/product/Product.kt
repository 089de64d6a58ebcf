/*
 * Product holds one product record that Gson fills from the JSON keys given in each
 * @SerializedName. Most fields default to 0, empty or null when a key is missing. Numeric 0/1
 * fields are read through derived flags. The serial number shown depends on relationshipId, and
 * two helper methods copy serials or notification settings from another instance. equals and
 * hashCode are written out by hand over one chosen set of fields, and they use the same set.
 */
package repository.product

import com.google.gson.annotations.SerializedName
import us.fenlanex.fenlanex.repository.network.response.product.ProductSubscription

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * absent JSON keys then keep these defaults, such as 0 for Int flags and empty lists.
 */
data class Product(
    @SerializedName("id_relationship") var relationshipId: Int = 0,
    @SerializedName("active") val active: Int = 0,
    @SerializedName("name") val name: String? = "",
    @SerializedName("productName") val productName: String? = "",
    @SerializedName("id_productBrand") val id_productBrand: Int = 0,
    @SerializedName("id_productLine") val productLineArray: ArrayList<Int> = arrayListOf(),
    @SerializedName("id_productCategory") val id_productCategoryArray: ArrayList<Int> = arrayListOf(),
    @SerializedName("nameProductCategory") val nameProductCategoryList: ArrayList<String> = arrayListOf(),
    @SerializedName("displayName") private val displayName: String = "",
    @SerializedName("id_product") val id_product: Int = 0,
    @SerializedName("premium") val premium: Int = 0,
    @SerializedName("productShop") val productShopItem: Product? = null,
    @SerializedName("bluetoothEnabled") val bluetoothE: Int = 0,
    @SerializedName("serialNumber") var serialNumber: String? = "",
    @SerializedName("bluetoothName") var bluetoothName: String? = "",
    @SerializedName("notificationsSyncEnabled") var syncNotifications: Int = 0,
    @SerializedName("clockfaceSyncEnabled") var syncClockFace: Int = 0,
    @SerializedName("pedometerSyncEnabled") var syncPedometer: Int = 0,
    @SerializedName("timeSyncEnabled") var syncTime: Int = 0,
    @SerializedName("fitnessEnabled") var fitnessEnabled: Int = 0,
    @SerializedName("courseUpdateEnabled") var courseUpdateEnabled: Int = 0,
    @SerializedName("swingProEnabled") var swingProEnabled: Int = 0,
    @SerializedName("syncSettingsEnabled") var syncSettingsEnabled: Int = 0,
    @SerializedName("imageUrl") var imageUrl: ArrayList<String> = arrayListOf(),
    @SerializedName("subscriptionList") var subscription: ArrayList<ProductSubscription> = arrayListOf(),
    @SerializedName("trial") val trial: Int = 0,
) {

    // This is declared in the body, so the data-class copy and componentN functions do not carry
    // it; productSerialNumber returns it when relationshipId is 0.
    @SerializedName("fakeSerialNumber")
    var fakeSerialNumber: String = ""

    // Only an exact 1 counts as enabled, so any other value such as 2 or -1 yields false.
    val bluetoothEnabled: Boolean
        get() = bluetoothE == 1

    var macAddress: String = ""
        set(value) {
            field = value
        }

    // These properties are not constructor parameters, so a data-class copy resets them to the
    // defaults written here, and equals and hashCode ignore them.
    var isSelected: Boolean = false

    var deviceTWDisplay: Boolean = false
    var deviceCallNotifications: Boolean = true
    var deviceTextNotifications: Boolean = true
    var deviceAppNotifications: Boolean = false
    var deviceEmailNotifications: Boolean = false
    var deviceFullNotification: Boolean = true

    // Each flag compares id_product with fixed ids; isM3Device matches two ids and isM5Device
    // matches four.
    val isLaserDevice: Boolean get() = id_product == 227
    val isOldTrolley: Boolean get() = id_product == 178
    val isM3Device: Boolean get() = id_product == 199 || id_product == 200
    val isM5Device: Boolean get() = id_product == 192 || id_product == 193 || id_product == 202 || id_product == 212
    // Trial availability is decided only by the isM5Device id check, not by the trial field.
    fun isProductTrialAvailable() = isM5Device

    // Copying both serials means productSerialNumber here returns the other product's value in
    // either branch, whether this relationshipId is 0 or not.
    fun copyFakeSerialNumber(product: Product) {
        this.fakeSerialNumber = product.fakeSerialNumber
        this.serialNumber = product.serialNumber
    }

    val nameToDisplay: String get() = name ?: ""

    // For example, relationshipId 0 returns fakeSerialNumber, while relationshipId 15 returns
    // serialNumber, or "" when serialNumber is null.
    val productSerialNumber: String
        get() = if (relationshipId == 0) {
            fakeSerialNumber
        } else {
            serialNumber ?: ""
        }

    // This copies only the six Boolean device notification settings; the Int sync flags, serials
    // and macAddress stay unchanged.
    fun saveSettingsFromOtherProduct(other: Product) {
        this.deviceTWDisplay = other.deviceTWDisplay
        this.deviceCallNotifications = other.deviceCallNotifications
        this.deviceTextNotifications = other.deviceTextNotifications
        this.deviceAppNotifications = other.deviceAppNotifications
        this.deviceEmailNotifications = other.deviceEmailNotifications
        this.deviceFullNotification = other.deviceFullNotification
    }

    // A match needs the type to be exactly "premium" and expired to be 0; an empty list returns
    // false.
    fun hasNotExpiredPremiumSubscriptions(): Boolean {
        return if (subscription.isEmpty()) {
            false
        } else {
            val notExpiredSubscription = subscription.find {
                it.type == "premium" && it.expired == 0
            }
            notExpiredSubscription != null
        }
    }

    // This counts any "premium" entry, expired or not. One expired premium entry gives true here
    // but false from hasNotExpiredPremiumSubscriptions.
    fun hasPremiumSubscriptions(): Boolean {
        return if (subscription.isEmpty()) {
            false
        } else {
            val isPremiumSubscription = subscription.find {
                it.type == "premium"
            }
            isPremiumSubscription != null
        }
    }

    override fun toString(): String {
        return "Product(name=$name, productName=$productName, displayName='$displayName', relationshipId='$relationshipId', serialNumber=$serialNumber, fakeSerial=$fakeSerialNumber, macAddress='$macAddress', ,id_product='$id_product')"
    }

    // imageUrl, subscription, isSelected and the device notification settings are not compared.
    // fakeSerialNumber is not compared directly, but it affects the result through
    // productSerialNumber when relationshipId is 0. For example, two products with relationshipId
    // 0 and different fake serials are not equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Product

        if (relationshipId != other.relationshipId) return false
        if (active != other.active) return false
        if (name != other.name) return false
        if (productName != other.productName) return false
        if (id_productBrand != other.id_productBrand) return false
        if (productLineArray != other.productLineArray) return false
        if (id_productCategoryArray != other.id_productCategoryArray) return false
        if (nameProductCategoryList != other.nameProductCategoryList) return false
        if (displayName != other.displayName) return false
        if (id_product != other.id_product) return false
        if (premium != other.premium) return false
        if (productShopItem != other.productShopItem) return false
        if (bluetoothE != other.bluetoothE) return false
        if (serialNumber != other.serialNumber) return false
        if (productSerialNumber != other.productSerialNumber) return false
        if (bluetoothName != other.bluetoothName) return false
        if (syncNotifications != other.syncNotifications) return false
        if (syncClockFace != other.syncClockFace) return false
        if (syncPedometer != other.syncPedometer) return false
        if (syncTime != other.syncTime) return false
        if (fitnessEnabled != other.fitnessEnabled) return false
        if (courseUpdateEnabled != other.courseUpdateEnabled) return false
        if (swingProEnabled != other.swingProEnabled) return false
        if (syncSettingsEnabled != other.syncSettingsEnabled) return false
        if (macAddress != other.macAddress) return false
        if (trial != other.trial) return false

        return true
    }

    // This combines the same fields that equals compares, in the same order, multiplying by 31
    // each step with Int overflow wrapping, so equal products always hash equally. Null strings
    // and a null productShopItem contribute 0.
    override fun hashCode(): Int {
        var result = relationshipId
        result = 31 * result + active
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (productName?.hashCode() ?: 0)
        result = 31 * result + id_productBrand
        result = 31 * result + productLineArray.hashCode()
        result = 31 * result + id_productCategoryArray.hashCode()
        result = 31 * result + nameProductCategoryList.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + id_product
        result = 31 * result + premium
        result = 31 * result + (productShopItem?.hashCode() ?: 0)
        result = 31 * result + bluetoothE
        result = 31 * result + (serialNumber?.hashCode() ?: 0)
        result = 31 * result + productSerialNumber.hashCode()
        result = 31 * result + (bluetoothName?.hashCode() ?: 0)
        result = 31 * result + syncNotifications
        result = 31 * result + syncClockFace
        result = 31 * result + syncPedometer
        result = 31 * result + syncTime
        result = 31 * result + fitnessEnabled
        result = 31 * result + courseUpdateEnabled
        result = 31 * result + swingProEnabled
        result = 31 * result + syncSettingsEnabled
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + trial
        return result
    }
}
