/*
 * Backs a RecyclerView list of graphics items by keeping a view state for each id, which every
 * bind passes to the view holder along with the selected id, the adjust id and the pro-badge flag.
 * Taps from select-capable holders go through one shared listener. An item with no resources is
 * selected at once. An item with resources first runs a downloader whose state flow is collected
 * on a main-thread scope and mapped onto view states, and the item is reported selected only after
 * Success. The scope exists only between attach and detach, so taps outside that window launch no
 * collection.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.annotation.SuppressLint
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import io.invideo.shared.libs.filedownloader.di.createResourceDownloader
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseGfxListAdapter<T, VH : BaseGfxViewHolder<T>>(
    internal val onItemActionListener: OnItemActionListener<T>,
) : RecyclerView.Adapter<VH>() {

    /**
     * Id of the current selection, cleared on attach and passed to every bind.
     */
    protected var selectedId: String? = null
    /**
     * Passed to binds as adjustSelectId; only updateSelectedItemId sets it, and it takes effect
     * when rows next rebind.
     */
    private var selectedItemId: String? = null
    private var coroutineScope: CoroutineScope? = null
    private var dataList: List<T> = emptyList()
    private var showProBadge = false
    /**
     * Ids missing from this map bind as Initial; setDataList seeds it only while it is empty, so
     * states survive later list replacements.
     */
    private val idStateMap: HashMap<String, VhViewState> = HashMap()
    private val vhActionListener: ViewHolderActionListener =
        object : ViewHolderActionListener {
            override fun onClick(id: String, resources: List<String>?) {
                // The paywall hook runs on every tap, before any selection or download begins.
                onItemActionListener.showPayWallTriggerPopUp(getElementFromId(id))
                changeProgressToInitial()
                // Resets the previous selection to Initial before the tapped item changes, e.g.
                // tapping B after A rebinds A as Initial, then B moves on to Success or download
                // states.
                unselectPreviousElement(id)
                if (resources == null) {
                    selectElement(id)
                    onItemActionListener.onItemSelected(getElementFromId(id), mapOf())
                } else {
                    // The old downloader is disposed before being replaced, so only the newest one
                    // is held in the field.
                    resourceDownloader?.dispose()
                    resourceDownloader = createResourceDownloader(resources)
                    coroutineScope?.launch {
                        // The field is read again inside the coroutine because a later tap may
                        // have replaced it before this body runs.
                        resourceDownloader ?: return@launch
                        val downloadResultFlow =
                            resourceDownloader?.downloadResultFlow ?: return@launch
                        // On Success the item becomes Success and the listener gets the downloaded
                        // path map; on Failure only the row state changes and no selection is
                        // reported.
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
     * Marks only this id; clearing the old selection is left to unselectPreviousElement, which
     * onClick calls first.
     */
    internal fun selectElement(id: String) {
        updateVhStatus(id, VhViewState.Success)
    }

    /**
     * selectedId is swapped before the notify, so the rebind of the previous row already sees the
     * new selection; a null id just clears it.
     */
    private fun unselectPreviousElement(id: String?) {
        val previousId = selectedId
        selectedId = id
        if (previousId != null) updateVhStatus(previousId, VhViewState.Initial)
    }

    private fun highlightElement(id: String) {
        selectedId = id
        updateVhStatus(id, VhViewState.Success)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectedItemId(id: String?) {
        selectedItemId = id
    }

    internal fun updateVhStatus(
        id: String,
        vhViewState: VhViewState,
    ) {
        // Ids not in the current list are ignored, so no state is stored for them and no notify is
        // sent.
        if (getElementIndex(id) == -1) return
        idStateMap[id] = vhViewState
        // Progress changes are stored without notifying the item.
        if (vhViewState != VhViewState.Progress) {
            notifyItemChanged(getElementIndex(id))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun changeProgressToInitial() {}

    /**
     * Resolves the element through the subclass lookup, then searches by equality; an unknown id
     * yields null and therefore -1, unless the list itself holds nulls.
     */
    fun getElementIndex(id: String): Int = dataList.indexOf(getElementOrNull(id))

    abstract fun getElementOrNull(id: String): T?

    abstract fun getElementFromId(id: String): T

    abstract fun getElementId(element: T): String

    @SuppressLint("NotifyDataSetChanged")
    @CallSuper
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
    ) {
        val item = dataList[position]
        // Only selectable holders get the click listener, so only their taps reach the
        // select/download path.
        if (holder is BaseSelectGfxViewHolder<*>) {
            holder.setActionListener(vhActionListener)
        }
        holder.bind(
            element = item,
            viewState = idStateMap[getElementId(item)]
                ?: run { VhViewState.Initial },
            selectedId = selectedId,
            adjustSelectId = selectedItemId,
            showProBadge = showProBadge,
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateProStatus(isPro: Boolean) {
        // The badge is shown to non-pro users, hence the inversion; every row rebinds.
        showProBadge = !isPro
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setDataList(data: List<T>) {
        this.dataList = data
        if (idStateMap.isEmpty()) {
            resetMapWithInitial()
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun resetMapWithInitial() {
        // Sets each current item's state to Initial; entries for ids no longer in the list stay as
        // they were.
        getItemList().map {
            idStateMap[getElementId(it)] = VhViewState.Initial
        }
    }

    protected fun getItemList(): List<T> = dataList

    fun getSelectedItemId(): String? = selectedId

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A new scope replaces the one cancelled on detach; SupervisorJob keeps one failed
        // collection from cancelling the others.
        coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        selectedId = null
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        coroutineScope?.cancel()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateSelected(id: String?) {
        // For a listed non-null id, the old selection is reset and the new one marked Success;
        // otherwise the previous row is reset and selectedId takes the given value, e.g. null
        // clears the selection.
        if (getItemList().any { getElementId(it) == id } && id != null) {
            unselectPreviousElement(selectedId)
            highlightElement(id)
        } else {
            unselectPreviousElement(id)
        }
    }
}
