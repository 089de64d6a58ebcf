/*
 * Declares the preference store: getters and setters for session and member fields, the stored
 * product list and the selected product, the course in play, and display and notification flags.
 * Setters return Object while getters return plain values, so a read gives the stored value
 * directly. Product lists are passed whole as ArrayList<Product>, and single products are looked
 * up by an address string. One listener, of type PrefsRepository.ProductsChangedListener, is
 * registered through setPrefCallback.
 */
package us.fenlanex.fenlanex.repository.prefs;

import java.util.ArrayList;

import repository.product.Product;

public interface PrefsStore {
    void setPrefCallback(PrefsRepository.ProductsChangedListener listener);

    Object setViewer3D(boolean flag);

    Object updateSelectedFullNotifications(boolean flag);

    Object setLastName(String value);

    String getPhone();

    String getLastName();

    String getEmail();

    String getMisaNexScoreData();

    void setShouldShowLocationDisclaimerDialog(boolean value);

    boolean shouldShowLocationDisclaimerDialog();

    String getSecretKey();

    String getOldTrolleyAddress();

    boolean isOldTrolleyCallNotifications();

    boolean isOldTrolleyEmailNotifications();

    String getCourseElevationData();

    Object setZipCode(String value);

    Object updateMisaNexScoreData(String data);

    boolean isOldTrolleyTWDisplay();

    /**
     * Takes the same arguments as saveProductBySerial further down: a product and a fallback
     * serial number string.
     */
    void saveProduct(Product product, String fallbackSerialNumber);

    Object updateOldTrolleyAppNotifications(boolean flag);

    Object setUnits(boolean flag);

    Object updateOldTrolleyTextNotifications(boolean flag);

    Object setAutoLogin(boolean flag);

    Object updateOldTrolleyEmailNotifications(boolean flag);

    Object updateSelectedEmailNotifications(boolean flag);

    Object updateSelectedTextNotifications(boolean flag);

    Object setGuest(boolean flag);

    Object updateSelectedCallNotifications(boolean flag);

    Object updateOldTrolleyTWDisplay(boolean flag);

    Object updateSelectedAppNotifications(boolean flag);

    Object setAutoAdvance(boolean flag);

    boolean isAutoAdvance();

    String[] getCourseData();

    int getCountryId();

    Object setEmail(String value);

    Object setSecretKey(String value);

    Object setAddress1(String value);

    Object setAddress2(String value);

    Object setCity(String value);

    Object setCountryCodeIso2(String value);

    Object setStateId(int index);

    Object setCurrentHole(int value);

    Object setCountryId(int value);

    Object setMemberId(int value);

    Object setSleepMode(boolean flag);

    /**
     * Takes the whole list plus the fake serial number of a recently added product, the same pair
     * of arguments that storeList begins with.
     */
    void syncProducts(ArrayList<Product> data, String fakeSerialNumberFromRecentlyAddedProduct);

    void updateProducts(ArrayList<Product> data);

    boolean hasSelectedCourse();

    /**
     * Both address lookups key on the same address string; this one answers only yes or no, and
     * getProductByAddress returns the Product itself.
     */
    boolean hasProductWithAddress(String address);

    boolean shouldShowLocationDisclaimerDialogBackground();

    boolean isSleepMode();

    boolean clear();

    boolean isOldTrolleyAppNotifications();

    boolean isGuest();

    /**
     * Takes the MAC string first and the product second, the same order as
     * FenlanexRepository.saveDeviceAddress.
     */
    void updateMacAddress(String mac, Product product);

    /**
     * Same signature as FenlanexRepository.mergeLaserDevices.
     */
    void mergeLaserDevices(Product product);

    void clearSelectedProduct();

    void setSelectedProduct(Product product);

    Product getSelectedProduct();

    void setSelectedProductAddress(Product product, String address);

    Product getProductByAddress(String address);

    String getCourseGPSVectorData();

    String getPassword();

    String getFirstName();

    Object setPassword(String value);

    Object setPhone(String value);

    Object setFirstName(String value);

    boolean isViewer3D();

    /**
     * Course data, OldTrolley values, selected product and laser devices each have their own
     * reset, and each returns Object like the setters.
     */
    Object resetCourseData();

    /**
     * Parameters follow the same order as FenlanexRepository.updateCourseData: name, id, GPS, GPS
     * vector, elevation, scorecard, tee id, tee details, defibrillator and course country id. All
     * of them are strings, so two swapped arguments still compile and store one value under
     * another's key.
     */
    Object updateCourseData(String prefCourseName, String prefCourseId, String prefCourseGPSData, String prefCourseGPSVectorData, String prefCourseElevationData, String prefCourseScorecardData, String prefTeeId, String prefCourseTeeDetails, String prefDefibrillatorData, String prefCourseCountryId);

    void setShouldShowLocationDisclaimerDialogBackground(boolean flag);

    boolean isDistanceOverlay();

    Object setDistanceOverlay(boolean flag);

    boolean isLoggedInFromGBR();

    boolean isAutoZoom();

    Object setAutoZoom(boolean flag);

    Object setLoggedInFromGBR(boolean flag);

    int getMemberId();

    boolean isOldTrolleyTextNotifications();

    boolean isUnits();

    String getCountryCodeIso2();

    int getCurrentHole();

    Object resetOldTrolley();

    Object resetSelectedProduct();

    Object resetLaserDevices();

    boolean isAutoLogin();

    Object updateOldTrolleyCallNotifications(boolean flag);

    void saveProductBySerial(Product product, String fallbackSerialNumber);

    void mergeProducts(ArrayList<Product> data);

    /**
     * Adds a product id and a product index to the syncProducts arguments, matching the shape of
     * FenlanexRepository.storeList.
     */
    void storeList(ArrayList<Product> data, String fakeSerialNumberFromRecentlyAddedProduct, int productId, int productIndex);

    ArrayList<Product> getMemberProducts();

    /**
     * Records whether location access has been granted; read back by isPrefCleared.
     */
    Object setLocationPermissionGranted(boolean granted);

    boolean isPrefCleared();

    /**
     * Records that background location access has been granted once; read back by getPrefFlag.
     */
    void setPrefFlag(boolean enabled);

    boolean getPrefFlag();
}
