/*
 * Converts shader values to storage entities and back, one branch per variant. Float components
 * are copied unchanged, while texture paths go through createPathEntity when stored and
 * absolutePath when read back.
 */
@file:JvmName("ValueEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.Shader

/**
 * The when has no else branch, so adding a new value variant stops compilation here until it is
 * mapped.
 */
internal fun Shader.Value.toFloatValueEntity(): ValueEntity = when (this) {
    is Shader.Value.FloatValue.Float1 -> ValueEntity.FloatValueEntity.Float1(f)
    is Shader.Value.FloatValue.Float2 -> ValueEntity.FloatValueEntity.Float2(f1, f2)
    is Shader.Value.FloatValue.Float3 -> ValueEntity.FloatValueEntity.Float3(f1, f2, f3)
    is Shader.Value.FloatValue.Float4 -> ValueEntity.FloatValueEntity.Float4(f1, f2, f3, f4)
    is Shader.Value.TextureValue -> ValueEntity.TextureValueEntity(imgPathLocal.createPathEntity())
}

/**
 * Inverse of toFloatValueEntity; a texture value is rebuilt with an absolute path from its stored
 * path entity.
 */
internal fun ValueEntity.toFloatValue(): Shader.Value = when (this) {
    is ValueEntity.FloatValueEntity.Float1 -> Shader.Value.FloatValue.Float1(f)
    is ValueEntity.FloatValueEntity.Float2 -> Shader.Value.FloatValue.Float2(f1, f2)
    is ValueEntity.FloatValueEntity.Float3 -> Shader.Value.FloatValue.Float3(f1, f2, f3)
    is ValueEntity.FloatValueEntity.Float4 -> Shader.Value.FloatValue.Float4(f1, f2, f3, f4)
    is ValueEntity.TextureValueEntity -> Shader.Value.TextureValue(imgPath.absolutePath())
}
