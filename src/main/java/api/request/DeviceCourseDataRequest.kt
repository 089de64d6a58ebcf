/*
 * Request body that pairs a course id with a device serial number and product id; all three are
 * required and mutable.
 */
package api.request

import com.google.gson.annotations.SerializedName

class DeviceCourseDataRequest(
    @field:SerializedName("id_course") var courseId: String,
    @field:SerializedName("serialNumber") var serialNumber: String,
    @field:SerializedName("id_product") var id_product: Int
)
