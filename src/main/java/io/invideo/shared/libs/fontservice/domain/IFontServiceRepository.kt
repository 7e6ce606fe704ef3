/*
 * Abstracts a suspending lookup from a font id to a Font.
 */
package io.invideo.shared.libs.fontservice.domain

import io.invideo.shared.libs.fontservice.domain.data.Font

interface IFontServiceRepository {
    suspend fun getFont(id: String): Font
}
