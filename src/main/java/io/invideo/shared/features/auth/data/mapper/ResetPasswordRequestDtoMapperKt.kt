/*
 * Module-internal helper that Base64-encodes a string with Ktor's encodeBase64.
 */
@file:JvmName("ResetPasswordRequestDtoMapperKt")

package io.invideo.shared.features.auth.data.mapper

import io.ktor.util.encodeBase64

internal fun String.toBase64() = encodeBase64()
