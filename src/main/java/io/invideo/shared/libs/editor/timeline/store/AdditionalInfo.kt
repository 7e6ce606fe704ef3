package io.invideo.shared.libs.editor.timeline.store

/**
 * This is a marker interface for additional info requested from timeline operations
 */
interface AdditionalInfo
