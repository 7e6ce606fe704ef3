/*
 * Registers Koin factory bindings that wire the template category feature from data sources up to
 * view models, and exposes top-level helpers that resolve these objects from the global
 * koinInstance. The repository bindings provide ITemplateCategoryRepository, which both use cases
 * ask for, and each view model gets its use case by type through get(). Every binding is a
 * factory, so each resolution builds a fresh object graph instead of sharing one. The helpers can
 * only resolve once this module is loaded into koinInstance.
 */
package io.invideo.shared.features.template.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.template.TemplateTelemetry
import io.invideo.shared.features.template.data.TemplateCategoryRepository
import io.invideo.shared.features.template.data.sources.local.TemplateLocalDataSource
import io.invideo.shared.features.template.data.sources.remote.ITemplateRemoteDataSource
import io.invideo.shared.features.template.data.sources.remote.TemplateRemoteDataSource
import io.invideo.shared.features.template.domain.ITemplateCategoryRepository
import io.invideo.shared.features.template.domain.TemplateCategoryPreviewUseCase
import io.invideo.shared.features.template.domain.TemplateListUseCase
import io.invideo.shared.features.template.presentation.TemplateListViewModel
import io.invideo.shared.features.template.presentation.TemplatePreviewViewModel
import io.invideo.shared.libs.koin.koinInstance
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * The setup calls only register definitions, so their order does not affect how dependencies are
 * resolved.
 */
val templateCategoryModule = module {
    setupDiForTemplateCategoryRepository()
    setupDiForTemplatePreviewVM()
    setupDiForTemplateListVM()
}

fun createTemplatePreviewVM() = koinInstance.get<TemplatePreviewViewModel>()

/**
 * categoryId is passed as a Koin parameter and destructured by the factory below, so the view
 * model receives it directly rather than through get().
 */
fun createTemplateListVM(categoryId: String) = koinInstance.get<TemplateListViewModel> {
    parametersOf(categoryId)
}

private fun Module.setupDiForTemplatePreviewVM() {
    factory {
        TemplateCategoryPreviewUseCase(
            get(),
            get(),
            get<ITemplateCategoryRepository>()
        )
    }
    factory {
        TemplatePreviewViewModel(
            get()
        )
    }
}

private fun Module.setupDiForTemplateListVM() {
    factory {
        TemplateListUseCase(
            get(),
            get(),
            get<ITemplateCategoryRepository>()
        )
    }
    factory { (categoryId: String) ->
        TemplateListViewModel(
            categoryId,
            get()
        )
    }
}

private fun Module.setupDiForTemplateCategoryRepository() {
    factory {
        TemplateLocalDataSource(
            get(),
            get()
        )
    }
    // The remote source takes only the template field of the BaseUrls binding as its address; its
    // other two arguments are resolved by type.
    factory<ITemplateRemoteDataSource> {
        TemplateRemoteDataSource(
            get(),
            get(),
            get<BaseUrls>().template
        )
    }
    // Bound to the interface so the use cases' get<ITemplateCategoryRepository>() calls resolve
    // here; all five arguments are resolved by parameter type.
    factory<ITemplateCategoryRepository> {
        TemplateCategoryRepository(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    factory {
        TemplateTelemetry(get())
    }
}

/**
 * Returns a new TemplateTelemetry on each call, since its binding is a factory.
 */
fun getTemplateTelemetry(): TemplateTelemetry {
    return koinInstance.get<TemplateTelemetry>()
}
