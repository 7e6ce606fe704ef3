/*
 * Exposes the imported-files view model to Android callers by delegating to the shared Koin-backed
 * factory function.
 */
package io.invideo.shared.features.importedMusic.di

import io.invideo.shared.features.importedMusic.presentation.ImportedFilesViewModel

fun createImportedFilesViewModel(): ImportedFilesViewModel = createImportedFilesVM()
