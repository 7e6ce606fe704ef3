/*
 * Runs the JWT migration use case once, when the view model is created, inside its coroutine
 * scope.
 */
package io.invideo.shared.features.auth.presentation

import io.invideo.arch.core.presentation.ViewModel
import io.invideo.shared.features.auth.domain.MigrateJWTUseCase
import kotlinx.coroutines.launch

class ManageSessionDetailsViewModel(
    migrateJWTUseCase: MigrateJWTUseCase
): ViewModel() {
    init {
        coroutineScope.launch {
            migrateJWTUseCase.invoke(Unit)
        }
    }
}
