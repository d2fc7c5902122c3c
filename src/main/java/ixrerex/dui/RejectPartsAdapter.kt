/*
 * Shows each part of a reject handler as a row in a RecyclerView. The supplied factory makes the
 * row views, and the handler renders each part into its row.
 */
package ixrerex.dui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrerex.sdk.handler.IxrerexRejectHandler
import com.ixrerex.sdk.views.IxrerexRejectView

class RejectPartsAdapter constructor(private val createView: (Context) -> IxrerexRejectView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Setting this does not notify the adapter, so callers must refresh the list themselves.
     */
    var rejectHandler: IxrerexRejectHandler? = null

    /**
     * With no handler, the list is empty.
     */
    override fun getItemCount(): Int = rejectHandler?.parts?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RejectViewHolder).run {
            rejectHandler?.let { handler ->
                handler.renderPart(handler.parts[position], rejectView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = createView(context)
        return RejectViewHolder(view)
    }

    inner class RejectViewHolder(checkView: IxrerexRejectView) :
        RecyclerView.ViewHolder(checkView) {
        val rejectView: IxrerexRejectView = checkView
    }
}
