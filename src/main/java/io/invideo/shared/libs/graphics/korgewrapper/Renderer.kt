/*
 * Drives per-frame rendering of a game window supplied by a subclass. The first render call
 * initializes lazily through the preRunMain and runMain hooks, later calls send a reshape only
 * when the size changes or reshape is set, and every call ends with one frame.
 */
package io.invideo.shared.libs.graphics.korgewrapper

import com.soywiz.korgw.GameWindow

open class Renderer {
    open lateinit var gameWindow: GameWindow
    internal open var isInitialized = false
    open var reshape = true
    internal open var oldBoundSize = Size(0, 0)

    /**
     * Render
     */
    fun render(boundSize: Size, contentScaleFactor: Float = 1f) {
        // Only on the first call; reshape is forced so the first frame gets a size.
        if (!isInitialized) {
            isInitialized = true
            preRunMain()
            gameWindow.dispatchInitEvent()
            runMain()
            reshape = true
        }

        // Reshape is also triggered by callers setting the public reshape flag.
        if (!reshape && oldBoundSize != boundSize) {
            reshape = true
        }
        oldBoundSize = boundSize
        if (reshape) {
            reshape = false
            // For example 401 by 300 at scale 1.5 becomes 601 by 450, as 601.5 is truncated.
            val width = (boundSize.width * contentScaleFactor).toInt()
            val height = (boundSize.height * contentScaleFactor).toInt()
            gameWindow.dispatchReshapeEvent(0, 0, width, height)
        }
        gameWindow.frame()
    }

    open fun runMain() {}

    open fun preRunMain() {}

    /**
     * Size
     *
     * @property width
     * @property height
     */
    data class Size(val width: Int, val height: Int)
}
