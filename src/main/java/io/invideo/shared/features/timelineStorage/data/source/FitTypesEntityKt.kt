/*
 * Converts fit modes between the graphics enum and its storage copy, pairing constants of the same
 * name one to one.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.FitTypes

/**
 * This when is exhaustive, so a new FitTypes constant will not compile until it is mapped here.
 */
fun FitTypes.toFitTypesEntity(): FitTypesEntity =
    when (this) {
        FitTypes.FIT_BOX -> FitTypesEntity.FIT_BOX
        FitTypes.FIT_WIDTH -> FitTypesEntity.FIT_WIDTH
        FitTypes.FIT_HEIGHT -> FitTypesEntity.FIT_HEIGHT
        FitTypes.FIT_SHOW_ALL -> FitTypesEntity.FIT_SHOW_ALL
        FitTypes.FIT_CROP -> FitTypesEntity.FIT_CROP
        FitTypes.FIT_NOSCALE -> FitTypesEntity.FIT_NOSCALE
    }

/**
 * Reverses toFitTypesEntity, so a stored FIT_CROP reads back as FitTypes.FIT_CROP and a round trip
 * returns the same mode.
 */
fun FitTypesEntity.toFitTypes(): FitTypes =
    when (this) {
        FitTypesEntity.FIT_BOX -> FitTypes.FIT_BOX
        FitTypesEntity.FIT_WIDTH -> FitTypes.FIT_WIDTH
        FitTypesEntity.FIT_HEIGHT -> FitTypes.FIT_HEIGHT
        FitTypesEntity.FIT_SHOW_ALL -> FitTypes.FIT_SHOW_ALL
        FitTypesEntity.FIT_CROP -> FitTypes.FIT_CROP
        FitTypesEntity.FIT_NOSCALE -> FitTypes.FIT_NOSCALE
    }
