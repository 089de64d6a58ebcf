package repository.product

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** The products the app can pair, as the product list endpoint returns them. */
class ProductListResponse(
    @SerializedName("productList") val productList: ArrayList<Product> = arrayListOf()
) : BaseResponse()
