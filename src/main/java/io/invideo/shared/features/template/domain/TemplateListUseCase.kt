/*
 * Streams the templates of one category by passing the category id from Param, together with the
 * shared version range from TemplateConstants, to the repository. Like the preview use case, it
 * gives FlowUseCase the disk dispatcher and crash reporter and adds no logic of its own.
 */
package io.invideo.shared.features.template.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.template.domain.data.Template
import io.invideo.shared.features.template.domain.data.TemplateConstants
import kotlinx.coroutines.flow.Flow

class TemplateListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val templateGfxRepository: ITemplateCategoryRepository
) : FlowUseCase<TemplateListUseCase.Param, List<Template>>(
    appDispatchers.disk,
    crashReporter,
) {
    /**
     * Wraps the id so FlowUseCase has one parameter type.
     */
    data class Param(
        val categoryId: String
    )

    override fun execute(parameters: Param): Flow<Result<List<Template>, Throwable>> {
        return templateGfxRepository.getTemplatesPerCategory(
            parameters.categoryId, TemplateConstants.supportedVersions)
    }
}
