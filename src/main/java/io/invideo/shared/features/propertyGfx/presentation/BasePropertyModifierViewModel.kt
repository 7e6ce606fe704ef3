/*
 * Publishes property modifiers paired with intensities as view state for the UI. A one-shot flow
 * calls the use case once, and combine joins its result with the intensity map, re-emitting when
 * either source emits. The init block sets InProgress and then collects in the view model's
 * coroutine scope, publishing Success for each non-null list.
 */
package io.invideo.shared.features.propertyGfx.presentation

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.coroutines.x.flow.asNonNullWatchableFlow
import io.invideo.shared.features.propertyGfx.domain.BasePropertyModifierUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Property
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifierWithIntensity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * This is the base viewModel of the property modifiers feature
 */
abstract class BasePropertyModifierViewModel<T : Property>(
    initialIntensity: Map<T, Float>,
    private val basePropertyModifierUseCase: BasePropertyModifierUseCase<T>
) : ViewModel() {

    /**
     * Initial exists only until init runs, which replaces it at once with InProgress.
     */
    sealed class ViewState {
        object Initial : ViewState()
        object InProgress : ViewState()
        data class Success<T : Property>(
            val propertyModifierWithIntensity: List<PropertyModifierWithIntensity<T>>
        ) : ViewState()
    }

    private val _viewStateFlow = MutableStateFlow<ViewState>(ViewState.Initial)
    val viewStateFlow = _viewStateFlow.asNonNullWatchableFlow()
    private val intensityFlow = MutableStateFlow(initialIntensity)

    /**
     * This is a cold flow, so the use case runs once per collection, and only combineFlow collects
     * it, in init.
     */
    private val propertyModifierFlow = flow {
        emit(basePropertyModifierUseCase.invoke(Unit))
    }
    /**
     * component1() of the result gives the modifier list or null, and null passes through
     * unmapped. A property missing from the map gets intensity 0f, so an empty map gives every
     * modifier 0.
     */
    private val combineFlow = combine(propertyModifierFlow, intensityFlow)
    { result, intensityMap ->
        result.component1()?.map { propertyModifier ->
            PropertyModifierWithIntensity(
                propertyModifier,
                intensityMap[propertyModifier.property] ?: 0f
            )
        }
    }

    init {
        // This is set before collecting, so it stays InProgress until the first non-null list
        // arrives.
        _viewStateFlow.value = ViewState.InProgress
        coroutineScope.launch {
            combineFlow
                .collect { propertyModifiers ->
                    if (propertyModifiers != null) {
                        // Null lists are skipped, so the current state is kept.
                        _viewStateFlow.value = ViewState.Success(propertyModifiers)
                    }
                }
        }
    }
}
