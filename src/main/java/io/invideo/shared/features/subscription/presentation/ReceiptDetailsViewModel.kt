/*
 * Triggers one fetch or refresh of the receipt when the view model is created and reports only
 * whether it worked. The view state stays Initial until the use case returns. It then becomes
 * Success, which carries no data, or Failure with the error's message.
 */
package io.invideo.shared.features.subscription.presentation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.NonNullWatchableFlow
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.subscription.domain.FetchOrRefreshReceiptUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReceiptDetailsViewModel(
    private val fetchOrRefreshReceiptUseCase: FetchOrRefreshReceiptUseCase,
) : ViewModel() {

    sealed class ReceiptDetailsViewState {
        object Initial : ReceiptDetailsViewState()
        object Success : ReceiptDetailsViewState()
        data class Failure(val errorMessage: String) : ReceiptDetailsViewState()
    }

    private val _viewStateFlow = MutableStateFlow<ReceiptDetailsViewState>(ReceiptDetailsViewState.Initial)
    val viewStateFlow: NonNullWatchableFlow<ReceiptDetailsViewState> = _viewStateFlow.asNonNullWatchableFlow()

    init {
        coroutineScope.launch {
            when (val result = fetchOrRefreshReceiptUseCase(Unit)) {
                is Ok -> {
                    _viewStateFlow.value = ReceiptDetailsViewState.Success
                }
                is Err -> {
                    // A null error message becomes an empty string, so Failure always holds
                    // non-null text that may be blank.
                    _viewStateFlow.value = ReceiptDetailsViewState.Failure(result.error.message ?: "")
                }
            }
        }
    }
}
