/*
 * Carries one Source value; ProjectModel holds it as its metadata field.
 */
package io.invideo.shared.features.timelineStorage.domain.data

data class Metadata(val source: Source)
