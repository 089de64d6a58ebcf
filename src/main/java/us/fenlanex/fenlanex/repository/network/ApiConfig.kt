/*
 * Builds, once per instance, the backend URLs from a single base, plus the one Gson and one
 * OkHttpClient that every Retrofit service built from this config shares.
 */
package us.fenlanex.fenlanex.repository.network

import com.google.gson.Gson
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Where the backend is and how to reach it. The base URL is read here alone, from the system
 * property BACKEND_URL_PROPERTY: the tests and the start set it to the backend stand-in on this
 * machine. The golf API lives under golf/ and the payment endpoint under payments/.
 */
class ApiConfig(baseUrl: String = System.getProperty(BACKEND_URL_PROPERTY) ?: DEFAULT_BACKEND_URL) {
    /**
     * trimEnd strips every trailing slash before the suffix is added, so a base of X, X/ or X//
     * all give X/golf/. The closing slash matters because Retrofit rejects a base URL that does
     * not end in one.
     */
    val golfBaseUrl: String = baseUrl.trimEnd('/') + "/golf/"
    val paymentsBaseUrl: String = baseUrl.trimEnd('/') + "/payments/"

    /** The site's root, under which web pages such as the course feedback form live. */
    val siteUrl: String = baseUrl.trimEnd('/') + "/"

    val gson: Gson = Gson()

    /**
     * Connect and read each time out after 30 seconds; both services reuse this one client.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    companion object {
        const val BACKEND_URL_PROPERTY = "fenlanex.backend.url"
        const val DEFAULT_BACKEND_URL = "https://api.example.com/"
        private const val TIMEOUT_SECONDS = 30L
    }
}
