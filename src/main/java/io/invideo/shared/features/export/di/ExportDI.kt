/*
 * Registers Koin factories for the export feature: telemetry, a data source and repository, a
 * timeline-export use case keyed by project and timeline, and a view model built on that use case.
 * createExportViewModel passes three parameters in; the view model factory forwards the two ids to
 * the use case factory, which wraps them in a ProjectInfo. Every binding is a factory, so each
 * lookup builds new instances. The top-level functions resolve through koinInstance, so
 * exportModule has to be loaded there first.
 */
package io.invideo.shared.features.export.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.export.ExportTelemetry
import io.invideo.shared.features.export.data.IExportRepository
import io.invideo.shared.features.export.data.datasource.ExportDataSource
import io.invideo.shared.features.export.data.datasource.ExportRepository
import io.invideo.shared.features.export.domain.ExportTimelineDataUseCase
import io.invideo.shared.features.export.presentation.ExportInputInfo
import io.invideo.shared.features.export.presentation.ExportViewModel
import io.invideo.shared.features.timelineStorage.domain.GetProjectModelUseCase
import io.invideo.shared.features.timelineStorage.domain.TimelineWithIdentityUseCase
import io.invideo.shared.features.timelineStorage.presentation.ProjectInfo
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.koin.koinInstance
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

private fun Module.createDiForExportVM() =
    factory { (projectId: String, timelineId: String, exportInputInfo: ExportInputInfo) ->
        val exportTimelineUC = get<ExportTimelineDataUseCase> {
            // Only the two ids are forwarded, matching the two parameters the use case factory
            // destructures.
            parametersOf(projectId, timelineId)
        }
        val getProjectModelUC = get<GetProjectModelUseCase>()
        val telemetry = get<ExportTelemetry>()

        ExportViewModel(
            projectId,
            exportInputInfo,
            exportTimelineUC,
            getProjectModelUC,
            telemetry
        )
    }

private fun Module.setUpDiForExportTimelineUseCase() =
    factory { (projectId: String, timelineId: String) ->
        val projectInfo = ProjectInfo(Identifier.from(projectId), Identifier.from(timelineId))
        val dispatchers = get<AppDispatchers>()
        val crashReporter = get<CrashReporter>()
        val timelineUseCase = get<TimelineWithIdentityUseCase>()
        val exportRepository = get<IExportRepository>()

        ExportTimelineDataUseCase(
            dispatchers,
            crashReporter,
            projectInfo,
            timelineUseCase,
            exportRepository
        )
    }

private fun Module.setUpDiForExportRepository() {
    factory { ExportDataSource(get(), get()) }
    // Registered under the interface type, so the use case factory's get<IExportRepository>()
    // resolves to this binding.
    factory<IExportRepository> { ExportRepository(get()) }
}

val exportModule = module {
    factory { ExportTelemetry(get()) }
    setUpDiForExportRepository()
    setUpDiForExportTimelineUseCase()
    createDiForExportVM()
}

/**
 * Each call returns a new instance because ExportTelemetry is bound as a factory.
 */
fun getExportTelemetry(): ExportTelemetry = koinInstance.get<ExportTelemetry>()

fun createExportViewModel(
    projectId: String,
    timelineId: String,
    exportInputInfo: ExportInputInfo
): ExportViewModel {
    // The requested type comes from the declared return type, ExportViewModel.
    return koinInstance.get { parametersOf(projectId, timelineId, exportInputInfo) }
}
