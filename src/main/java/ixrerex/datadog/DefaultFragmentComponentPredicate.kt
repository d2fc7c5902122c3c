/*
 * Rejects every platform android.app.Fragment, so none of them is tracked as a RUM view.
 */
package ixrerex.datadog

import android.app.Fragment
import com.datadog.android.rum.tracking.ComponentPredicate

internal class DefaultFragmentComponentPredicate : ComponentPredicate<Fragment> {
    override fun accept(component: Fragment): Boolean = false

    override fun getViewName(component: Fragment): String = component.javaClass.name
}
