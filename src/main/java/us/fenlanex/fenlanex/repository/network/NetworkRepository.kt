/*
 * Wraps each GolfApi and StripeApi endpoint so that it reads any member values at call time, goes
 * through one shared request path and hands back an ApiResult. Most public methods go through
 * call, which starts the request with async in this object's own scope and returns a Deferred for
 * the caller to await. fetchCourse and updateTotalCourses instead suspend in the caller's
 * coroutine. request checks connectivity, runs the Retrofit call and sorts the reply into success
 * or failure. The two errorOf methods build the ApiError that a ServerException carries.
 */
package us.fenlanex.fenlanex.repository.network

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import api.error.ApiError
import api.model.BaseResponse
import api.request.CourseMappingReportRequest
import api.request.AccountType
import api.request.CitySearchRequest
import api.request.CourseDefibrillatorRequest
import api.request.CourseDetailRequest
import api.request.CourseDetailsRequest
import api.request.CourseElevationRequest
import api.request.CourseGpsRequest
import api.request.CourseGpsVectorRequest
import api.request.CourseHandicapRequest
import api.request.CourseQuickSearchRequest
import api.request.CourseScorecardRequest
import api.request.CourseSyncIndexRequest
import api.request.DeviceCourseDataRequest
import api.request.HandicapIdRequest
import api.request.LocationRequest
import api.request.LoginRequest
import api.request.MemberCreateRequest
import api.request.MemberFormatRequest
import api.request.MemberIdRequest
import api.request.MemberProductUpdateRequest
import api.request.MemberProductUpdateSubscriptionItem
import api.request.PagedCourseQuery
import api.request.PasswordChangeRequest
import api.request.ProductFirmwareRequest
import api.request.ProductLicenseRequest
import api.request.ProductListRequest
import api.request.ProductTrialRequest
import api.request.TermsAcceptRequest
import app.invoice.CreateInvoiceRequest
import com.google.gson.Gson
import golfapi.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import retrofit2.Response
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import java.io.IOException
import java.math.BigDecimal

/**
 * Makes the backend calls and turns each reply into an ApiResult: a reply whose Status is not
 * STATUS_SUCCESS, or an HTTP error, becomes a ServerException; an unreachable server a
 * NoConnectivityException. Member calls send the member id and secret key saved in prefsStore.
 */
class NetworkRepository(
    private val context: Context,
    private val prefsStore: PrefsStore,
    private val golfApi: GolfApi,
    private val stripeApi: StripeApi
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed request from cancelling the others in this scope.
     * Dispatchers.IO keeps the calls off the main thread.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.IO

    /**
     * Used only to read an HTTP error body as BaseResponse in errorOf(response).
     */
    private val gson = Gson()

    /**
     * These are getters, not stored values: each request reads PrefsStore afresh, so a newly saved
     * id or key applies to the next call without rebuilding this object.
     */
    private val memberId: Int get() = prefsStore.getMemberId()

    private val secretKey: String get() = prefsStore.getSecretKey()

    fun login(email: String, password: String) =
        call(AccountType.MemberLogin) { golfApi.memberLogin(LoginRequest(email, password)) }

    /**
     * Sends the memberId argument, which shadows the stored one; only the key comes from
     * PrefsStore.
     */
    fun fetchMemberProfile(memberId: Int) =
        call(AccountType.MemberProfile) { golfApi.memberProfile(secretKey, MemberFormatRequest(memberId, 1, 4, 1)) }

    fun createMember(firstName: String, lastName: String, email: String, password: String, countryId: Int) =
        call(AccountType.MemberCreate) {
            golfApi.memberCreate(MemberCreateRequest(firstName, lastName, email, password, countryId))
        }

    fun acceptTerms(email: String) = call(AccountType.TermsAccept) { golfApi.termsAccept(TermsAcceptRequest(email)) }

    fun resetPassword(email: String) = call(AccountType.PasswordReset) { golfApi.passwordReset(TermsAcceptRequest(email)) }

    /**
     * This also uses the memberId argument and not the stored id.
     */
    fun changePassword(memberId: Int, oldPassword: String, newPassword: String) = call(AccountType.PasswordChange) {
        golfApi.passwordChange(secretKey, PasswordChangeRequest(memberId, oldPassword, newPassword))
    }

    fun editMember(profile: api.request.MemberProfile) = call(AccountType.MemberEdit) { golfApi.memberEdit(secretKey, profile) }

    fun fetchCountries() = call(AccountType.CountryList) { golfApi.countryList() }

    fun fetchMemberProducts() =
        call(AccountType.MemberProducts) { golfApi.memberProducts(secretKey, MemberIdRequest(memberId)) }

    fun fetchProducts() = call(AccountType.ProductList) { golfApi.productList(ProductListRequest()) }

    /**
     * Its result is tagged MemberProductUpdate, like startTrial and updateMemberProduct, so the
     * three cannot be told apart by accountType.
     */
    fun registerProduct(serialNumber: String, productId: Int, version: String?, iccid: String?, trial: Int) =
        call(AccountType.MemberProductUpdate) {
            golfApi.productLicense(secretKey, ProductLicenseRequest(memberId, productId, serialNumber, version, iccid, trial))
        }

    fun startTrial(productId: Int) =
        call(AccountType.MemberProductUpdate) { golfApi.productTrial(secretKey, ProductTrialRequest(memberId, productId)) }

    fun updateMemberProduct(relationshipId: Int, active: Int?, standardExpiry: String?, premiumExpiry: String?) =
        call(AccountType.MemberProductUpdate) {
            // Example: active null, standardExpiry D and premiumExpiry null give active 0 and a
            // one-item list holding a standard entry with D. With both expiries null, the list is
            // empty.
            val request = MemberProductUpdateRequest(relationshipId).apply {
                this.active = active ?: 0
                subscriptionList = listOfNotNull(
                    standardExpiry?.let { MemberProductUpdateSubscriptionItem("standard", it) },
                    premiumExpiry?.let { MemberProductUpdateSubscriptionItem("premium", it) })
            }
            golfApi.memberProductUpdate(secretKey, request)
        }

    fun fetchFirmwareDetails(productId: Int, version: String?) =
        call(AccountType.ProductFirmware) { golfApi.productFirmware(ProductFirmwareRequest(productId, version)) }

    fun fetchNearbyCourses(location: Location) = call(AccountType.CourseList) {
        // BigDecimal.valueOf uses the double's shortest string form, so a latitude of 51.5 is sent
        // as 51.5 and not as its full binary expansion.
        golfApi.courseList(LocationRequest(BigDecimal.valueOf(location.latitude), BigDecimal.valueOf(location.longitude)))
    }

    fun searchCities(cityName: String) = call(AccountType.CitySearch) { golfApi.citySearch(CitySearchRequest(cityName)) }

    fun searchCourses(query: String) =
        call(AccountType.CourseQuickSearch) { golfApi.courseQuickSearch(CourseQuickSearchRequest(query)) }

    fun fetchCourseInfo(courseId: String) = call(AccountType.CourseInfo) { golfApi.courseInfo(CourseDetailsRequest(courseId)) }

    fun fetchCourseTees(courseId: String) =
        call(AccountType.CourseTeeDetails) { golfApi.courseTeeDetails(CourseDetailRequest(courseId)) }

    fun fetchScorecard(courseId: String) =
        call(AccountType.CourseScorecard) { golfApi.courseScorecard(CourseScorecardRequest(courseId)) }

    fun fetchGpsDetails(courseId: String) = call(AccountType.CourseGPSDetails) { golfApi.courseGpsDetails(CourseGpsRequest(courseId)) }

    fun fetchGpsVector(courseId: String) =
        call(AccountType.CourseGPSVector) { golfApi.courseGpsVector(CourseGpsVectorRequest(courseId)) }

    fun fetchElevationUrl(courseId: String) =
        call(AccountType.CourseElevation) { golfApi.courseElevation(CourseElevationRequest(courseId)) }

    fun fetchDefibrillators(courseId: String) =
        call(AccountType.CourseDefibrillator) { golfApi.courseDefibrillator(CourseDefibrillatorRequest(courseId)) }

    fun downloadFile(baseUrl: String, path: String) =
        call(AccountType.FileDownloadRequest) { golfApi.download(baseUrl + path) }

    fun fetchRounds(page: Int) = call(AccountType.HandicapRoundList) {
        // Each page holds ROUNDS_PER_PAGE (20) rounds; page is passed to the server unchanged.
        golfApi.roundList(secretKey, PagedCourseQuery(1, page, ROUNDS_PER_PAGE, 4, memberId))
    }

    fun fetchRoundDetails(handicapId: Int) =
        call(AccountType.HandicapRoundDetails) { golfApi.roundDetails(secretKey, CourseHandicapRequest(1, handicapId, 4)) }

    fun deleteRound(handicapId: Int) =
        call(AccountType.HandicapRoundDelete) { golfApi.roundDelete(secretKey, HandicapIdRequest(handicapId)) }

    fun reportMappingIssue(courseId: String, holes: ArrayList<Int>, description: String) =
        call(AccountType.CourseMappingReport) {
            golfApi.courseMappingReport(secretKey, CourseMappingReportRequest(memberId, courseId, holes, description))
        }

    fun createInvoice(request: CreateInvoiceRequest) =
        call(AccountType.CreateInvoice) { stripeApi.createInvoice(secretKey, request) }

    /** The course file for the selected device. */
    suspend fun fetchCourse(courseId: String, serialNumber: String) = request(AccountType.CourseDetails) {
        // Unlike the Deferred methods, this runs in the caller's coroutine, so cancelling the
        // caller cancels the request.
        golfApi.deviceCourseData(DeviceCourseDataRequest(courseId, serialNumber, selectedProductId()))
    }

    /** Tells the backend how many courses the device now holds. */
    suspend fun updateTotalCourses(serialNumber: String, courseCount: Int) = request(AccountType.CourseSyncIndex) {
        golfApi.courseSyncIndex(CourseSyncIndexRequest(serialNumber, courseCount, selectedProductId()))
    }

    /**
     * Gives 0 when no product is selected; the course calls then send 0 as the product id.
     */
    private fun selectedProductId(): Int = prefsStore.getSelectedProduct()?.id_product ?: 0

    /**
     * async starts at once in this object's scope, not the caller's. An exception other than
     * IOException thrown by block is not caught by request and surfaces when the Deferred is
     * awaited.
     */
    private fun <T> call(type: AccountType, block: suspend () -> Response<T>): Deferred<ApiResult<T>> =
        async { request(type, block) }

    private suspend fun <T> request(type: AccountType, block: suspend () -> Response<T>): ApiResult<T> {
        // Checked first so that no request is tried while the device reports no connection.
        if (!isConnected()) return ApiResult.Failure(NoConnectivityException(type))
        val response = try {
            block()
        } catch (e: IOException) {
            return ApiResult.Failure(NoConnectivityException(type))
        }
        val body = response.body()
        // An HTTP error, or a 2xx reply with no body, fails here. errorOf(response) reads the
        // error body, which a 2xx reply lacks, so that case gets a default ApiError.
        if (!response.isSuccessful || body == null) {
            return ApiResult.Failure(ServerException(errorOf(response), type))
        }
        if (body is BaseResponse) {
            // The call type is tagged before the status check, so a successful body also records
            // which call produced it.
            body.request = type
            // Replies that are not BaseResponse, such as the ResponseBody of downloadFile, skip
            // this check and succeed whenever HTTP succeeded.
            if (body.status != BaseResponse.STATUS_SUCCESS) {
                return ApiResult.Failure(ServerException(errorOf(body), type))
            }
        }
        return ApiResult.Success(body)
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean {
        // A missing ConnectivityManager or missing active network info both count as connected.
        // The request is then tried, and a real failure shows up as an IOException.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected ?: true
    }

    private fun errorOf(reply: BaseResponse) = ApiError().apply {
        // An errorType string that matches an enum name wins. Otherwise the status decides: status
        // STATUS_WRONG_PASSWORD with an unmatched errorType gives WRONG_PASSWORD, and any status
        // outside the three listed gives INTERNAL.
        errorType = ApiError.ErrorType.values().firstOrNull { it.name == reply.errorType } ?: when (reply.status) {
            BaseResponse.STATUS_WRONG_PASSWORD -> ApiError.ErrorType.WRONG_PASSWORD
            BaseResponse.STATUS_NOT_FOUND -> ApiError.ErrorType.NOT_FOUND
            BaseResponse.STATUS_ALREADY_EXISTS -> ApiError.ErrorType.ALREADY_EXISTS
            else -> ApiError.ErrorType.INTERNAL
        }
        // A blank or whitespace-only message is stored as null.
        displayMessageString = reply.errorMessage.ifBlank { null }
        propertyValue = reply.propertyValue
        partner = reply.partner
    }

    /** An HTTP error's body, when it has one, carries the server's message. */
    private fun errorOf(response: Response<*>): ApiError {
        // A failure while reading the error body is treated as having no body.
        val text = try {
            response.errorBody()?.string()
        } catch (e: IOException) {
            null
        }
        val reply = try {
            // A parse failure, or no text at all, leaves reply null, and the result is a default
            // ApiError().
            gson.fromJson(text, BaseResponse::class.java)
        } catch (e: Exception) {
            null
        }
        return reply?.let { errorOf(it) } ?: ApiError()
    }

    companion object {
        /**
         * Page size sent with every fetchRounds request.
         */
        private const val ROUNDS_PER_PAGE = 20
    }
}
