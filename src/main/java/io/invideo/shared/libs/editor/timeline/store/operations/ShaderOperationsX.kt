package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.adjustmentOrderedList
import io.invideo.shared.libs.editor.timeline.store.gfxOrderedList
import io.invideo.shared.libs.editor.timeline.store.tags.shaderElementId
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

/**
 * Force Applies the list of [Shader] onto [VisualNode]
 * 1. shaders must have same type
 * 2. all previously applied shaders of same type are removed
 *
 * @return new VisualNode with shaders applied
 */
fun VisualNode.forceApplyShaders(shaderList: List<Shader>): VisualNode {
    if (shaderList.isEmpty()) return this
    val shaderType = shaderList[0].shaderType
    // A mixed-type list leaves the node unchanged rather than applying part of it.
    if (!shaderList.all { it.shaderType == shaderType }) {
        return this
    }
    // Old shaders of this type are dropped first, so the new list replaces them instead of adding
    // to them.
    return this.forceRemoveShader(shaderType).run {
        copy(shaders = (shaders + shaderList).sorted())
    }
}

/**
 * Applies [Shader] onto [VisualNode]
 *
 * @return new VisualNode with shader applied
 */
fun VisualNode.applyShader(newShader: Shader): VisualNode {
    // Every matching shader is swapped for newShader in place; for non-adjustment types each
    // shader of that type becomes newShader.
    val newShaders = if (shaders.any { existingShader -> shouldOverride(existingShader, newShader) }) {
        shaders.map { existingShader -> replaceShader(existingShader, newShader) }
    } else {
        shaders + newShader
    }
    return copy(shaders = newShaders.sorted())
}

/**
 * Sorts the list of shaders by [ShaderType]s
 *
 * @return list of sorted shaders
 */
private fun List<Shader>.sorted(): List<Shader> {
    // groupBy keeps shaders of one type together in their original relative order, and only
    // adjustments are reordered within their group.
    return groupBy { it.shaderType }
        .entries
        .sortedBy { entry ->
            val index = gfxOrderedList.indexOf(entry.key)
            // Types absent from gfxOrderedList go last. sortedBy is stable, so they keep the order
            // in which groupBy first met them.
            if (index != -1) index else Int.MAX_VALUE
        }
        .let { sortedShaderGroups ->
            val sorted = mutableListOf<Shader>()
            sortedShaderGroups.forEach { entry ->
                val list = when (entry.key) {
                    ShaderType.ADJUSTMENT -> {
                        entry.value.sortedBy {
                            // valueOf throws if a shaderElementId is not an AdjustmentType name.
                            // An id missing from adjustmentOrderedList gives -1 and sorts ahead of
                            // listed ones.
                            adjustmentOrderedList.indexOf(
                                AdjustmentType.valueOf(it.shaderElementId)
                            )
                        }
                    }
                    else -> entry.value
                }
                sorted.addAll(list)
            }
            sorted
        }
}

private fun shouldOverride(
    existingShader: Shader,
    newShader: Shader
): Boolean =
    when (existingShader.shaderType) {
        ShaderType.ADJUSTMENT -> {
            existingShader.shaderType == newShader.shaderType &&
                existingShader.shaderElementId == newShader.shaderElementId
        }
        else -> {
            existingShader.shaderType == newShader.shaderType
        }
    }

private fun replaceShader(
    existingShader: Shader,
    newShader: Shader
): Shader {
    return if (shouldOverride(existingShader, newShader)) {
        newShader
    } else {
        existingShader
    }
}

/**
 * Removes the shaders of given [ShaderType]; adjustment shaders are removed only when their element id matches [elementId].
 *
 * @return new VisualNode with matching shaders removed
 */
fun VisualNode.removeShader(
    shaderType: ShaderType,
    elementId: String? = null
): VisualNode {
    val newShaders = shaders.filter { existingShader ->
        !when (existingShader.shaderType) {
            ShaderType.ADJUSTMENT -> {
                existingShader.shaderType == shaderType &&
                    existingShader.shaderElementId == elementId
            }
            else -> {
                existingShader.shaderType == shaderType
            }
        }
    }
    // Filtering keeps the existing order, so no re-sort is needed.
    return copy(shaders = newShaders)
}

/**
 * Forcefully removes the shaders of given [ShaderType] without any check for [Shader.shaderElementId].
 *
 * @return new VisualNode with all shader of [ShaderType] removed
 */
private fun VisualNode.forceRemoveShader(shaderType: ShaderType): VisualNode {
    return copy(shaders = shaders.filter { it.shaderType != shaderType })
}
