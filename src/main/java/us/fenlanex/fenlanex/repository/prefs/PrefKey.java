/*
 * Enumerates preference keys, each constant carrying the string that getKey returns. Most strings
 * equal the constant name, but CourseId and CourseGPSData do not, so name() and getKey() give
 * different strings for those two constants.
 */
package us.fenlanex.fenlanex.repository.prefs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PrefKey {
    FenlanexPrefs("FenlanexPrefs"),
    LoggedInFromGBR("LoggedInFromGBR"),
    IsGuest("IsGuest"),
    AutoLogin("AutoLogin"),
    MemberId("MemberId"),
    SecretKey("SecretKey"),
    Email("Email"),
    Pass("Pass"),
    SerialNumber("SerialNumber"),
    MemberProduct("MemberProduct"),
    FirstName("FirstName"),
    LastName("LastName"),
    Adr1("Adr1"),
    Adr2("Adr2"),
    CountryId("CountryId"),
    CountryCodeIso2("CountryCodeIso2"),
    StateId("StateId"),
    ZipCode("ZipCode"),
    City("City"),
    Phone("Phone"),
    Mac("Mac"),
    ShouldShowLocationDisclaimerDialog("ShouldShowLocationDisclaimerDialog"),
    ShouldShowLocationDisclaimerDialogBackground("ShouldShowLocationDisclaimerDialogBackground"),
    Units("Units"),
    CurrentHole("CurrentHole"),
    /**
     * The stored string is "CourseID", with a capital D, unlike the constant name.
     */
    CourseId("CourseID"),
    TeeId("TeeId"),
    CourseTeeDetails("CourseTeeDetails"),
    /**
     * The stored string is "CourseGPS", which is shorter than the constant name.
     */
    CourseGPSData("CourseGPS"),
    CourseName("CourseName"),
    CourseGPSVectorData("CourseGPSVectorData"),
    CourseElevationData("CourseElevationData"),
    CourseScorecardData("CourseScorecardData"),
    AutoAdvance("AutoAdvance"),
    AutoZoom("AutoZoom"),
    SleepMode("SleepMode"),
    DistanceOverlay("DistanceOverlay"),
    Viewer3D("Viewer3D"),
    DefibrillatorData("DefibrillatorData"),
    CourseCountryId("CourseCountryId"),
    MisaNexScoreData("MisaNexScoreData"),
    DeviceAddress("DeviceAddress"),
    DeviceTWDisplay("DeviceTWDisplay"),
    DeviceCallNotifications("DeviceCallNotifications"),
    DeviceTextNotifications("DeviceTextNotifications"),
    DeviceAppNotifications("DeviceAppNotifications"),
    DeviceEmailNotifications("DeviceEmailNotifications"),
    SelectedProduct("SelectedProduct"),
    LocationPermissionGranted("LocationPermissionGranted"),
    BackgroundLocationGranted("BackgroundLocationGranted");

    /**
     * Entries list built once from values(), holding every constant in declaration order.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set once by the constructor and never changed afterwards; this string, not the enum name, is
     * the preference key.
     */
    private final String key;

    PrefKey(String key) {
        this.key = key;
    }

    /**
     * Returns the key string, which can differ from name() as shown above.
     */
    public final String getKey() {
        return this.key;
    }
}
