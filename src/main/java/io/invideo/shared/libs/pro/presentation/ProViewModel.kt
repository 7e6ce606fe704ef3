/*
 * Exposes subscription status and pro-popup decisions by wrapping four use cases. viewStateFlow
 * turns the state use case's Ok/Err results into Subscribed or NotSubscribed, starts as Initial,
 * and begins collecting only when it first gets a subscriber. The suspend methods turn an Err into
 * false. Each Syncronous/Synchronous variant blocks the calling thread with runBlocking on its
 * suspend counterpart. The popup is marked as shown only through shouldShowProPopupAndMarkShown or
 * markPopupShow.
 */
package io.invideo.shared.libs.pro.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.getOr
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.libs.pro.domain.IsProUseCase
import io.invideo.shared.libs.pro.domain.ProMarkShowUseCase
import io.invideo.shared.libs.pro.domain.ProPopupShowUseCase
import io.invideo.shared.libs.pro.domain.ProStateUseCase
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * proStateUseCase is not stored as a property; it is used only once, to build viewStateFlow during
 * construction.
 */
class ProViewModel(
    private val proPopupShowUseCase: ProPopupShowUseCase,
    private val proMarkShowUseCase: ProMarkShowUseCase,
    private val isProUseCase: IsProUseCase,
    proStateUseCase: ProStateUseCase,
) : ViewModel(), IProViewModel {

    sealed class ViewState {
        object Initial : ViewState()
        object NotSubscribed : ViewState()
        object Subscribed : ViewState()
    }

    /**
     * Subscription state; a failed lookup counts as not subscribed.
     */
    override val viewStateFlow: StateFlow<ViewState> =
        proStateUseCase.invoke(Unit).map { result ->
            return@map when (result) {
                is Ok -> {
                    if (result.value) {
                        ViewState.Subscribed
                    } else {
                        ViewState.NotSubscribed
                    }
                }
                is Err -> {
                    ViewState.NotSubscribed
                }
            }
        }.stateIn(
            coroutineScope,
            SharingStarted.Lazily,
            ViewState.Initial
        )

    /**
     * An Err becomes false, so a failed lookup means the popup is not shown.
     */
    override suspend fun shouldShowProPopup(): Boolean =
        proPopupShowUseCase.invoke(Unit).getOr(false)

    /**
     * @param isPropertyPro
     * @return Boolean
     */
    override suspend fun shouldShowProPopupAndMarkShown(isPropertyPro: Boolean): Boolean {
        // The popup lookup runs before isPropertyPro is checked, so the use case is called even
        // when the property is not pro.
        val shouldShow = proPopupShowUseCase.invoke(Unit).getOr(false)
        return if (isPropertyPro && shouldShow) {
            // The Result from marking is not inspected, so true is returned whether marking
            // succeeded or failed.
            markPopupShow()
            true
        } else {
            false
        }
    }

    fun shouldShowProPopupSyncronous(): Boolean =
        runBlocking {
            return@runBlocking shouldShowProPopup()
        }

    /**
     * @param isPropertyPro
     * @return Boolean
     */
    override fun shouldShowProPopupAndMarkShownSyncronous(isPropertyPro: Boolean): Boolean =
        runBlocking {
            return@runBlocking shouldShowProPopupAndMarkShown(isPropertyPro)
        }

    suspend fun markPopupShow(): Result<Unit, Throwable> =
        proMarkShowUseCase.invoke(Unit)

    fun markPopupShowSyncronous(): Result<Unit, Throwable> =
        runBlocking {
            return@runBlocking markPopupShow()
        }

    override suspend fun isUserPro(): Boolean =
        isProUseCase.invoke(Unit).getOr(false)

    fun isUserProSynchronous(): Boolean =
        runBlocking {
            return@runBlocking isUserPro()
        }

    /**
     * Returns true no matter what any use case reports.
     */
    override fun isSubscriptionEnabled(): Boolean =
        true
}
