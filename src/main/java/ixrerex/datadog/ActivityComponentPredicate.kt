package ixrerex.datadog

import android.app.Activity
import com.datadog.android.rum.tracking.ComponentPredicate
import com.ixrerex.defaultui.IxrerexActivity

internal class ActivityComponentPredicate : ComponentPredicate<Activity> {
    /**
     * Only IxrerexActivity screens are reported as RUM views; all other activities are ignored.
     */
    override fun accept(component: Activity): Boolean = component is IxrerexActivity

    /**
     * The view name is the fully qualified class name.
     */
    override fun getViewName(component: Activity): String = component.javaClass.name
}
