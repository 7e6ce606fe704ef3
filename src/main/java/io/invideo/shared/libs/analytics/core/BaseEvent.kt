/*
 * Contract every logged event meets: a key string and an optional parameter map.
 */
package io.invideo.shared.libs.analytics.core

interface BaseEvent {
    val eventKey: String
    val paramsMap: Map<String, Any>?
}
