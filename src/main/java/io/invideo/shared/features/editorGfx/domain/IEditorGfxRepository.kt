/*
 * Declares the data source behind the editor graphics use cases: suspending calls write and clear
 * recent colors, and flows supply the color, gradient and pattern catalogs.
 */
package io.invideo.shared.features.editorGfx.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip
import io.invideo.shared.features.editorGfx.domain.data.CanvasResizeMode
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import io.invideo.shared.features.editorGfx.domain.data.IGradient
import io.invideo.shared.features.editorGfx.domain.data.Pattern
import kotlinx.coroutines.flow.Flow

interface IEditorGfxRepository {
    /**
     * AddRecentColorUseCase supplies the current system time in milliseconds here.
     */
    suspend fun addRecentColor(color: ColorVariant, selectedTime: Long)
    suspend fun clearRecentColors()

    fun getRecentColors(): Flow<List<ColorVariant>>
    /**
     * Each emission is a Result, so a failure can arrive as an Err inside the stream.
     */
    fun getColors(): Flow<Result<List<BGColorStrip>, Throwable>>
    fun getGradients(): Flow<Result<List<IGradient>, Throwable>>
    fun getPatterns(): Flow<Result<List<Pattern>, Throwable>>
    fun getCanvasResizeModeList(): List<CanvasResizeMode>
}
