/*
 * Converts projects between the domain ProjectModel and its storage forms. A model becomes a
 * PartialProjectEntity for writing, and a stored ProjectEntity becomes a model for reading. The
 * thumbnail is an absolute path string in the domain and a PathEntityHolder in storage. Metadata
 * and its source variant are mapped field by field in each direction. A default project name is
 * also built here from the local clock.
 */
package io.invideo.shared.features.timelineStorage.converter

import io.invideo.shared.features.timelineStorage.data.MetadataEntity
import io.invideo.shared.features.timelineStorage.data.SourceEntity
import io.invideo.shared.features.timelineStorage.data.absolutePath
import io.invideo.shared.features.timelineStorage.data.createPathEntityHolder
import io.invideo.shared.features.timelineStorage.data.source.local.PartialProjectEntity
import io.invideo.shared.features.timelineStorage.database.storage.ProjectEntity
import io.invideo.shared.features.timelineStorage.domain.data.Metadata
import io.invideo.shared.features.timelineStorage.domain.data.ProjectModel
import io.invideo.shared.features.timelineStorage.domain.data.Source

import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun ProjectModel.toPartialProjectEntity(): PartialProjectEntity {
    return PartialProjectEntity(
        id = id,
        thumbnail = createPathEntityHolder(thumbnail),
        timelineId = timelineId,
        isPro = isPro,
        name = name,
        metadata = metadata.toMetadataEntity(),
    )
}

/**
 * The elvis stays even though the compiler sees metadata as non-null, so a null read from storage
 * maps to a default MetadataEntity with source Unknown.
 */
@Suppress("USELESS_ELVIS")
fun ProjectEntity.toProjectModel(): ProjectModel {
    return ProjectModel(
        id = id,
        thumbnail = thumbnail.absolutePath(),
        timelineId = timelineId,
        isPro = isPro,
        name = name,
        metadata = (metadata ?: MetadataEntity()).toMetadata()
    )
}

private fun Metadata.toMetadataEntity(): MetadataEntity {
    return MetadataEntity(
        source = source.toSourceEntity()
    )
}

private fun Source.toSourceEntity(): SourceEntity {
    // The when has no else branch, so a new Source variant will not compile until it is mapped
    // here and in toSource.
    return when (this) {
        Source.CreateNew -> SourceEntity.CreateNew
        is Source.Template -> SourceEntity.Template(this.id, this.categoryId)
        Source.Unknown -> SourceEntity.Unknown
    }
}

private fun MetadataEntity.toMetadata(): Metadata {
    return Metadata(
        source = source.toSource()
    )
}

private fun SourceEntity.toSource(): Source {
    return when (this) {
        SourceEntity.CreateNew -> Source.CreateNew
        is SourceEntity.Template -> Source.Template(this.id, this.categoryId)
        SourceEntity.Unknown -> Source.Unknown
    }
}

fun createProjectName(): String {
    val rawDateTime = Clock.System
        .now()
        .toLocalDateTime(TimeZone.currentSystemDefault())
        .toString()


    // The ISO string "14:05:09.123" ends up as "14:05:09": the 'T' becomes a space and the text
    // from the last dot on is dropped.
    val formatedDateTime = rawDateTime.replace('T', ' ')
    val dotIndex = formatedDateTime.indexOfLast { it == '.' }
    val milliRemovedDateTime = if (dotIndex == -1) {
        formatedDateTime
    } else {
        // Using rawDateTime.length is valid because the char-for-char replace keeps both strings
        // the same length.
        formatedDateTime.removeRange(dotIndex, rawDateTime.length)
    }

    return "Project $milliRemovedDateTime"
}
