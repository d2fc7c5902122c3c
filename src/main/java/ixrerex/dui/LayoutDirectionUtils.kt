/*
 * Reports whether the RecyclerView's current resource configuration lays out right-to-left.
 */
package ixrerex.dui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal object LayoutDirectionUtils {

    fun isRtl(recycler: RecyclerView): Boolean =
        recycler.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
