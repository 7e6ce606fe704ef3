/*
 * Supplies, on each call, a kotlinx.serialization serializer for the sealed VisualNodeEntity
 * hierarchy. It is typed as KSerializer<Any> so callers can hold it without its generic type.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

internal object VisualNodeEntityCompanion1 : Function0<KSerializer<Any>> {
  /**
   * The class array and the serializer array are matched by position, so adding or reordering a
   * subclass means changing both in step. The cast is unchecked and only widens the type.
   */
  @OptIn(InternalSerializationApi::class)
  override operator fun invoke(): KSerializer<Any> = SealedClassSerializer<VisualNodeEntity>("VisualNode", VisualNodeEntity::class,
      arrayOf(VisualNodeEntity.ContainerEntity::class, VisualNodeEntity.FilterContainerEntity::class,
      VisualNodeEntity.LeafEntity::class, VisualNodeEntity.MaskContainerEntity::class), arrayOf(
      VisualNodeEntity.ContainerEntity.serializer(), VisualNodeEntity.FilterContainerEntity.serializer(),
      VisualNodeEntity.LeafEntity.serializer(), VisualNodeEntity.MaskContainerEntity.serializer())
  ) as KSerializer<Any>
}
