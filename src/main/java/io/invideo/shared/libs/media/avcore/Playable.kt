package io.invideo.shared.libs.media.avcore

import com.soywiz.korio.file.VfsFile
import kotlin.time.Duration

data class Playable(
    val vfsFile: VfsFile,
    val start: Duration,
    val playDuration: Duration,
    val speed: Float = 1f,
    val volume: Float = 1f
) {

    // Hashes only the file path and the timing; speed and volume are left out.
    override fun hashCode(): Int {
        var result = vfsFile.path.hashCode()
        // toInt() keeps only the low 32 bits, so timings past about 35.8 minutes wrap; harmless,
        // since only the hash uses it.
        result = 31 * result + start.inWholeMicroseconds.toInt()
        result = 31 * result + playDuration.inWholeMicroseconds.toInt()
        return result
    }
}
