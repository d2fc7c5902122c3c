/*
 * An Application built on another context's application context. It records each registered
 * activity lifecycle callback, so dispatchLifecycleCallbacks can invoke them in registration
 * order, while super still handles the platform registration.
 */
package ixrerex.datadog

import android.app.Application
import android.content.Context

class ProxyApplication(proxyContext: Context) : Application() {

    private val lifecycleCallbacks = mutableListOf<ActivityLifecycleCallbacks>()

    init {
        attachBaseContext(proxyContext.applicationContext)
    }

    fun dispatchLifecycleCallbacks(call: (ActivityLifecycleCallbacks) -> Unit) {
        for (callbacks in lifecycleCallbacks) {
            call(callbacks)
        }
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        super.registerActivityLifecycleCallbacks(callback)

        // A callback registered twice is stored twice and removed once per unregister.
        lifecycleCallbacks.add(callback)
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks) {
        super.unregisterActivityLifecycleCallbacks(callback)

        lifecycleCallbacks.remove(callback)
    }
}
