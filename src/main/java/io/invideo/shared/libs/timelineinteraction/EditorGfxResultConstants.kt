package io.invideo.shared.libs.timelineinteraction

object EditorGfxResultConstants {
    const val KEY_REQUEST = "editorGfxRequestKey"
    const val KEY_PROPERTY = "editorGfxPropertyKey"
    /**
     * The update keys are separate strings from KEY_REQUEST and KEY_PROPERTY.
     */
    const val UPDATE_KEY_REQUEST = "editorGfxUpdateRequestKey"
    const val UPDATE_KEY_PROPERTY = "editorGfxUpdatePropertyKey"
}
