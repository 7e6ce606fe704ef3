/*
 * Names the three social sign-in providers a sign-up request can carry.
 */
package io.invideo.shared.features.auth.domain.data

enum class SocialAuthProvider { APPLE, FACEBOOK, GOOGLE }
