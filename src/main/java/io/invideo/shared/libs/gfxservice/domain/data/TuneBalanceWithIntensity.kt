package io.invideo.shared.libs.gfxservice.domain.data

/**
 * A [TuneBalance] together with the [intensity] it is applied at.
 */
data class TuneBalanceWithIntensity<T : BalanceProperty>(
    val tuneBalance: TuneBalance<T>,
    val intensity: Float,
    val previewEnabled: Boolean,
)
