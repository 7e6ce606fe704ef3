/*
 * Converts each render-graph Node variant into a storable entity and back again, one pair of
 * mapping functions per variant. The two dispatchers, toNodeEntity and toNode, pick the
 * variant-specific mapper. Colors are stored as ARGB hex strings via hexStringARGB and parsed back
 * with getColorFor. Durations are stored as whole milliseconds. Sizes, shadows, strokes and gif
 * loop modes get their own small two-way mappers.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Shadow
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.Stroke
import io.invideo.shared.libs.graphics.rendernode.extensions.getColorFor
import io.invideo.shared.libs.graphics.rendernode.extensions.hexStringARGB
import kotlin.time.Duration.Companion.milliseconds

/**
 * Because this `when` is an expression with no else branch, it must cover every Node subtype. A
 * new subtype will not compile until it has a branch here and a matching one in toNode.
 */
fun Node.toNodeEntity(): NodeEntity = when (this) {
    is Node.SolidRect -> this.toSolidRectEntity()
    is Node.RoundRect -> this.toRoundRectEntity()
    is Node.Circle -> this.toCircleEntity()
    is Node.Text -> this.toTextEntity()
    is Node.Image -> this.toImageEntity()
    is Node.Gif -> this.toGifEntity()
    is Node.Video -> this.toVideoEntity()
    is Node.Blank -> this.toBlankEntity()
}

/**
 * Color is flattened to an ARGB hex string, and toSolidRect parses it back with getColorFor. Each
 * shader animation is mapped one by one, so list order is kept.
 */
fun Node.SolidRect.toSolidRectEntity() = SolidRectEntity(
    colorHex = this.color.hexStringARGB(),
    size = this.size.toSizeEntity(),
    shaderAnimations = this.shaderAnimations.map { it.toShaderPropertyEntity() },
)

fun Node.RoundRect.toRoundRectEntity() = RoundRectEntity(
    radius = this.radius,
    colorHex = this.color.hexStringARGB(),
    size = this.size.toSizeEntity(),
)

/**
 * Radius passes through unchanged, and the animation list keeps its order.
 */
fun Node.Circle.toCircleEntity() = CircleEntity(
    radius = this.radius,
    colorHex = this.color.hexStringARGB(),
    animations = this.animations.map { it.toAnimationEntity() },
)

/**
 * Shadow and stroke are optional, so a null value stays null rather than becoming a default
 * entity. The tags are handed over as they are.
 */
fun Node.Text.toTextEntity() = TextEntity(
    fontProperties = this.fontProperties.toFontDataEntity(),
    text = this.text,
    colorHex = this.color.hexStringARGB(),
    alignment = this.alignment.toTextAlignmentEntity(),
    shadow = this.shadow?.toShadowEntity(),
    stroke = this.stroke?.toStrokeEntity(),
    tags = this.tags,
)

fun Node.Image.toImageEntity() = ImageEntity(
    path = this.path.toPathEntity(),
    size = this.size.toSizeEntity(),
    fitType = this.fitType.toFitTypesEntity(),
    mediaSize = this.mediaSize.toSizeEntity()
)


/**
 * inWholeMilliseconds rounds toward zero, so a playStartTime of 1.9 ms is stored as 1 and comes
 * back as exactly 1 ms.
 */
fun Node.Gif.toGifEntity() = GifEntity(
    path = this.path.toPathEntity(),
    size = this.size.toSizeEntity(),
    fitType = this.fitType.toFitTypesEntity(),
    playStartTime = this.playStartTime.inWholeMilliseconds,
    playDuration = this.playDuration.inWholeMilliseconds,
    loop = this.loop.toLoopEntity(),
    speed = this.speed,
    mediaSize = this.mediaSize.toSizeEntity()
)
/**
 * Unlike Gif, Video also keeps its sourceDuration, with the same millisecond truncation. Volume
 * and speed are copied without scaling.
 */
fun Node.Video.toVideoEntity() = VideoEntity(
    path = this.path.toPathEntity(),
    size = this.size.toSizeEntity(),
    playStartTime = this.playStartTime.inWholeMilliseconds,
    playDuration = this.playDuration.inWholeMilliseconds,
    sourceDuration= this.sourceDuration.inWholeMilliseconds,
    fitType = this.fitType.toFitTypesEntity(),
    volume= this.volume,
    speed= this.speed,
    mediaSize = this.mediaSize.toSizeEntity(),
    tags = this.tags,
)

/**
 * This mapper is private, so it is reached only through toNodeEntity. The entity field is named
 * sizeEntity, not size.
 */
private fun Node.Blank.toBlankEntity() = BlankEntity(
    sizeEntity = this.size.toSizeEntity(),
)

/**
 * Intrinsic and Forever are matched by equality as single instances. Only Fixed carries data, its
 * loop count.
 */
fun Node.Gif.Loop.toLoopEntity(): GifEntity.LoopEntity {
    return when (this) {
        Node.Gif.Loop.Intrinsic -> GifEntity.LoopEntity.Intrinsic
        Node.Gif.Loop.Forever -> GifEntity.LoopEntity.Forever
        is Node.Gif.Loop.Fixed -> GifEntity.LoopEntity.Fixed(count = this.count)
    }
}

/**
 * Mirror of toNodeEntity. It must also stay exhaustive over the entity types.
 */
fun NodeEntity.toNode(): Node = when (this) {
    is SolidRectEntity -> this.toSolidRect()
    is RoundRectEntity -> this.toRoundRect()
    is CircleEntity -> this.toCircle()
    is TextEntity -> this.toText()
    is ImageEntity -> this.toImage()
    is GifEntity -> this.toGif()
    is VideoEntity -> this.toVideo()
    is BlankEntity -> this.toBlank()
}

fun SolidRectEntity.toSolidRect() = Node.SolidRect(
    color = getColorFor(this.colorHex),
    size = this.size.toSize(),
    shaderAnimations = this.shaderAnimations.map { it.toShaderProperty() },
)

fun RoundRectEntity.toRoundRect() = Node.RoundRect(
    radius = this.radius,
    color = getColorFor(this.colorHex),
    size = this.size.toSize(),
)

fun CircleEntity.toCircle() = Node.Circle(
    radius = this.radius,
    color = getColorFor(this.colorHex),
    animations = this.animations.map { it.toAnimation() },
)

fun TextEntity.toText() = Node.Text(
    fontProperties = this.fontProperties.toFontData(),
    text = this.text,
    color = getColorFor(this.colorHex),
    alignment = this.alignment.toTextAlignment(),
    shadow = this.shadow?.toShadow(),
    stroke = this.stroke?.toStroke(),
    tags = this.tags,
)

fun ImageEntity.toImage() = Node.Image(
    path = this.path.toResourcePathLocal(),
    size = this.size.toSize(),
    fitType = this.fitType.toFitTypes(),
    mediaSize = this.mediaSize.toSize(),
)

/**
 * The `milliseconds` extension rebuilds a Duration from the stored Long, so a restored gif keeps
 * only millisecond precision.
 */
fun GifEntity.toGif() = Node.Gif(
    path = this.path.toResourcePathLocal(),
    size = this.size.toSize(),
    fitType = this.fitType.toFitTypes(),
    playStartTime = this.playStartTime.milliseconds,
    playDuration = this.playDuration.milliseconds,
    loop = this.loop.toLoop(),
    speed = this.speed,
    mediaSize = this.mediaSize.toSize(),
)

/**
 * Reads the field sizeEntity to match how toBlankEntity wrote it.
 */
private fun BlankEntity.toBlank() = Node.Blank(
    size = this.sizeEntity.toSize(),
)

/**
 * Exact inverse of toLoopEntity, so the loop mode and its count survive a round trip.
 */
fun GifEntity.LoopEntity.toLoop(): Node.Gif.Loop {
    return when (this) {
        GifEntity.LoopEntity.Intrinsic -> Node.Gif.Loop.Intrinsic
        GifEntity.LoopEntity.Forever -> Node.Gif.Loop.Forever
        is GifEntity.LoopEntity.Fixed -> Node.Gif.Loop.Fixed(count = this.count)
    }
}

fun VideoEntity.toVideo() = Node.Video(
    path = this.path.toResourcePathLocal(),
    size = this.size.toSize(),
    playStartTime = this.playStartTime.milliseconds,
    playDuration = this.playDuration.milliseconds,
    sourceDuration = this.sourceDuration.milliseconds,
    fitType = this.fitType.toFitTypes(),
    volume = this.volume,
    speed = this.speed,
    mediaSize = this.mediaSize.toSize(),
    tags = this.tags,
)

/**
 * Width and height are copied straight across, with no unit conversion in either direction.
 */
fun Size.toSizeEntity() = SizeEntity(
    width = this.width,
    height = this.height
)

fun SizeEntity.toSize() = Size(
    width = this.width,
    height = this.height,
)

/**
 * Only the color needs parsing. Angle, blur and distance are stored as they are.
 */
fun ShadowEntity.toShadow() = Shadow(
    color = getColorFor(this.colorHex),
    angle = this.angle,
    blur = this.blur,
    distance = this.distance,
)

fun Shadow.toShadowEntity() = ShadowEntity(
    colorHex = this.color.hexStringARGB(),
    angle = this.angle,
    blur = this.blur,
    distance = this.distance,
)

fun StrokeEntity.toStroke() = Stroke(
    color = getColorFor(this.colorHex),
    size = this.size,
)

fun Stroke.toStrokeEntity() = StrokeEntity(
    colorHex = this.color.hexStringARGB(),
    size = this.size,
)
