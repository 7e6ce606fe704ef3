/*
 * Closed set of sources: a Template carrying two ids, CreateNew, or Unknown.
 */
package io.invideo.shared.features.timelineStorage.domain.data

sealed interface Source {
    data class Template(val id: String, val categoryId: String) : Source
    object CreateNew : Source
    object Unknown : Source
}
