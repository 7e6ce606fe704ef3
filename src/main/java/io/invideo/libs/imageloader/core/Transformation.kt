/*
 * Lists the image transformations a load can request: a circle crop, or rounded corners with a
 * radius for each corner.
 */
package io.invideo.libs.imageloader.core

sealed class Transformation {
        object CircleCrop : Transformation()

        data class RoundedCorners(
            val topLeft: Float,
            val topRight: Float,
            val bottomRight: Float,
            val bottomLeft: Float,
        ) : Transformation() {
            /**
             * Applies one radius to all four corners.
             */
            constructor(radius: Float) : this(
                topLeft = radius,
                topRight = radius,
                bottomRight = radius,
                bottomLeft = radius,
            )
        }
    }
