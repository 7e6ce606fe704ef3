/*
 * Turns the pro-state flow into optional watermark data on the disk dispatcher. When the user is
 * not pro, or the pro state failed, it copies the bundled image to a local path, reads its bitmap
 * size and wraps path, width and height. A pro user gets null. The copy and size read repeat for
 * every non-pro emission.
 */
package io.invideo.shared.features.timeline.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.unwrap

import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.timeline.data.datasource.BitmapDimenVfs
import io.invideo.shared.libs.pro.domain.ProStateUseCase
import io.invideo.shared.libs.timelineservice.domain.CopyBundleResourceUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val WATERMARK_BUNDLE_PATH = "images/watermark.png"

/**
 * Emits the watermark to put on the timeline, or null when the user is pro.
 */
class WatermarkUseCase(
    private val copyBundleResourceUseCase: CopyBundleResourceUseCase,
    private val proStateUseCase: ProStateUseCase,
    internal val bitmapDimenVfs: BitmapDimenVfs,
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter
) : FlowUseCase<Unit, WaterMarkData?>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {

    /**
     * Each pro-state emission maps to one result. A failed copy is not turned into an Err here,
     * because unwrap throws instead.
     */
    override fun execute(parameters: Unit): Flow<Result<WaterMarkData?, Throwable>> =
        proStateUseCase(Unit).map { isPro ->
            val path = when (isPro) {
                is Ok -> {
                    // Because the value is compared with true, anything other than an explicit
                    // true keeps the watermark.
                    if (isPro.value == true) null
                    else getWaterMarkFilePathLocal()
                }
                is Err -> {
                    // Pro state unknown: keep the watermark
                    getWaterMarkFilePathLocal()
                }
            }
            // A null path (pro user) skips the size lookup, so the flow emits Ok(null).
            val data = path?.run {
                // The size is read from the copied local file, not from the bundle path.
                val size = bitmapDimenVfs.getBitmapDimension(this)
                WaterMarkData(this, size.width, size.height)
            }
            // This mapping always wraps its outcome in Ok.
            Ok(data)
        }

    /**
     * Copies the bundled watermark image and returns its local path.
     */
    internal suspend fun getWaterMarkFilePathLocal() =
        copyBundleResourceUseCase(
            CopyBundleResourceUseCase.Param(
                WATERMARK_BUNDLE_PATH,
                isContentString = false
            )
        ).unwrap()
}
