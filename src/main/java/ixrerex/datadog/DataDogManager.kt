/*
 * Sets up a named Datadog SDK instance with RUM and lets callers send RUM events through it once
 * it is running. initialize derives the instance name and environment, initializes the SDK on a
 * context from lifecycleHandler, enables RUM, sets the shared rumEnabled flag and starts the
 * handler. reportRum checks that flag and the registered monitor before handing the monitor to a
 * callback, so reports made before initialize finishes are logged and dropped.
 */
package ixrerex.datadog

import android.content.Context
import com.datadog.android.Datadog
import com.datadog.android.api.SdkCore
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRumMonitor
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy
import com.ixrerex.commons.log.Log
import com.ixrerex.core.models.DataDogModel
import com.ixrerex.datadog.utils.LifecycleHandler
import java.util.concurrent.atomic.AtomicBoolean

internal class DataDogManager {

    /**
     * Set on each initialize call and used by reportRum to find the SDK instance, so it stays
     * empty until the first initialize.
     */
    private var instanceName = ""
    private val rumEnabled: AtomicBoolean = AtomicBoolean(false)
    private val lifecycleHandler = LifecycleHandler()

    /**
     * Synchronized so two concurrent calls cannot both pass the already-initialized check and set
     * up the same instance twice.
     */
    @Synchronized
    fun initialize(applicationContext: Context, model: DataDogModel) {
        try {
            instanceName = "ixrerex_${model.timestamp}"
            // Returns early only when this instance name is initialized and RUM was enabled;
            // otherwise setup continues.
            if (Datadog.isInitialized(instanceName) && rumEnabled.get()) {
                return
            }

            // The environment is the label from the string resource, or the non-localized label
            // when labelRes is 0, with characters other than letters, digits and _:./- removed,
            // e.g. "My App!" becomes "MyApp".
            val appName = applicationContext.applicationInfo.labelRes
                .let {
                    if (it == 0) {
                        applicationContext.applicationInfo.nonLocalizedLabel.toString()
                    } else {
                        applicationContext.getString(it)
                    }
                }
                .replace("[^a-zA-Z0-9_:./-]".toRegex(), "")

            val configuration = Configuration.Builder(
                clientToken = model.clientId,
                env = appName,
            ).build()

            val dataDogContext = lifecycleHandler.wrapContext(applicationContext)
            val sdkCore = Datadog.initialize(
                instanceName = instanceName,
                context = dataDogContext,
                configuration = configuration,
                trackingConsent = TrackingConsent.GRANTED,
            )
            // A null core leaves rumEnabled false, so later reports are skipped.
            sdkCore?.run {
                enableRum(sdkCore, model)
                rumEnabled.set(true)

                lifecycleHandler.start()
                Datadog.isInitialized(instanceName)
            }
        } catch (exception: Exception) {
            // Failures are printed and swallowed, so the caller gets no error and rumEnabled keeps
            // its previous value.
            exception.printStackTrace()
        }
    }

    private fun enableRum(
        sdkCore: SdkCore,
        dataDogModel: DataDogModel,
    ) {
        // Long tasks over 1500 ms are reported, and sessions are sampled at the model's rate.
        val rumConfig = RumConfiguration.Builder(dataDogModel.appId)
            .trackUserInteractions()
            .trackLongTasks(longTaskThresholdMs = 1_500)
            .useViewTrackingStrategy(
                FixedMixedViewTrackingStrategy(
                    activityStrategy = ActivityViewTrackingStrategy(
                        trackExtras = false,
                        componentPredicate = ActivityComponentPredicate(),
                    ),
                    fragmentStrategy = FragmentViewTrackingStrategy(
                        trackArguments = false,
                        supportFragmentComponentPredicate = FragmentComponentPredicate(),
                        defaultFragmentComponentPredicate = DefaultFragmentComponentPredicate(),
                    ),
                ),
            )
            .setSessionSampleRate(dataDogModel.sampleRate)
            .build()
        Rum.enable(rumConfig, sdkCore)

        // Set custom attributes
        with(GlobalRumMonitor.get(Datadog.getInstance(instanceName))) {
            // Clearing first means the model's attributes replace, rather than add to, those set
            // by an earlier initialize.
            this.clearAttributes()
            dataDogModel.attributes.forEach {
                this.addAttribute(it.key, it.value)
            }
        }
    }

    companion object {

        private const val TAG = "JDataDog"

        /**
         * Maps true to GRANTED and false to NOT_GRANTED.
         */
        fun setTrackingConsent(consent: Boolean) {
            Datadog.setTrackingConsent(
                consent =
                if (consent) TrackingConsent.GRANTED else TrackingConsent.NOT_GRANTED,
            )
        }
    }

    fun reportRum(logMessage: String, monitorFunction: (rumMonitor: RumMonitor) -> Unit) {
        // The flag shows that initialize finished, and the monitor must also be registered for
        // this instance name.
        if (rumEnabled.get() && GlobalRumMonitor.isRegistered(Datadog.getInstance(instanceName))) {
            Log.d(TAG, "Reporting $logMessage")
            monitorFunction.invoke(GlobalRumMonitor.get(Datadog.getInstance(instanceName)))
        } else {
            Log.w(TAG, "Skipping reporting $logMessage as RUM is not started")
        }
    }
}
