/*
 * Product list query whose four fields all have defaults, so it can be built with no arguments;
 * each default list starts with one element.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class ProductListRequest(
    @field:SerializedName("id_productLine") val productLine: ArrayList<Int> = arrayListOf(10),
    @field:SerializedName("id_productImageType") val imageType: ArrayList<Int> = arrayListOf(62),
    @field:SerializedName("resultsPerPage") val resultPerPage: Int = 100,
    @field:SerializedName("active") val active: Int = 1
)
