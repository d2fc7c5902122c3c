/*
 * Builds one Retrofit client for CrashEndpoints the first time endpoints is read, and caches it in
 * a private field for later reads. The client uses a Gson converter and the base URL above, over
 * an OkHttp client passed through Tls12SocketFactory.
 */
package co.galtalor.sdk.metrics.data.api

import co.galtalor.ktx.Tls12SocketFactory

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GaltalorCrashApiClient {

    /**
     * Stays null until the first read of endpoints, then holds the built client for every later
     * read.
     */
    private var crashEndpoints: CrashEndpoints? = null

    private const val BASE_URL = "https://crashlogs.example:9243"

    // The Retrofit client is only built on first access
    val endpoints: CrashEndpoints?
        get() {
            if (crashEndpoints == null) {
                setupRetrofitClient()
            }
            return crashEndpoints
        }

    private fun setupRetrofitClient() {
        val client = buildOkHttpClient()
        val gson = GsonBuilder().create()

        crashEndpoints = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build()
                .create(CrashEndpoints::class.java)
    }

    private fun buildOkHttpClient(): OkHttpClient {
        val builder = okhttp3.OkHttpClient.Builder()

        // enableTls12 takes the builder and returns a builder, which is then built into the
        // client.
        return Tls12SocketFactory.enableTls12(builder)
            .build()
    }

}
