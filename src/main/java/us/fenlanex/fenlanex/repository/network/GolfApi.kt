/*
 * Declares the golf endpoints for Retrofit. Each method maps to a path relative to
 * ApiConfig.golfBaseUrl, covering membership, products and licences, firmware, course data and
 * handicap rounds. Every method suspends and returns a Retrofit Response, so an HTTP error comes
 * back as a value to inspect and only a network failure throws. NetworkRepository calls these
 * methods and turns their replies into ApiResult.
 */
package us.fenlanex.fenlanex.repository.network

import api.model.BaseResponse
import api.model.CourseDetails
import api.model.CourseInfo
import api.model.CourseUrls
import api.model.DefibrillatorInfo
import api.model.GpsVectorResponse
import api.model.MemberIdResponse
import api.model.MemberLoginResponse
import api.model.MemberProfile
import api.model.ProductFirmwareVersionDetailsResponse
import api.model.RoundStatistics
import api.model.RoundsPage
import com.elritor.viewer.parcer.CourseGpsDetailsResponse
import api.model.scorecard.CourseScorecard
import api.model.tee.CourseTee
import api.request.CitySearchRequest
import api.request.CourseMappingReportRequest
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
import api.request.PagedCourseQuery
import api.request.PasswordChangeRequest
import api.request.ProductFirmwareRequest
import api.request.ProductLicenseRequest
import api.request.ProductListRequest
import api.request.ProductTrialRequest
import api.request.TermsAcceptRequest
import city.CityListResponse
import country.CountryListResponse
import course.CourseListResponse
import course.CourseQuickSearchResponse
import okhttp3.ResponseBody
import repository.product.MemberProductDetailsResponse
import repository.product.ProductListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url
import us.fenlanex.fenlanex.presentation.models.PasswordReset

/**
 * The golf API. Each call posts its request as JSON; calls made for a member carry the member's
 * secret key in the SECRET_KEY header.
 */
interface GolfApi {
    /**
     * Login, create, terms, password reset and country list take no key parameter, so they can run
     * before any key is stored.
     */
    @POST("MemberLogin")
    suspend fun memberLogin(@Body request: LoginRequest): Response<MemberLoginResponse>

    @POST("MemberCreate")
    suspend fun memberCreate(@Body request: MemberCreateRequest): Response<MemberIdResponse>

    @POST("MemberProfile")
    suspend fun memberProfile(@Header(SECRET_KEY) key: String, @Body request: MemberFormatRequest): Response<MemberProfile>

    /**
     * The body is api.request.MemberProfile, written in full because the simple name MemberProfile
     * here is the api.model reply type of memberProfile.
     */
    @POST("MemberEdit")
    suspend fun memberEdit(@Header(SECRET_KEY) key: String, @Body request: api.request.MemberProfile): Response<BaseResponse>

    @POST("PasswordChange")
    suspend fun passwordChange(@Header(SECRET_KEY) key: String, @Body request: PasswordChangeRequest): Response<BaseResponse>

    /**
     * Sends the same email-only TermsAcceptRequest body as termsAccept, but the reply is read as
     * PasswordReset.
     */
    @POST("PasswordReset")
    suspend fun passwordReset(@Body request: TermsAcceptRequest): Response<PasswordReset>

    @POST("TermsAccept")
    suspend fun termsAccept(@Body request: TermsAcceptRequest): Response<BaseResponse>

    @POST("CountryList")
    suspend fun countryList(): Response<CountryListResponse>

    @POST("MemberProductList")
    suspend fun memberProducts(@Header(SECRET_KEY) key: String, @Body request: MemberIdRequest): Response<MemberProductDetailsResponse>

    /**
     * The licence, trial and update calls reply only with BaseResponse, so their success is read
     * from its status alone.
     */
    @POST("MemberProductLicense")
    suspend fun productLicense(@Header(SECRET_KEY) key: String, @Body request: ProductLicenseRequest): Response<BaseResponse>

    @POST("MemberProductTrial")
    suspend fun productTrial(@Header(SECRET_KEY) key: String, @Body request: ProductTrialRequest): Response<BaseResponse>

    @POST("MemberProductUpdate")
    suspend fun memberProductUpdate(@Header(SECRET_KEY) key: String, @Body request: MemberProductUpdateRequest): Response<BaseResponse>

    /**
     * Product list and firmware lookup need no key.
     */
    @POST("ProductList")
    suspend fun productList(@Body request: ProductListRequest): Response<ProductListResponse>

    @POST("ProductFirmware")
    suspend fun productFirmware(@Body request: ProductFirmwareRequest): Response<ProductFirmwareVersionDetailsResponse>

    /**
     * The course calls down to courseSyncIndex carry no key header. Most take a request built from
     * a course id, a search text or a position.
     */
    @POST("CourseList")
    suspend fun courseList(@Body request: LocationRequest): Response<CourseListResponse>

    @POST("CitySearch")
    suspend fun citySearch(@Body request: CitySearchRequest): Response<CityListResponse>

    @POST("CourseQuickSearch")
    suspend fun courseQuickSearch(@Body request: CourseQuickSearchRequest): Response<CourseQuickSearchResponse>

    @POST("CourseInfo")
    suspend fun courseInfo(@Body request: CourseDetailsRequest): Response<CourseInfo>

    @POST("CourseTeeDetails")
    suspend fun courseTeeDetails(@Body request: CourseDetailRequest): Response<CourseTee>

    @POST("CourseScorecard")
    suspend fun courseScorecard(@Body request: CourseScorecardRequest): Response<CourseScorecard>

    @POST("CourseGPSDetails")
    suspend fun courseGpsDetails(@Body request: CourseGpsRequest): Response<CourseGpsDetailsResponse>

    @POST("CourseGPSVector")
    suspend fun courseGpsVector(@Body request: CourseGpsVectorRequest): Response<GpsVectorResponse>

    @POST("CourseElevation")
    suspend fun courseElevation(@Body request: CourseElevationRequest): Response<CourseUrls>

    @POST("CourseDefibrillator")
    suspend fun courseDefibrillator(@Body request: CourseDefibrillatorRequest): Response<DefibrillatorInfo>

    /**
     * deviceCourseData and courseSyncIndex are keyed by device serial and product id, not by
     * member.
     */
    @POST("DeviceCourseData")
    suspend fun deviceCourseData(@Body request: DeviceCourseDataRequest): Response<CourseDetails>

    @POST("CourseSyncIndex")
    suspend fun courseSyncIndex(@Body request: CourseSyncIndexRequest): Response<BaseResponse>

    /**
     * The handicap round calls and the mapping report need the key. The round list is paged by
     * PagedCourseQuery.
     */
    @POST("HandicapRoundList")
    suspend fun roundList(@Header(SECRET_KEY) key: String, @Body request: PagedCourseQuery): Response<RoundsPage>

    @POST("HandicapRoundDetails")
    suspend fun roundDetails(@Header(SECRET_KEY) key: String, @Body request: CourseHandicapRequest): Response<RoundStatistics>

    @POST("HandicapRoundDelete")
    suspend fun roundDelete(@Header(SECRET_KEY) key: String, @Body request: HandicapIdRequest): Response<BaseResponse>

    @POST("CourseMappingReport")
    suspend fun courseMappingReport(@Header(SECRET_KEY) key: String, @Body request: CourseMappingReportRequest): Response<BaseResponse>

    @GET
    suspend fun download(@Url url: String): Response<ResponseBody>

    companion object {
        // The header name for the member key. StripeApi uses this same constant, so both services
        // send the key under one name.
        const val SECRET_KEY = "secretKey"
    }
}
