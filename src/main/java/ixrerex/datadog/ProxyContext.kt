package ixrerex.datadog

import android.content.Context
import android.content.ContextWrapper

/**
 * Reports the proxy application as the application context, so code that registers lifecycle
 * callbacks reaches ProxyApplication.
 */
class ProxyContext(proxyApplication: ProxyApplication) : ContextWrapper(proxyApplication) {

    // Hands out the wrapped proxy application instead of the real application context
    override fun getApplicationContext(): Context = baseContext
}
