package io.invideo.arch.core.data

/**
 * [DTO] is Data Transfer Object
 */
interface DtoToEntityMapper<in DTO, Entity> {
    /**
     * DTO is contravariant, so a mapper for a supertype accepts subtype inputs.
     */
    fun mapToEntity(dto: DTO): Entity
}
