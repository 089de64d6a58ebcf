package api.request

import m4.c_2

/**
 * Version and iccid may be null; serial number and trial are required.
 */
class ProductLicenseRequest(
    @c_2("id_member") val memberId : Int,
    @c_2("id_product") val id_product : Int,
    @c_2("serialNumber") val serialNumber : String,
    @c_2("version") val version : String?,
    @c_2("iccid") val iccid : String?,
    @c_2("trial") val trial : Int
) {
    /**
     * Always 1; this request never sends an inactive license.
     */
    @c_2("active") val active : Int = 1
}
