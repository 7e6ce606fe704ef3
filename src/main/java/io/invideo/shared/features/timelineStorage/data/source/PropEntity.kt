/*
 * Marker interface with no members, used as the stored counterpart of Prop.
 */
package io.invideo.shared.features.timelineStorage.data.source

interface PropEntity<T>
