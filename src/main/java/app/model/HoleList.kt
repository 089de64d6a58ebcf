/*
 * Wraps the serialized "Hole" array as a nullable Hole2 list for Gson.
 */
package app.model

import com.google.gson.annotations.SerializedName

class HoleList(
    @SerializedName("Hole")
    var holes: ArrayList<Hole2>?
)
