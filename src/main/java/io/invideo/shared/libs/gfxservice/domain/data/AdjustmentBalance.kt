/*
 * Lists the colour adjustment properties, each with a display name, a value range and a step size.
 */
package io.invideo.shared.libs.gfxservice.domain.data

@Suppress("MagicNumber")
enum class AdjustmentBalance(
    override val propName: String,
    override val range: ClosedFloatRangeWrapper = RANGE_MINUS_100_TO_100,
    override val unitIncrement: Float = 1f,
) : BalanceProperty {
    EXPOSURE("Exposure"),
    TEMPERATURE("Temperature"),
    TINT("Tint"),
    BRIGHTNESS("Brightness"),
    CONTRAST("Contrast"),
    SHADOW("Shadow"),
    HUE("Hue"),
    SATURATION("Saturation"),
    SHARPEN("Sharpen"),
    VIBRANCE("Vibrance"),
    OFFSET("Offset"),
    /**
     * Only VIGNETTE_RADIUS overrides the range, with RANGE_0_TO_100. Every other entry keeps
     * RANGE_MINUS_100_TO_100, and all entries keep a unit increment of 1.
     */
    VIGNETTE_RADIUS("Vignette↔", RANGE_0_TO_100),
    VIGNETTE_INTENSITY("Vignette❂")

}
