package api.model

import api.request.AccountType
import com.google.gson.annotations.SerializedName

/**
 * Shared envelope for API replies; compare status against the STATUS_ constants.
 */
open class BaseResponse {
  companion object {
    const val STATUS_SUCCESS = 1
    const val STATUS_WRONG_PASSWORD = 216
    const val STATUS_NOT_FOUND = 501
    const val STATUS_ALREADY_EXISTS = 502
  }

  /**
   * Defaults to 0, which matches no STATUS_ constant, so a reply without Status never reads as
   * success.
   */
  @SerializedName("Status")
  var status = 0

  @SerializedName("ErrorMessage")
  var errorMessage = ""

  /**
   * Only on an error reply that needs more than its status: the name of an ApiError.ErrorType, and
   * the value (such as a serial number) or the partner it is about.
   */
  @SerializedName("errorType")
  var errorType: String? = null

  @SerializedName("propertyValue")
  var propertyValue: String? = null

  @SerializedName("partner")
  var partner: String? = null
  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var request: AccountType
}
