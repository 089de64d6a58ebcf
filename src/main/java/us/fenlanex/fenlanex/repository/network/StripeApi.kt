/*
 * Declares the single invoice call for Retrofit. It is resolved against ApiConfig.paymentsBaseUrl
 * and sends the member key under the same header name as GolfApi.
 */
package us.fenlanex.fenlanex.repository.network

import app.invoice.CreateInvoiceRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse

/** The payment endpoint: it prices a subscription renewal and opens an unpaid invoice for it. */
interface StripeApi {
    @POST("CreateInvoice")
    suspend fun createInvoice(@Header(GolfApi.SECRET_KEY) key: String, @Body request: CreateInvoiceRequest): Response<CreateInvoiceResponse>
}
