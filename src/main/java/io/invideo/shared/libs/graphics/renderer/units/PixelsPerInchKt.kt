/*
 * Converts pixels per inch to pixels per centimetre, since one inch is 2.54 cm.
 */
@file:JvmName("PixelsPerInchKt")

package io.invideo.shared.libs.graphics.renderer.units

import com.soywiz.korge.view.Views

fun getPixelsPerCm(views: Views): Double =
    getPixelsPerInch(views) / 2.54
