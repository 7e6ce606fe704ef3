package io.invideo.shared.libs.editor.timeline.store

/**
 * Implemented by timeline actions that have cycle of performAction-cancelAction-commitAction,
 * which looks like one outside element.
 *
 * Primary usage - change anything related to shader/speed/volume with slider that appears
 * once, but every slider change with its preview corresponds to single action, and only a single
 * action should be preserved as a single undo/redo element.
 */
interface CanBeTransient {
    /**
     * True while the action is one preview step; it is read only through CanBeTransient.
     */
    val isTransient: Boolean
}
