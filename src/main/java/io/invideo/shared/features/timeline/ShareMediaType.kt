/*
 * Enumerates share targets, from named social apps to a generic MORE option.
 */
package io.invideo.shared.features.timeline

enum class ShareMediaType {
    INSTAGRAM, STORIES, TIKTOK, FACEBOOK, FACEBOOKREEL, YOUTUBE, WHATSAPP, MORE
}
