/*
 * asFlow builds a cold flow, so each collection repeats the first read, the fetch decision and any
 * network call. loadFromNetwork, processResponse and saveCallResult run in order inside one try
 * block. After a successful save, later values come from loadFromDb as Ok, or as
 * Err(NoDataException) for null. On failure the flow ends after the single fallback emission and
 * does not follow the database. flowOn runs all of this on the network dispatcher.
 */
package io.invideo.arch.core.data

import co.touchlab.kermit.Logger
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Serves data from the database and refreshes it from the network: [RequestType] is what the
 * network returns, [ResultType] what the database stores and the flow emits.
 *
 * The first database value decides whether to fetch. When fetching, that value is emitted first
 * (if [canEmitInitialDbValue]), the response is processed and saved, and then the database is
 * followed. A network failure emits [mapDataToResultOnNetworkFailure] of the first value.
 */
abstract class NetworkBoundResource<RequestType, ResultType>(
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val logger: Logger
) {

    fun asFlow(): Flow<Result<ResultType, Throwable>> = flow {
        // first() suspends until the database flow emits and takes that one value; the flow is
        // collected anew for later values.
        val dbValue = loadFromDb().first()
        if (shouldFetch(dbValue)) {
            // A null first value is never emitted early; canEmitInitialDbValue is asked only about
            // non-null data.
            if (dbValue != null && canEmitInitialDbValue(dbValue)) {
                emit(Ok(dbValue))
            }
            val saved = try {
                saveCallResult(processResponse(loadFromNetwork()))
                true
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Throwable) {
                logger.e(throwable) { "NetworkBoundResource: fetch failed" }
                crashReporter.recordException(throwable)
                // Emits exactly once; with saved false, the flow then completes.
                emit(mapDataToResultOnNetworkFailure(dbValue, throwable))
                false
            }
            if (saved) emitAll(loadFromDb().map(::toResult))
        } else {
            emitAll(loadFromDb().map(::toResult))
        }
    }.flowOn(appDispatchers.network)

    private fun toResult(data: ResultType?): Result<ResultType, Throwable> =
        if (data == null) Err(NoDataException()) else Ok(data)

    /**
     * Whether the first database value is emitted before the network answers.
     */
    protected open fun canEmitInitialDbValue(data: ResultType): Boolean = true

    /**
     * What a network failure emits: the database value if there is one, else the failure.
     */
    protected open fun mapDataToResultOnNetworkFailure(
        data: ResultType?,
        throwable: Throwable
    ): Result<ResultType, Throwable> = if (data == null) Err(throwable) else Ok(data)

    protected abstract suspend fun saveCallResult(item: ResultType)

    protected abstract suspend fun shouldFetch(data: ResultType?): Boolean

    protected abstract fun loadFromDb(): Flow<ResultType?>

    protected abstract suspend fun loadFromNetwork(): RequestType

    protected abstract suspend fun processResponse(response: RequestType): ResultType
}
