/*
 * Declares an empty marker interface with no members to implement.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

interface TurnProperty
