/*
 * Defines the default tool list for the text edit menu; JvmName sets TextEditToolKt as the Java
 * class name that holds these top-level declarations.
 */
@file:JvmName("TextEditToolKt")

package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen

import io.invideo.muses.androidInvideo.core.ui.R

/**
 * Adapter positions follow this list's order, not the enum's order, so SPLIT is at position 0 and
 * DUPLICATE is at position 6. No entry sets enabled, so each one starts disabled and non-clickable
 * in TextEditToolsAdapter until a copy with enabled true replaces it. All labels come from the
 * core ui strings, while the icons are a mix of core ui and editorGfx drawables.
 */
val textEditTools: List<TextEditTool> = listOf(
    TextEditTool(
        toolType = TextEditToolType.SPLIT,
        toolName = R.string.split,
        toolIcon = io.invideo.muses.androidInvideo.core.ui.R.drawable.ic_split
    ),
    TextEditTool(
        toolType = TextEditToolType.DELETE,
        toolName = R.string.delete,
        toolIcon = io.invideo.muses.androidInvideo.core.ui.R.drawable.ic_delete
    ),
    TextEditTool(
        toolType = TextEditToolType.EDIT,
        toolName = R.string.edit,
        toolIcon = io.invideo.muses.androidInvideo.feature.editorGfx.R.drawable.ic_edit
    ),
    TextEditTool(
        toolType = TextEditToolType.COLOR,
        toolName = R.string.color,
        toolIcon = io.invideo.muses.androidInvideo.feature.editorGfx.R.drawable.ic_color
    ),
    TextEditTool(
        toolType = TextEditToolType.FONT,
        toolName = R.string.font,
        toolIcon = io.invideo.muses.androidInvideo.feature.editorGfx.R.drawable.ic_font
    ),
    TextEditTool(
        toolType = TextEditToolType.ALIGN,
        toolName = R.string.align,
        toolIcon = io.invideo.muses.androidInvideo.feature.editorGfx.R.drawable.ic_alignment_white
    ),
    TextEditTool(
        toolType = TextEditToolType.DUPLICATE,
        toolName = R.string.duplicate,
        toolIcon = io.invideo.muses.androidInvideo.core.ui.R.drawable.ic_duplicate
    )
)
