/*
 * Turns on TLS 1.2 for OkHttp clients on Android versions below 5.1, where the protocol is
 * supported but not enabled by default. enableTls12 builds a TLS 1.2 SSL context with the
 * platform's default trust manager. It then gives the builder a socket factory that delegates
 * every createSocket overload and adds TLS 1.2 to each resulting socket's enabled protocols.
 */
package co.galtalor.ktx

import android.os.Build
import android.util.Log

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.TlsVersion

internal class Tls12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {
  override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
  override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

  override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
    patchForTls12(delegate.createSocket(s, host, port, autoClose))

  override fun createSocket(host: String, port: Int): Socket =
    patchForTls12(delegate.createSocket(host, port))

  override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
    patchForTls12(delegate.createSocket(host, port, localHost, localPort))

  override fun createSocket(host: InetAddress, port: Int): Socket = patchForTls12(delegate.createSocket(host, port))

  override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
    patchForTls12(delegate.createSocket(address, port, localAddress, localPort))

  private fun patchForTls12(socket: Socket): Socket {
    // Appends TLS 1.2 to whatever protocols the delegate enabled, so [TLSv1] becomes [TLSv1,
    // TLSv1.2]. Sockets that are not SSLSocket pass through unchanged.
    if (socket is SSLSocket) socket.enabledProtocols = socket.enabledProtocols + TlsVersion.TLS_1_2.javaName
    return socket
  }

  internal companion object {
    /**
     * Computed once, on first use. Initialising with a null KeyStore makes the factory use the
     * system's default trusted certificates, and the first X509 manager is taken; first throws if
     * none exists.
     */
    private val trustManager: X509TrustManager by lazy {
      TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
        init(null as KeyStore?)
      }.run {
        trustManagers.first { it is X509TrustManager } as X509TrustManager
      }
    }

    @JvmStatic
    fun enableTls12(builder: OkHttpClient.Builder): OkHttpClient.Builder {
      // On API 22 and later the builder is returned untouched.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
        try {
          SSLContext.getInstance(TlsVersion.TLS_1_2.javaName).run {
            init(null, arrayOf(trustManager), null)
            // The same trust manager is passed to both the SSL context and OkHttp, so they
            // validate certificates identically.
            builder.sslSocketFactory(Tls12SocketFactory(socketFactory), trustManager)
          }
        } catch (e: Exception) {
          // Any failure, for example no TLSv1.2 SSLContext, is only logged. The builder then comes
          // back without the custom factory and keeps its default settings.
          Log.e(e.toString(), "Error while setting TLS 1.2 compatibility")
        }
      }

      return builder
    }
  }
}
