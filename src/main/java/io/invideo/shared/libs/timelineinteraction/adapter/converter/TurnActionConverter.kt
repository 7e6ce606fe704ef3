/*
 * Maps turn actions to the rotate or flip properties used by timeline actions, and gives each flip
 * its fragment shader path.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.editor.timeline.store.actions.FlipProperty
import io.invideo.shared.libs.editor.timeline.store.actions.RotateProperty
import io.invideo.shared.libs.editor.timeline.store.actions.TurnProperty
import io.invideo.shared.libs.timelineinteraction.data.TurnAction

/**
 * Rotations become RotateProperty and flips become FlipProperty; both are returned as the shared
 * TurnProperty type.
 */
fun TurnAction.toTurnProperty(): TurnProperty =
    when(this){
        TurnAction.ROTATE_LEFT-> RotateProperty.ROTATE_LEFT
        TurnAction.ROTATE_RIGHT -> RotateProperty.ROTATE_RIGHT
        TurnAction.FLIP_VERTICAL -> FlipProperty.FLIP_VERTICAL
        TurnAction.FLIP_HORIZONTAL -> FlipProperty.FLIP_HORIZONTAL
    }

/**
 * Returns a relative resource path to a .frag shader; rotations have no shader path here.
 */
fun FlipProperty.getGlslBundlePath():String =
    when(this){
        FlipProperty.FLIP_HORIZONTAL -> "shaders/flip/horizontalFlip.frag"
        FlipProperty.FLIP_VERTICAL -> "shaders/flip/verticalFlip.frag"
    }
