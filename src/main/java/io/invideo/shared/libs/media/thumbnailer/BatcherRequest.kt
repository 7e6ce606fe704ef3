/*
 * One frame request: the source, a time in microseconds, a millisecond tolerance and a delivery
 * callback.
 */
package io.invideo.shared.libs.media.thumbnailer

data class BatcherRequest(
    val sourceData: SourceData,
    val ptsUs: Long,
    val threshold: Int,
    val dispatchCallback: ((Thumbnail) -> Unit)
) {
    override fun toString(): String {
        return "$sourceData:$ptsUs"
    }
}
