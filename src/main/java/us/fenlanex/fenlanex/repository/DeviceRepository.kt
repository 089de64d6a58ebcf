/*
 * Implements FenlanexRepository by splitting each call between two backends. Account, product,
 * course and score data are read from and written to PrefsStore, and every request to the server
 * is forwarded unchanged to NetworkRepository. Scores pass through one Gson instance as JSON.
 * Product writes through saveRecord and saveMemberProductDetails are the only calls that notify
 * the single registered listener, which then receives the full product list read back from the
 * preferences.
 */
package us.fenlanex.fenlanex.repository

import android.content.Context
import android.location.Location
import api.model.MemberProfile
import app.invoice.CreateInvoiceRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import repository.product.MemberProductDetailsResponse
import repository.product.Product
import us.fenlanex.fenlanex.repository.listener.ChangeEvent
import us.fenlanex.fenlanex.repository.listener.DeviceRepositoryListener
import us.fenlanex.fenlanex.repository.network.NetworkRepository
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * The app's repository: what it holds lives in the preferences, what it fetches comes through the
 * network repository.
 */
class DeviceRepository(
    private val network: NetworkRepository,
    private val prefs: PrefsStore,
    private val context: Context
) : FenlanexRepository {

    /**
     * One instance serves both saveScores and loadScores, so the JSON that is written is the JSON
     * read back.
     */
    private val gson = Gson()
    private var listener: DeviceRepositoryListener? = null

    /** A member is logged in once a login saved the member id and secret key, and not as a guest. */
    override fun isLoggedIn(): Boolean = prefs.getMemberId() != -1 && prefs.getSecretKey().isNotBlank() && !prefs.isGuest()

    /**
     * A guest is never counted as logged in by isLoggedIn, even when a member id and key are
     * saved.
     */
    override fun isGuest(): Boolean = prefs.isGuest()

    override fun setGuest(guest: Boolean): Any = prefs.setGuest(guest)

    override fun isLoggedInFromGbr(): Boolean = prefs.isLoggedInFromGBR()

    override fun setLoggedInFromGbr(loggedInFromGbr: Boolean): Any = prefs.setLoggedInFromGBR(loggedInFromGbr)

    override fun getEmail(): String = prefs.getEmail()

    override fun saveEmail(email: String): Any = prefs.setEmail(email)

    override fun getPassword(): String = prefs.getPassword()

    override fun savePassword(password: String): Any = prefs.setPassword(password)

    override fun getSecretKey(): String = prefs.getSecretKey()

    override fun saveSecretKey(secretKey: String): Any = prefs.setSecretKey(secretKey)

    override fun getMemberId(): Int = prefs.getMemberId()

    override fun saveMemberId(memberId: Int): Any = prefs.setMemberId(memberId)

    override fun getFirstName(): String = prefs.getFirstName()

    override fun getLastName(): String = prefs.getLastName()

    override fun getPhone(): String = prefs.getPhone()

    /**
     * Every missing field is written as an empty string, or as -1 for the country and state ids,
     * so a field absent from a new profile overwrites the older saved value rather than keeping
     * it. The return value is that of the last setter, setStateId.
     */
    override fun saveMemberProfile(profile: MemberProfile): Any {
        prefs.setFirstName(profile.firstName ?: "")
        prefs.setLastName(profile.lastName ?: "")
        prefs.setAddress1(profile.adr1 ?: "")
        prefs.setAddress2(profile.adr2 ?: "")
        prefs.setZipCode(profile.zipCode ?: "")
        prefs.setCity(profile.city ?: "")
        prefs.setPhone(profile.phone ?: "")
        prefs.setCountryId(profile.countryId ?: -1)
        prefs.setCountryCodeIso2(profile.countryShort ?: "")
        return prefs.setStateId(profile.stateId ?: -1)
    }

    /**
     * Only prefs is cleared; the listener set through setCallback stays registered.
     */
    override fun logout() {
        prefs.clear()
    }

    /**
     * Holds one listener: a second call replaces the first, and null stops notifications.
     */
    override fun setCallback(listener: DeviceRepositoryListener?) {
        this.listener = listener
    }

    override fun getProducts(): ArrayList<Product> = prefs.getMemberProducts()

    /**
     * Writes first and notifies second, so the event carries the list as stored after the merge,
     * not record.productList itself.
     */
    override fun saveRecord(record: MemberProductDetailsResponse): Any {
        prefs.mergeProducts(record.productList)
        return notifyProductsChanged()
    }

    override fun saveMemberProductDetails(details: MemberProductDetailsResponse, key: String) {
        prefs.syncProducts(details.productList, key)
        notifyProductsChanged()
    }

    /**
     * storeList, saveProduct, saveDeviceAddress and mergeLaserDevices also change products in
     * prefs, but they do not notify the listener.
     */
    override fun storeList(items: ArrayList<Product>, serialNumber: String, productId: Int, position: Int) =
        prefs.storeList(items, serialNumber, productId, position)

    override fun saveProduct(product: Product?, key: String?) = prefs.saveProduct(product, key)

    override fun saveDeviceAddress(address: String, product: Product?) = prefs.updateMacAddress(address, product)

    override fun mergeLaserDevices(product: Product?) = prefs.mergeLaserDevices(product)

    /**
     * The list is read back through getProducts at notification time, so the listener sees what
     * prefs holds after the preceding write.
     */
    private fun notifyProductsChanged() {
        listener?.onRepositoryChanged(ChangeEvent(getProducts()))
    }

    override fun getStoredKeys(): Array<String?> = prefs.getCourseData()

    /**
     * Ten nullable strings are forwarded by position in the same order; they share one type, so a
     * swapped pair would still compile.
     */
    override fun updateCourseData(
        courseName: String?, courseId: String?, gpsData: String?, gpsVectorData: String?, elevationData: String?,
        scorecardData: String?, teeId: String?, teeDetails: String?, defibrillatorData: String?, countryId: String?
    ): Any = prefs.updateCourseData(
        courseName, courseId, gpsData, gpsVectorData, elevationData, scorecardData, teeId, teeDetails,
        defibrillatorData, countryId
    )

    override fun loadCourseElevationData(): String? = prefs.getCourseElevationData()

    override fun getCurrentHole(): Int = prefs.getCurrentHole()

    override fun saveCurrentHole(hole: Int): Any = prefs.setCurrentHole(hole)

    /**
     * Accepts any element type; loadScores must be given the class those elements were saved as.
     */
    override fun saveScores(scores: ArrayList<*>): Any = prefs.updateMisaNexScoreData(gson.toJson(scores))

    /** The scores saved for the round in play; none when nothing was saved. */
    override fun <T> loadScores(type: Class<T>): ArrayList<T> {
        // No saved data gives an empty list. fromJson can also return null, for example on a JSON
        // null, and that likewise becomes an empty list. TypeToken.getParameterized builds
        // ArrayList<T>, so the elements come back as T and not as generic maps.
        val json = prefs.getMisaNexScoreData() ?: return ArrayList()
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, type).type) ?: ArrayList()
    }

    /**
     * From here on, each method forwards its arguments unchanged to NetworkRepository and returns
     * its result. None of them writes to prefs, so results must be stored through the save methods
     * above.
     */
    override fun login(email: String, password: String) = network.login(email, password)

    override fun fetchMemberById(memberId: Int) = network.fetchMemberProfile(memberId)

    override fun createAccount(firstName: String, lastName: String, email: String, password: String, countryId: Int) =
        network.createMember(firstName, lastName, email, password, countryId)

    /**
     * Some names differ from the network call they reach, here and in updateAddress,
     * fetchProductTier and memberProductUpdate, so search by the NetworkRepository name when
     * tracing a request.
     */
    override fun registerEmail(email: String) = network.acceptTerms(email)

    override fun resetPassword(email: String) = network.resetPassword(email)

    override fun changePassword(memberId: Int, oldPassword: String, newPassword: String) =
        network.changePassword(memberId, oldPassword, newPassword)

    /**
     * Takes api.request.MemberProfile, a different type from the api.model.MemberProfile that
     * saveMemberProfile stores.
     */
    override fun updateAccount(profile: api.request.MemberProfile) = network.editMember(profile)

    override fun fetchCountries() = network.fetchCountries()

    override fun fetchMemberProducts() = network.fetchMemberProducts()

    override fun fetchProducts() = network.fetchProducts()

    override fun updateAddress(serialNumber: String, productId: Int, version: String?, iccid: String?, trial: Int) =
        network.registerProduct(serialNumber, productId, version, iccid, trial)

    override fun fetchProductTier(productId: Int) = network.startTrial(productId)

    override fun memberProductUpdate(memberProductId: Int, status: Int?, name: String?, serialNumber: String?) =
        network.updateMemberProduct(memberProductId, status, name, serialNumber)

    override fun fetchFirmwareDetails(productId: Int, version: String?) = network.fetchFirmwareDetails(productId, version)

    override fun fetchNearbyCourses(location: Location) = network.fetchNearbyCourses(location)

    override fun searchCities(cityName: String) = network.searchCities(cityName)

    override fun searchCourses(query: String) = network.searchCourses(query)

    override fun getCourseInfo(courseId: String) = network.fetchCourseInfo(courseId)

    override fun getCourseTeeDetails(courseId: String) = network.fetchCourseTees(courseId)

    override fun fetchScorecard(courseId: String) = network.fetchScorecard(courseId)

    override fun getCourseGpsDetails(courseId: String) = network.fetchGpsDetails(courseId)

    override fun getVectorGps(courseId: String) = network.fetchGpsVector(courseId)

    override fun getElevationUrl(courseId: String) = network.fetchElevationUrl(courseId)

    override fun fetchDefibrillators(courseId: String) = network.fetchDefibrillators(courseId)

    override fun downloadFile(baseUrl: String, path: String) = network.downloadFile(baseUrl, path)

    override fun fetchRounds(page: Int) = network.fetchRounds(page)

    override fun fetchRoundDetails(handicapId: Int) = network.fetchRoundDetails(handicapId)

    override fun deleteRound(handicapId: Int) = network.deleteRound(handicapId)

    override fun reportMappingIssue(courseId: String, holes: ArrayList<Int>, description: String) =
        network.reportMappingIssue(courseId, holes, description)

    override fun createInvoice(request: CreateInvoiceRequest) = network.createInvoice(request)
}
