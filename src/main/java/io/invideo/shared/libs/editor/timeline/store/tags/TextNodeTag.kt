/*
 * Defines the typed tags a text node can carry: a font id, a pro flag for the font, and ids for
 * the fill, stroke and shadow colours. The sealed, internal class keeps the set closed and visible
 * only within the module. The String and Boolean values share the generic serializer.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer

/**
 * Text node related tags
 */
internal sealed class TextNodeTag<T : Any>(
    override val key: String,
    override val serializer: TagSerializer<T>
) : TypedTag<T>{
    internal object FontId : TextNodeTag<String>(
        key = KEY_FONT_ID,
        serializer = tagSerializer()
    )

    internal object ColorId : TextNodeTag<String>(
        key = KEY_COLOR_ID,
        serializer = tagSerializer()

    )

    internal object StrokeColorId : TextNodeTag<String>(
        key = KEY_STROKE_COLOR_ID,
        serializer = tagSerializer()

    )

    internal object ShadowColorId : TextNodeTag<String>(
        key = KEY_SHADOW_COLOR_ID,
        serializer = tagSerializer()

    )

    internal object IsFontPro : TextNodeTag<Boolean>(
        key = KEY_IS_FONT_PRO,
        serializer = tagSerializer()
    )

    /**
     * Key strings must stay distinct here, since each tag is stored under its key in one map.
     */
    private companion object {
        const val KEY_FONT_ID = "font_id"
        const val KEY_COLOR_ID = "color_id"
        const val KEY_STROKE_COLOR_ID = "stroke_color_id"
        const val KEY_IS_FONT_PRO = "is_font_pro"
        const val KEY_SHADOW_COLOR_ID = "shadow_color_id"
    }
}
