/*
 * Stores editor timelines and project records through a local data source, turning each Timeline
 * into a storage entity and back. One Json instance, built once with a polymorphic module, is
 * passed to every conversion, so saving and loading follow the same type rules. Project reads map
 * entities to ProjectModel, and the project list is a Flow whose every emitted list is remapped.
 */
package io.invideo.shared.features.timelineStorage.data

import io.invideo.shared.features.timelineStorage.converter.toPartialProjectEntity
import io.invideo.shared.features.timelineStorage.converter.toProjectModel
import io.invideo.shared.features.timelineStorage.data.source.AnimationValueEntity
import io.invideo.shared.features.timelineStorage.data.source.toTimeline
import io.invideo.shared.features.timelineStorage.data.source.toTimelineStorageEntity
import io.invideo.shared.features.timelineStorage.data.source.local.TimelineStorageLocalDataSource
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.TimelineIdentityModel
import io.invideo.shared.libs.editor.timeline.Timeline
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import okio.ByteString.Companion.toByteString

class TimelineStorageRepository(private val timelineStorageLocalDataSource: TimelineStorageLocalDataSource):
    ITimelineStorageRepository {

    /**
     * Sets how AnimationValueEntity values are typed in JSON; only RelativeEntity is registered by
     * name.
     */
    private val module = SerializersModule {
        polymorphic(AnimationValueEntity::class) {
            subclass(AnimationValueEntity.RelativeEntity::class)
            // Any unrecognised discriminator is read as a range value
            defaultDeserializer { AnimationValueEntity.RangeEntity.serializer() }
        }
    }

    private val json = Json {
        // Stored JSON names each subtype in a serialType field, so changing this name would stop
        // timelines already saved from decoding as they were written.
        classDiscriminator = "serialType"
        serializersModule = module
    }

    override suspend fun saveTimeline(timeline: Timeline) {
        // Converting with the shared json here is what lets getTimeline decode the same text
        // later.
        val timelineStorageEntity = timeline.toTimelineStorageEntity(json)
        timelineStorageLocalDataSource.addToCache(timelineStorageEntity)

    }

    override suspend fun getTimeline(id: String): Timeline {
        val timelineStorageEntity = timelineStorageLocalDataSource.getFromCache(id)
        return timelineStorageEntity.toTimeline(json)
    }

    override suspend fun setPro(projectId: String, isPro: Boolean) {
        timelineStorageLocalDataSource.setPro(projectId, isPro)
    }

    override suspend fun setThumbnail(projectId: String, thumbnail: String) {
        timelineStorageLocalDataSource.setThumbnail(projectId, thumbnail)
    }

    override suspend fun createProject(projectModel: ProjectModel, timeline: Timeline) {
        val timelineStorageEntity = timeline.toTimelineStorageEntity(json)
        // The partial project entity and its timeline entity go to the data source in a single
        // call.
        timelineStorageLocalDataSource.createProject(projectModel.toPartialProjectEntity(), timelineStorageEntity)
    }

    override suspend fun getProject(id: String): ProjectModel {
        val projectEntity = timelineStorageLocalDataSource.getProject(id)
        return projectEntity.toProjectModel()
    }

    /**
     * Each list emitted by the source becomes a new list of models, so collectors see updates as
     * the source emits them.
     */
    override fun getProjects(): Flow<List<ProjectModel>> =
        timelineStorageLocalDataSource.getProjectFromCache().map {
            it.map { projectEntity -> projectEntity.toProjectModel() }
        }

    override suspend fun deleteProject(id: String) {
        timelineStorageLocalDataSource.deleteProject(id)

    }

    override suspend fun getTimelinePersonalIdentity(id: String): TimelineIdentityModel {
        val originTimelineStorageEntity = timelineStorageLocalDataSource.getFromCache(id)
        // The identity is the SHA-256 of the stored serialized timeline
        val originSha256 = originTimelineStorageEntity.timeline.encodeToByteArray().toByteString().sha256().hex()
        return TimelineIdentityModel(
            encodedHashId = originSha256,
            timeline = originTimelineStorageEntity.toTimeline(json)
        )
    }
}
