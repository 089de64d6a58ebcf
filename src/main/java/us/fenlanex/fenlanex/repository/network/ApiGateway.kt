/*
 * Hands out the two Retrofit services. DefaultApiGateway gives each service its own Retrofit
 * instance with its own base URL, but both use the same client and Gson from ApiConfig.
 */
package us.fenlanex.fenlanex.repository.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the Retrofit services of the golf API and of the payment endpoint. */
interface ApiGateway {
    fun golfApi(): GolfApi

    fun stripeApi(): StripeApi
}

class DefaultApiGateway(private val config: ApiConfig) : ApiGateway {
    /**
     * by lazy builds each service on its first use and returns that same instance afterwards, so a
     * gateway that never makes a payment call never builds that Retrofit.
     */
    private val golfApi: GolfApi by lazy { retrofit(config.golfBaseUrl).create(GolfApi::class.java) }
    private val stripeApi: StripeApi by lazy { retrofit(config.paymentsBaseUrl).create(StripeApi::class.java) }

    override fun golfApi(): GolfApi = golfApi

    override fun stripeApi(): StripeApi = stripeApi

    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(config.httpClient)
        .addConverterFactory(GsonConverterFactory.create(config.gson))
        .build()
}
