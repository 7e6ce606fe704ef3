package io.invideo.muses.androidInvideo.media.util

data class PairItem(
    val mediaId: Long,
    val albumId: Long?,
    val position: Int
) {

    // Items are identified by their media id only
    override fun equals(other: Any?): Boolean = (other as? PairItem)?.mediaId == mediaId
    /**
     * The hash agrees with equals, so sets and maps keep one item per mediaId.
     */
    override fun hashCode(): Int = mediaId.hashCode()
}
