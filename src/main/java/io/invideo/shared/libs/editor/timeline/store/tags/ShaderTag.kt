/*
 * Lists the typed tags stored on a Shader, and each object binds one string key to a serializer.
 * Enum-valued tags use the enum serializer, and the String and Boolean tags use the generic one.
 * The class is sealed, so these five objects are the full set.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderSubType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.enumTagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer

/**
 * Shader related tags
 */
sealed class ShaderTag<T : Any>(
    override val key: String,
    override val serializer: TagSerializer<T>
) : TypedTag<T> {
    object Type : ShaderTag<ShaderType>(
        key = KEY_TYPE,
        serializer = enumTagSerializer()
    )

    object ElementId : ShaderTag<String>(
        key = KEY_ID,
        serializer = tagSerializer()
    )

    object Source : ShaderTag<ShaderSrcType>(
        key = KEY_SOURCE,
        serializer = enumTagSerializer()
    )

    object IsPro : ShaderTag<Boolean>(
        key = KEY_IS_PRO,
        serializer = tagSerializer()
    )

    object SubType : ShaderTag<ShaderSubType>(
        key = KEY_SUB_TYPE,
        serializer = enumTagSerializer()
    )

    /**
     * The keys are held here so each object's key is a compile-time constant. They must stay
     * distinct within this class, since two tags with the same key would read and write the same
     * map entry.
     */
    private companion object {
        const val KEY_TYPE = "type"
        const val KEY_ID = "element_id"
        const val KEY_SOURCE = "source"
        const val KEY_IS_PRO = "is_pro"
        const val KEY_SUB_TYPE = "sub_type"
    }
}
