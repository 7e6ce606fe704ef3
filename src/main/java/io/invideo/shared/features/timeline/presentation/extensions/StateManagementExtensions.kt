/*
 * Turns clip selection and panel dismissal into editor states held by stateManagementProvider. The
 * show functions and transitionSelected return the result of the provider's computeState and never
 * call setState. The dismiss functions, transitionDismissed, switchToStandby, globalSelected and
 * setDismissStateOfGlobal do call setState, so they change the provider's current state. The
 * clip-specific variants differ only in the SelectedClipType they pass to the two private helpers
 * at the end. getGlobalPanelState reads the current state back for the global panel.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.statemanagement.ClipStateProperty
import io.invideo.shared.features.timeline.presentation.statemanagement.EditorState
import io.invideo.shared.features.timeline.presentation.statemanagement.GlobalStateProperty
import io.invideo.shared.features.timeline.presentation.statemanagement.SelectedClipType
import io.invideo.shared.libs.graphics.rendernode.Identifier

fun TimelineViewModel.showVideoPanel(identifier: Identifier): EditorState =
    computeState(identifier, SelectedClipType.VIDEO)

fun TimelineViewModel.showTextPanel(identifier: Identifier): EditorState =
    computeState(identifier, SelectedClipType.TEXT)

fun TimelineViewModel.showImagePanel(identifier: Identifier): EditorState =
    computeState(identifier, SelectedClipType.IMAGE)

fun TimelineViewModel.showMusicPanel(identifier: Identifier): EditorState =
    computeState(identifier, SelectedClipType.MUSIC)

fun TimelineViewModel.showVoiceOverPanel(identifier: Identifier): EditorState =
    computeState(identifier, SelectedClipType.VOICEOVER)

fun TimelineViewModel.transitionSelected(): EditorState =
    stateManagementProvider.computeState(EditorState.Transition)

/**
 * Each dismiss function passes its offset and stateProperty into stateFromSelectedClipType and
 * then stores the result; stateProperty defaults to ClipStateProperty.NONE when the caller omits
 * it.
 */
fun TimelineViewModel.dismissVideoPanel(
    identifier: Identifier,
    offset: Double,
    stateProperty: ClipStateProperty = ClipStateProperty.NONE
) {
    setState(identifier, offset, SelectedClipType.VIDEO, stateProperty)
}

fun TimelineViewModel.dismissTextPanel(
    identifier: Identifier,
    offset: Double,
    stateProperty: ClipStateProperty = ClipStateProperty.NONE
) {
    setState(identifier, offset, SelectedClipType.TEXT, stateProperty)
}

fun TimelineViewModel.dismissImagePanel(
    identifier: Identifier,
    offset: Double,
    stateProperty: ClipStateProperty = ClipStateProperty.NONE
) {
    setState(identifier, offset, SelectedClipType.IMAGE, stateProperty)
}

fun TimelineViewModel.dismissMusicPanel(
    identifier: Identifier,
    offset: Double,
    stateProperty: ClipStateProperty = ClipStateProperty.NONE
) {
    setState(identifier, offset, SelectedClipType.MUSIC, stateProperty)
}

fun TimelineViewModel.dismissVoiceOverPanel(
    identifier: Identifier,
    offset: Double,
    stateProperty: ClipStateProperty = ClipStateProperty.NONE
) {
    setState(identifier, offset, SelectedClipType.VOICEOVER, stateProperty)
}

/**
 * The Transition state is stored here, whereas transitionSelected only computes it.
 */
fun TimelineViewModel.transitionDismissed() {
    stateManagementProvider.setState(EditorState.Transition)
}

fun TimelineViewModel.switchToStandby() {
    stateManagementProvider.setState(EditorState.Standby)
}

fun TimelineViewModel.globalSelected() {
    // Only the property is given, so the offset is whatever EditorState.Global uses by default.
    stateManagementProvider.setState(EditorState.Global(property = GlobalStateProperty.NONE))
}

fun TimelineViewModel.setDismissStateOfGlobal(
    property: GlobalStateProperty,
    offset: Double
) {
    stateManagementProvider.setState(
        EditorState.Global(
            property = property,
            offset = offset
        )
    )
}

/**
 * If the current state is not Global (for example Standby or a clip state), this returns a fresh
 * Global with property NONE and offset 0.0; that fallback is never stored in the provider.
 */
fun TimelineViewModel.getGlobalPanelState(): EditorState.Global =
    stateManagementProvider.currentState as? EditorState.Global ?: EditorState.Global(
        property = GlobalStateProperty.NONE,
        offset = 0.0
    )

// region Private
private fun TimelineViewModel.setState(
    identifier: Identifier,
    offset: Double,
    clipType: SelectedClipType,
    stateProperty: ClipStateProperty
) {
    // This uses the four-argument form, so offset and stateProperty become part of the stored
    // state; computeState below uses the two-argument form without them.
    val newState =
        stateManagementProvider.stateFromSelectedClipType(identifier, clipType, offset, stateProperty)
    stateManagementProvider.setState(newState)
}

private fun TimelineViewModel.computeState(
    identifier: Identifier,
    selectedClipType: SelectedClipType
): EditorState {
    // The clip state is built first and then passed through the provider's computeState, whose
    // result is returned without calling setState.
    val editorState = stateManagementProvider.stateFromSelectedClipType(identifier, selectedClipType)
    return stateManagementProvider.computeState(editorState)
}
// endregion
