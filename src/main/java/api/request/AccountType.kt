/*
 * The constants carry no data or behaviour; each is only a tag, and its name() text matches the
 * identifier exactly, mixed case included, as in CourseGPSVector.
 */
package api.request

/** Names the backend call a reply or an error belongs to. */
enum class AccountType {
    MemberLogin, MemberProfile, MemberProducts, MemberCreate, MemberEdit, PasswordChange, PasswordReset,
    TermsAccept, CountryList, CourseList, CourseHomepageList, CitySearch, CourseQuickSearch, CourseDetails,
    CourseInfo, CourseGPSDetails, CourseGPSVector, CourseElevation, CourseScorecard, CourseTeeDetails,
    CourseDefibrillator, HandicapRoundList, HandicapRoundDetails, HandicapRoundDelete, ProductList,
    ProductFirmware, MemberProductUpdate, CourseSyncIndex, CreateInvoice, FileDownloadRequest,
    CourseMappingReport
}
