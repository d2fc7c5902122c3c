package com.ixrerex.datadog.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import ixrerex.datadog.ProxyApplication
import ixrerex.datadog.ProxyContext

/**
 * Stand-in for the Ixrerex SDK's lifecycle handler, which is not in this copy: Datadog is given a
 * context whose application is a ProxyApplication, and once started the real application's
 * activity events are handed on to whatever Datadog registered there.
 */
class LifecycleHandler {

    private var proxy: ProxyApplication? = null
    private var application: Application? = null

    fun wrapContext(context: Context): Context {
        application = context.applicationContext as Application
        val proxyApplication = ProxyApplication(context)
        proxy = proxyApplication
        return ProxyContext(proxyApplication)
    }

    fun start() {
        val proxyApplication = proxy ?: return
        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivityCreated(activity, state) }

            override fun onActivityStarted(activity: Activity) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivityStarted(activity) }

            override fun onActivityResumed(activity: Activity) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivityResumed(activity) }

            override fun onActivityPaused(activity: Activity) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivityPaused(activity) }

            override fun onActivityStopped(activity: Activity) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivityStopped(activity) }

            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivitySaveInstanceState(activity, state) }

            override fun onActivityDestroyed(activity: Activity) =
                proxyApplication.dispatchLifecycleCallbacks { it.onActivityDestroyed(activity) }
        })
    }
}
