/*
 * Holds the seek-time key string and two flags attached to each Views instance, both starting
 * false.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.kds.Extra
import com.soywiz.korge.view.Views

const val SEEK_TIME = "seekTimeMs"

var Views.isPlaying: Boolean by Extra.Property { false }

var Views.isExport: Boolean by Extra.Property { false }
