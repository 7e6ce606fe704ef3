/*
 * Declares how a video frame texture image is looked up by string id.
 */
package io.invideo.shared.libs.graphics.renderer.video

interface VideoFrameInterface {
  fun videoFrame(id: String): RSNativeImage
}
