/*
 * Paged counterpart of the list adapter: items come from PagingDataAdapter, positions are looked
 * up in the current snapshot, and a view-state map keyed by id drives each bind together with the
 * selected id and the pro-badge flag. Taps from select-capable holders either select at once when
 * no resources are given or start a downloader. Its state flow is collected on a main-thread scope
 * that lives between attach and detach, and the item is selected and reported only on Success.
 * setup clears the selection and seeds the map from the items loaded at that moment.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.CallSuper
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseGfxPagingAdapter<T : Any, VH : BaseGfxViewHolder<T>>(
    private val context: Context,
    internal val onItemActionListener: OnItemActionListener<T>,
    diffCallback: DiffUtil.ItemCallback<T>,
) : PagingDataAdapter<T, VH>(diffCallback) {

    private var showProBadge = false
    private var selectedId: String? = null
    private var coroutineScope: CoroutineScope? = null
    /**
     * Ids missing from this map bind as Initial, including items from pages loaded after setup.
     */
    private val idStateMap: HashMap<String, VhViewState> = HashMap()
    private val vhActionListener: ViewHolderActionListener =
        object : ViewHolderActionListener {
            override fun onClick(id: String, resources: List<String>?) {
                changeProgressToInitial()
                if (resources == null) {
                    selectElement(id)
                    onItemActionListener.onItemSelected(getElementFromId(id), mapOf())
                } else {
                    // The old downloader is disposed before being replaced, so only the newest one
                    // is held in the field.
                    resourceDownloader?.dispose()
                    resourceDownloader = createResourceDownloader(resources)
                    coroutineScope?.launch {
                        // Read again inside the coroutine because a later tap may have replaced
                        // the field before this body runs.
                        resourceDownloader ?: return@launch
                        val downloadResultFlow =
                            resourceDownloader?.downloadResultFlow ?: return@launch
                        // On Success the item is selected and the listener gets the path map; on
                        // Failure only the row state changes.
                        downloadResultFlow.collect {
                            when (it) {
                                ResourceDownloader.State.Initial ->
                                    updateVhStatus(id, VhViewState.DownloadStarted)

                                is ResourceDownloader.State.Success -> {
                                    resourceDownloader?.dispose()
                                    selectElement(id)
                                    onItemActionListener.onItemSelected(
                                        getElementFromId(id),
                                        it.pathMap,
                                    )
                                }

                                is ResourceDownloader.State.Failure -> {
                                    resourceDownloader?.dispose()
                                    updateVhStatus(id, VhViewState.Failure)
                                }

                                is ResourceDownloader.State.Progress ->
                                    updateVhStatus(id, VhViewState.Progress)
                            }
                        }
                    }
                    // On Dispatchers.Main the launched body is dispatched, so when called from the
                    // main thread startDownload runs before the collector begins.
                    resourceDownloader?.startDownload()
                }
            }
        }
    internal var resourceDownloader: ResourceDownloader? = null

    /**
     * Both the previous row and the tapped row are notified, so each rebinds with the changed
     * selectedId.
     */
    fun selectElement(id: String) {
        val previousId = selectedId
        selectedId = id
        if (previousId != null) updateVhStatus(previousId, VhViewState.Success)
        updateVhStatus(id, VhViewState.Success)
    }

    internal fun updateVhStatus(
        id: String,
        vhViewState: VhViewState,
    ) {
        // The state is stored whether or not the id is among the loaded items.
        idStateMap[id] = vhViewState
        // Progress changes are stored without notifying the item.
        if (vhViewState != VhViewState.Progress) {
            notifyItemChanged(getElementIndex(id))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun changeProgressToInitial() {}

    /**
     * Searches only the loaded items of the current snapshot, matching the subclass lookup result
     * by equality.
     */
    private fun getElementIndex(id: String): Int =
        snapshot().items.indexOf(getElementFromId(id))

    abstract fun getElementFromId(id: String): T

    abstract fun getElementId(element: T): String

    @CallSuper
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
    ) {
        val item = getItem(position)
        // getItem returns null for a placeholder position; requireNotNull throws in that case and
        // otherwise smart-casts item to T for the bind.
        requireNotNull(item)
        if (holder is BaseSelectGfxViewHolder<*>) {
            holder.setActionListener(vhActionListener)
        }
        holder.bind(
            element = item,
            viewState = idStateMap[getElementId(item)]
                ?: run { VhViewState.Initial },
            selectedId = selectedId,
            showProBadge = showProBadge,
        )
    }

    @SuppressLint("MissingSuperCall", "NotifyDataSetChanged")
    fun setup() {
        selectedId = null
        resetMapWithInitial()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateProStatus(isPro: Boolean) {
        // The badge is shown to non-pro users, hence the inversion; every row rebinds.
        showProBadge = !isPro
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun resetMapWithInitial() {
        // Sets each loaded item's state to Initial, then rebinds all rows so the reset is shown.
        snapshot().items.map {
            idStateMap[getElementId(it)] = VhViewState.Initial
        }
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A new scope replaces the one cancelled on detach; SupervisorJob keeps one failed
        // collection from cancelling the others.
        coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        coroutineScope?.cancel()
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
