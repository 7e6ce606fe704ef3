/*
 * Converts audio DTOs into domain InVideoAudioInfo objects by copying six fields one for one, with
 * no value changed.
 */
package io.invideo.shared.features.audioSelection.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioDTO
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioInfo

internal class InVideoAudioDTOToModelMapper : ToDomainMapper<List<InVideoAudioDTO>, List<InVideoAudioInfo>> {
    override fun mapToDomain(type: List<InVideoAudioDTO>): List<InVideoAudioInfo> {
        // The output keeps the input's order and length, and an empty input gives an empty list. A
        // new DTO field is carried over only if it is copied here.
        return type.map {
            InVideoAudioInfo(
                id = it.id,
                name = it.name,
                duration = it.duration,
                audioUrl = it.audioUrl,
                source = it.source,
                thumbnailUrl = it.thumbnailUrl
            )
        }
    }
}
