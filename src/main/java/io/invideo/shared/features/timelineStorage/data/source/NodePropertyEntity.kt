/*
 * Persisted keys for node transform properties and alpha, typed through PropEntity.
 */
package io.invideo.shared.features.timelineStorage.data.source

enum class NodePropertyEntity : PropEntity<NodePropertyEntity> {
    POS_X, POS_Y, SCALE_X, SCALE_Y, ROTATION, SKEW_X, SKEW_Y, ALPHA
}
