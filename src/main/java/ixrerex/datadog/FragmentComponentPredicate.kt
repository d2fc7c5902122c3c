/*
 * Accepts as RUM views only AndroidX fragments that are BaseFragment instances, and names each
 * view by the fragment's fully qualified class name.
 */
package ixrerex.datadog

import androidx.fragment.app.Fragment
import com.datadog.android.rum.tracking.ComponentPredicate
import com.ixrerex.defaultui.view.BaseFragment

internal class FragmentComponentPredicate : ComponentPredicate<Fragment> {
    override fun accept(component: Fragment): Boolean {
        return component is BaseFragment
    }

    override fun getViewName(component: Fragment): String = component.javaClass.name
}
