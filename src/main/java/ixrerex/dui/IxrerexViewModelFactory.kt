package ixrerex.dui

import android.app.Application
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixrerex.defaultui.IxrerexActivity
import com.ixrerex.sdk.enums.IxrerexDataCenter

/**
 * Builds IxrerexViewModel with SavedStateHandle support. The null default args mean the handle
 * starts with only restored state.
 */
internal class IxrerexViewModelFactory(
    owner: IxrerexActivity,
    private val token: String,
    private val datacenter: IxrerexDataCenter,
    private val option: Int,
    private val application: Application,
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * The cast is unchecked: it always returns a IxrerexViewModel whatever modelClass is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        return IxrerexViewModel(
            handle,
            application,
            token,
            datacenter,
            option,
        ) as T
    }
}
