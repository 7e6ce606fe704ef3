// Stands in for KorGE/korlibs 3.x (korio): com.soywiz.korio.file.std.localVfs, a file of the local
// file system.
package com.soywiz.korio.file.std

import com.soywiz.korio.file.VfsFile

fun localVfs(path: String): VfsFile = VfsFile(path)
