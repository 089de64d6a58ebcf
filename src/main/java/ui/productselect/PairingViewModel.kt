package ui.productselect

import androidx.lifecycle.I_2
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import repository.product.Product
import repository.product.ProductListResponse

class PairingViewModel : BaseViewModel() {

    private val _productList = I_2<ArrayList<Product>>()
    val productList: I_2<ArrayList<Product>> get() = _productList

    fun loadProducts() {
        // The work runs on the IO dispatcher and is registered through addJob.
        addJob(launch(Dispatchers.IO) {
            // A Success value is cast to ProductListResponse; failures go to errorEvents instead.
            when (val result = repository.fetchMemberProfile().await()) {
                is ApiResult.Success -> productList.k((result.value as ProductListResponse).productList)
                is ApiResult.Failure -> errorEvents.k(result.value)
            }
        })
    }
}
