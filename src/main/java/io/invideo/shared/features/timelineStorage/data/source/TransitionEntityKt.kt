/*
 * Converts between the editor's Transition and the serializable TransitionEntity field by field,
 * passing each shader through its own entity conversion.
 */
@file:JvmName("TransitionEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Shader
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The duration is truncated to whole milliseconds, so a 1.5 ms transition is stored as 1 and read
 * back as 1 ms.
 */
fun Transition.toTransitionEntity() = TransitionEntity(
    id = this.id.value,
    duration = this.duration.inWholeMilliseconds,
    shaders = this.shaders.map { it.toShaderEntity() },
    tags = this.tags
)

fun TransitionEntity.toTransition() = Transition(
    id = Identifier.from(this.id),
    duration = this.duration.toDuration(DurationUnit.MILLISECONDS),
    shaders = this.shaders.map { it.toShader() },
    tags = this.tags
)
