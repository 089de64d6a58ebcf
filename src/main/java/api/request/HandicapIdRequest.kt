/*
 * Gson request body carrying a single id_handicap integer under that key.
 */
package api.request

import com.google.gson.annotations.SerializedName

class HandicapIdRequest (
    @SerializedName("id_handicap") val id_handicap : Int
)
