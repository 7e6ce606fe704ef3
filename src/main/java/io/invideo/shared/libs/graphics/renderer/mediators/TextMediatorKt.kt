/*
 * Gives a text node its font as a resource that is cached by font path and is read as a TTF file
 * from the path's virtual file system.
 */
@file:JvmName("TextMediatorKt")

package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.korim.font.TtfFont
import com.soywiz.korim.font.readTtfFont
import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.Resources
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import io.invideo.shared.libs.graphics.rendernode.Node

fun Node.Text.updateResources(resources: Resources, shouldLoad: Boolean): Resource<TtfFont> =
    ivResourceCache { getVfsFromPath(fontProperties.fontPath).readTtfFont() }
        .getValue(resources, fontProperties.fontPath.value)
        .also { resource ->
            if (shouldLoad) resource.preloadNoWait()
        }
