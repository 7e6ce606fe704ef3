// ObjectSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

/**
 * Provides a standalone serializer for the Wrap singleton, under the same Wrap name used inside
 * the ContainerSizeEntity serializer.
 */
internal object VisualNodeEntityContainerSizeEntityWrap1 : Function0<KSerializer<Any>> {
  /**
   * Decoding returns the existing Wrap instance rather than a new object.
   */
  override operator fun invoke(): KSerializer<Any> =
      ObjectSerializer<VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Wrap>("Wrap",
      VisualNodeEntity.ContainerEntity.ContainerSizeEntity.Wrap) as KSerializer<Any>
}
