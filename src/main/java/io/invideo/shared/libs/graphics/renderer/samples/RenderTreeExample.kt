/*
 * Builds a fixed sample timeline for the renderer out of GLSL fragment shaders, image, video and
 * shape nodes, clips and layers. Each shader animates one uniform, blendRatio, and is attached to
 * visual nodes through their shaders list. Visual nodes are wrapped in timed clips, clips are
 * grouped into layers, and the returned Timeline holds one layer of four clips. A lazy grid
 * sequence supplies the position of the rounded rectangle, and a small extension at the end
 * rewrites the node held by a leaf.
 */
package io.invideo.shared.libs.graphics.renderer.samples

import com.soywiz.korim.color.Colors
import com.soywiz.korio.lang.OutOfBoundsException
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.FontData
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.animation.Range
import io.invideo.shared.libs.graphics.rendernode.animation.ShaderProperty
import kotlin.time.Duration.Companion.seconds
import kotlin.sequences.Sequence
import kotlin.sequences.generateSequence

/**
 * Each grid step is ITEM_WIDTH + ITEM_WIDTH_OFFSET = 150, so within 512 the columns start at x =
 * 0, 150 and 300, because a fourth cell at 450 would end at 550.
 */
private const val ITEM_WIDTH = 100.0
private const val ITEM_WIDTH_OFFSET = 50.0
private const val ITEM_HEIGHT = 100.0
private const val ITEM_HEIGHT_OFFSET = 50.0
private const val TOTAL_WIDTH = 512.0
private const val TOTAL_HEIGHT = 512.0

/**
 * A 100 by 100 size, the same as ITEM_WIDTH by ITEM_HEIGHT.
 */
@ExperimentalStdlibApi
private val size = Size(100.0, 100.0)

// Grid positions laid out left to right, wrapping to a new row when the current one is full.
@ExperimentalStdlibApi
private fun newPosSequence(): Sequence<Point> {
    // Lazy, and each point is computed from the previous one: (0,0), (150,0), (300,0), then a wrap
    // to (0,150), and so on. Rows at y = 0, 150 and 300 give nine points; asking for the tenth
    // throws, since y = 450 plus 100 passes 512.
    return generateSequence(Point(0.0, 0.0)) {
        var x = it.x + ITEM_WIDTH + ITEM_WIDTH_OFFSET
        var y = it.y
        // Wrap when the right edge of the next cell would pass TOTAL_WIDTH.
        if (x + ITEM_WIDTH > TOTAL_WIDTH) {
            y += ITEM_HEIGHT + ITEM_HEIGHT_OFFSET
            x = 0.0
        }
        // A row that would pass TOTAL_HEIGHT ends the sequence with an exception rather than a
        // null, so callers must stop before nine points are used.
        if (ITEM_HEIGHT + y > TOTAL_HEIGHT) {
            throw OutOfBoundsException()
        }
        Point(x, y)
    }
}

/**
 * A getter with no backing field, so every read builds a new tree of shaders, nodes, clips and
 * layers.
 */
@ExperimentalStdlibApi
@Suppress("MagicNumber", "ObjectPropertyName")
val timeline: Timeline
    get() {
        // oneToZero runs downward, so animations using it drive blendRatio from 1 to 0.
        val zeroToOne = Range(0.0, 1.0)
        val oneToZero = Range(1.0, 0.0)
        val oneToThree = Range(1.0, 3.0)

        // mix(a, b, t) returns a * (1 - t) + b * t, so blendRatio 1 shows the mask texture and 0
        // shows u_Tex.
        val mix2 = "precision lowp float;\n" +
            "varying vec2 v_Tex;\n" +
            "uniform float blendRatio;\n" +
            "uniform sampler2D u_Tex;\n" +
            "uniform sampler2D mask;\n" +
            "void main(void)  \n" +
            "{     \n" +
            "   gl_FragColor = mix(texture2D(u_Tex,v_Tex) , texture2D(mask,v_Tex) , blendRatio);  \n" +
            "}"

        // Pixelates between the two textures. Above 0.5 it samples mask on a grid of cell size 5 /
        // (512 * (2r - 1)), and at or below 0.5 it samples u_Tex on a grid of size 5 / (512 * (1 -
        // 2r)). At r = 0.75 that is 5/256, about 0.0195, which gives roughly 51 blocks across, and
        // the blocks grow as r nears 0.5.
        val mask = "precision lowp float;\n" +
            "varying vec2 v_Tex;\n" +
            "uniform float blendRatio;\n" +
            "uniform sampler2D u_Tex;\n" +
            "uniform sampler2D mask;\n" +
            "void main(void)  \n" +
            "{     \n" +
            "        float Pixels = 512.0*(blendRatio - 0.5)*2.0;\n" +
            "        float dx = 5.0 * (1.0 / Pixels);\n" +
            "        float dy = 5.0 * (1.0 / Pixels);\n" +
            "        vec2 Coord = vec2(dx * floor(v_Tex.x / dx),\n" +
            "                          dy * floor(v_Tex.y / dy));\n" +
            "        float Pixels2 = 512.0*(0.5-blendRatio)*2.0;\n" +
            "        float dx2 = 5.0 * (1.0 / Pixels2);\n" +
            "        float dy2 = 5.0 * (1.0 / Pixels2);\n" +
            "        vec2 Coord2 = vec2(dx2 * floor(v_Tex.x / dx2),\n" +
            "                          dy2 * floor(v_Tex.y / dy2));\n" +
            "        vec4 c1 = texture2D(mask,Coord);\n" +
            "        vec4 c2 = texture2D(u_Tex,Coord2);\n" +
            "        if (blendRatio <= 0.5) {\n" +
            "           gl_FragColor = c2;  \n" +
            "        } else {\n" +
            "           gl_FragColor = c1;  \n" +
            "        }\n" +
            "}"

        // blendRatio 0 gives opaque black and 1 gives the plain texture.
        val fadeFromBlack = "precision mediump float;\n" +
            "varying vec2 v_Tex;\n" +
            "uniform float blendRatio;\n" +
            "uniform sampler2D u_Tex;\n" +
            "void main(void)  \n" +
            "{     \n" +
            "   gl_FragColor = mix(vec4(0.0 , 0.0 , 0.0 , 1.0), texture2D(u_Tex,v_Tex) , blendRatio);  \n" +
            "}"

        // Sweeps blendRatio from 1 to 0 over 3 seconds starting at 3 seconds, moving the mix2
        // output from the mask texture to u_Tex.
        val dissolve1To2 = Shader(
            fragment = mix2,
            properties = listOf("blendRatio"),
            animations = listOf(
                Animation(
                    property = ShaderProperty("blendRatio"),
                    range = oneToZero,
                    start = 3.seconds,
                    duration = 3.seconds,
                    fillAfter = true
                )
            )
        )

        // Uses the pixelating shader, with blendRatio going from 1 to 0 between 6 and 8 seconds.
        val dissolve3To4 = Shader(
            fragment = mask,
            properties = listOf("blendRatio"),
            animations = listOf(
                Animation(
                    property = ShaderProperty("blendRatio"),
                    range = oneToZero,
                    start = 6.seconds,
                    duration = 2.seconds,
                    fillAfter = true
                )
            )
        )

        // With zeroToOne on the fadeFromBlack fragment, this fades in from black over the first 2
        // seconds. The same Shader instance is attached to c2, c3 and textClip.
        val dissolveToBlack = Shader(
            fragment = fadeFromBlack,
            properties = listOf("blendRatio"),
            animations = listOf(
                Animation(
                    property = ShaderProperty("blendRatio"),
                    range = zeroToOne,
                    start = 0.seconds,
                    duration = 2.seconds,
                    fillAfter = true
                )
            )
        )

        // The same pixelating fragment as dissolve3To4, but running from 3 to 5 seconds.
        val dissolveBack = Shader(
            fragment = mask,
            properties = listOf("blendRatio"),
            animations = listOf(
                Animation(
                    property = ShaderProperty("blendRatio"),
                    range = oneToZero,
                    start = 3.seconds,
                    duration = 2.seconds,
                    fillAfter = true
                )
            )
        )
        // Only three points are drawn, (0,0), (150,0) and (300,0), so the sequence never reaches
        // its throwing case.
        val it = newPosSequence().iterator()
        val pos1 = it.next()
        val pos2 = it.next()
        val pos3 = it.next()

        // Placed at pos2 = (150,0). Its Y scale goes from 1 to 3 over 3 seconds, starting at 7
        // seconds.
        val clip1vn1 = VisualNode(
            id = Identifier.from("iv_round_rect_1"),
            node = Node.RoundRect(10.0, Colors.AQUA, size = Size(720.0, 300.0)),
            localProperties = Properties(position = pos2),
            animations = listOf(
                Animation(
                    property = NodeProperty.SCALE_Y,
                    range = oneToThree,
                    duration = 3.seconds,
                    start = 7.seconds
                )
            )
        )

        // Covers 5 to 10 seconds.
        val sampleVideo = Clip(
            id = Identifier.from("clip1.1"),
            renderNode = clip1vn1,
            start = 5.seconds,
            duration = 5.seconds
        )

        val tl1 = Layer(
            id = Identifier.from("layer1"),
            children = listOf(
                sampleVideo
            )
        )

        // c2, _c2 and c22 cover 0–4, 4–7 and 7–10 seconds at the origin, so they follow one
        // another with no gap and no overlap. Only c2 carries the fade-in shader.
        val c2 = Clip(
            id = Identifier.from("clip2.1"),
            renderNode = VisualNode(
                id = Identifier.from("iv_image_11"),
                node = Node.Image(
                    source = ResourcePath.Bundled(path = "mountains.png"),
                    size = Size(512.0, 300.0),
                    fitType = FitTypes.FIT_BOX
                ),
                localProperties = Properties(position = Point(0.0, 0.0)),
                animations = emptyList(),
                shaders = listOf(dissolveToBlack)
            ),
            start = 0.seconds,
            duration = 4.seconds
        )

        val _c2 = Clip(
            id = Identifier.from("clip2.2"),
            renderNode = VisualNode(
                id = Identifier.from("iv_image_12"),
                node = Node.Image(
                    source = ResourcePath.Bundled(path = "mountains2.png"),
                    size = Size(512.0, 300.0),
                    fitType = FitTypes.FIT_BOX
                ),
                localProperties = Properties(position = Point(0.0, 0.0))
            ),
            start = 4.seconds,
            duration = 3.seconds
        )

        val c22 = Clip(
            id = Identifier.from("clip2.3"),
            renderNode = VisualNode(
                id = Identifier.from("iv_image_13"),
                node = Node.Image(
                    source = ResourcePath.Bundled(path = "mountains3.jpg"),
                    size = Size(512.0, 300.0),
                    fitType = FitTypes.FIT_BOX
                ),
                localProperties = Properties(position = Point(0.0, 0.0))
            ),
            start = 7.seconds,
            duration = 3.seconds
        )

        // Spans 1 to 105 seconds and plays 1 to 104 seconds of the source, cropped to fill 320 by
        // 320. It sits at y = 400, below the 300-high images above it.
        val vclip = Clip(
            id = Identifier.from("clip2.4"),
            renderNode = VisualNode(
                id = Identifier.from("iv_video"),
                node = Node.Video(
                    source = ResourcePath.Bundled(path = "big_bunny.mp4"),
                    size = Size(320.0, 320.0),
                    clipStart = 1.seconds,
                    clipEnd = 104.seconds,
                    duration = 104.seconds,
                    fitType = FitTypes.FIT_CROP
                ),
                localProperties = Properties(position = Point(0.0, 400.0), scale = Scale(1.0, 1.0))
            ),
            start = 1.seconds,
            duration = 104.seconds
        )

        // These four clips are the children of mediaLayer.
        val clip2List = listOf<Clip>(c2, _c2, c22, vclip)

        // c3 runs 0–14 seconds with the fade-in, and _c3 runs 4–10 seconds over the same origin.
        val c3 = Clip(
            id = Identifier.from("clip4.1"),
            renderNode = VisualNode(
                id = Identifier.from("iv_image_111"),
                node = Node.Image(
                    source = ResourcePath.Bundled(path = "mountains2.png"),
                    size = Size(300.0, 400.0),
                    fitType = FitTypes.FIT_BOX
                ),
                localProperties = Properties(position = Point(0.0, 0.0)),
                animations = emptyList(),
                shaders = listOf(dissolveToBlack)
            ),
            start = 0.seconds,
            duration = 14.seconds
        )

        val _c3 = Clip(
            id = Identifier.from("clip4.2"),
            renderNode = VisualNode(
                id = Identifier.from("iv_image_12"),
                node = Node.Image(
                    source = ResourcePath.Bundled(path = "mountains3.jpg"),
                    size = Size(300.0, 400.0),
                    fitType = FitTypes.FIT_BOX
                ),
                localProperties = Properties(position = Point(0.0, 0.0))
            ),
            start = 4.seconds,
            duration = 6.seconds
        )

        val clip3List = listOf<Clip>(c3, _c3)

        // A container with one cropped image, placed at y = 500. Its shader is set on the
        // container, not on the image.
        val textClip = VisualNode.Container(
            id = Identifier.from("cc-1"),
            children = listOf(
                VisualNode(
                    id = Identifier.from("iv_image_132"),
                    node = Node.Image(
                        source = ResourcePath.Bundled(path = "mountains3.jpg"),
                        size = Size(300.0, 300.0),
                        fitType = FitTypes.FIT_CROP
                    ),
                    localProperties = Properties(position = Point(0.0, 0.0)),
                    animations = emptyList()
                ),
            ),
            localProperties = Properties(position = Point(0.0, 500.0)),
            animations = emptyList(),
            shaders = listOf(dissolveToBlack)
        )


        // Red 64-point text settings loaded from a bundled font path.
        val textFont = FontData(
            filePath = ResourcePath.Bundled("fonts/arial.ttf"),
            ascent = 2,
            descent = 2,
            fontSize = 64.0,
            color = Colors.RED
        )

        // The layer's own container is a VisualNode with no animations and default properties; the
        // clips are passed separately as children.
        val mediaLayer = Layer(
            id = Identifier.from("layer2"),
            children = clip2List,
            container = VisualNode(Identifier.from("layer2"), emptyList(), Properties.DEFAULT)
        )

        // A single clip showing textClip from 2 to 10 seconds.
        val text = Layer(
            id = Identifier.from("layer3"),
            children = listOf(
                Clip(
                    id = Identifier.from("clip3.2"),
                    start = 2.seconds,
                    duration = 8.seconds,
                    renderNode = textClip
                )
            ),
            container = VisualNode(Identifier.from("layer3"), emptyList(), Properties.DEFAULT)
        )

        // Only mediaLayer is placed in the root timeline, so its four clips are what this timeline
        // holds.
        return Timeline(
            id = Identifier.from("rootTimeline"),
            children = listOf(mediaLayer)
        )
    }


/**
 * Returns a copy of the leaf with its node replaced by map(node), leaving the receiver unchanged.
 * Because map is typed (N) -> N, the new node keeps the leaf's node type. Being inline, the lambda
 * is inlined at each call site.
 */
inline fun <N : Node> VisualNode.Leaf<N>.updateNode(map: (N) -> N) = copy(node = map.invoke(node))
