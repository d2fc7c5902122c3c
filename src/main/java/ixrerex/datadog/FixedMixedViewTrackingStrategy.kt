/*
 * Combines an activity strategy and a fragment strategy into one view-tracking strategy, so RUM
 * can track both kinds of screens at once. Registration hands the same SDK core and context to the
 * base lifecycle strategy and then to each wrapped strategy.
 */
package ixrerex.datadog

import android.content.Context
import com.datadog.android.api.SdkCore
import com.datadog.android.rum.tracking.ActivityLifecycleTrackingStrategy
import com.datadog.android.rum.tracking.ActivityViewTrackingStrategy
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy
import com.datadog.android.rum.tracking.ViewTrackingStrategy

internal class FixedMixedViewTrackingStrategy(
    private val activityStrategy: ActivityViewTrackingStrategy,
    private val fragmentStrategy: FragmentViewTrackingStrategy,
) :
    ActivityLifecycleTrackingStrategy(),
    ViewTrackingStrategy {

    // region ViewTrackingStrategy

    override fun register(sdkCore: SdkCore, context: Context) {
        // The base class registers first, and unregister undoes the steps in reverse order.
        super.register(sdkCore, context)
        activityStrategy.register(sdkCore, context)
        fragmentStrategy.register(sdkCore, context)
    }

    override fun unregister(context: Context?) {
        activityStrategy.unregister(context)
        fragmentStrategy.unregister(context)
        super.unregister(context)
    }

    // endregion

    // region Any

    @Suppress("IfReturnsBooleanExpression")
    override fun equals(other: Any?): Boolean {
        // Equality and hash depend only on the two wrapped strategies, so two instances built from
        // equal strategies compare equal.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FixedMixedViewTrackingStrategy
        if (activityStrategy != other.activityStrategy) return false
        if (fragmentStrategy != other.fragmentStrategy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = activityStrategy.hashCode()
        result = 31 * result + fragmentStrategy.hashCode()
        return result
    }

    // endregion
}
