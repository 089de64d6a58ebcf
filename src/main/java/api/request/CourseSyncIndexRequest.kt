/*
 * Request body with three mutable fields sent as "serialNumber", "courseCount" and "id_product";
 * none has a default, so callers must supply all three.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseSyncIndexRequest(
    @field:SerializedName("serialNumber") var serialNumber: String,
    @field:SerializedName("courseCount") var courseCount: Int,
    @field:SerializedName("id_product") var id_product: Int
)
