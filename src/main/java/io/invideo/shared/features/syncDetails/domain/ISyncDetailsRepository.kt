/*
 * Declares the single suspending operation for storing an Appsflyer id.
 */
package io.invideo.shared.features.syncDetails.domain

interface ISyncDetailsRepository {
    suspend fun recordAppsflyerId(id: String)
}
