/*
 * Origins of an editor opening, turned into event labels by ProjectTelemetry.
 */
package io.invideo.shared.features

enum class OpenEditorSource {
    TEMPLATE,
    NEW_PROJECT,
    EXISTING_PROJECT
}
