package us.fenlanex.fenlanex.repository;

import android.location.Location;

import api.model.BaseResponse;
import api.model.CourseInfo;
import api.model.CourseUrls;
import api.model.DefibrillatorInfo;
import api.model.GpsVectorResponse;
import api.model.MemberIdResponse;
import api.model.MemberLoginResponse;
import api.model.MemberProfile;
import api.model.ProductFirmwareVersionDetailsResponse;
import api.model.RoundStatistics;
import api.model.RoundsPage;
import com.elritor.viewer.parcer.CourseGpsDetailsResponse;
import api.model.scorecard.CourseScorecard;
import api.model.tee.CourseTee;
import app.invoice.CreateInvoiceRequest;
import city.CityListResponse;
import country.CountryListResponse;
import course.CourseListResponse;
import course.CourseQuickSearchResponse;
import golfapi.ApiResult;
import kotlinx.coroutines.Deferred;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import repository.product.MemberProductDetailsResponse;
import repository.product.Product;
import repository.product.ProductListResponse;
import us.fenlanex.fenlanex.presentation.models.PasswordReset;
import us.fenlanex.fenlanex.repository.listener.DeviceRepositoryListener;
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse;

/**
 * Single entry point the app uses for account, product, course, score and round data. The Deferred
 * results come from the backend, and the plain getters return values that are already held.
 */
public interface FenlanexRepository {
    // Session and member, kept in the preferences.
    boolean isLoggedIn();

    boolean isGuest();

    Object setGuest(boolean guest);

    boolean isLoggedInFromGbr();

    Object setLoggedInFromGbr(boolean loggedInFromGbr);

    String getEmail();

    Object saveEmail(String email);

    String getPassword();

    Object savePassword(String password);

    String getSecretKey();

    Object saveSecretKey(String secretKey);

    int getMemberId();

    Object saveMemberId(int memberId);

    String getFirstName();

    String getLastName();

    String getPhone();

    Object saveMemberProfile(MemberProfile profile);

    /**
     * Forgets the member: credentials, profile, products and course data.
     */
    void logout();

    void setCallback(DeviceRepositoryListener listener);

    // Member products, kept in the preferences.
    ArrayList<Product> getProducts();

    /**
     * Replaces the stored products by the server's list, keeping each product's local settings.
     */
    Object saveRecord(MemberProductDetailsResponse record);

    /**
     * As saveRecord, for a product just added whose fake serial number the server does not know.
     */
    void saveMemberProductDetails(MemberProductDetailsResponse details, String key);

    void storeList(ArrayList<Product> items, String serialNumber, int productId, int position);

    void saveProduct(Product product, String key);

    void saveDeviceAddress(String address, Product product);

    /**
     * Folds a laser found without a relationship into the member's registered laser.
     */
    void mergeLaserDevices(Product product);

    // Course and round data kept for the round in play.
    String[] getStoredKeys();

    Object updateCourseData(String courseName, String courseId, String gpsData, String gpsVectorData,
            String elevationData, String scorecardData, String teeId, String teeDetails, String defibrillatorData,
            String countryId);

    /**
     * The elevation grid saved with the course in play, or null.
     */
    String loadCourseElevationData();

    int getCurrentHole();

    Object saveCurrentHole(int hole);

    Object saveScores(ArrayList<?> scores);

    <T> ArrayList<T> loadScores(Class<T> type);

    // Backend calls.
    Deferred<ApiResult<MemberLoginResponse>> login(String email, String password);

    Deferred<ApiResult<MemberProfile>> fetchMemberById(int memberId);

    Deferred<ApiResult<MemberIdResponse>> createAccount(String firstName, String lastName, String email,
            String password, int countryId);

    /**
     * Records that the member with this e-mail accepted the terms.
     */
    Deferred<ApiResult<BaseResponse>> registerEmail(String email);

    Deferred<ApiResult<PasswordReset>> resetPassword(String email);

    Deferred<ApiResult<BaseResponse>> changePassword(int memberId, String oldPassword, String newPassword);

    Deferred<ApiResult<BaseResponse>> updateAccount(api.request.MemberProfile profile);

    Deferred<ApiResult<CountryListResponse>> fetchCountries();

    Deferred<ApiResult<MemberProductDetailsResponse>> fetchMemberProducts();

    Deferred<ApiResult<ProductListResponse>> fetchProducts();

    /**
     * Registers a product to the member, or renews its registration.
     */
    Deferred<ApiResult<BaseResponse>> updateAddress(String serialNumber, int productId, String version, String iccid,
            int trial);

    /**
     * Starts the product's trial for the member.
     */
    Deferred<ApiResult<BaseResponse>> fetchProductTier(int productId);

    /**
     * status is a boxed Integer so it can be passed as null. Callers that omit it go through
     * DefaultImpls, which passes 0 instead. name and serialNumber carry the standard and premium
     * subscription expiry dates.
     */
    Deferred<ApiResult<BaseResponse>> memberProductUpdate(int memberProductId, Integer status, String name, String serialNumber);

    Deferred<ApiResult<ProductFirmwareVersionDetailsResponse>> fetchFirmwareDetails(int productId, String version);

    Deferred<ApiResult<CourseListResponse>> fetchNearbyCourses(Location location);

    Deferred<ApiResult<CityListResponse>> searchCities(String cityName);

    Deferred<ApiResult<CourseQuickSearchResponse>> searchCourses(String query);

    Deferred<ApiResult<CourseInfo>> getCourseInfo(String courseId);

    Deferred<ApiResult<CourseTee>> getCourseTeeDetails(String courseId);

    Deferred<ApiResult<CourseScorecard>> fetchScorecard(String courseId);

    Deferred<ApiResult<CourseGpsDetailsResponse>> getCourseGpsDetails(String courseId);

    Deferred<ApiResult<GpsVectorResponse>> getVectorGps(String courseId);

    Deferred<ApiResult<CourseUrls>> getElevationUrl(String courseId);

    Deferred<ApiResult<DefibrillatorInfo>> fetchDefibrillators(String courseId);

    /**
     * Downloads a file, such as an elevation or firmware file, from baseUrl + path.
     */
    Deferred<ApiResult<ResponseBody>> downloadFile(String baseUrl, String path);

    Deferred<ApiResult<RoundsPage>> fetchRounds(int page);

    Deferred<ApiResult<RoundStatistics>> fetchRoundDetails(int handicapId);

    Deferred<ApiResult<BaseResponse>> deleteRound(int handicapId);

    Deferred<ApiResult<BaseResponse>> reportMappingIssue(String courseId, ArrayList<Integer> holes, String description);

    Deferred<ApiResult<CreateInvoiceResponse>> createInvoice(CreateInvoiceRequest request);

    /**
     * Holds the static helper that fills in omitted arguments for memberProductUpdate, since the
     * interface method itself takes every argument.
     */
    abstract class DefaultImpls {
        // Applies the default arguments of memberProductUpdate selected by the mask bits.
        public static Deferred memberProductUpdate$default(FenlanexRepository repository, int memberProductId,
                Integer status, String name, String serialNumber, int mask, Object marker) {
            // A non-null marker means the call came through a super call, which this helper cannot
            // route, so it fails instead of picking an implementation.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: memberProductUpdate");
            }
            // Each mask bit marks one omitted argument: 2 sets status to 0, 4 sets name to null
            // and 8 sets serialNumber to null. memberProductUpdate has no default, so bit 1 is
            // never checked. For example, mask 12 keeps status and clears name and serialNumber.
            return repository.memberProductUpdate(memberProductId,
                    (mask & 2) != 0 ? Integer.valueOf(0) : status, (mask & 4) != 0 ? null : name,
                    (mask & 8) != 0 ? null : serialNumber);
        }
    }
}
