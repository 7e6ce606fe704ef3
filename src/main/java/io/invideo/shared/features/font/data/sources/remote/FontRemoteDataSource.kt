/*
 * Fetches font lists and font categories over HTTP with Ktor and turns each response body into the
 * matching DTO type. It can also build font lists and a category list locally, without any
 * request. Every request URL joins the injected base URL and a relative path with a slash, so a
 * base URL ending in a slash gives a double slash. getFonts and searchFonts call the same endpoint
 * and differ only in the query parameter they add.
 */
package io.invideo.shared.features.font.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.fontservice.data.sources.remote.FontDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import kotlinx.coroutines.withContext

class FontRemoteDataSource(
    private val client: HttpClient,
    private val appDispatchers: AppDispatchers,
    private val baseFontUrl: String
) {

    /**
     * Switches to the network dispatcher before the request, unlike getFontCategories and
     * getFonts, which run on the caller's dispatcher. The path here is a literal "/fonts" rather
     * than one of the companion constants.
     */
    suspend fun getData(): FontListResponseDto {
        return withContext(appDispatchers.network) {
            client.get {
                url("$baseFontUrl/fonts")
            }.body<FontListResponseDto>()
        }

    }

    suspend fun getFontCategories(): FontCategoryResponseDto {
        // The body type is inferred from the declared return type.
        return client.get { url("$baseFontUrl/$FONT_CATEGORIES_URL") }
            .body()
    }

    suspend fun getFakeFontCategories(): FontCategoryResponseDto {
        // Returns three categories with ids "1" to "3" and never touches the network.
        return FontCategoryResponseDto(categories = listOf(
            FontCategoryDto(id = "1", name = "Regular"),
            FontCategoryDto(id = "2", name = "Semi-bold"),
            FontCategoryDto(id = "3", name = "Bold"),
        ))
    }

    /**
     * Builds 50 fonts with ids "0" to "49" that share one file URL and one preview URL. A null
     * category becomes the text "null" in both family and categoryId.
     */
    fun generateFonts(category: String?): FontListResponseDto {
        val fontDtos = mutableListOf<FontDto>()
        for (i in 0 until 50) {
            val fontDto = FontDto (
                fileUrl = "https://assets.example/fonts/AlegreyaSans-Black.ttf",
                family = "Alegreya Sans Black $category",
                familyPreviewUrl = "https://assets.example/fonts/preview/AlegreyaSans-Black.png",
                subFamily = "Black",
                id = i.toString(),
                categoryId = category.toString()
            )
            fontDtos.add(fontDto)
        }

        return FontListResponseDto(fontDtos)
    }

    suspend fun getFonts(categoryId: String?): FontListResponseDto {
        return client.get {
            url("$baseFontUrl/$FETCH_FONTS_ENDPOINTS")
            // Ktor adds no query parameter when the value is null, so a null categoryId sends no
            // category_id at all.
            parameter(CATEGORY_ID, categoryId)
        }
            .body<FontListResponseDto>()
    }

    /**
     * Same shape as generateFonts, except that the search text also fills categoryId.
     */
    fun generateSearchFonts(searchParam: String): FontListResponseDto {
        val fontDtos = mutableListOf<FontDto>()
        for (i in 0 until 50) {
            val fontDto = FontDto (
                fileUrl = "https://assets.example/fonts/AlegreyaSans-Black.ttf",
                family = "Alegreya Sans Black $searchParam",
                familyPreviewUrl = "https://assets.example/fonts/preview/AlegreyaSans-Black.png",
                subFamily = "Black",
                id = i.toString(),
                categoryId = searchParam
            )
            fontDtos.add(fontDto)
        }

        return FontListResponseDto(fontDtos)
    }

    suspend fun searchFonts(searchParam: String?): FontListResponseDto {
        return withContext(appDispatchers.network) {
            client.get {
                url("$baseFontUrl/$FETCH_FONTS_ENDPOINTS")
                // Same endpoint as getFonts, but the text goes in font_name, and a null value
                // leaves the parameter out.
                parameter(SEARCH_PARAM, searchParam)
            }.body<FontListResponseDto>()
        }
    }

    companion object {
        private const val CATEGORY_ID = "category_id"
        private const val SEARCH_PARAM = "font_name"
        const val FETCH_FONTS_ENDPOINTS = "api/fonts"
        const val FONT_CATEGORIES_URL = "api/fonts/categories"
    }
}
