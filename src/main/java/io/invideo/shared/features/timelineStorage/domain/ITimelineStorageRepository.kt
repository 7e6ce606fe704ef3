/*
 * Declares the storage contract these use cases depend on. Projects and timelines are each looked
 * up by their own string id, and createProject stores a project together with its timeline.
 */
package io.invideo.shared.features.timelineStorage.domain

import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.TimelineIdentityModel
import io.invideo.shared.libs.editor.timeline.Timeline
import kotlinx.coroutines.flow.Flow

interface ITimelineStorageRepository {
    /**
     * This is the only non-suspending member, so callers collect the project list as a Flow rather
     * than reading it once.
     */
    fun getProjects(): Flow<List<ProjectModel>>
    /**
     * FakeTimelineFetchUseCase relies on this throwing on failure to trigger its fallback.
     */
    suspend fun getProject(id: String): ProjectModel
    suspend fun getTimeline(id: String): Timeline
    suspend fun getTimelinePersonalIdentity(id: String): TimelineIdentityModel
    suspend fun createProject(
        projectModel: ProjectModel,
        timeline: Timeline,
    )
    suspend fun saveTimeline(timeline: Timeline)
    suspend fun deleteProject(id: String)
    suspend fun setThumbnail(projectId: String, thumbnail: String)
    suspend fun setPro(projectId: String, isPro: Boolean)
}
