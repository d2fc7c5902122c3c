/*
 * Builds a crash report whose nested properties are serialized by Gson under the snake_case keys
 * given in SerializedName. The four-argument constructor copies app and device details from a
 * general metrics object and flattens the stack trace into one string, using fallback text
 * wherever an input is null.
 */
package co.galtalor.sdk.metrics.crashes

import co.galtalor.sdk.metrics.domain.entities.GeneralMetricsBody
import com.google.gson.annotations.SerializedName

data class GaltalorCrashLog(
    val properties: GaltalorCrashProperties
) {
    class GaltalorCrashProperties {
        @SerializedName("app_id")
        lateinit var appId: String

        @SerializedName("app_version")
        lateinit var appVersion: String

        @SerializedName("device_platform")
        lateinit var devicePlatform: String

        @SerializedName("device_brand")
        lateinit var deviceBrand: String

        @SerializedName("device_model")
        lateinit var deviceModel: String

        @SerializedName("os_version")
        lateinit var osVersion: String

        @SerializedName("sdk_version")
        lateinit var sdkVersion: String

        @SerializedName("connection_type")
        lateinit var connectionType: String

        @SerializedName("user_id")
        lateinit var userId: String

        @SerializedName("crash_id")
        lateinit var crashId: String

        @SerializedName("stack_trace")
        lateinit var stackTrace: String

        constructor(
            userId: String?,
            crashId: String?,
            stackTrace: List<StackTraceElement>?,
            metrics: GeneralMetricsBody.GeneralMetrics?
        ) : this() {
            this.appId = metrics?.appId ?: ""
            this.appVersion = metrics?.appVersion ?: ""
            this.devicePlatform = metrics?.devicePlatform ?: ""
            this.deviceBrand = metrics?.deviceBrand ?: ""
            this.deviceModel = metrics?.deviceModel ?: ""
            this.osVersion = metrics?.osVersion ?: ""
            this.sdkVersion = metrics?.sdkVersion ?: ""
            // The connection type is taken from the metrics' request type field.
            this.connectionType = metrics?.requestType ?: ""
            this.userId = userId ?: "no user id"
            this.crashId = crashId ?: "no crash id"
            // Frames are joined with no separator, so frames a and b give "[ab]"; an empty list
            // gives "[]", and only a null list gives the fallback text.
            this.stackTrace = stackTrace?.joinToString(
                separator = "",
                prefix = "[",
                postfix = "]"
            ) { it.toString() } ?: "empty stack trace"
        }

        /**
         * The four-argument constructor delegates here; called alone, it leaves every lateinit
         * field unset, and reading one throws until it is assigned.
         */
        constructor()
    }
}
