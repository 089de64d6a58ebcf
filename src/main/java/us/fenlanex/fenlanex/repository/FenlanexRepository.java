package us.fenlanex.fenlanex.repository;

import account.RegistrationRequest;

import android.location.Location;

import async.Deferred;

import java.util.ArrayList;

import member.MemberProfile;

import product.MemberProductDetails;
import repository.product.Product;

/**
 * Single entry point the app uses for account, product, course, score, location and device state.
 * The Deferred results come from remote or asynchronous work, and the plain getters return values
 * that are already held.
 */
interface AppRepository {
    void addPrefListener(Product product);

    void clearAddress();

    Deferred registerProduct(String serialNumber, String productCode, String purchaseDate, boolean gift,
            boolean optIn, ArrayList extras);

    boolean isLoggedInFromGbr();

    boolean isAddressValid();

    boolean hasMemberProduct();

    String getEmail();

    void saveMemberProductDetails(MemberProductDetails details, String key);

    boolean isGuest();

    boolean hasPhone();

    void clearMemberData();

    int getCountryId();

    Deferred submitScore(int courseId, int teeId, int hole, String data);

    void clearMemberProduct();

    Object setLoggedInFromGbr(boolean loggedInFromGbr);

    Object setGuest(boolean guest);

    boolean isEmpty();

    Object setAutoLogin(boolean autoLogin);

    void clearProducts();

    Object saveCurrentHole(int hole);

    void clearSession();

    String getPassword();

    void clearProduct();

    void clearSelectedProduct();

    boolean isAutoLogin();

    Deferred fetchCountryById(int countryId);

    Deferred fetchMemberById(String memberId);

    Object setShowLocationDisclaimerDialog(boolean show);

    Deferred login(String email, String password);

    int getStateCount();

    Object setShowLocationDisclaimerDialogBackground(boolean show);

    boolean hasCourse();

    ArrayList getCountries();

    boolean shouldShowLocationDisclaimerDialog();

    boolean isLocationEnabled();

    Deferred fetchStates(int countryId);

    Object setAutoAdvance(boolean enabled);

    Object loadMemberProfile();

    Deferred fetchProducts();

    Object setAutoZoom(boolean enabled);

    boolean isBluetoothEnabled();

    Deferred fetchCourseDetails(int courseId, String type);

    Object saveEmail(String email);

    Object setSleepMode(boolean enabled);

    Deferred fetchProductByCode(String code);

    Object savePassword(String password);

    void stopLocationUpdates();

    Object saveCourseId(int courseId);

    Deferred updateAddress(String address, int countryId, String city, String zipCode, int stateId);

    Object loadSettings();

    Object setDistanceOverlay(boolean enabled);

    void setSerialNumber(String serialNumber);

    boolean isConnected();

    void saveProduct(Product product, String key);

    void disconnect();

    void startLocationUpdates();

    boolean shouldShowLocationDisclaimerDialogBackground();

    Deferred fetchMemberProducts();

    boolean isAutoAdvance();

    Deferred fetchProductById(String id);

    Deferred fetchMemberProductName();

    void clearCourseData();

    void clearDevice();

    String[] getStoredKeys();

    Object saveScores(ArrayList scores);

    void clearScores();

    void resetSettings();

    boolean isAutoZoom();

    Deferred fetchMemberByKey(String key);

    Object saveRecord(MemberProductDetails record);

    Object loadCourseData();

    Object setViewer3D(boolean enabled);

    Deferred fetchProductByName(String name);

    String getSecretKey();

    Object setDeviceTwDisplay(boolean enabled);

    void clearAll();

    Deferred fetchMemberByToken(String token);

    void addPrefCallback(String key, Product product);

    String getSerialNumber();

    boolean isDeviceConnected();

    Deferred fetchCountryByCode(String code);

    Object loadCourseGpsVectorData();

    int getStateId();

    boolean isSleepMode();

    Object setDeviceCallNotifications(boolean enabled);

    Object setDeviceTextNotifications(boolean enabled);

    boolean isDistanceOverlay();

    Deferred changePassword(String oldPassword, String newPassword);

    String getFirstName();

    String getLastName();

    String getZipCode();

    Object setDeviceAppNotifications(boolean enabled);

    ArrayList getProducts();

    int getCurrentHole();

    boolean isViewer3D();

    Object loadCourseElevationData();

    boolean isDeviceTwDisplay();

    void clearCourses();

    Object setDeviceEmailNotifications(boolean enabled);

    Object saveSecretKey(String secretKey);

    void clearMemberProfile();

    void setRepositoryListener(AppRepositoryImpl.DeviceRepositoryListener listener);

    String getCountryCodeIso2();

    String getCity();

    Deferred fetchCourses(int page, String query, String countryCode);

    Object setMetricUnits(boolean metric);

    Deferred register(RegistrationRequest request);

    void refreshProducts();

    Object setKeepScreenOn(boolean enabled);

    void clearCourseSelection();

    Deferred resetPassword(String email);

    boolean isDeviceCallNotifications();

    Deferred fetchCountryByName(String name);

    Deferred createAccount(String firstName, String lastName, String email, String password, int countryId);

    Object setRoundInProgress(boolean inProgress);

    boolean isRoundActive();

    boolean isDeviceTextNotifications();

    /**
     * background chooses between the foreground and background location disclaimer flags.
     */
    AppRepositoryImpl.DisclaimerState getDisclaimerState(boolean background);

    void clearLocation();

    boolean isDeviceAppNotifications();

    Deferred fetchCountries();

    Deferred fetchNearbyCourses(Location location);

    ArrayList getMemberProducts();

    boolean hasDefibrillatorData();

    Object saveMemberProfile(MemberProfile profile);

    Object savePrefs(String firstName, String lastName, String address1, String address2, String city,
            String zipCode, String phone, String email, String countryId, String stateId);

    void resetPrefs();

    String getMac();

    Deferred fetchCourseById(int courseId);

    Object setTrackingEnabled(boolean enabled);

    Deferred searchCourses(String query);

    Location getLastLocation();

    boolean isDeviceEmailNotifications();

    Deferred fetchDefibrillators(int courseId);

    void clearDefibrillators();

    void storeList(ArrayList items, String name, int courseId, int teeId);

    /**
     * status is a boxed Integer so it can be passed as null. Callers that omit it go through
     * DefaultImpls, which passes 0 instead.
     */
    Deferred memberProductUpdate(int memberProductId, Integer status, String name, String serialNumber);

    Deferred fetchScorecard(String courseId);

    /**
     * Holds the static helper that fills in omitted arguments for memberProductUpdate, since the
     * interface method itself takes every argument.
     */
    abstract class DefaultImpls {
        // Applies the default arguments of memberProductUpdate selected by the mask bits.
        public static Deferred memberProductUpdate$default(AppRepository repository, int memberProductId,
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
