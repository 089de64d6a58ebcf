/*
 * Login body; the pass property is serialized under the key password.
 */
package api.request

import com.google.gson.annotations.SerializedName

class LoginRequest (
    @SerializedName("email") val email : String,
    @SerializedName("password") val pass : String
)
