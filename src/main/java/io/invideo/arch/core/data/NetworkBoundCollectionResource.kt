package io.invideo.arch.core.data

import co.touchlab.kermit.Logger
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

/**
 * This is [NetworkBoundResource] that fetches a collection of items instead of a single item.
 *
 * It means that the value of the database data is a collection of items. The initial database
 * data is emitted only if it's not empty. Also, on network failure data (local data from the DB)
 * is considered empty if its size equals zero.
 */
abstract class NetworkBoundCollectionResource<RequestType, ResultType>(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    logger: Logger
) : NetworkBoundResource<RequestType, Collection<ResultType>>(
    appDispatchers,
    crashReporter,
    logger
) {

    /**
     * An empty cached collection is not emitted first, so observers wait for the network instead
     * of seeing an empty list.
     */
    override fun canEmitInitialDbValue(data: Collection<ResultType>): Boolean {
        return data.isNotEmpty()
    }

    /**
     * Null or empty local data turns a network failure into Err. Any non-empty cache is returned
     * as Ok, and the error is dropped.
     */
    override fun mapDataToResultOnNetworkFailure(
        data: Collection<ResultType>?,
        throwable: Throwable
    ): Result<Collection<ResultType>, Throwable> =
        if (data == null || data.isEmpty()) {
            Err(throwable)
        } else {
            Ok(data)
        }
}
