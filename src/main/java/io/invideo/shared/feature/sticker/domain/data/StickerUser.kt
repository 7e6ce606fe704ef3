/*
 * Holds a user profile decoded by kotlinx.serialization from JSON with snake_case keys into
 * mutable string properties.
 */
package io.invideo.shared.feature.sticker.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding fails when any of the seven keys is
 * missing or null.
 */
@Serializable
data class StickerUser(
    @SerialName("avatar_url") var avatarUrl: String,
    @SerialName("banner_image") var bannerImage: String,
    @SerialName("banner_url") var bannerUrl: String,
    @SerialName("profile_url") var profileUrl: String,
    @SerialName("username") var username: String,
    @SerialName("display_name") var displayName: String,
    @SerialName("description") var description: String,
)
