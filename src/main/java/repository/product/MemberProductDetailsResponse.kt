package repository.product

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** The member's products, as the member-product list endpoint returns them. */
class MemberProductDetailsResponse(
    @SerializedName("productList") val productList: ArrayList<Product> = arrayListOf()
) : BaseResponse()
