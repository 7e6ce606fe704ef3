/*
 * Covers the shared data and domain helpers. A network-bound collection resource emits the cached
 * table, then fetches, maps and saves the server's list, and falls back to the cache or to an
 * error when the fetch throws. The file also tests the decimal formatter used for prices, and use
 * cases that turn thrown exceptions into Err values. Every failure passes through one recording
 * CrashReporter, whose list the tests read to count reports.
 */
package io.invideo.arch.core

import co.touchlab.kermit.Logger
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.arch.core.data.executeAsOne
import io.invideo.arch.core.data.formatToDecimalPlaces
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: coroutine dispatchers started in a plain JVM test break the Robolectric tests that follow.
@RunWith(RobolectricTestRunner::class)
class NetworkBoundResourceTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Collects every throwable that the resources and use cases report. JUnit makes a new instance
     * of the class for each test, so the list starts empty in every test.
     */
    private val reported = mutableListOf<Throwable>()
    private val crashReporter = object : CrashReporter {
        override fun setUserId(userId: String) = Unit
        override fun recordException(throwable: Throwable) { reported += throwable }
        override fun log(message: String) = Unit
        override fun setMetadata(key: String, value: String) = Unit
    }

    /** Shaped like the catalogue repositories: a list from the server saved into a table. */
    private fun catalogue(table: MutableStateFlow<List<String>>, server: () -> List<String>) =
        object : NetworkBoundCollectionResource<List<String>, String>(AppDispatchers(), crashReporter, Logger) {
            // shouldFetch always returns true, so every collection goes to the network. The table
            // is a MutableStateFlow, so saving into it emits the new rows as the next cached
            // value.
            override suspend fun saveCallResult(item: Collection<String>) { table.value = item.toList() }
            override suspend fun shouldFetch(data: Collection<String>?) = true
            override fun loadFromDb(): Flow<Collection<String>?> = table
            override suspend fun loadFromNetwork() = server()
            // Upper-casing the response shows that the saved value went through processResponse:
            // "fade" is stored as "FADE".
            override suspend fun processResponse(response: List<String>): Collection<String> = response.map { it.uppercase() }
        }

    @Test
    fun servesTheCacheThenTheSavedNetworkAnswer() = runBlocking {
        val table = MutableStateFlow(listOf("OLD"))
        // take(2) limits collection to the cached value and the value emitted after the save.
        val results = catalogue(table) { listOf("fade", "wipe") }.asFlow().take(2).toList()
        assertEquals(listOf(Ok(listOf("OLD")), Ok(listOf("FADE", "WIPE"))), results)
        assertEquals(listOf("FADE", "WIPE"), table.value)
    }

    @Test
    fun aNetworkFailureFallsBackToTheCacheOrFails() = runBlocking {
        val failure = IllegalStateException("offline")
        val cached = catalogue(MutableStateFlow(listOf("OLD"))) { throw failure }.asFlow().take(2).toList()
        // When a cache exists, a failed fetch still yields the cached rows twice rather than an
        // error.
        assertEquals(listOf(Ok(listOf("OLD")), Ok(listOf("OLD"))), cached)

        // With an empty table, the only emission is an Err that carries the thrown exception, and
        // the flow ends, so toList needs no take.
        val empty = catalogue(MutableStateFlow(emptyList())) { throw failure }.asFlow().toList()
        assertEquals(listOf("offline"), empty.map { (it as Err).error.message })
        // Both failing resources have reported so far. executeAsOne below throws the exception
        // instead of returning it.
        assertEquals(listOf("offline", "offline"), reported.map { it.message })
        val thrown = runCatching { catalogue(MutableStateFlow(emptyList())) { throw failure }.executeAsOne() }
        assertEquals("offline", thrown.exceptionOrNull()?.message)
    }

    @Test
    fun pricesAreFormattedWithUpToTwoDecimals() {
        // 4.999 rounds to 5.00 and the trailing zeros are dropped, giving "5". 4.5 keeps its one
        // decimal, and 1299.99 is shown with no grouping separator.
        assertEquals("5", formatToDecimalPlaces(0, 2, 4.999))
        assertEquals("4.5", formatToDecimalPlaces(0, 2, 4.5))
        assertEquals("1299.99", formatToDecimalPlaces(0, 2, 1299.99))
    }

    @Test
    fun useCasesTurnThrownExceptionsIntoReportedErrors() = runBlocking {
        val failure = IllegalArgumentException("bad input")
        val suspendUseCase = object : SuspendUseCase<Int, Int>(Dispatchers.Default, crashReporter) {
            override suspend fun execute(parameter: Int): Int = if (parameter < 0) throw failure else parameter * 2
        }
        val resultUseCase = object : ResultSuspendUseCase<Int, Int, String>(Dispatchers.Default, crashReporter) {
            override suspend fun executeWith(parameter: Int): Result<Int, String> =
                if (parameter < 0) throw failure else Ok(parameter)
            override fun Throwable.toError(): String = "error: $message"
        }
        // 2 doubles to 4 and comes back as Ok. A negative input throws inside execute, and the use
        // case returns the exception as an Err instead of letting it propagate.
        assertEquals(Ok(4), suspendUseCase(2))
        assertEquals("bad input", (suspendUseCase(-1) as Err).error.message)
        // ResultSuspendUseCase maps the thrown exception through toError, so the Err holds the
        // string. Each of the two use cases reports the exception once.
        assertEquals(Err("error: bad input"), resultUseCase(-1))
        assertEquals(listOf("bad input", "bad input"), reported.map { it.message })
    }
}
