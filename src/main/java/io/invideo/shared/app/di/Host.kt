/*
 * Lists exactly two hosts, STAGING and PROD, with no other members.
 */
package io.invideo.shared.app.di

enum class Host {
    STAGING,
    PROD
}
