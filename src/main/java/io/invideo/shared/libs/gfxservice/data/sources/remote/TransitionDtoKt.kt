/*
 * Converts a fetched DTO into a cache entity, and a cached entity into a domain Transition whose
 * shader-kind string is turned back into a kind.
 */
@file:JvmName("TransitionDtoKt")

package io.invideo.shared.libs.gfxservice.data.sources.remote

import io.invideo.shared.database.cache.TransitionEntity
import io.invideo.shared.libs.gfxservice.domain.data.Transition
import io.invideo.shared.libs.gfxservice.domain.data.toShaderKind

/**
 * Arguments are positional, so this order, with shaderKind before isPro, must match the entity's
 * constructor.
 */
fun TransitionDto.toTransitionEntity(): TransitionEntity =
    TransitionEntity(id, name, thumbnailUrl, shaderKind, isPro, resources)

fun TransitionEntity.toTransition(): Transition =
    Transition(id, name, thumbnailUrl, isPro, shaderKind.toShaderKind(), resources)
