package us.fenlanex.fenlanex.repository.prefs;

import java.util.ArrayList;

import repository.product.Product;

/**
 * Persistent key-value storage behind the repository. It holds login state, address fields, course
 * caches, settings and the per-product entries kept under their own keys.
 */
public interface PrefsStore {
    void addPrefListener(Product product);

    Object saveSerialNumber(String serialNumber);

    boolean isLoggedInFromGbr();

    void putSecret(Product product, String secret);

    String getEmail();

    boolean hasSelectedProduct();

    boolean isGuest();

    void setPrefFlag(boolean enabled);

    int getCountryId();

    void removeListener(Product product);

    Object setLoggedInFromGbr(boolean loggedInFromGbr);

    Product getSelectedProduct();

    Object setGuest(boolean guest);

    String getCourseName();

    Object setAutoLogin(boolean autoLogin);

    Object saveMac(String mac);

    Object saveCurrentHole(int hole);

    Object loadMisaNexScoreData();

    String getPassword();

    Object saveCourseName(String courseName);

    boolean isAutoLogin();

    void putList(ArrayList list, String key);

    Object setShowLocationDisclaimerDialog(boolean show);

    Object saveCourseGpsData(String data);

    Object setShowLocationDisclaimerDialogBackground(boolean show);

    boolean shouldShowLocationDisclaimerDialog();

    Object setAutoAdvance(boolean enabled);

    Object setAutoZoom(boolean enabled);

    Object saveEmail(String email);

    Object setSleepMode(boolean enabled);

    Object savePassword(String password);

    Object saveCourseId(int courseId);

    Object setDistanceOverlay(boolean enabled);

    void saveProduct(Product product, String key);

    boolean shouldShowLocationDisclaimerDialogBackground();

    boolean isAutoAdvance();

    void saveProducts(ArrayList products);

    String[] getStoredKeys();

    boolean isLoggedIn();

    boolean isAutoZoom();

    Object loadCourseData();

    Object setViewer3D(boolean enabled);

    String getSecretKey();

    Object setDeviceTwDisplay(boolean enabled);

    Object clear();

    void addPrefCallback(String key, Product product);

    String getSerialNumber();

    Object loadCourseGpsVectorData();

    int getStateId();

    boolean isSleepMode();

    Object setDeviceCallNotifications(boolean enabled);

    Object setDeviceTextNotifications(boolean enabled);

    boolean isDistanceOverlay();

    String getFirstName();

    String getLastName();

    Object setDeviceAppNotifications(boolean enabled);

    ArrayList getProducts();

    int getCurrentHole();

    boolean isViewer3D();

    Object loadCourseElevationData();

    boolean isDeviceTwDisplay();

    Object setDeviceEmailNotifications(boolean enabled);

    void putProductSecret(Product product, String secret);

    Object saveSecretKey(String secretKey);

    Object saveCourseGpsVectorData(String data);

    String getCountryCodeIso2();

    Object saveCourseElevationData(String data);

    Object setMetricUnits(boolean metric);

    Object saveCourseScorecardData(String data);

    Object setKeepScreenOn(boolean enabled);

    Object saveTeeId(int teeId);

    boolean isDeviceCallNotifications();

    void saveMemberProducts(ArrayList products);

    Object setRoundInProgress(boolean inProgress);

    /**
     * Reports whether key is one of the store's own preference names. This lets product entries
     * stored by key be told apart from fixed settings.
     */
    boolean isPrefKey(String key);

    boolean isDeviceTextNotifications();

    Object saveCourseCountryId(int countryId);

    boolean isDeviceAppNotifications();

    /**
     * Looks up a product entry saved with saveProduct under the same key.
     */
    Product findProduct(String key);

    String getDeviceAddress();

    void setFirstLaunch(boolean firstLaunch);

    /**
     * Country and state ids are taken here as strings, while getCountryId and getStateId return
     * ints.
     */
    Object savePrefs(String firstName, String lastName, String address1, String address2, String city,
            String zipCode, String phone, String email, String countryId, String stateId);

    void resetPrefs();

    String getMac();

    Object saveDefibrillatorData(String data);

    Object setTrackingEnabled(boolean enabled);

    Object saveMisaNexScoreData(String data);

    boolean isDeviceEmailNotifications();

    String getPhone();

    void storeList(ArrayList items, String name, int courseId, int teeId);

    /**
     * Registers the single listener told when stored products change.
     */
    void setPrefCallback(PrefsRepository.ProductsChangedListener productsChangedListener);
}
