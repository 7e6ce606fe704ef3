/*
 * Declares the storage operations these use cases call: copying a bundled file locally and
 * resolving a reversed-video path.
 */
package io.invideo.shared.libs.timelineservice.domain

import com.github.michaelbull.result.Result

interface ITimelineRepository {
    suspend fun copyBundleFileToLocal(bundlePath: String, isContentString: Boolean): Result<String, Exception>
    suspend fun getReverseVideoPath(originalPath: String, projectId: String, ext: String): ReverseFileData
}
