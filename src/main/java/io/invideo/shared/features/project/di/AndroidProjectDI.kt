/*
 * Android DI hooks: getFileSystemProvider builds a new AndroidFileSystemProvider on every call,
 * and the module initialisation hook does nothing here.
 */
package io.invideo.shared.features.project.di

import io.invideo.shared.features.project.data.AndroidFileSystemProvider
import io.invideo.shared.features.project.data.FileSystemProvider
import org.koin.core.module.Module
import org.koin.core.scope.Scope

fun Scope.getFileSystemProvider(): FileSystemProvider = AndroidFileSystemProvider()

fun Module.platformSpecificInitialisation() {

}
