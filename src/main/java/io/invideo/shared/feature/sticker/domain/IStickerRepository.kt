/*
 * Contract for fetching one page of stickers by offset, limit and optional query, and for clearing
 * stored data.
 */
package io.invideo.shared.feature.sticker.domain

import io.invideo.shared.feature.sticker.data.sources.remote.StickersResponseDTO

interface IStickerRepository {
    suspend fun getStickersViaPagination(offset: Int, limit: Int, query: String?): StickersResponseDTO?
    fun clearData()
}
