/*
 * Routes resource update events to the matching updateResources overload, choosing the Resources
 * store and extra ids by resource kind. Visual image, gif and text nodes and shader effects go to
 * the general store. Video and audio go to the separate video store, and they also get their own
 * id plus a pool id looked up on the view through getPlayerCacheConfigId. The event's shouldLoad
 * flag is passed through unchanged. Events of other types, other resource kinds and other visual
 * node types are ignored.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import com.soywiz.korge.component.EventComponent
import com.soywiz.korge.view.Container
import com.soywiz.korio.resources.Resources
import io.invideo.shared.libs.graphics.renderer.mapper.getPlayerCacheConfigId
import io.invideo.shared.libs.graphics.renderer.mediators.updateResources
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource

/**
 * resources serves images, gifs, text and shaders, while videoResources serves video and audio
 * nodes.
 */
internal class UpdateResourceEventComponent(
    override val view: Container,
    private val resources: Resources,
    private val videoResources: Resources
) : EventComponent {

    override fun onEvent(event: Event) {
        when (event) {
            is UpdateResourceEvent -> {
                val resource = event.resource
                when (resource) {
                    is IVResource.Visual -> {
                        // The when binds node, so each branch gets a smart-cast Node subtype;
                        // Video is the only visual branch that is given an id and a pool id.
                        when (val node = resource.node) {
                            is Node.Image -> node.updateResources(
                                resources = resources,
                                shouldLoad = event.shouldLoad
                            )

                            is Node.Gif -> node.updateResources(
                                resources = resources,
                                shouldLoad = event.shouldLoad
                            )

                            is Node.Text -> node.updateResources(
                                resources = resources,
                                shouldLoad = event.shouldLoad
                            )

                            is Node.Video -> node.updateResources(
                                resources = videoResources,
                                shouldLoad = event.shouldLoad,
                                id = resource.id,
                                poolId = view.getPlayerCacheConfigId(nodeId = resource.id)
                            )

                            else -> {}
                        }
                    }

                    is IVResource.Audio -> {
                        // Audio uses its node's own id for both the id argument and the pool
                        // lookup, whereas Video uses the resource id.
                        resource.audioNode.updateResources(
                            resources = videoResources,
                            shouldLoad = event.shouldLoad,
                            id = resource.audioNode.id,
                            poolId = view.getPlayerCacheConfigId(
                                nodeId = resource.audioNode.id
                            )
                        )
                    }

                    is IVResource.ShaderGfx -> {
                        // Shaders load from the general store with no id or pool.
                        resource.shader.updateResources(
                            resources = resources,
                            shouldLoad = event.shouldLoad
                        )
                    }

                    else -> {}
                }
            }
            else -> {}
        }
    }
}
