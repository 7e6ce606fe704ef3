/*
 * Registers the timeline feature's Koin bindings and offers top-level accessors that resolve from
 * the global koinInstance. timelineModule registers BitmapDimenVfs and WatermarkUseCase, then adds
 * the view-model bindings from setUpDiForTimelineViewModel. Every binding here is a factory, so
 * each lookup builds a new instance. The view-model factory takes three positional parameters and
 * passes the raw project id string on to the save and reverse-file-name use cases.
 */
package io.invideo.shared.features.timeline.di

import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timeline.data.datasource.BitmapDimenVfs
import io.invideo.shared.features.timeline.domain.TimelineSaveUseCase
import io.invideo.shared.features.timeline.domain.WatermarkUseCase
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.statemanagement.StateManagementProvider
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.editor.timeline.store.DefaultTimelineStoreFactory
import io.invideo.shared.libs.editor.timeline.store.TimelineStoreFactory
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.koin.koinInstance
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val timelineModule = module {
    factory<BitmapDimenVfs> { createBitmapDimenVfs() }
    // All five constructor arguments are resolved by type from the graph.
    factory { WatermarkUseCase(get(), get(), get(), get(), get()) }

    setUpDiForTimelineViewModel()
}

/**
 * Timeline VM
 *
 * Legacy Method.
 * Note: VM initialized with newly created ids.
 */
@Deprecated(
    message = "Pass id",
    replaceWith = ReplaceWith("createTimelineViewModel(id)")
)
/**
 * Goes through the "legacy" binding, so each call gets a view model for a brand-new project and
 * timeline.
 */
fun createTimelineVM(): TimelineViewModel = koinInstance
    .get(qualifier = named("legacy"))

/**
 * Timeline VM
 *
 * @param projectId - id of the project
 * @param timelineId - id of the timeline
 * @param allowHangingLayers - whether hanging layers are allowed
 */
fun createTimelineViewModel(
    projectId: String,
    timelineId: String,
    allowHangingLayers: Boolean = false,
): TimelineViewModel = koinInstance
    .get(parameters = { parametersOf(projectId, timelineId, allowHangingLayers) })

/**
 * The parameter order that createTimelineViewModel passes must match the destructuring in the
 * unqualified TimelineViewModel factory below.
 */
internal fun Module.setUpDiForTimelineViewModel() {
    factory<TimelineStoreFactory> {
        DefaultTimelineStoreFactory(get())
    }

    // Any lookup must supply the project id through parametersOf, or the destructuring has nothing
    // to read.
    factory { (projectId: String) ->
        TimelineSaveUseCase(
            projectId = projectId,
            appDispatchers = get(),
            crashReporter = get(),
            hasProFeaturesUseCase = get(),
            timelineStorageRepository = get(),
            findThumbnailUseCase = get(),
        )
    }

    factory { io.invideo.shared.features.timeline.TimelineTelemetry(analytics = get()) }

    factory { StateManagementProvider() }

    factory(qualifier = named("legacy")) {
        get<TimelineViewModel> {
            // Two separate createNew calls give different project and timeline ids, and hanging
            // layers are off.
            parametersOf(Identifier.createNew().value, Identifier.createNew().value, false)
        }
    }

    // Parameters: projectId, timelineId, allowHangingLayers
    factory { (projectIdValue: String, timelineIdValue: String, allowHangingLayers: Boolean) ->
        val projectId = Identifier.from(projectIdValue)
        // The strings become Identifier values only for ProjectInfo; the use cases still receive
        // projectIdValue as a plain string.
        val timelineId = Identifier.from(timelineIdValue)
        val projectInfo = ProjectInfo(projectId, timelineId)

        TimelineViewModel(
            projectInfo = projectInfo,
            allowHangingLayers = allowHangingLayers,
            timelineStoreFactory = get(),
            crashReporter = get(),
            copyBundleFileUseCase = get(),
            getReverseFileNameUseCase = get {
                // Uses the same project id string that the save use case receives.
                parametersOf(projectIdValue)
            },
            fetchTimelineUseCase = get(),
            saveTimelineUseCase = get {
                parametersOf(projectIdValue)
            },
            hasProFeaturesUseCase = get(),
            watermarkUseCase = get(),
            appDispatchers = get(),
            telemetry = get(),
            stateManagementProvider = get(),
        )
    }
}

/**
 * Resolved again on each read because TimelineTelemetry is registered as a factory.
 */
val timelineTelemetry: io.invideo.shared.features.timeline.TimelineTelemetry
    get() = koinInstance.get()

/**
 * Looked up from koinInstance on every access; the property holds no cached value.
 */
val crashReporter: CrashReporter
    get() = koinInstance.get<CrashReporter>()
