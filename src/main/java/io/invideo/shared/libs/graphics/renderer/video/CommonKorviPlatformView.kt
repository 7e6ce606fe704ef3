/*
 * Base for the platform view that only KorviPlatformView may extend, recording that the shared
 * base was initialised exactly once.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.klock.TimeProvider
import kotlin.properties.Delegates

@Suppress("EXPECT_INVISIBLE_MEMBER")
open class CommonKorviPlatformView(timeProvider: TimeProvider) :
    KorviView(timeProvider) {
    /**
     * The vetoable delegate accepts the first assignment and throws on any later one, so a second
     * initCommonBase call fails.
     */
    private var isCommonBaseInitialised: Boolean by Delegates.vetoable(initialValue = false) { _, oldValue, newValue ->
        when {
            oldValue -> throw IllegalStateException("Cannot initialise more than once")
            else -> newValue
        }
    }

    init {
        // Only the platform implementation may extend this base
        check(this is KorviPlatformView) { "" }
    }

    @Suppress("EXPECT_INVISIBLE_MEMBER")
    protected fun initCommonBase() {
        isCommonBaseInitialised = true
    }
}
