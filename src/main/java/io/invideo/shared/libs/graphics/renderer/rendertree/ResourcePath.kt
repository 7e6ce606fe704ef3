package io.invideo.shared.libs.graphics.renderer.rendertree

import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.localVfs
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.rendernode.ResourcePath

/**
 * Created on first use, so the filesystem root is opened only when a local path is resolved.
 */
val rootDirLocalVfs: VfsFile by lazy { localVfs("/") }

/**
 * Bundled paths resolve inside the platform resources; local paths resolve from the filesystem
 * root.
 */
fun getVfsFromPath(resourcePath: ResourcePath): VfsFile = when (resourcePath) {
    is ResourcePath.Bundled -> resourcesVfs[resourcePath.value]  //abstraction for android assets/ ios bundle/ web resources
    is ResourcePath.Local -> rootDirLocalVfs[resourcePath.value] // resources under the common root dir localVfs("/")
}
