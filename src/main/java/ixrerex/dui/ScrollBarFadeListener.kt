/*
 * On each child attach, if the list is not fully visible from its first to its last child, the
 * scroll bar stops fading and the vertical fading edge is turned off.
 */
package ixrerex.dui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class ScrollBarFadeListener(
    private val layoutManager: RecyclerView.LayoutManager,
    private val recyclerView: RecyclerView
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        // Needs a LinearLayoutManager, since any other manager makes this cast throw.
        if ((layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() !=
            recyclerView.childCount - 1 ||
            layoutManager.findFirstCompletelyVisibleItemPosition() != 0
        ) {
            recyclerView.apply {
                setScrollBarFadeDuration(0)
                isVerticalFadingEdgeEnabled = false
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {}
}
