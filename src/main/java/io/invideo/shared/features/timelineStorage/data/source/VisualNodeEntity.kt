package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("VisualNode")
@Serializable
sealed class VisualNodeEntity : RenderNodeEntity() {
    abstract override val id: String
    abstract val animations: List<AnimationEntity<NodePropertyEntity>>
    abstract val shaders: List<ShaderEntity>
    abstract override val tags: Map<String, String>
    abstract val properties: PropertiesEntity
    abstract val isLocked: Boolean

    /**
     * Each subclass's SerialName is written as the type discriminator in stored timelines, so
     * renaming one stops existing data from decoding.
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
     * Fields with defaults may be absent from stored data and decode to those defaults, so a newly
     * added field needs a default to keep older data readable.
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
         * The discriminators "Fixed" and "Wrap" only need to be unique among ContainerSizeEntity
         * subclasses, not among node types.
         */
        @Serializable
        sealed class ContainerSizeEntity {
            @SerialName("Fixed")
            @Serializable
            internal data class Fixed(
                val size: SizeEntity
            ) : ContainerSizeEntity()

            @SerialName("Wrap")
            @Serializable
            internal object Wrap : ContainerSizeEntity()
        }
    }

    /**
     * Both auxiliary children have no default, so data missing either one fails to decode.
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
     * mask and child are required; each may itself be any VisualNodeEntity, including a container.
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
