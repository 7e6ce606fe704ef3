/*
 * Helpers for a flow of downloader states. onProgress passes each Progress value to a callback and
 * leaves the stream unchanged. toResult turns a final state into a Result.
 */
package io.invideo.shared.features.template.data.sources.remote

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

fun Flow<TemplateResourceDownloader.State>.onProgress(
    block: suspend (Int) -> Unit
): Flow<TemplateResourceDownloader.State> = onEach {
    if (it is TemplateResourceDownloader.State.Progress) {
        block(it.value)
    }
}

/**
 * Meant for the last collected state. A Progress state throws IllegalStateException through error,
 * so callers must pass Failure or Success.
 */
fun TemplateResourceDownloader.State.toResult(): Result<Map<String, String>, Throwable> =
    when (this) {
        is TemplateResourceDownloader.State.Failure -> Err(e)
        is TemplateResourceDownloader.State.Progress -> error("Last state cannot be progress")
        is TemplateResourceDownloader.State.Success -> Ok(pathMap)
    }
