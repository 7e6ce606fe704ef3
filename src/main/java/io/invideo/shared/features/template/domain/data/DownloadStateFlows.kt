/*
 * Adds Flow helpers for download results. onProgress passes every item through unchanged and calls
 * its block only for Ok Progress items. awaitSuccess collects the whole flow and keeps the last
 * item, which must be an Ok Success; otherwise unwrap or the cast throws.
 */
@file:JvmName("DownloadStateKt")

package io.invideo.shared.features.template.domain.data

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.unwrap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach

fun <T> Flow<Result<DownloadState<T>, Throwable>>.onProgress(block: suspend (value: Int) -> Unit): Flow<Result<DownloadState<T>, Throwable>> {
    return onEach { result ->
        if (result is Ok) {
            val data = result.value
            if (data is DownloadState.Progress) {
                block(data.value)
            }
        }
    }
}

suspend inline fun <T> Flow<Result<DownloadState<T>, Throwable>>.awaitSuccess(block: () -> Unit = { }): DownloadState.Success<T> {
    val result = last().unwrap() as DownloadState.Success<T>
    block()
    return result
}
