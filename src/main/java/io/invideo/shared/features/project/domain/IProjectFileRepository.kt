/*
 * Domain contract for removing a project's on-disk directory by id.
 */
package io.invideo.shared.features.project.domain

interface IProjectFileRepository {

    suspend fun deleteProjectDir(projectId: String)

}
