/*
 * Streams the template preview categories by asking the repository for them with the fixed version
 * range from TemplateConstants. The disk dispatcher and crash reporter go to FlowUseCase, and
 * callers get back the repository's Flow unchanged.
 */
package io.invideo.shared.features.template.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.template.domain.data.TemplateCategory
import io.invideo.shared.features.template.domain.data.TemplateConstants
import kotlinx.coroutines.flow.Flow

class TemplateCategoryPreviewUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val templateGfxRepository: ITemplateCategoryRepository
) : FlowUseCase<Unit, List<TemplateCategory>>(
    appDispatchers.disk,
    crashReporter
) {
    /**
     * Unit parameter means every call makes the same request; no caching happens here.
     */
    override fun execute(parameters: Unit): Flow<Result<List<TemplateCategory>, Throwable>> {
        return templateGfxRepository.getTemplatePreviewCategories(TemplateConstants.supportedVersions)
    }
}
