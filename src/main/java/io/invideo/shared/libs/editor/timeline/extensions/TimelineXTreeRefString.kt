/*
 * Renders a timeline as an indented text tree with box-drawing branches: the timeline line, then
 * each layer, then each layer's elements, then each clip's render node. Each level writes its own
 * line with prefix and passes a longer childrenPrefix down to its children. Nested timelines
 * recurse through the same functions. The enableHashcode flag is passed unchanged to every
 * classRefString and render-node call.
 */
package io.invideo.shared.libs.editor.timeline.extensions

import io.invideo.shared.libs.collectionsx.classRefString
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.TimelineElement
import io.invideo.shared.libs.editor.timeline.extensions.toTreeRefString
import io.invideo.shared.libs.graphics.rendernode.extensions.toTreeRefString

fun Timeline.toTreeRefString(
    prefix: String = "",
    childrenPrefix: String = "",
    enableHashcode: Boolean = false,
): String {
    return buildString {
        append(prefix)
        append(classRefString(enableHashcode))
        appendLine()
        val bChildrenPrefix = "$childrenPrefix"
        layers.toLayersTreeRefString(bChildrenPrefix, enableHashcode)
            .let { treeStr ->
                append(treeStr)
            }
    }
}

fun List<Layer>.toLayersTreeRefString(
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    return buildString {
        this@toLayersTreeRefString.forEachIndexed { index, layer ->
            val first: String
            val second: String
            // The last item is drawn with └── and its children are padded with spaces; the others
            // use ├── and keep a │ rail. For example, with childrenPrefix "" and two layers, the
            // lines start with "├── " and then "└── ", and the first layer's children are indented
            // by "│   ".
            if (index == this@toLayersTreeRefString.lastIndex) {
                first = "$childrenPrefix└── "
                second = childrenPrefix + "    "
            } else {
                first = "$childrenPrefix├── "
                second = childrenPrefix + "│   "
            }
            append(layer.toTreeRefString(first, second, enableHashcode))
        }
    }
}

fun Layer.toTreeRefString(
    prefix: String,
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    return buildString {
        append(prefix)
        append(classRefString(enableHashcode, id.value))
        appendLine()

        val bChildrenPrefix = "$childrenPrefix"

        clips.toClipsTreeRefString(bChildrenPrefix, enableHashcode)
            .let { treeStr ->
                append(treeStr)
            }
    }
}

fun List<TimelineElement>.toClipsTreeRefString(
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    return buildString {
        this@toClipsTreeRefString.forEachIndexed { index, element ->
            val first: String
            val second: String
            if (index == this@toClipsTreeRefString.lastIndex) {
                first = "$childrenPrefix└── "
                second = childrenPrefix + "    "
            } else {
                first = "$childrenPrefix├── "
                second = childrenPrefix + "│   "
            }
            append(element.toTreeRefString(first, second, enableHashcode))
        }
    }
}

/**
 * Dispatches by element kind. A nested Timeline is drawn with the given prefixes, so its own
 * layers indent beneath the layer that holds it.
 */
fun TimelineElement.toTreeRefString(prefix: String, childrenPrefix: String, enableHashcode: Boolean = false): String {
    return when (this) {
        is Clip -> toTreeRefString(prefix, childrenPrefix, enableHashcode)
        is Timeline -> toTreeRefString(prefix, childrenPrefix, enableHashcode)
    }
}

fun Clip.toTreeRefString(prefix: String, childrenPrefix: String, enableHashcode: Boolean = false): String {
    return buildString {
        append(prefix)
        append(classRefString(enableHashcode))
        appendLine()

        // The render node is always the clip's single, and therefore last, child. It is drawn with
        // └── and its own children are padded with spaces.
        append(
            renderNode.toTreeRefString(
                "$childrenPrefix└── ",
                "$childrenPrefix    ",
                enableHashcode,
            ),
        )
    }
}
