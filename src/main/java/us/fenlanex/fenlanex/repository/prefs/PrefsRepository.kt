/*
 * Keeps user profile fields, app settings, course data and a list of member products in one
 * SharedPreferences instance, and reconciles that list with product lists handed in by callers.
 * The product list is a single Gson JSON string under the MemberProduct key. Each change reads it
 * through getMemberProducts, edits the freshly parsed objects, writes the whole list back with
 * commit, and then passes added, updated and removed lists to the one optional listener. Most
 * product mutators also rewrite a separate JSON snapshot of one product under the SelectedProduct
 * key after the list write, so that snapshot tracks the stored entry. Construction first migrates
 * the legacy single-device keys into the product list, and products are matched by
 * productSerialNumber, with separate rules for isOldTrolley and isLaserDevice products.
 */
package us.fenlanex.fenlanex.repository.prefs

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import repository.product.Product
import java.util.UUID

/**
 * Holds no cached copy of any value. Every getter reads prefs and every product query parses the
 * stored JSON again, so writes made through another object on the same SharedPreferences are seen
 * at once.
 */
class PrefsRepository(private val prefs: SharedPreferences) : PrefsStore {

    /**
     * Only one listener is kept: setPrefCallback replaces it, and null turns notifications off. It
     * is called after the list has been committed, so a listener that reads getMemberProducts sees
     * the new state.
     */
    private var listener: ProductsChangedListener? = null
    /**
     * One default Gson instance serves both the product list and the selected-product snapshot, so
     * both use the same field mapping of Product.
     */
    private var gson = Gson()

    /**
     * Runs in the constructor, before any caller can read products, so the first getMemberProducts
     * call already sees a migrated legacy device. When legacy keys exist, this performs several
     * synchronous commits on the constructing thread.
     */
    init {
        // Migrate legacy Old Trolley data to new format
        migrateLegacyDevice()
    }

    /**
     * Called once per list change with three new lists. For saveProduct and saveProductBySerial
     * the third list is always empty.
     */
    interface ProductsChangedListener {
        fun onProductsChanged(added: ArrayList<Product>, updated: ArrayList<Product>, removed: ArrayList<Product>)
    }

    /**
     * Reads the legacy single-device keys, used only by migrateLegacyDevice; missing flags read as
     * false.
     */
    private fun readDeviceAddress(): String? =
        prefs.getString(PrefKey.DeviceAddress.key, null)

    private fun readDeviceTWDisplay(): Boolean =
        prefs.getBoolean(PrefKey.DeviceTWDisplay.key, false)

    private fun readDeviceCallNotifications(): Boolean =
        prefs.getBoolean(PrefKey.DeviceCallNotifications.key, false)

    private fun readDeviceTextNotifications(): Boolean =
        prefs.getBoolean(PrefKey.DeviceTextNotifications.key, false)

    private fun readDeviceAppNotifications(): Boolean =
        prefs.getBoolean(PrefKey.DeviceAppNotifications.key, false)

    private fun readDeviceEmailNotifications(): Boolean =
        prefs.getBoolean(PrefKey.DeviceEmailNotifications.key, false)

    /**
     * Runs only while the legacy address key holds a non-blank value. It builds one product from
     * the legacy keys and appends it to the stored list unless an isOldTrolley product is already
     * there. It then deletes the legacy keys so later constructions skip the block. The keys are
     * deleted in both cases, so when an old trolley is already stored the legacy flag values are
     * dropped rather than merged.
     */
    private fun migrateLegacyDevice() {
        if (!readDeviceAddress().isNullOrBlank()) {
            // The product id is a fixed literal. isOldTrolley must hold for this object,
            // or the duplicate check below would let repeated migrations add copies.
            val oldTrolleyProduct = Product(
                id_product = 178,
                name = "Sample Golf Cart"
            ).apply {
                // A random UUID gives the migrated product an identity of its own; a new value is
                // drawn each time this block runs.
                this.fakeSerialNumber = UUID.randomUUID().toString()
                // The address was checked non-blank above; the empty-string fallback only applies
                // if the key disappears between the two reads.
                this.macAddress = readDeviceAddress() ?: ""
                this.deviceTWDisplay = readDeviceTWDisplay()
                this.deviceCallNotifications = readDeviceCallNotifications()
                this.deviceTextNotifications = readDeviceTextNotifications()
                this.deviceAppNotifications = readDeviceAppNotifications()
                this.deviceEmailNotifications = readDeviceEmailNotifications()
            }

            // This is a freshly parsed list, and it is written back only when the new product is
            // actually added.
            val productList = getMemberProducts()

            val oldTrolleyExists = productList.any { it.isOldTrolley }
            if (oldTrolleyExists.not()) {
                productList.add(oldTrolleyProduct)
                // commit writes synchronously, so the list reaches disk before the legacy keys
                // below are removed. A stop between the two steps leaves the address key in place,
                // and the next construction retries and finds the trolley already present.
                prefs.edit()
                    .putString(PrefKey.MemberProduct.key, gson.toJson(productList))
                    .commit()
            }

            // Each key is removed with its own commit. The address key goes first, so if the
            // process stops partway through, the migration condition is already false and no
            // second product is built from the leftover flags.
            prefs.edit().remove(PrefKey.DeviceAddress.key).commit()
            prefs.edit().remove(PrefKey.DeviceTWDisplay.key).commit()
            prefs.edit().remove(PrefKey.DeviceCallNotifications.key).commit()
            prefs.edit().remove(PrefKey.DeviceTextNotifications.key).commit()
            prefs.edit().remove(PrefKey.DeviceAppNotifications.key).commit()
            prefs.edit().remove(PrefKey.DeviceEmailNotifications.key).commit()
        }
    }

    /**
     * Checks whether either relationship id is unset
     *
     * @return true if one of the relationship ids is 0
     */
    private fun isAnyRelationshipUnset(oldRelId: Int, newRelId: Int) =
        oldRelId == 0 || newRelId == 0

    /**
     * Used by updateMacAddress. It reads the stored list again and, for each stored product, looks
     * for an entry with the same productSerialNumber in the given list. The stored list, not the
     * given one, is what gets written, so membership and order in storage never change here; only
     * fields of matched entries do. Example: stored [A] and given [A with MAC "x"] with equal
     * id_product yields stored A with MAC "x", reported as updated.
     */
    private fun replaceProductsAndNotify(products: ArrayList<Product>) {
        val currentProducts = getMemberProducts()

        val added = ArrayList<Product>()
        val updated = ArrayList<Product>()
        val removed = ArrayList<Product>()

        currentProducts.forEach { current ->
            val replacement = products.find { it.productSerialNumber == current.productSerialNumber }

            if (replacement == null) {
                // A stored laser lacking either identifier gets one UUID in both fields, so
                // serialNumber and fakeSerialNumber stay equal. The write at the end persists this
                // change.
                if (current.isLaserDevice) {
                    val serial = current.serialNumber
                    val fakeSerial = current.fakeSerialNumber
                    if (serial.isNullOrBlank() || fakeSerial.isNullOrBlank()) {
                        UUID.randomUUID().toString().let {
                            current.serialNumber = it
                            current.fakeSerialNumber = it
                        }
                    }
                }
                added.add(current)
            } else {
                // Settings and MAC flow only between entries with the same id_product. A serial
                // match with a different id_product leaves the stored entry as it was.
                if (replacement.id_product == current.id_product) {
                    current.saveSettingsFromOtherProduct(replacement)

                    // A blank MAC in the given entry is not copied, so the stored address stays.
                    // The entry is reported as updated only when a MAC is copied.
                    if (!replacement.macAddress.isNullOrBlank()) {
                        current.macAddress = replacement.macAddress
                        updated.add(current)
                    }
                }
            }
        }

        // Given entries with no stored counterpart are only reported through the third list. They
        // are never stored, because the stored list is what gets serialized below.
        products.forEach { replacement ->
            val current = currentProducts.find { it.productSerialNumber == replacement.productSerialNumber }
            if (current == null) {
                removed.add(replacement)
            }
        }

        val json = gson.toJson(currentProducts)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        listener?.onProductsChanged(added, updated, removed)
    }

    override fun setPrefCallback(listener: ProductsChangedListener?) {
        this.listener = listener
    }

    /**
     * The plain setters return the Boolean from commit, which is true when the write reached disk.
     */
    override fun setViewer3D(flag: Boolean) = prefs.edit().putBoolean(PrefKey.Viewer3D.key, flag).commit()

    /**
     * The update* wrappers return whatever their set* method returns. For the product flag setters
     * that is Unit, typed as Any to fit PrefsStore.
     */
    override fun updateSelectedFullNotifications(flag: Boolean): Any = setSelectedFullNotifications(flag)

    override fun setLastName(value: String) = prefs.edit().putString(PrefKey.LastName.key, value).commit()

    /**
     * A missing key reads as the empty-string default, so the non-null assertion holds as long as
     * the key only ever stores strings.
     */
    override fun getPhone(): String = prefs.getString(PrefKey.Phone.key, "")!!

    override fun getLastName(): String = prefs.getString(PrefKey.LastName.key, "")!!

    override fun getEmail(): String = prefs.getString(PrefKey.Email.key, "")!!

    /**
     * Returns null when the data was never saved or after clearCourseData, which removes the key
     * by writing null.
     */
    override fun getMisaNexScoreData(): String? = prefs.getString(PrefKey.MisaNexScoreData.key, null)

    override fun setShouldShowLocationDisclaimerDialog(value: Boolean) {
        prefs.edit().putBoolean(PrefKey.ShouldShowLocationDisclaimerDialog.key, value).commit()
    }

    /**
     * Defaults to true, so the dialog stays due until setShouldShowLocationDisclaimerDialog(false)
     * has been stored.
     */
    override fun shouldShowLocationDisclaimerDialog(): Boolean =
        prefs.getBoolean(PrefKey.ShouldShowLocationDisclaimerDialog.key, true)

    override fun getSecretKey(): String = prefs.getString(PrefKey.SecretKey.key, "")!!

    /**
     * Each old-trolley getter parses the whole product list on every call and reads the first
     * isOldTrolley entry. With none stored, the address is null and each flag is false.
     */
    override fun getOldTrolleyAddress(): String? = getMemberProducts().find { it.isOldTrolley }?.macAddress

    override fun isOldTrolleyCallNotifications(): Boolean = getMemberProducts().find { it.isOldTrolley }?.deviceCallNotifications ?: false

    override fun isOldTrolleyEmailNotifications(): Boolean = getMemberProducts().find { it.isOldTrolley }?.deviceEmailNotifications ?: false

    override fun getCourseElevationData(): String? = prefs.getString(PrefKey.CourseElevationData.key, null)

    override fun setZipCode(value: String) = prefs.edit().putString(PrefKey.ZipCode.key, value).commit()

    override fun updateMisaNexScoreData(data: String): Any = setMisaNexScoreData(data)

    override fun isOldTrolleyTWDisplay(): Boolean = getMemberProducts().find { it.isOldTrolley }?.deviceTWDisplay ?: false

    /**
     * Stores one product. It fills missing identifiers, inserts or replaces the product in the
     * stored list according to its kind, commits, makes it the selected product and notifies. A
     * null product does nothing at all, including no listener call.
     */
    override fun saveProduct(product: Product?, fallbackSerialNumber: String?) {
        if (product == null) return

        // One UUID per call serves every branch below, so when both identifiers are set from it
        // they are equal.
        val generatedFakeSerialNumber = UUID.randomUUID().toString()

        // Laser devices without any serial number get the generated identifier
        if (product.isLaserDevice && product.fakeSerialNumber.isNullOrBlank()) {
            val serial = product.serialNumber
            if (serial.isNullOrBlank()) {
                product.serialNumber = generatedFakeSerialNumber
                product.fakeSerialNumber = generatedFakeSerialNumber
            }
        }

        // Ensure M3 always has a stable identifier fallback
        if (product.fakeSerialNumber.isNullOrBlank()) {
            if (product.isM3Device && fallbackSerialNumber != null) {
                product.serialNumber = fallbackSerialNumber
                product.fakeSerialNumber = fallbackSerialNumber
            } else {
                product.fakeSerialNumber = generatedFakeSerialNumber
            }
        }

        val products: ArrayList<Product> = getMemberProducts()
        val addedProducts = ArrayList<Product>()
        val updatedProducts = ArrayList<Product>()

        // At most one old trolley is kept. A stored one is replaced by the incoming product after
        // the incoming one has taken its settings through saveSettingsFromOtherProduct.
        if (product.isOldTrolley) {
            val existingProductIndex = products.indexOfFirst { it.isOldTrolley }

            if (existingProductIndex > -1) {
                // Exceptions from the settings copy are swallowed, so the replacement goes ahead
                // even if no settings were carried over.
                try {
                    product.saveSettingsFromOtherProduct(products[existingProductIndex])
                } catch (e: Exception) {}

                // Removing and re-adding moves the replaced product to the end of the list.
                products.removeAt(existingProductIndex)
                products.add(product)
                updatedProducts.add(product)
            } else {
                addedProducts.add(product)
                products.add(product)
            }
        } else if (product.isLaserDevice) {
            // Reuse the last stored laser device
            val existingProductIndex = products.indexOfLast { it.isLaserDevice }

            if (existingProductIndex > -1) {
                try {
                    val existingProduct = products[existingProductIndex]
                    // The MAC is written before the settings copy, so the stored entry keeps it
                    // even when the copy throws; in that case the entry is not listed as updated.
                    existingProduct.macAddress = product.macAddress
                    product.saveSettingsFromOtherProduct(existingProduct)
                    updatedProducts.add(existingProduct)
                } catch (e: Exception) {}
            } else {
                addedProducts.add(product)
                products.add(product)
            }
        } else {
            // A blank incoming serial never matches, so such a product is always appended as new.
            // A matched product is replaced and moved to the end, as for the old trolley.
            val existingProductIndex = products.indexOfFirst {
                product.productSerialNumber.isNullOrBlank().not() && it.productSerialNumber == product.productSerialNumber
            }

            if (existingProductIndex > -1) {
                try {
                    product.saveSettingsFromOtherProduct(products[existingProductIndex])
                } catch (e: Exception) {}

                products.removeAt(existingProductIndex)
                products.add(product)
                updatedProducts.add(product)
            } else {
                addedProducts.add(product)
                products.add(product)
            }
        }

        val json = gson.toJson(products)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        // The incoming object becomes the selected product in every branch, including the laser
        // branch, where the stored list kept the older laser object.
        setSelectedProduct(product)

        listener?.onProductsChanged(addedProducts, updatedProducts, ArrayList())
    }

    override fun updateOldTrolleyAppNotifications(flag: Boolean): Any = setOldTrolleyAppNotifications(flag)

    override fun setUnits(flag: Boolean) = prefs.edit().putBoolean(PrefKey.Units.key, flag).commit()

    override fun updateOldTrolleyTextNotifications(flag: Boolean): Any = setOldTrolleyTextNotifications(flag)

    override fun setAutoLogin(flag: Boolean): Any = prefs.edit().putBoolean(PrefKey.AutoLogin.key, flag).commit()

    override fun updateOldTrolleyEmailNotifications(flag: Boolean): Any = setOldTrolleyEmailNotifications(flag)

    override fun updateSelectedEmailNotifications(flag: Boolean): Any = setSelectedEmailNotifications(flag)

    override fun updateSelectedTextNotifications(flag: Boolean): Any = setSelectedTextNotifications(flag)

    override fun setGuest(flag: Boolean): Any = prefs.edit().putBoolean(PrefKey.IsGuest.key, flag).commit()

    override fun updateSelectedCallNotifications(flag: Boolean): Any = setSelectedCallNotifications(flag)

    override fun updateOldTrolleyTWDisplay(flag: Boolean): Any = setOldTrolleyTWDisplay(flag)

    override fun updateSelectedAppNotifications(flag: Boolean): Any = setSelectedAppNotifications(flag)

    override fun setAutoAdvance(flag: Boolean) = prefs.edit().putBoolean(PrefKey.AutoAdvance.key, flag).commit()

    /**
     * Defaults to true when never stored, unlike isUnits and isGuest, which default to false.
     */
    override fun isAutoAdvance(): Boolean = prefs.getBoolean(PrefKey.AutoAdvance.key, true)

    /**
     * Returns ten entries in a fixed order that callers index by position: course id at 0, then
     * GPS, vector, elevation and scorecard data, tee id at 5, tee details, course name at 7,
     * defibrillator data, and course country id at 9. This order differs from the parameter order
     * of saveCourseData, which starts with the name. Missing keys give null entries.
     */
    override fun getCourseData(): Array<String?> {
        return arrayOf(
            prefs.getString(PrefKey.CourseId.key, null),
            prefs.getString(PrefKey.CourseGPSData.key, null),
            prefs.getString(PrefKey.CourseGPSVectorData.key, null),
            prefs.getString(PrefKey.CourseElevationData.key, null),
            prefs.getString(PrefKey.CourseScorecardData.key, null),
            prefs.getString(PrefKey.TeeId.key, null),
            prefs.getString(PrefKey.CourseTeeDetails.key, null),
            prefs.getString(PrefKey.CourseName.key, null),
            prefs.getString(PrefKey.DefibrillatorData.key, null),
            prefs.getString(PrefKey.CourseCountryId.key, null)
        )
    }

    /**
     * Returns -1 when no country id was stored.
     */
    override fun getCountryId(): Int = prefs.getInt(PrefKey.CountryId.key, -1)

    override fun setEmail(value: String) = prefs.edit().putString(PrefKey.Email.key, value).commit()

    override fun setSecretKey(value: String) = prefs.edit().putString(PrefKey.SecretKey.key, value).commit()

    override fun setAddress1(value: String) = prefs.edit().putString(PrefKey.Adr1.key, value).commit()

    override fun setAddress2(value: String) = prefs.edit().putString(PrefKey.Adr2.key, value).commit()

    override fun setCity(value: String) = prefs.edit().putString(PrefKey.City.key, value).commit()

    override fun setCountryCodeIso2(value: String) = prefs.edit().putString(PrefKey.CountryCodeIso2.key, value).commit()

    override fun setStateId(index: Int) = prefs.edit().putInt(PrefKey.StateId.key, index).commit()

    override fun setCurrentHole(value: Int) = prefs.edit().putInt(PrefKey.CurrentHole.key, value).commit()

    override fun setCountryId(value: Int) = prefs.edit().putInt(PrefKey.CountryId.key, value).commit()

    override fun setMemberId(value: Int) = prefs.edit().putInt(PrefKey.MemberId.key, value).commit()

    override fun setSleepMode(flag: Boolean) = prefs.edit().putBoolean(PrefKey.SleepMode.key, flag).commit()

    /**
     * Merges an online list into the stored one. data is changed in place and, with the stored
     * products that have relationshipId 0 appended, becomes the whole stored list. For each online
     * product, the first stored product is taken that matches any of these: it has
     * fakeSerialNumberFromRecentlyAddedProduct as its serial and the same id_product, it has the
     * same serial, it is an old trolley when the online one is, or it is a laser when the online
     * one is. The last two rules let an online old trolley or laser match a stored one of the same
     * kind whatever their serials.
     */
    override fun syncProducts(data: ArrayList<Product>, fakeSerialNumberFromRecentlyAddedProduct: String) {
        val offlineList = getMemberProducts()

        val removedList = ArrayList<Product>()
        val newCreated = ArrayList<Product>()
        val updatedList = ArrayList<Product>()

        data.forEach { online ->
            val existing = offlineList.find {
                (it.productSerialNumber == fakeSerialNumberFromRecentlyAddedProduct && it.id_product == online.id_product) ||
                        it.productSerialNumber == online.productSerialNumber ||
                        (it.isOldTrolley && online.isOldTrolley) ||
                        (it.isLaserDevice && online.isLaserDevice)
            }

            if (existing != null) {
                // A match whose id_product differs changes nothing: the online product keeps its
                // own fields, and the stored one is neither updated nor removed here.
                if (existing.id_product == online.id_product) {
                    // Copy the stored settings onto the online version
                    online.saveSettingsFromOtherProduct(existing)

                    // Worked case: stored relationshipId 0 and online 7 differ, with one unset, so
                    // the stored entry leaves offlineList. It is then neither kept as a local-only
                    // product below nor reported as removed, and the online one is reported as
                    // updated. When both are 0 the inequality fails and nothing changes here.
                    if (isAnyRelationshipUnset(existing.relationshipId, online.relationshipId)) {
                        if (existing.relationshipId != online.relationshipId) {
                            offlineList.remove(existing)
                            if (updatedList.contains(online).not()) {
                                updatedList.add(online)
                            }
                        }
                    }

                    // For two lasers with different relationship ids, the online laser takes the
                    // stored fake serial through copyFakeSerialNumber, and the stored laser leaves
                    // offlineList with the same effects as above.
                    if (existing.isLaserDevice && online.isLaserDevice) {
                        // check if relationship mismatched.
                        if (existing.relationshipId != online.relationshipId) {
                            // directly copy the fakeserialnumber
                            online.copyFakeSerialNumber(existing)
                            if (updatedList.contains(online).not()) {
                                updatedList.add(online)
                            }

                            offlineList.remove(existing)
                        }
                    }

                    // Carry over the stored MAC address
                    if (existing.macAddress.isNullOrBlank().not()) {
                        online.macAddress = existing.macAddress
                        if (updatedList.contains(online).not()) {
                            updatedList.add(online)
                        }
                    }
                }
            } else {
                // An unmatched online laser lacking either identifier gets one UUID in both
                // fields, and every unmatched online product is reported as new.
                if (online.isLaserDevice) {
                    // Assign a temporary fake serial number
                    if (online.serialNumber.isNullOrBlank() || online.fakeSerialNumber.isNullOrBlank()) {
                        UUID.randomUUID().toString().let {
                            online.serialNumber = it
                            online.fakeSerialNumber = it
                        }
                    }
                }
                newCreated.add(online)
            }
        }

        // A stored product with a nonzero relationship id whose serial no online product has is
        // reported as removed. It is already absent from the written list, because only
        // relationshipId 0 entries are carried over below. Entries taken out of offlineList above
        // are not checked here.
        offlineList.forEach {
            if (it.relationshipId != 0) {
                if (data.none { online -> online.productSerialNumber == it.productSerialNumber }) {
                    removedList.add(it)
                }
            }
        }

        // keep the products without a relationship
        data.addAll(offlineList.filter { it.relationshipId == 0 })

        // add the updated list to the shared pref
        val json = gson.toJson(data)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        listener?.onProductsChanged(newCreated, updatedList, removedList)
    }

    /**
     * Follows the same flow as syncProducts with three differences: a stored product is matched
     * only by equal productSerialNumber, nothing is removed from offlineList, and no stored
     * product is appended. The written list is therefore exactly data, and stored products with
     * relationshipId 0 that data lacks are dropped without being reported.
     */
    override fun updateProducts(data: ArrayList<Product>) {
        val offlineList = getMemberProducts()

        val removedList = ArrayList<Product>()
        val newCreated = ArrayList<Product>()
        val updatedList = ArrayList<Product>()

        data.forEach { online ->
            val existing = offlineList.find { it.productSerialNumber == online.productSerialNumber }

            if (existing != null) {
                if (existing.id_product == online.id_product) {
                    // Copy the stored settings onto the online version
                    online.saveSettingsFromOtherProduct(existing)

                    if (isAnyRelationshipUnset(existing.relationshipId, online.relationshipId)) {
                        if (existing.relationshipId != online.relationshipId) {
                            if (updatedList.contains(online).not()) {
                                updatedList.add(online)
                            }
                        }
                    }

                    // Unlike syncProducts, here the fake serial is copied when the relationship
                    // ids are equal.
                    if (existing.isLaserDevice && online.isLaserDevice) {
                        if (existing.relationshipId == online.relationshipId) {
                            // directly copy the fakeserialnumber
                            online.copyFakeSerialNumber(existing)
                            if (updatedList.contains(online).not()) {
                                updatedList.add(online)
                            }
                        }
                    }

                    // Carry over the stored MAC address
                    if (existing.macAddress.isNullOrBlank().not()) {
                        online.macAddress = existing.macAddress
                        if (updatedList.contains(online).not()) {
                            updatedList.add(online)
                        }
                    }
                }
            } else {
                if (online.isLaserDevice) {
                    if (online.serialNumber.isNullOrBlank() || online.fakeSerialNumber.isNullOrBlank()) {
                        UUID.randomUUID().toString().let {
                            online.serialNumber = it
                            online.fakeSerialNumber = it
                        }
                    }
                }
                newCreated.add(online)
            }
        }

        // Every stored product with a nonzero relationship id and a serial absent from data is
        // reported as removed, since offlineList still holds all stored entries.
        offlineList.forEach {
            if (it.relationshipId != 0) {
                if (data.none { online -> online.productSerialNumber == it.productSerialNumber }) {
                    removedList.add(it)
                }
            }
        }

        // add the updated list to the shared pref
        val json = gson.toJson(data)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()
        listener?.onProductsChanged(newCreated, updatedList, removedList)
    }

    /**
     * True only when all five keys exist. saveCourseData stores "" for null arguments, so after
     * any save this is true even for missing values. clearCourseData removes the keys, which makes
     * it false.
     */
    override fun hasSelectedCourse(): Boolean = prefs.getString(PrefKey.CourseName.key, null) != null
            && prefs.getString(PrefKey.CourseId.key, null) != null
            && prefs.getString(PrefKey.TeeId.key, null) != null
            && prefs.getString(PrefKey.CourseTeeDetails.key, null) != null
            && prefs.getString(PrefKey.CourseCountryId.key, null) != null

    /**
     * Blank or null addresses never match. Otherwise the comparison is exact string equality, so
     * letter case must agree with the stored MAC.
     */
    override fun hasProductWithAddress(address: String?): Boolean {
        if (address.isNullOrBlank()) return false
        return getMemberProducts().find { it.macAddress == address } != null
    }

    override fun shouldShowLocationDisclaimerDialogBackground(): Boolean =
        prefs.getBoolean(PrefKey.ShouldShowLocationDisclaimerDialogBackground.key, true)

    /**
     * Sleep mode defaults to true when never stored.
     */
    override fun isSleepMode(): Boolean = prefs.getBoolean(PrefKey.SleepMode.key, true)

    /**
     * Removes every key, including the product list and the selected product. The list then reads
     * as empty, and no legacy data is left for migration.
     */
    override fun clear(): Boolean = prefs.edit().clear().commit()

    override fun isOldTrolleyAppNotifications(): Boolean = getMemberProducts().find { it.isOldTrolley }?.deviceAppNotifications ?: false

    override fun isGuest(): Boolean = prefs.getBoolean(PrefKey.IsGuest.key, false)

    /**
     * A null product does nothing. Otherwise, in a separately parsed list, the stored entry with
     * the same serial and id_product gets the new MAC. replaceProductsAndNotify then compares that
     * list with storage and writes the result.
     */
    override fun updateMacAddress(mac: String, product: Product?) {
        product?.let {

            val prefProducts = getMemberProducts()

            val matchingProduct = prefProducts.find { product.productSerialNumber == it.productSerialNumber && product.id_product == it.id_product }

            // With no match nothing changes here, yet replaceProductsAndNotify still runs,
            // rewrites the stored list and notifies the listener.
            matchingProduct?.macAddress = mac

            replaceProductsAndNotify(prefProducts)

            // The selection becomes the matched stored entry rather than the caller's object, so
            // it carries the stored settings.
            matchingProduct?.let {
                setSelectedProduct(matchingProduct)
            }
        }
    }

    /**
     * When the list holds both a laser with relationshipId 0 and one with a nonzero id, the first
     * of each kind is merged: the assigned laser takes the unassigned one's MAC, and the
     * unassigned one is deleted. Example: [L0 mac "a", L5 mac ""] becomes [L5 mac "a"], reported
     * as one updated and one removed. Otherwise the list is rewritten unchanged and the listener
     * gets three empty lists.
     */
    override fun mergeLaserDevices(product: Product?) {
        val prefProducts = getMemberProducts()

        val updated = ArrayList<Product>()
        val added = ArrayList<Product>()
        val removed = ArrayList<Product>()

        val anOldLaser = prefProducts.indexOfFirst { it.isLaserDevice && it.relationshipId == 0 }
        val anOldAoaLaser = prefProducts.indexOfFirst { it.isLaserDevice && it.relationshipId != 0 }

        if (anOldLaser > -1 && anOldAoaLaser > -1) {
            val oldLaser = prefProducts[anOldLaser]
            val aoaLaser = prefProducts[anOldAoaLaser]

            // the unassigned laser is replaced by the assigned one, which takes over its MAC address
            removed.add(oldLaser)
            aoaLaser.macAddress = oldLaser.macAddress
            updated.add(aoaLaser)

            prefProducts.removeAt(anOldLaser)
        }

        val json = gson.toJson(prefProducts)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        listener?.onProductsChanged(added, updated, removed)
    }

    /**
     * Writing null through putString removes the key, so getSelectedProduct returns null
     * afterwards.
     */
    override fun clearSelectedProduct() {
        prefs.edit().putString(PrefKey.SelectedProduct.key, null).commit()
    }

    /**
     * Stores a JSON snapshot that is independent of the product list; later list edits reach it
     * only when a method selects the entry again. If serialization throws, the selection is
     * cleared rather than left pointing at an older product.
     */
    override fun setSelectedProduct(product: Product?) {
        if (product == null) {
            prefs.edit().putString(PrefKey.SelectedProduct.key, null).commit()
            return
        }
        try {
            prefs.edit().putString(PrefKey.SelectedProduct.key, gson.toJson(product)).commit()
        } catch (e: Exception) {
            prefs.edit().putString(PrefKey.SelectedProduct.key, null).commit()
        }
    }

    /**
     * A missing key and JSON that Gson cannot decode both give null. Each call returns a new
     * object, so changing it alters nothing stored.
     */
    override fun getSelectedProduct(): Product? {
        val json = prefs.getString(PrefKey.SelectedProduct.key, null) ?: return null
        return try {
            gson.fromJson(json, Product::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Changes the caller's object and stores it as selected, while the product list keeps its old
     * MAC. A null product clears the selection, and the address is ignored.
     */
    override fun setSelectedProductAddress(product: Product?, address: String) {
        product?.macAddress = address
        setSelectedProduct(product)
    }

    /**
     * A null address returns null without comparing. An empty address can match a product whose
     * MAC was cleared to an empty string.
     */
    override fun getProductByAddress(address: String?): Product? =
        getMemberProducts().find { address != null && it.macAddress == address }

    override fun getCourseGPSVectorData(): String? = prefs.getString(PrefKey.CourseGPSVectorData.key, null)

    override fun getPassword(): String = prefs.getString(PrefKey.Pass.key, "")!!

    override fun getFirstName(): String = prefs.getString(PrefKey.FirstName.key, "")!!

    override fun setPassword(value: String) = prefs.edit().putString(PrefKey.Pass.key, value).commit()

    override fun setPhone(value: String) = prefs.edit().putString(PrefKey.Phone.key, value).commit()

    override fun setFirstName(value: String) = prefs.edit().putString(PrefKey.FirstName.key, value).commit()

    override fun isViewer3D(): Boolean = prefs.getBoolean(PrefKey.Viewer3D.key, true)

    override fun resetCourseData(): Any = clearCourseData()

    /**
     * Putting null removes each course key, so hasSelectedCourse turns false and the getters
     * return null. The score data is cleared as well, and the current hole goes back to 1. All
     * changes go out in one commit.
     */
    fun clearCourseData() {
        prefs.edit().run {
            putString(PrefKey.CourseName.key, null)
            putString(PrefKey.CourseId.key, null)
            putString(PrefKey.CourseGPSData.key, null)
            putString(PrefKey.CourseGPSVectorData.key, null)
            putString(PrefKey.CourseElevationData.key, null)
            putString(PrefKey.CourseScorecardData.key, null)
            putString(PrefKey.TeeId.key, null)
            putString(PrefKey.CourseTeeDetails.key, null)
            putString(PrefKey.DefibrillatorData.key, null)
            putString(PrefKey.CourseCountryId.key, null)
            putString(PrefKey.MisaNexScoreData.key, null)
            putInt(PrefKey.CurrentHole.key, 1)
        }.commit()
    }

    /**
     * The parameter order starts with the course name, whereas getCourseData returns the id first.
     */
    override fun updateCourseData(
        prefCourseName: String?,
        prefCourseId: String?,
        prefCourseGPSData: String?,
        prefCourseGPSVectorData: String?,
        prefCourseElevationData: String?,
        prefCourseScorecardData: String?,
        prefTeeId: String?,
        prefCourseTeeDetails: String?,
        prefDefibrillatorData: String?,
        prefCourseCountryId: String?
    ): Any = saveCourseData(
        prefCourseName,
        prefCourseId,
        prefCourseGPSData,
        prefCourseGPSVectorData,
        prefCourseElevationData,
        prefCourseScorecardData,
        prefTeeId,
        prefCourseTeeDetails,
        prefDefibrillatorData,
        prefCourseCountryId
    )

    /**
     * Null arguments are stored as empty strings, so every key exists afterwards. Each save also
     * resets the current hole to 1 and leaves the score data untouched. One commit writes all
     * eleven values together.
     */
    fun saveCourseData(
        prefCourseName: String?,
        prefCourseId: String?,
        prefCourseGPSData: String?,
        prefCourseGPSVectorData: String?,
        prefCourseElevationData: String?,
        prefCourseScorecardData: String?,
        prefTeeId: String?,
        prefCourseTeeDetails: String?,
        prefDefibrillatorData: String?,
        prefCourseCountryId: String?
    ) {
        prefs.edit().run {
            putString(PrefKey.CourseName.key, prefCourseName ?: "")
            putString(PrefKey.CourseId.key, prefCourseId ?: "")
            putString(PrefKey.CourseGPSData.key, prefCourseGPSData ?: "")
            putString(PrefKey.CourseGPSVectorData.key, prefCourseGPSVectorData ?: "")
            putString(PrefKey.CourseElevationData.key, prefCourseElevationData ?: "")
            putString(PrefKey.CourseScorecardData.key, prefCourseScorecardData ?: "")
            putString(PrefKey.TeeId.key, prefTeeId ?: "")
            putString(PrefKey.CourseTeeDetails.key, prefCourseTeeDetails ?: "")
            putString(PrefKey.DefibrillatorData.key, prefDefibrillatorData ?: "")
            putString(PrefKey.CourseCountryId.key, prefCourseCountryId ?: "")
            putInt(PrefKey.CurrentHole.key, 1)
        }.commit()
    }

    /**
     * Uses apply, so the disk write happens in the background and nothing reports its outcome. The
     * in-memory value is visible to getMisaNexScoreData at once.
     */
    fun setMisaNexScoreData(data: String) =
        prefs.edit().putString(PrefKey.MisaNexScoreData.key, data).apply()

    /**
     * Blanks the MAC of every laser in the list and reports each one as updated. While a laser is
     * selected, each laser visited replaces the selection, so the last laser in list order ends up
     * selected, already carrying its blank MAC. The list write comes after the selections and
     * happens even when no laser exists.
     */
    fun clearLaserMacAddresses() {
        val prefProducts = getMemberProducts()

        val added = ArrayList<Product>()
        val updated = ArrayList<Product>()
        val removed = ArrayList<Product>()

        prefProducts.forEachIndexed { index, product ->
            if (product.isLaserDevice) {
                prefProducts[index].macAddress = ""

                updated.add(product)

                getSelectedProduct()?.let {
                    if (it.isLaserDevice) {
                        setSelectedProduct(product)
                    }
                }
            }
        }

        val json = gson.toJson(prefProducts)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        listener?.onProductsChanged(added, updated, removed)
    }

    fun unpairSelectedProduct() {
        val prefProducts = getMemberProducts()

        // && binds tighter than ||. An entry therefore matches when its serial and a non-blank MAC
        // both equal the selected product's, or when it and the selected product are both lasers.
        // getSelectedProduct is parsed anew for each comparison, and with no selection nothing
        // matches.
        val index = prefProducts.indexOfFirst { it.productSerialNumber == getSelectedProduct()?.productSerialNumber && it.macAddress == getSelectedProduct()?.macAddress && getSelectedProduct()?.macAddress.isNullOrBlank().not() ||
                (it.isLaserDevice && getSelectedProduct()?.isLaserDevice ?: false) }

        if (index > -1) {
            // Only the first match loses its MAC; with no match nothing is written or reported.
            prefProducts[index].macAddress = ""

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            // The write leaves the list length unchanged, so the same index names the fresh stored
            // copy. That copy becomes the selection and is reported as the only updated product.
            val unpairedProduct = getMemberProducts()[index]
            setSelectedProduct(unpairedProduct)

            listener?.onProductsChanged(ArrayList(), arrayListOf(unpairedProduct), ArrayList())
        }
    }

    /**
     * Clears the MAC of the first old trolley and selects it. Unlike unpairSelectedProduct, it
     * does not notify the listener.
     */
    fun unpairOldTrolley() {
        val prefProducts = getMemberProducts()

        val index = prefProducts.indexOfFirst { product -> product.isOldTrolley }
        if (index > -1) {
            prefProducts[index].macAddress = ""

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[index])
        }
    }

    override fun setShouldShowLocationDisclaimerDialogBackground(flag: Boolean) {
        prefs.edit().putBoolean(PrefKey.ShouldShowLocationDisclaimerDialogBackground.key, flag).commit()
    }

    override fun isDistanceOverlay(): Boolean = prefs.getBoolean(PrefKey.DistanceOverlay.key, true)

    override fun setDistanceOverlay(flag: Boolean) = prefs.edit().putBoolean(PrefKey.DistanceOverlay.key, flag).commit()

    override fun isLoggedInFromGBR(): Boolean = prefs.getBoolean(PrefKey.LoggedInFromGBR.key, false)

    override fun isAutoZoom(): Boolean = prefs.getBoolean(PrefKey.AutoZoom.key, true)

    override fun setAutoZoom(flag: Boolean) = prefs.edit().putBoolean(PrefKey.AutoZoom.key, flag).commit()

    override fun setLoggedInFromGBR(flag: Boolean) = prefs.edit().putBoolean(PrefKey.LoggedInFromGBR.key, flag).commit()

    /**
     * Returns -1 when no member id was stored.
     */
    override fun getMemberId(): Int = prefs.getInt(PrefKey.MemberId.key, -1)

    override fun isOldTrolleyTextNotifications(): Boolean = getMemberProducts().find { it.isOldTrolley }?.deviceTextNotifications ?: false

    override fun isUnits(): Boolean = prefs.getBoolean(PrefKey.Units.key, false)

    override fun getCountryCodeIso2(): String = prefs.getString(PrefKey.CountryCodeIso2.key, "")!!

    /**
     * Returns -1 only when the key was never written; saveCourseData and clearCourseData both set
     * it to 1.
     */
    override fun getCurrentHole(): Int = prefs.getInt(PrefKey.CurrentHole.key, -1)

    /**
     * The reset* methods run the unpair and clear methods and return their Unit result as Any.
     */
    override fun resetOldTrolley(): Any = unpairOldTrolley()

    override fun resetSelectedProduct(): Any = unpairSelectedProduct()

    override fun resetLaserDevices(): Any = clearLaserMacAddresses()

    override fun isAutoLogin(): Boolean = prefs.getBoolean(PrefKey.AutoLogin.key, true)

    override fun updateOldTrolleyCallNotifications(flag: Boolean): Any = setOldTrolleyCallNotifications(flag)

    /**
     * Works like saveProduct without the laser branch. Identifiers are assigned only when
     * productSerialNumber is blank, and a laser is then matched by serial like any other product.
     */
    override fun saveProductBySerial(product: Product?, fallbackSerialNumber: String?) {
        if (product == null) return

        val fakeSerialNumber = UUID.randomUUID().toString()

        // Assign an identifier when the product has no serial number
        if (product.productSerialNumber.isNullOrBlank()) {
            // Ensure M3 always has a stable identifier fallback
            if (product.isM3Device && fallbackSerialNumber != null) {
                product.serialNumber = fallbackSerialNumber
                product.fakeSerialNumber = fallbackSerialNumber
            } else {
                product.fakeSerialNumber = fakeSerialNumber
            }
        }

        val products: ArrayList<Product> = getMemberProducts()
        val added = ArrayList<Product>()
        val updated = ArrayList<Product>()

        // Handles an old trolley as saveProduct does: a stored one is replaced by the incoming
        // product, which moves to the end of the list.
        if (product.isOldTrolley) {
            val oldProductIdx = products.indexOfFirst { it.isOldTrolley }

            if (oldProductIdx > -1) {
                try {
                    product.saveSettingsFromOtherProduct(products[oldProductIdx])
                } catch (e: Exception) {}

                // replace the old one, keeping its settings
                products.removeAt(oldProductIdx)

                products.add(product)
                updated.add(product)

            } else {
                added.add(product)
                products.add(product)
            }
        } else {
            // A blank serial never matches, so such a product is appended as new.
            val existingProductIndex = products.indexOfFirst {
                product.productSerialNumber.isNullOrBlank().not() && it.productSerialNumber == product.productSerialNumber
            }

            if (existingProductIndex > -1) {
                try {
                    product.saveSettingsFromOtherProduct(products[existingProductIndex])
                } catch (e: Exception) {}

                products.removeAt(existingProductIndex)
                products.add(product)
                updated.add(product)
            } else {
                added.add(product)
                products.add(product)
            }
        }

        val json = gson.toJson(products)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        // The incoming object becomes the selection in both branches.
        setSelectedProduct(product)

        listener?.onProductsChanged(added, updated, ArrayList())
    }

    /**
     * Performs the same merge as syncProducts, minus the recently-added serial rule. Here a serial
     * match needs both serials non-blank, so two products without serials are never paired by it.
     * data and andList are one list, so the caller's list is extended in place with the stored
     * products that have relationshipId 0.
     */
    override fun mergeProducts(data: ArrayList<Product>) {
        val offlineList = getMemberProducts()
        val newCreated = ArrayList<Product>()
        val removedList = ArrayList<Product>()
        val updatedList = ArrayList<Product>()

        val andList = data
        andList.run {

            forEach { online ->
                val existing = offlineList.find {
                    // The && group is evaluated first, then the old-trolley rule, then the laser
                    // rule; find returns the first stored product, in stored order, that satisfies
                    // any of them.
                    it.productSerialNumber == online.productSerialNumber && it.productSerialNumber.isNullOrBlank().not() && online.productSerialNumber.isNullOrBlank().not() ||
                    (it.isOldTrolley && online.isOldTrolley) ||
                     // laser device always kept single
                    (it.isLaserDevice && online.isLaserDevice)
                }

                if (existing != null) {

                    if (existing.id_product == online.id_product) {

                        // Copy the stored settings onto the online version
                        online.saveSettingsFromOtherProduct(existing)

                        if (isAnyRelationshipUnset(existing.relationshipId, online.relationshipId)) {
                            if (existing.relationshipId != online.relationshipId) {
                                offlineList.remove(existing)
                                if (updatedList.contains(online).not()) {
                                    updatedList.add(online)
                                }
                            }
                        }

                        if (existing.isLaserDevice && online.isLaserDevice) {
                            // check if relationship mismatched.
                            if (existing.relationshipId != online.relationshipId) {
                                // directly copy the fakeserialnumber
                                online.copyFakeSerialNumber(existing)

                                if (updatedList.contains(online).not()) {
                                    updatedList.add(online)
                                }
                                offlineList.remove(existing)
                            }
                        }

                        // Carry over the stored MAC address
                        if (existing.macAddress.isNullOrBlank().not()) {
                            online.macAddress = existing.macAddress
                            if (updatedList.contains(online).not()) {
                                updatedList.add(online)
                            }
                        }
                    }
                } else { // not existing
                    if (online.isLaserDevice) { // only laser products
                        if (online.serialNumber.isNullOrBlank() || online.fakeSerialNumber.isNullOrBlank()) { // null serialnumbers
                            UUID.randomUUID().toString().let {
                                online.serialNumber = it
                                online.fakeSerialNumber = it
                            }
                        }
                    }
                    newCreated.add(online)
                }
            }

            // Uses the same removal rule as syncProducts, applied to what is left of offlineList.
            offlineList.forEach {
                if (it.relationshipId != 0) {
                    if (none { online -> online.productSerialNumber == it.productSerialNumber }) {
                        removedList.add(it)
                    }
                }
            }

            // tempList and resultList end up holding the same entries, the stored products with
            // relationshipId 0 in stored order, and they are appended once.
            val tempList = ArrayList<Product>()
            val resultList = ArrayList<Product>().apply {
                offlineList.forEach {
                    if (it.relationshipId == 0) {
                        tempList.add(it)
                    }
                }
            }
            // add filtered temp list to resultlist
            resultList.addAll(tempList)

            andList.addAll(resultList)

            // add the updated list to the shared pref
            val json = gson.toJson(andList)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            listener?.onProductsChanged(newCreated, updatedList, removedList)
        }
    }

    /**
     * Compares each incoming product with one stored product only, the one at productIndex,
     * instead of searching the stored list. data is edited in place and becomes the stored list,
     * together with the stored products that have relationshipId 0.
     */
    override fun storeList(data: ArrayList<Product>, fakeSerialNumberFromRecentlyAddedProduct: String, productId: Int, productIndex: Int) {

        val temp = data
        val offlineOth = getMemberProducts()

        val listForNew = ArrayList<Product>()
        val listForUpdation = ArrayList<Product>()
        val listForRemove = ArrayList<Product>()

        // find with indexOf picks the element whose first occurrence sits at productIndex. An
        // index out of range gives null, and then every incoming product counts as new.
        val storedAtIndex = offlineOth.find { offlineOth.indexOf(it) == productIndex }

        temp.forEach { onn ->
            // the stored product at the given index, while it is still in the list
            val o = storedAtIndex?.takeIf { s -> offlineOth.any { it === s } }

            if (o != null) {
                // Applies the same rules as syncProducts: settings copy, removal on a relationship
                // mismatch with one side unset, laser fake-serial copy, and MAC carry-over.
                if (o.id_product == onn.id_product) {
                    onn.saveSettingsFromOtherProduct(o)

                    if (isAnyRelationshipUnset(o.relationshipId, onn.relationshipId)) {
                        if (o.relationshipId != onn.relationshipId) {
                            offlineOth.remove(o)

                            // add to the update list
                            if (listForUpdation.contains(onn).not()) {
                                listForUpdation.add(onn)
                            }
                        }
                    }

                    if (o.isLaserDevice && onn.isLaserDevice) {
                        if (o.relationshipId != onn.relationshipId) {
                            // directly copy the fakeserialnumber
                            onn.copyFakeSerialNumber(o)

                            // add to the update list
                            if (listForUpdation.contains(onn).not()) {
                                listForUpdation.add(onn)
                            }

                            offlineOth.remove(o)
                        }
                    }

                    if (o.macAddress.isNullOrBlank().not()) {
                        onn.macAddress = o.macAddress

                        if (listForUpdation.contains(onn).not()) {
                            listForUpdation.add(onn)
                        }
                    }
                }
            } else {
                if (onn.isLaserDevice) {
                    if (onn.serialNumber.isNullOrBlank() || onn.fakeSerialNumber.isNullOrBlank()) {
                        UUID.randomUUID().toString().apply {
                            onn.serialNumber = this
                            onn.fakeSerialNumber = this
                        }
                    }
                }
                listForNew.add(onn)
            }
        }

        // the recently added product without a relationship is dropped
        val idxToRemove = temp.indexOfFirst {
            it.id_product == productId &&
                    it.relationshipId == 0 &&
                    it.productSerialNumber == fakeSerialNumberFromRecentlyAddedProduct }

        if (idxToRemove > -1) {
            listForRemove.add(temp[idxToRemove])
            temp.removeAt(idxToRemove)
        }

        // products no longer returned online are removed
        offlineOth.forEach { ot ->
            if (ot.relationshipId != 0) {
                if (temp.none { t -> t.productSerialNumber == ot.productSerialNumber }) {
                    listForRemove.add(ot)
                }
            }
        }

        val tempList = ArrayList<Product>()
        val resultList = ArrayList<Product>().apply {
            offlineOth.forEach {
                if (it.relationshipId == 0) {
                    tempList.add(it)
                }
            }
        }
        // add filtered temp list to resultlist
        resultList.addAll(tempList)

        // Stored products with relationshipId 0 are appended after the incoming ones.
        temp.addAll(resultList)

        // store
        val json = gson.toJson(temp)
        prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

        listener?.onProductsChanged(listForNew, listForUpdation, listForRemove)
    }

    /**
     * Parses a new list on every call, so edits to the returned objects reach storage only when a
     * caller writes the list back. A missing key passes "" to Gson, which yields null. Casting
     * null then fails, and the catch returns an empty list, just as it does for malformed JSON.
     * The next write replaces whatever was stored.
     */
    override fun getMemberProducts(): ArrayList<Product> {
        return try {
            val json = prefs.getString(PrefKey.MemberProduct.key, null)
            val productListType = object : TypeToken<ArrayList<Product>>() {}.type
            gson.fromJson<Any>(json ?: "", productListType) as ArrayList<Product>
        } catch (e: Exception) {
            // Issues with data conversion
            ArrayList()
        }
    }

    /**
     * Updates the Call Notification flag of the selected product
     *
     * @param notificationEnabled enables Call Notification state
     */
    fun setSelectedCallNotifications(notificationEnabled : Boolean) {
        // Finds the selected product in the stored list by its serial. With no selection or a
        // blank serial nothing matches, and nothing is written.
        val prefProducts = getMemberProducts()
        val serialNumber = getSelectedProduct()?.productSerialNumber

        val selectedProductIndex = prefProducts.indexOfFirst {
            it.productSerialNumber == serialNumber &&
                    serialNumber.isNullOrBlank().not() }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceCallNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            // The list is parsed again after the commit, and the entry at the same index becomes
            // the selection, so the snapshot carries the new flag.
            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the Text Notification flag of the selected product
     *
     * @param notificationEnabled enables Text Notification state
     */
    fun setSelectedTextNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setSelectedCallNotifications, for the text flag.
        val prefProducts = getMemberProducts()
        val serialNumber = getSelectedProduct()?.productSerialNumber

        val selectedProductIndex = prefProducts.indexOfFirst {
            it.productSerialNumber == serialNumber &&
                    serialNumber.isNullOrBlank().not() }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceTextNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the App Notification flag of the selected product
     *
     * @param notificationEnabled enables App Notification state
     */
    fun setSelectedAppNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setSelectedCallNotifications, for the app flag.
        val prefProducts = getMemberProducts()
        val serialNumber = getSelectedProduct()?.productSerialNumber

        val selectedProductIndex = prefProducts.indexOfFirst {
            it.productSerialNumber == serialNumber &&
                    serialNumber.isNullOrBlank().not() }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceAppNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the Email Notification flag of the selected product
     *
     * @param notificationEnabled enables Email Notification state
     */
    fun setSelectedEmailNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setSelectedCallNotifications, for the email flag.
        val prefProducts = getMemberProducts()
        val serialNumber = getSelectedProduct()?.productSerialNumber

        val selectedProductIndex = prefProducts.indexOfFirst {
            it.productSerialNumber == serialNumber &&
                    serialNumber.isNullOrBlank().not() }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceEmailNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the Full Notification flag of the selected product
     *
     * @param notificationEnabled enables Full Notification state
     */
    fun setSelectedFullNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setSelectedCallNotifications, for deviceFullNotification.
        val prefProducts = getMemberProducts()
        val serialNumber = getSelectedProduct()?.productSerialNumber

        val selectedProductIndex = prefProducts.indexOfFirst {
            it.productSerialNumber == serialNumber &&
                    serialNumber.isNullOrBlank().not() }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceFullNotification = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    // Old Trolley

    /**
     * Updates the Call Notification flag of the Old Trolley
     *
     * @param notificationEnabled enables Call Notification state
     */
    fun setOldTrolleyCallNotifications(notificationEnabled : Boolean) {
        // Targets the first old trolley regardless of the current selection, and after the write
        // makes that old trolley the selected product. With no old trolley stored, nothing
        // happens.
        val prefProducts = getMemberProducts()
        val selectedProductIndex = prefProducts.indexOfFirst { product -> product.isOldTrolley }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceCallNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the Text Notification flag of the Old Trolley
     *
     * @param notificationEnabled enables Text Notification state
     */
    fun setOldTrolleyTextNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setOldTrolleyCallNotifications, including the change of
        // selection, for the text flag.
        val prefProducts = getMemberProducts()
        val selectedProductIndex = prefProducts.indexOfFirst { product -> product.isOldTrolley }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceTextNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the App Notification flag of the Old Trolley
     *
     * @param notificationEnabled enables App Notification state
     */
    fun setOldTrolleyAppNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setOldTrolleyCallNotifications, for the app flag.
        val prefProducts = getMemberProducts()
        val selectedProductIndex = prefProducts.indexOfFirst { product -> product.isOldTrolley }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceAppNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the Email Notification flag of the Old Trolley
     *
     * @param notificationEnabled enables Email Notification state
     */
    fun setOldTrolleyEmailNotifications(notificationEnabled : Boolean) {
        // Follows the same steps as setOldTrolleyCallNotifications, for the email flag.
        val prefProducts = getMemberProducts()
        val selectedProductIndex = prefProducts.indexOfFirst { product -> product.isOldTrolley }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceEmailNotifications = notificationEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    /**
     * Updates the TW Display flag of the Old Trolley
     *
     * @param twDisplayEnabled enable true / false as TW Display State
     */
    fun setOldTrolleyTWDisplay(twDisplayEnabled : Boolean) {
        // Follows the same steps as setOldTrolleyCallNotifications, for deviceTWDisplay.
        val prefProducts = getMemberProducts()
        val selectedProductIndex = prefProducts.indexOfFirst { product -> product.isOldTrolley }

        if (selectedProductIndex > -1) {
            prefProducts[selectedProductIndex].deviceTWDisplay = twDisplayEnabled

            val json = gson.toJson(prefProducts)
            prefs.edit().putString(PrefKey.MemberProduct.key, json).commit()

            setSelectedProduct(getMemberProducts()[selectedProductIndex])
        }
    }

    override fun setLocationPermissionGranted(granted: Boolean) =
        prefs.edit().putBoolean(PrefKey.LocationPermissionGranted.key, granted).commit()

    /**
     * Reads the LocationPermissionGranted key that setLocationPermissionGranted writes; returns
     * false when it was never set or after clear.
     */
    override fun isPrefCleared(): Boolean = prefs.getBoolean(PrefKey.LocationPermissionGranted.key, false)

    /**
     * Uses apply, so the write finishes in the background and reports nothing, though getPrefFlag
     * reads the value back from memory at once.
     */
    override fun setPrefFlag(enabled: Boolean) {
        prefs.edit().putBoolean(PrefKey.BackgroundLocationGranted.key, enabled).apply()
    }

    /**
     * Returns false until setPrefFlag has stored a value.
     */
    override fun getPrefFlag(): Boolean = prefs.getBoolean(PrefKey.BackgroundLocationGranted.key, false)
}
