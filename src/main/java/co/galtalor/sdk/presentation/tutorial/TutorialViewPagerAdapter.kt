/*
 * Serves a fixed list of layout resources as ViewPager2 pages, inflating one layout per position
 * with no data binding.
 */
package co.galtalor.sdk.presentation.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class TutorialViewPagerAdapter(
    private val layoutIds: List<Int>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return layoutIds.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(layoutIds[viewType], parent, false)
        return PageViewHolder(view)
    }

    /**
     * Returning the position as the view type lets onCreateViewHolder index layoutIds with it, so
     * position 2 inflates layoutIds[2]. Holders are reused only at the same position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding not necessary.
    }

    private class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
