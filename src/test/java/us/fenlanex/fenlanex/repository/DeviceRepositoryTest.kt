/*
 * Runs DeviceRepository against a BackendServer started for each test. value() and failure()
 * unwrap the Deferred<ApiResult> calls. setUp must publish the server's URL as a system property
 * before newRepository(), and tearDown stops the server and clears the property. Tests of member
 * data call logIn() first, which stores the secret key and member id. One test reaches into
 * server.store to mark an invoice paid, and preferences written through the app's
 * SharedPreferences outlive a single repository.
 */
package us.fenlanex.fenlanex.repository

import android.content.Context
import android.location.Location
import api.error.ApiError
import api.model.BaseResponse
import app.invoice.CreateInvoiceRequest
import backend.BackendServer
import golfapi.ApiResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.repository.network.ApiConfig
import us.fenlanex.fenlanex.repository.network.DefaultApiGateway
import us.fenlanex.fenlanex.repository.network.NetworkRepository
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException
import us.fenlanex.fenlanex.repository.prefs.PrefKey
import us.fenlanex.fenlanex.repository.prefs.PrefsRepository

/** The repository as AppModule joins it, over the backend that ApiConfig's setting names. */
internal fun newRepository(): DeviceRepository {
    val context: Context = RuntimeEnvironment.getApplication()
    // The app's own preferences file is opened by its key, so a second newRepository() reads what
    // an earlier one saved.
    val prefs = PrefsRepository(context.getSharedPreferences(PrefKey.FenlanexPrefs.key, Context.MODE_PRIVATE))
    val gateway = DefaultApiGateway(ApiConfig())
    return DeviceRepository(NetworkRepository(context, prefs, gateway.golfApi(), gateway.stripeApi()), prefs, context)
}

/**
 * Blocks on the call. A Failure becomes an AssertionError whose cause is the repository's error,
 * so a failing test shows why the call was refused.
 */
internal fun <T> Deferred<ApiResult<T>>.value(): T = when (val result = runBlocking { await() }) {
    is ApiResult.Success -> result.data
    is ApiResult.Failure -> throw AssertionError("call failed", result.error)
}

/** The repository as AppModule joins it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DeviceRepositoryTest {
    private lateinit var server: BackendServer
    private lateinit var repository: DeviceRepository

    @Before
    fun setUp() {
        server = BackendServer().start()
        // The property is set before newRepository() so the ApiConfig built there points at this
        // server. tearDown clears it because system properties are shared by the whole JVM.
        System.setProperty(ApiConfig.BACKEND_URL_PROPERTY, server.url)
        repository = newRepository()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiConfig.BACKEND_URL_PROPERTY)
    }

    /**
     * Casts without checks: a Success, or an error that is not a ServerException, fails the test
     * with a ClassCastException instead.
     */
    private fun <T> Deferred<ApiResult<T>>.failure(): ApiError.ErrorType =
        ((runBlocking { await() } as ApiResult.Failure).error as ServerException).apiError.errorType

    /**
     * Saves the key and member id from the login, as the app would after signing in, and
     * getMemberId() below reads the saved id. The defaults are the account whose profile has first
     * name Alex.
     */
    private fun logIn(email: String = "demo@example.com", password: String = "Demo#2024") {
        val login = repository.login(email, password).value()
        repository.saveSecretKey(login.secretKey)
        repository.saveMemberId(login.memberId)
    }

    @Test
    fun loginChecksThePasswordAndOpensTheProfile() {
        // A known email with a bad password gives WRONG_PASSWORD and its own message. An unknown
        // email gives NOT_FOUND instead.
        val wrong = runBlocking { repository.login("demo@example.com", "wrong#pass").await() } as ApiResult.Failure
        val error = (wrong.error as ServerException).apiError
        assertEquals(ApiError.ErrorType.WRONG_PASSWORD, error.errorType)
        assertEquals(R.string.error_wrong_credentials, error.displayMessage)
        assertEquals(ApiError.ErrorType.NOT_FOUND, repository.login("nobody@example.com", "x").failure())

        logIn()
        val profile = repository.fetchMemberById(repository.getMemberId()).value()
        assertEquals("Alex", profile.firstName)
        assertEquals("GB", profile.countryShort)
    }

    @Test
    fun signUpThenLogin() {
        val created = repository.createAccount("Sam", "Green", "sam@example.com", "Birdie#77", 840).value()
        // The second email differs only in letter case yet is refused as ALREADY_EXISTS, so the
        // server matches emails regardless of case.
        assertEquals(ApiError.ErrorType.ALREADY_EXISTS, repository.createAccount("S", "G", "SAM@example.com", "x", 840).failure())
        repository.registerEmail("sam@example.com").value()

        logIn("sam@example.com", "Birdie#77")
        assertEquals(created.memberId, repository.getMemberId())
        assertEquals("US", repository.fetchMemberById(created.memberId).value().countryShort)
    }

    @Test
    fun aPartnersMemberLogsInAfterAcceptingTheTermsAndCannotTakeAnotherMembersSerial() {
        logIn()
        // Registers serial M5-0009 to the demo member, so Jo's later attempt to register the same
        // serial is refused with ERROR_DSN_EXIST naming it.
        repository.updateAddress("M5-0009", 192, null, null, 0).value()

        // Jo's first login fails with ASSIGNED_TO_ANOTHER_PARTNER and the partner's name. After
        // registerEmail the same credentials log in.
        val refused = (runBlocking { repository.login("jo@example.com", "Links#2025").await() } as ApiResult.Failure).error
        assertEquals("Greenway Golf Partners", (refused as ServerException).apiError.partner)
        assertEquals(ApiError.ErrorType.ASSIGNED_TO_ANOTHER_PARTNER, refused.apiError.errorType)
        repository.registerEmail("jo@example.com").value()

        logIn("jo@example.com", "Links#2025")
        val taken = (runBlocking { repository.updateAddress("M5-0009", 192, null, null, 0).await() } as ApiResult.Failure).error
        assertEquals(ApiError.ErrorType.ERROR_DSN_EXIST, (taken as ServerException).apiError.errorType)
        assertEquals("M5-0009", taken.apiError.propertyValue)
    }

    @Test
    fun coursesNearAPointAndByName() {
        val here = Location("").apply { latitude = 52.21; longitude = -1.48 }
        val near = repository.fetchNearbyCourses(here).value().courseList
        // The two courses are compared as an exact list, so their order in the response matters.
        assertEquals(listOf("Harrow Vale Golf Club", "Oakmere Links"), near.map { it.courseName })

        assertEquals(listOf("2001"), repository.searchCourses("dunes").value().courseList.map { it.courseId })
        val city = repository.searchCities("brindle").value().cityList.single()
        assertEquals("United Kingdom", city.countryFull)
        assertEquals(52.215, city.latitude!!.toDouble(), 1e-9)
    }

    @Test
    fun courseDetailsForATee() {
        val tees = repository.getCourseTeeDetails("1001").value()
        assertEquals(9, tees.courseHolesCount)
        assertEquals(4, repository.fetchScorecard("1001").value().scorecardList!!.single().parArray!![0])

        val hole = repository.getCourseGpsDetails("1001").value().gpsList!!.first()
        // The red tee, the shortest, stands nearer the green than the back tee.
        assertTrue(hole.teeLat3 != hole.teeLat1 && hole.teeLat3 != null && hole.teeLat4 == null)
        assertEquals(ApiError.ErrorType.NOT_FOUND, repository.getCourseTeeDetails("9999").failure())
    }

    @Test
    fun roundsListAndDelete() {
        logIn()
        val rounds = repository.fetchRounds(1).value()
        // Rounds come back with the higher id first, 502 before 501, and round 502 totals 40.
        assertEquals(listOf(502, 501), rounds.roundsList.map { it.id_handicap })
        assertEquals(40, rounds.roundsList[0].totalScore)
        assertEquals(2.0, repository.fetchRoundDetails(501).value().averagePutts!!, 1e-9)

        repository.deleteRound(502).value()
        assertEquals(listOf(501), repository.fetchRounds(1).value().roundsList.map { it.id_handicap })
        // A second delete of 502 gives NOT_FOUND rather than succeeding again.
        assertEquals(ApiError.ErrorType.NOT_FOUND, repository.deleteRound(502).failure())
    }

    @Test
    fun invoiceIsPricedForTheCountryTakesAKnownPromoCodeAndStaysUnpaid() {
        logIn()
        repository.updateAddress("M5-0001", 192, "2.4.1", null, 0).value()
        val product = repository.fetchMemberProducts().value().productList.single()
        val request = { code: String? -> CreateInvoiceRequest(192, repository.getMemberId(), product.relationshipId, code) }

        val full = repository.createInvoice(request(null)).value()
        // The full price is 3999 in gbp for this member. The code fairway20 takes 800 off, giving
        // 3199, while an unknown code fails the whole call.
        assertEquals(3999 to "gbp", full.unitAmount to full.currency)
        assertEquals(3199, repository.createInvoice(request("fairway20")).value().unitAmount)
        assertTrue(runBlocking { repository.createInvoice(request("FREEGOLF")).await() } is ApiResult.Failure)

        // The extension is refused while the invoice's payment intent is unpaid. Marking it paid
        // directly in the server's store, with no payment made, lets the same update succeed.
        assertFalse(server.store.isInvoicePaid(full.paymentIntent))
        val extend = repository.memberProductUpdate(product.relationshipId, 1, full.standardExtended, full.premiumExtended)
        assertTrue(runBlocking { extend.await() } is ApiResult.Failure)
        server.store.markInvoicePaid(full.paymentIntent)
        assertEquals(BaseResponse.STATUS_SUCCESS,
            repository.memberProductUpdate(product.relationshipId, 1, full.standardExtended, full.premiumExtended).value().status)
    }

    @Test
    fun preferencesSurviveANewRepository() {
        logIn()
        repository.saveEmail("demo@example.com")
        repository.updateAddress("M5-0002", 192, null, null, 0).value()
        repository.saveRecord(repository.fetchMemberProducts().value())

        // A fresh repository over the same preferences still sees the login, the email and the
        // saved products. After logout() a third one is logged out.
        val again = newRepository()
        assertTrue(again.isLoggedIn())
        assertEquals("demo@example.com", again.getEmail())
        assertEquals(listOf("M5-0002"), again.getProducts().map { it.productSerialNumber })
        again.logout()
        assertFalse(newRepository().isLoggedIn())
    }

    @Test
    fun anUnreachableServerIsNoConnectivity() {
        // With the server stopped the call cannot connect, and this surfaces as
        // NoConnectivityException, not ServerException.
        server.stop()
        val result = runBlocking { repository.fetchCountries().await() } as ApiResult.Failure
        assertTrue(result.error is NoConnectivityException)
    }
}
