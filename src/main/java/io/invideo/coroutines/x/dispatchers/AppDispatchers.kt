/*
 * Groups the app's coroutine dispatchers into one shared instance, built once in the companion and
 * returned by AppDispatchers(); disk and network are both backed by Dispatchers.IO.
 */
package io.invideo.coroutines.x.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi

class AppDispatchers private constructor(
    val disk: CoroutineDispatcher,
    val network: CoroutineDispatcher,
    val main: CoroutineDispatcher,
    val cpu: CoroutineDispatcher,
    @OptIn(ExperimentalCoroutinesApi::class)
    val unconfined: CoroutineDispatcher,
    val mainImmediate: CoroutineDispatcher
) {
    companion object {
        /**
         * The private constructor plus this operator makes every AppDispatchers() call return the
         * same object.
         */
        operator fun invoke() = instance

        private val instance = AppDispatchers(
            disk = diskDispatcher(),
            network = networkDispatcher(),
            main = Dispatchers.Main,
            cpu = Dispatchers.Default,
            unconfined = Dispatchers.Unconfined,
            mainImmediate = Dispatchers.Main.immediate
        )
    }
}
