/*
 * Collects only the first result of the resource's flow, returning the Ok value or throwing the
 * Err's Throwable.
 */
@file:JvmName("NetworkBoundResourceKt")

package io.invideo.arch.core.data

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import kotlinx.coroutines.flow.first

suspend fun <RequestType : Any, ResultType> NetworkBoundResource<RequestType, ResultType>.executeAsOne(): ResultType =
    when (val result = asFlow().first()) {
        is Ok -> result.value
        is Err -> throw result.error
    }
