// ObjectSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

/**
 * Builds a serializer for the sealed ContainerSizeEntity, tagged with its fully qualified name.
 * Fixed uses its generated serializer, and the Wrap singleton uses an ObjectSerializer named Wrap.
 */
internal object VisualNodeEntityContainerSizeEntityCompanion1 : Function0<KSerializer<Any>> {
  /**
   * Each call makes a new serializer, and the two arrays must stay paired by index. The cast to
   * KSerializer<Any> is unchecked and only widens the type.
   */
  @OptIn(InternalSerializationApi::class)
  override operator fun invoke(): KSerializer<Any> =
      SealedClassSerializer<VisualNodeEntity.ContainerEntity.ContainerSizeEntity>(
      "io.invideo.shared.features.timelineStorage.data.source.VisualNodeEntity.ContainerEntity.ContainerSizeEntity",
      VisualNodeEntity.ContainerEntity.ContainerSizeEntity::class, arrayOf(VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Fixed::class,
      VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Wrap::class), arrayOf(
      VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Fixed.serializer(),
      ObjectSerializer("Wrap", VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Wrap))
  ) as KSerializer<Any>
}
