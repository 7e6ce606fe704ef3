/*
 * Resolves each listed view model and telemetry object through its factory, which reads the Koin
 * context the application starts under Robolectric, and asserts each one is non-null.
 */
package io.invideo.shared.features

import io.invideo.shared.app.di.createEditorVariantProvider
import io.invideo.shared.features.auth.di.createAuthTokenVM
import io.invideo.shared.features.auth.di.createManageSessionDetailsVM
import io.invideo.shared.features.auth.di.getAuthTelemetry
import io.invideo.shared.features.editorGfx.di.createCanvasResizeModeVM
import io.invideo.shared.features.font.di.createFontSelectionViewModel
import io.invideo.shared.features.font.di.getFontTelemetry
import io.invideo.shared.features.importedMusic.di.createImportedFilesViewModel
import io.invideo.shared.features.personaSurvey.di.getSurveyTelemetry
import io.invideo.shared.features.project.di.projectTelemetry
import io.invideo.shared.features.template.di.getTemplateTelemetry
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The view models and telemetry the screens ask for that no job test builds, resolved from the Koin graph App starts.
 */
@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {

    /**
     * Koin refuses a second start while one is still running, so every test stops the context the
     * application started. The next test's application can then start a new one.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theRemainingViewModelsAndTelemetryResolve() {
        // The whole list is built before any assertion runs. A dependency that fails to resolve
        // therefore throws from its factory before assertNotNull is reached. projectTelemetry is
        // read as a property rather than called.
        listOf(
            createAuthTokenVM(), createManageSessionDetailsVM(), createFontSelectionViewModel(), createImportedFilesViewModel(),
            createCanvasResizeModeVM(), createEditorVariantProvider(), getAuthTelemetry(), getFontTelemetry(),
            getSurveyTelemetry(), projectTelemetry, getTemplateTelemetry(),
        ).forEach(::assertNotNull)
    }
}
