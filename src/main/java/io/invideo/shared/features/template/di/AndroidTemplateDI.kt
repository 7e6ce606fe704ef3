/*
 * Builds the Android template download view model with locked clips unsupported.
 */
package io.invideo.shared.features.template.di

import io.invideo.shared.features.template.presentation.TemplateDownloadViewModel

fun createTemplateDownloadViewModel(): TemplateDownloadViewModel = createTemplateDownloadVM(isLockedClipSupported = false)
