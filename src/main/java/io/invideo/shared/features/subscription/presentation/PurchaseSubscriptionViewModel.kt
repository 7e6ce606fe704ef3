package io.invideo.shared.features.subscription.presentation

import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptDataMapper
import io.invideo.shared.features.subscription.domain.GetReceiptUseCase
import io.invideo.shared.features.subscription.domain.PurchaseSubscriptionUseCase
import io.invideo.shared.features.subscription.domain.RestorePurchasesUseCase
import io.invideo.shared.features.subscription.domain.ValidatePurchaseUseCase
import io.invideo.shared.features.subscription.domain.data.PurchaseTransactionInfo
import io.invideo.subscription.LaunchBillingParams
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

internal class PurchaseSubscriptionViewModel(
    private val purchaseSubscriptionUseCase: PurchaseSubscriptionUseCase,
    private val restorePurchaseUseCase: RestorePurchasesUseCase,
    private val validatePurchaseUseCase: ValidatePurchaseUseCase,
    private val getReceiptUseCase: GetReceiptUseCase,
    private val validateReceiptDataMapper: ValidateReceiptDataMapper
) : ViewModel() {

    private var productId: String? = null
    private val _viewStateFlow = MutableStateFlow<PurchaseSubscriptionViewState>(
        PurchaseSubscriptionViewState.Initial
    )
    val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()

    /**
     * Each event from receiveAsFlow goes to only one collector. Events sent while nobody collects
     * wait in the buffer, and send suspends once the buffer is full.
     */
    private val eventChannel = Channel<Event>(Channel.BUFFERED)
    val eventsFlow = eventChannel.receiveAsFlow().asNonNullWatchableFlow()

    fun purchaseSubscription(
        productId: String,
        launchBillingParams: LaunchBillingParams
    ) {
        // Stored before launching so validation and the navigation event can read the product
        // later.
        updateProductId(productId)
        _viewStateFlow.value = PurchaseSubscriptionViewState.PaymentInProgress
        coroutineScope.launch {
            purchaseSubscriptionUseCase(
                PurchaseSubscriptionUseCase.PurchaseParams(
                    productId,
                    launchBillingParams
                )
            ).onSuccess { result ->
                if (result.errorMessage.isNullOrEmpty()) {
                    // StateFlow keeps only the latest value. When a receipt follows,
                    // validateReceipt sets ReceiptValidationInProgress at once, so collectors may
                    // never see PaymentSuccess.
                    _viewStateFlow.value = PurchaseSubscriptionViewState.PaymentSuccess(result)
                    // With no receipt, the state stays PaymentSuccess and no validation or
                    // navigation follows.
                    result.receipt?.let {
                        validateReceipt(
                            ValidateReceiptData(
                                receipt = it,
                                productId = productId
                            )
                        )
                    }
                } else {
                    // Every failure clears productId, so a later validateReceipt() doesn't report
                    // a product from a failed attempt.
                    updateProductId(null)
                    _viewStateFlow.value =
                        PurchaseSubscriptionViewState.PaymentFailure(result.errorMessage)
                    sendToChannel(Event.ShowErrorToast)
                }
            }.onFailure { error ->
                updateProductId(null)
                // A failure without a message becomes an empty string.
                _viewStateFlow.value =
                    PurchaseSubscriptionViewState.PaymentFailure(error.message ?: "")
                sendToChannel(Event.ShowErrorToast)
            }
        }
    }

    fun restorePurchases() {
        _viewStateFlow.value = PurchaseSubscriptionViewState.PaymentInProgress
        coroutineScope.launch {
            // Restore never sets productId, so validation carries whatever an earlier purchase
            // left, or null.
            restorePurchaseUseCase(Unit)
                .onSuccess { result ->
                    if (result.errorMessage.isNullOrEmpty()) {
                        _viewStateFlow.value = PurchaseSubscriptionViewState.PaymentSuccess(result)
                        result.receipt?.let {
                            validateReceipt(
                                ValidateReceiptData(
                                    receipt = it,
                                    productId = productId
                                )
                            )
                        }
                    } else {
                        updateProductId(null)
                        _viewStateFlow.value =
                            PurchaseSubscriptionViewState.PaymentFailure(result.errorMessage)
                        sendToChannel(Event.ShowErrorToast)
                    }
                }
                .onFailure {
                    updateProductId(null)
                    // The error's message is dropped, so restore failures always give an empty
                    // message.
                    _viewStateFlow.value = PurchaseSubscriptionViewState.PaymentFailure("")
                    sendToChannel(Event.ShowErrorToast)
                }
        }
    }

    /**
     * Validates the stored receipt against the productId held now, which may be null.
     */
    fun validateReceipt() {
        _viewStateFlow.value = PurchaseSubscriptionViewState.ReceiptValidationInProgress
        coroutineScope.launch {
            getReceiptUseCase(Unit)
                .onSuccess { receipt ->
                    validateReceipt(
                        ValidateReceiptData(
                            receipt = receipt,
                            productId = productId
                        )
                    )
                }
                .onFailure {
                    updateProductId(null)
                    _viewStateFlow.value = PurchaseSubscriptionViewState.ReceiptValidationFailure
                    sendToChannel(Event.ShowErrorToast)
                }
        }
    }

    /**
     * The state changes before the mapper runs and the coroutine starts, so observers see progress
     * at once.
     */
    private fun validateReceipt(validateReceiptData: ValidateReceiptData) {
        _viewStateFlow.value = PurchaseSubscriptionViewState.ReceiptValidationInProgress
        val request = validateReceiptDataMapper.mapToDomain(validateReceiptData)
        coroutineScope.launch {
            validatePurchaseUseCase(request)
                .onSuccess { response ->
                    _viewStateFlow.value =
                        PurchaseSubscriptionViewState.ReceiptValidationSuccess(response.wasValidationSkipped)
                    // productId is read when validation finishes, not when it started. A restore,
                    // or validateReceipt() with nothing stored, sends null, and any call made in
                    // between can change it.
                    sendToChannel(Event.NavigateToAnimationScreen(productId))
                }
                .onFailure { error ->
                    updateProductId(null)
                    _viewStateFlow.value = PurchaseSubscriptionViewState.ReceiptValidationFailure
                    sendToChannel(Event.ShowErrorToast)
                }
        }
    }

    private fun updateProductId(value: String?) {
        productId = value
    }

    /**
     * Sending runs in its own coroutine so the caller never suspends on a full buffer.
     */
    private fun sendToChannel(event: Event) {
        coroutineScope.launch {
            eventChannel.send(event)
        }
    }

    sealed class PurchaseSubscriptionViewState {
        object Initial : PurchaseSubscriptionViewState()
        object PaymentInProgress : PurchaseSubscriptionViewState()

        data class PaymentSuccess(val transactionInfo: PurchaseTransactionInfo) :
            PurchaseSubscriptionViewState()

        data class PaymentFailure(val errorMessage: String) : PurchaseSubscriptionViewState()
        object ReceiptValidationInProgress : PurchaseSubscriptionViewState()

        data class ReceiptValidationSuccess(val wasValidationSkipped: Boolean) :
            PurchaseSubscriptionViewState()

        object ReceiptValidationFailure : PurchaseSubscriptionViewState()
    }

    sealed class Event {
        data class NavigateToAnimationScreen(val productId: String?) : Event()

        object ShowErrorToast : Event()
    }

    data class ValidateReceiptData(val receipt: String, val productId: String?)
}
