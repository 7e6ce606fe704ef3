/*
 * Translates library-neutral image options into settings on a Coil request builder. The
 * placeholder, error and fallback extensions each pass their Resource to loadWith, which calls the
 * builder's Drawable overload or its resource-ID overload. transformations maps each
 * Transformation to the matching Coil transformation.
 */
package io.invideo.libs.imageloader.coil

import android.graphics.drawable.Drawable
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import io.invideo.libs.imageloader.core.Resource
import io.invideo.libs.imageloader.core.Transformation

internal fun ImageRequest.Builder.placeholder(placeholder: Resource) =
    placeholder.loadWith(
        loadDrawable = { placeholder(it) },
        loadResId = { placeholder(it) }
    )

internal fun ImageRequest.Builder.error(error: Resource) =
    error.loadWith(
        loadDrawable = { error(it) },
        loadResId = { error(it) }
    )

internal fun ImageRequest.Builder.fallback(fallback: Resource) =
    fallback.loadWith(
        loadDrawable = { fallback(it) },
        loadResId = { fallback(it) }
    )

private inline fun Resource.loadWith(
    loadDrawable: (Drawable?) -> Unit,
    loadResId: (Int) -> Unit
) {
    // None passes a null Drawable, which clears that slot. Any other Resource that is not a
    // Drawable or an ID leaves the builder unchanged.
    if (this == Resource.None) {
        loadDrawable(null)
    } else if (this is Resource.Drawable) {
        loadDrawable(this.drawable)
    } else if (this is Resource.ID) {
        loadResId(this.resId)
    }
}

internal fun ImageRequest.Builder.transformations(
    transformations: List<Transformation>
) {
    // Returning early on an empty list keeps any transformations the builder already holds instead
    // of overwriting them with none.
    if (transformations.isEmpty()) return

    val coilTransformations = transformations.map {
        when (it) {
            Transformation.CircleCrop -> CircleCropTransformation()
            is Transformation.RoundedCorners -> {
                RoundedCornersTransformation(
                    topLeft = it.topLeft,
                    topRight = it.topRight,
                    bottomLeft = it.bottomLeft,
                    bottomRight = it.bottomRight,
                )
            }
        }
    }

    // This resolves to Coil's own builder method, because a member takes precedence over this
    // extension of the same name.
    transformations(coilTransformations)
}
