/*
 * Declares suspend operations to fetch a template layout, copy media paths into a project, and
 * delete a project's directory.
 */
package io.invideo.shared.features.template.domain

import io.invideo.shared.features.template.domain.data.TemplateLayout

interface ILoadTemplateRepository {
    suspend fun fetchTemplate(
        id: String,
        templateLayoutUrl: String
    ): TemplateLayout

    suspend fun copyMediaToProject(
        projectId: String,
        sourcePaths: Collection<String>
    ): Map<String, String>

    suspend fun deleteProjectDir(projectId: String)
}
