package co.galtalor.ktx

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIService {
  /**
   * Builds a new Retrofit client on every call. S must be a Retrofit service interface.
   */
  internal inline operator fun <reified S> invoke(url: String): S {
    val retrofit = Retrofit.Builder().apply {
      baseUrl(url)
      client(buildOkHttpClient())
      addConverterFactory(
        GsonConverterFactory.create(GsonBuilder().create())
      )
    }.build()

    return retrofit.create(S::class.java)
  }

  /**
   * The OkHttp client of every SDK service, with TLS 1.2 turned on where it is off by default.
   */
  internal fun buildOkHttpClient(): OkHttpClient = Tls12SocketFactory.enableTls12(OkHttpClient.Builder()).build()
}
