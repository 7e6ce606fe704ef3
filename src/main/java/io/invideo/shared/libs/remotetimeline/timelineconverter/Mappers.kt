/*
 * Extension functions that turn remote timeline DTOs into render-node and media models. Simple
 * value types such as points, scales, angles, skews and sizes map field by field, and the enum
 * DTOs map through exhaustive when expressions. Image and video nodes are first built as a
 * Media.VisualMedia with a local path supplied by the caller, then converted with
 * toVisualRenderNode, and then given the DTO's fit type and an optional size override. The
 * functions share no state.
 */
package io.invideo.shared.libs.remotetimeline.timelineconverter

import com.soywiz.korim.color.Colors
import com.soywiz.korim.text.TextAlignment
import io.invideo.shared.libs.graphics.rendernode.Angle
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.FontData
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.Skew
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getColorFor
import io.invideo.shared.libs.remotetimeline.model.common.AngleDto
import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.common.PointDto
import io.invideo.shared.libs.remotetimeline.model.common.PropertiesDto
import io.invideo.shared.libs.remotetimeline.model.common.ScaleDto
import io.invideo.shared.libs.remotetimeline.model.common.SizeDto
import io.invideo.shared.libs.remotetimeline.model.common.SkewDto
import io.invideo.shared.libs.remotetimeline.model.v1.AudioNodeDto
import io.invideo.shared.libs.remotetimeline.model.v1.FitTypeDto
import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toVisualRenderNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlin.time.Duration

/**
 * The when is exhaustive with no else branch, so adding a new AlignmentDto constant stops
 * compilation until it is mapped here.
 */
fun NodeDto.TextDto.AlignmentDto.toTextAlignment(): TextAlignment = when (this) {
    NodeDto.TextDto.AlignmentDto.LEFT -> TextAlignment.LEFT
    NodeDto.TextDto.AlignmentDto.RIGHT -> TextAlignment.RIGHT
    NodeDto.TextDto.AlignmentDto.CENTER -> TextAlignment.CENTER
}

fun IdentifierDto.toIdentifier(): Identifier = Identifier.from(value)

fun SizeDto.toMediaSize(): MediaSize = MediaSize(width = width, height = height)
fun SizeDto.toSize(): Size = Size(width = width, height = height)

/**
 * An image has no source duration of its own, so it takes the caller's clip duration, truncated to
 * whole milliseconds (for example, 2.5 s becomes 2500).
 */
fun NodeDto.ImageDto.toVisualMedia(localPath: String, duration: Duration): Media.VisualMedia = Media.VisualMedia(
    path = localPath,
    durationInMs = duration.inWholeMilliseconds,
    mediaType = MediaType.PHOTO,
    mediaSize = size.toMediaSize()
)

/**
 * The total length comes from sourceDuration and the play window from playTiming. Each value is
 * truncated to whole milliseconds.
 */
fun NodeDto.VideoDto.toVisualMedia(localPath: String): Media.VisualMedia = Media.VisualMedia(
    path = localPath,
    durationInMs = sourceDuration.inWholeMilliseconds,
    mediaType = MediaType.VIDEO,
    mediaSize = size.toMediaSize(),
    playStartTime = playTiming.startTime.inWholeMilliseconds,
    playDuration = playTiming.duration.inWholeMilliseconds
)

/**
 * Uses the same timing rules as video media, and also passes the name and isPro flag through
 * unchanged.
 */
fun AudioNodeDto.toAudioMedia(localPath: String): Media.AudioMedia = Media.AudioMedia(
    path = localPath,
    durationInMs = sourceDuration.inWholeMilliseconds,
    playStartTime = playTiming.startTime.inWholeMilliseconds,
    playDuration = playTiming.duration.inWholeMilliseconds,
    name = name,
    isPro = isPro
)

@Suppress("UNCHECKED_CAST")
fun NodeDto.VideoDto.toVisualNode(localPath: String, mediaSize: Size?): VisualNode.Leaf<Node.Video> {
    // The cast assumes toVisualRenderNode returns a VisualNode.Leaf for video media. The generic
    // argument is erased and not checked at runtime, which is why the unchecked warning is
    // suppressed.
    val rootNode = this.toVisualMedia(localPath).toVisualRenderNode() as VisualNode.Leaf<Node.Video>

    // The DTO's fit type replaces whatever fit type toVisualRenderNode set on the node.
    val mappedNode: Node.Video = rootNode.node.copy(
        fitType = fitType.toFitType(),
    )

    // A non-null caller size replaces the mediaSize set by toVisualRenderNode. Null keeps it as
    // is.
    return rootNode.copy(
        node = if (mediaSize != null) mappedNode.copy(mediaSize = mediaSize) else mappedNode
    )
}

@Suppress("UNCHECKED_CAST")
fun NodeDto.ImageDto.toVisualNode(
    localPath: String,
    clipDuration: Duration,
    mediaSize: Size?
): VisualNode.Leaf<Node.Image> {
    // Follows the same steps as the video mapper, but the media duration comes from the
    // clipDuration parameter rather than from the DTO.
    val rootNode = this.toVisualMedia(localPath, clipDuration).toVisualRenderNode() as VisualNode.Leaf<Node.Image>
    val mappedNode: Node.Image = rootNode.node.copy(
        fitType = fitType.toFitType(),
    )

    // A non-null caller size replaces the mediaSize set by toVisualRenderNode. Null keeps it as
    // is.
    return rootNode.copy(
        node = if (mediaSize != null) mappedNode.copy(mediaSize = mediaSize) else mappedNode
    )
}

/**
 * Takes its font path from the caller, not from the DTO, and uses the DTO's size as the font size.
 * Each call creates a new identifier, so converting the same DTO twice gives nodes with different
 * ids. Properties are always Properties.DEFAULT, regardless of the DTO.
 */
fun NodeDto.TextDto.toVisualNode(fontPath: String): VisualNode.Leaf<Node.Text> {
    val text = Node.Text(
        FontData(ResourcePath.Local(fontPath), 0, 0, Colors.BLACK, size),
        text,
        getColorFor(colorHexARGB),
        alignment.toTextAlignment(),
        null,
        null
    )
    return VisualNode(Identifier.createNew(), text, Properties.DEFAULT)
}

/**
 * Builds the result from the point, scale, angle and skew mappers below, and passes alpha through
 * unchanged.
 */
fun PropertiesDto.toProperties(): Properties {
    return Properties(
        position = position.toPoint(),
        scale = scale.toScale(),
        rotation = rotation.toAngle(),
        skew = skew.toSkew(),
        alpha = alpha
    )
}

fun PointDto.toPoint(): Point = Point(x, y)

fun ScaleDto.toScale(): Scale = Scale(x, y)

/**
 * The radian value is copied directly, with no unit conversion.
 */
fun AngleDto.toAngle(): Angle = Angle(radians = radians)

/**
 * Each skew axis is an AngleDto and is mapped separately.
 */
fun SkewDto.toSkew(): Skew = Skew(x = x.toAngle(), y = y.toAngle())

/**
 * BOX and CROP both map to FIT_CROP, so this mapping cannot be reversed uniquely.
 */
fun FitTypeDto.toFitType(): FitTypes = when (this) {
    FitTypeDto.BOX -> FitTypes.FIT_CROP
    FitTypeDto.SHOW_ALL -> FitTypes.FIT_SHOW_ALL
    FitTypeDto.CROP -> FitTypes.FIT_CROP
    FitTypeDto.WIDTH -> FitTypes.FIT_WIDTH
    FitTypeDto.HEIGHT -> FitTypes.FIT_HEIGHT
    FitTypeDto.NO_SCALE -> FitTypes.FIT_NOSCALE
}
