/*
 * Lists six fit modes as plain constants that carry no data.
 */
package io.invideo.shared.libs.graphics.rendernode

enum class FitTypes {
    FIT_BOX, FIT_WIDTH, FIT_HEIGHT, FIT_SHOW_ALL, FIT_CROP, FIT_NOSCALE
}
