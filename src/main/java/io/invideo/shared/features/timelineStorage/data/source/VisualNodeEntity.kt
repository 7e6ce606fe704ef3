/*
 * Defines the serializable storage form of the visual render-node tree and converts between it and
 * the in-memory graphics nodes in both directions. Each node maps to its entity field by field,
 * and the container kinds recurse through toVisualNodeEntity and toVisualNode, so one call
 * converts a whole subtree. Identifiers are stored as plain strings and rebuilt with
 * Identifier.from, and audio durations are stored as whole milliseconds. The RenderNode-level
 * converters add AudioNode to the four visual kinds. Every dispatcher is an exhaustive when with
 * no else branch, so adding a node kind requires a new branch in each one.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.ContainerSize
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * These SerialName values are the type discriminators kotlinx.serialization writes for this sealed
 * hierarchy, so renaming one makes previously stored nodes of that kind unreadable.
 */
@SerialName("VisualNode")
@Serializable
sealed class VisualNodeEntity : RenderNodeEntity() {
    /**
     * Holds the raw string of the node's Identifier; the reverse mappers turn it back into an
     * Identifier with Identifier.from.
     */
    abstract override val id: String
    abstract val animations: List<AnimationEntity<NodePropertyEntity>>
    abstract val shaders: List<ShaderEntity>
    abstract override val tags: Map<String, String>
    /**
     * Each subclass defaults this to PropertiesEntity.DEFAULT, so stored data without a properties
     * field still decodes.
     */
    abstract val properties: PropertiesEntity
    /**
     * Defaults to false in every subclass and is copied straight across in both directions.
     */
    abstract val isLocked: Boolean

    /**
     * Wraps exactly one content node. Every field except id and node has a constructor default,
     * and kotlinx.serialization uses that default when the field is missing from stored data.
     */
    @SerialName("VisualNode.Leaf")
    @Serializable
    data class LeafEntity(
        override val id: String,
        val node: NodeEntity,
        override val properties: PropertiesEntity = PropertiesEntity.DEFAULT,
        override val animations: List<AnimationEntity<NodePropertyEntity>> = emptyList(),
        override val shaders: List<ShaderEntity> = emptyList(),
        override val tags: Map<String, String> = emptyMap(),
        override val isLocked: Boolean = false,
    ) : VisualNodeEntity() {
    }

    /**
     * The order of children is kept by both mappers. A stored container with no children, size or
     * intensity decodes with an empty list, Wrap sizing and a null bgIntensity.
     */
    @SerialName("VisualNode.Container")
    @Serializable
    data class ContainerEntity(
        override val id: String,
        val children: List<VisualNodeEntity> = emptyList(),
        override val properties: PropertiesEntity = PropertiesEntity.DEFAULT,
        override val animations: List<AnimationEntity<NodePropertyEntity>> = emptyList(),
        override val shaders: List<ShaderEntity> = emptyList(),
        override val tags: Map<String, String> = emptyMap(),
        val containerSize: ContainerSizeEntity = ContainerSizeEntity.Wrap,
        val bgIntensity: Int? = null,
        override val isLocked: Boolean = false,
    ) : VisualNodeEntity() {
        /**
         * Sealed so the size converters below can match it exhaustively: Fixed carries a stored
         * size, and Wrap carries no data.
         */
        @Serializable
        sealed class ContainerSizeEntity {
            /**
             * Holds its size as a SizeEntity, which toSize and toSizeEntity convert to and from
             * the graphics size.
             */
            @SerialName("Fixed")
            @Serializable
            internal data class Fixed(
                val size: SizeEntity
            ) : ContainerSizeEntity()

            /**
             * Declared as an object, so it has a single instance, and the mappers match it by
             * equality rather than by type.
             */
            @SerialName("Wrap")
            @Serializable
            internal object Wrap : ContainerSizeEntity()
        }
    }

    /**
     * Both auxiliary children are required subtrees with no defaults. Decoding fails if either one
     * is missing from the stored data.
     */
    @SerialName("VisualNode.FilterContainer")
    @Serializable
    data class FilterContainerEntity(
        override val id: String,
        val auxillaryChild1: VisualNodeEntity,
        val auxillaryChild2: VisualNodeEntity,
        override val properties: PropertiesEntity = PropertiesEntity.DEFAULT,
        override val animations: List<AnimationEntity<NodePropertyEntity>> = emptyList(),
        override val shaders: List<ShaderEntity> = emptyList(),
        override val tags: Map<String, String> = emptyMap(),
        override val isLocked: Boolean = false,
    ) : VisualNodeEntity() {
    }

    /**
     * The mask and the masked child are both required, full VisualNodeEntity subtrees, and each is
     * converted recursively.
     */
    @SerialName("VisualNode.MaskContainer")
    @Serializable
    data class MaskContainerEntity(
        override val id: String,
        val mask: VisualNodeEntity,
        val child: VisualNodeEntity,
        override val properties: PropertiesEntity = PropertiesEntity.DEFAULT,
        override val animations: List<AnimationEntity<NodePropertyEntity>> = emptyList(),
        override val shaders: List<ShaderEntity> = emptyList(),
        override val tags: Map<String, String> = emptyMap(),
        override val isLocked: Boolean = false,
    ) : VisualNodeEntity() {
    }
}

/**
 * Converts any VisualNode to Entity
 */
fun VisualNode.toVisualNodeEntity(): VisualNodeEntity = when (this) {
  is VisualNode.Leaf<*> -> toLeafEntity()
  is VisualNode.Container -> toContainerEntity()
  is VisualNode.MaskContainer -> toMaskContainerEntity()
  is VisualNode.FilterContainer -> toFilterContainerEntity()
}

/**
 * Turns the stored size choice back into the graphics ContainerSize. Fixed converts its nested
 * size, and Wrap maps to Wrap.
 */
private fun VisualNodeEntity.ContainerEntity.ContainerSizeEntity.toContainerSize(): ContainerSize = when (this) {
  is VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Fixed -> ContainerSize.Fixed(size.toSize())
  VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Wrap -> ContainerSize.Wrap
}

/**
 * Does the inverse of toContainerSize, so a container's sizing mode and any fixed size survive a
 * save and load.
 */
private fun ContainerSize.toContainerSizeEntity(): VisualNodeEntity.ContainerEntity.ContainerSizeEntity = when (this) {
  is ContainerSize.Fixed -> VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Fixed(size.toSizeEntity())
  ContainerSize.Wrap -> VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Wrap
}

/**
 * Converts a Leaf node to LeafEntity
 */
fun <N : Node> VisualNode.Leaf<N>.toLeafEntity(): VisualNodeEntity.LeafEntity {
  // The node, properties, each animation and each shader are converted by their own mappers, with
  // list order kept. Tags and isLocked pass through unchanged.
  return VisualNodeEntity.LeafEntity(
    id = id.value,
    node = node.toNodeEntity(),
    properties = properties.toPropertiesEntity(),
    animations = animations.map { it.toAnimationEntity() },
    shaders = shaders.map { it.toShaderEntity() },
    tags = tags,
    isLocked = isLocked
  )
}

/**
 * Converts a Container node to ContainerEntity
 */
fun VisualNode.Container.toContainerEntity(): VisualNodeEntity.ContainerEntity {
  // Children go through toVisualNodeEntity, so nested containers are converted depth first. The
  // recursion goes as deep as the tree does.
  return VisualNodeEntity.ContainerEntity(
    id = id.value,
    children = children.map { it.toVisualNodeEntity() },
    properties = properties.toPropertiesEntity(),
    animations = animations.map { it.toAnimationEntity() },
    shaders = shaders.map { it.toShaderEntity() },
    tags = tags,
    containerSize = containerSize.toContainerSizeEntity(),
    bgIntensity = bgIntensity,
    isLocked = isLocked
  )
}

/**
 * Converts a MaskContainer node to MaskContainerEntity
 */
fun VisualNode.MaskContainer.toMaskContainerEntity(): VisualNodeEntity.MaskContainerEntity {
  // The mask and the child each go through the general dispatcher, so either one may itself be a
  // container of any kind.
  return VisualNodeEntity.MaskContainerEntity(
    id = id.value,
    mask = mask.toVisualNodeEntity(),
    child = child.toVisualNodeEntity(),
    properties = properties.toPropertiesEntity(),
    animations = animations.map { it.toAnimationEntity() },
    shaders = shaders.map { it.toShaderEntity() },
    tags = tags,
    isLocked = isLocked
  )
}

/**
 * Converts a FilterContainer node to FilterContainerEntity
 */
fun VisualNode.FilterContainer.toFilterContainerEntity(): VisualNodeEntity.FilterContainerEntity {
  // Both auxiliary children are converted recursively in the same way as the children of a
  // container.
  return VisualNodeEntity.FilterContainerEntity(
    id = id.value,
    auxillaryChild1 = auxillaryChild1.toVisualNodeEntity(),
    auxillaryChild2 = auxillaryChild2.toVisualNodeEntity(),
    properties = properties.toPropertiesEntity(),
    animations = animations.map { it.toAnimationEntity() },
    shaders = shaders.map { it.toShaderEntity() },
    tags = tags,
    isLocked = isLocked
  )
}

/**
 * Converts any RenderNode to Entity
 */
fun RenderNode.toRenderNodeEntity(): RenderNodeEntity = when (this) {
  is VisualNode.Leaf<*> -> toLeafEntity()
  is VisualNode.Container -> toContainerEntity()
  is VisualNode.MaskContainer -> toMaskContainerEntity()
  is VisualNode.FilterContainer -> toFilterContainerEntity()
  is AudioNode -> toAudioNodeEntity()
}

/**
 * Converts an AudioNode to AudioNodeEntity
 */
fun AudioNode.toAudioNodeEntity(): AudioNodeEntity {
  // Each duration is cut to whole milliseconds, so sub-millisecond precision is lost. For example,
  // a playStartTime of 2.7 ms is stored as 2 and loads back as 2 ms.
  return AudioNodeEntity(
    id = id.value,
    playStartTime = playStartTime.inWholeMilliseconds,
    playDuration = playDuration.inWholeMilliseconds,
    sourceDuration = sourceDuration.inWholeMilliseconds,
    volume = volume,
    speed = speed,
    resourcePath = resourcePath.toPathEntity(),
    tags = tags
  )
}

/**
 * Converts a VisualNodeEntity back to VisualNode
 */
fun VisualNodeEntity.toVisualNode(): VisualNode = when (this) {
  is VisualNodeEntity.LeafEntity -> toLeaf()
  is VisualNodeEntity.ContainerEntity -> toContainer()
  is VisualNodeEntity.MaskContainerEntity -> toMaskContainer()
  is VisualNodeEntity.FilterContainerEntity -> toFilterContainer()
}

/**
 * Converts any RenderNodeEntity back to RenderNode
 */
fun RenderNodeEntity.toRenderNode(): RenderNode = when (this) {
  is VisualNodeEntity.LeafEntity -> toLeaf()
  is VisualNodeEntity.ContainerEntity -> toContainer()
  is VisualNodeEntity.MaskContainerEntity -> toMaskContainer()
  is VisualNodeEntity.FilterContainerEntity -> toFilterContainer()
  is AudioNodeEntity -> toAudioNode()
}

/**
 * Converts a LeafEntity back to Leaf node
 */
fun VisualNodeEntity.LeafEntity.toLeaf(): VisualNode.Leaf<*> {
  // Rebuilds the Identifier from the stored string. The Leaf's type parameter comes from whatever
  // node.toNode() returns, so the result is returned star-projected.
  return VisualNode.Leaf(
    id = Identifier.from(id),
    node = node.toNode(),
    properties = properties.toProperties(),
    animations = animations.map { it.toAnimation() },
    shaders = shaders.map { it.toShader() },
    tags = tags,
    isLocked = isLocked
  )
}

/**
 * Converts a ContainerEntity back to Container node
 */
fun VisualNodeEntity.ContainerEntity.toContainer(): VisualNode.Container {
  // Does the reverse of toContainerEntity. Children are converted back through toVisualNode in
  // their stored order, and containerSize goes through toContainerSize.
  return VisualNode.Container(
    id = Identifier.from(id),
    children = children.map { it.toVisualNode() },
    properties = properties.toProperties(),
    animations = animations.map { it.toAnimation() },
    shaders = shaders.map { it.toShader() },
    tags = tags,
    containerSize = containerSize.toContainerSize(),
    bgIntensity = bgIntensity,
    isLocked = isLocked
  )
}

/**
 * Converts a MaskContainerEntity back to MaskContainer node
 */
fun VisualNodeEntity.MaskContainerEntity.toMaskContainer(): VisualNode.MaskContainer {
  // The mask and the child are each rebuilt through toVisualNode, so both subtrees are restored in
  // full before the MaskContainer is built.
  return VisualNode.MaskContainer(
    id = Identifier.from(id),
    mask = mask.toVisualNode(),
    child = child.toVisualNode(),
    properties = properties.toProperties(),
    animations = animations.map { it.toAnimation() },
    shaders = shaders.map { it.toShader() },
    tags = tags,
    isLocked = isLocked
  )
}

/**
 * Converts a FilterContainerEntity back to FilterContainer node
 */
fun VisualNodeEntity.FilterContainerEntity.toFilterContainer(): VisualNode.FilterContainer {
  // Both auxiliary subtrees are restored recursively, mirroring toFilterContainerEntity.
  return VisualNode.FilterContainer(
    id = Identifier.from(id),
    auxillaryChild1 = auxillaryChild1.toVisualNode(),
    auxillaryChild2 = auxillaryChild2.toVisualNode(),
    properties = properties.toProperties(),
    animations = animations.map { it.toAnimation() },
    shaders = shaders.map { it.toShader() },
    tags = tags,
    isLocked = isLocked
  )
}

/**
 * Converts an AudioNodeEntity back to AudioNode
 */
fun AudioNodeEntity.toAudioNode(): AudioNode {
  // Stored millisecond counts are read back as Durations. For example, a stored playDuration of
  // 1500 becomes 1.5 seconds. Volume, speed and tags are copied as they are.
  return AudioNode(
    id = Identifier.from(id),
    playStartTime = playStartTime.toDuration(DurationUnit.MILLISECONDS),
    playDuration = playDuration.toDuration(DurationUnit.MILLISECONDS),
    sourceDuration = sourceDuration.toDuration(DurationUnit.MILLISECONDS),
    volume = volume,
    speed = speed,
    resourcePath = resourcePath.toResourcePathLocal(),
    tags = tags
  )
}
